/*
 * Runs one HTTP request per instance, to the aggregator API or to the address lookup host, on a
 * background thread, and delivers an FApiResult to a listener on the main thread. Setup calls
 * (listener, secret key, GET mode, hiding the reference token) must come before the request
 * method, which stores the JSON body and calls execute with the full URL. doInBackground sends
 * headers taken from FPreference, returns the trimmed body or an empty string, and records whether
 * a failure was a network error. onPostExecute parses the text with Gson, or builds an FApiResult
 * whose message describes the failure.
 */
package com.jaltavio.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public final class FRestApi extends AsyncTask<String, Integer, String> {

    /**
     * Either host can be replaced through a JVM system property; the defaults end with a slash, so
     * paths are appended without a leading one.
     */
    private static final String BASE_URL = System.getProperty("jaltavio.base.url", "https://api.jaltavio.com/aggregatorapi/");
    private static final String ADDRESS_DETAILS_URL = System.getProperty("jaltavio.address.url", "https://pro.ip-api.com/");

    private ResponseListener listener;
    private final FPreference preference;
    private RequestBody requestBody;
    /**
     * isReference controls the reference_token header. isNetworkError is written in doInBackground
     * and read later in onPostExecute to choose the failure message.
     */
    private boolean isReference = true, isNetworkError = false;

    public enum REQ_TYPE { POST, GET }

    /**
     * POST by default; it must be changed before the task starts, because doInBackground reads it.
     */
    private REQ_TYPE httpType;
    private String secretKey;

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void hideReference() {
        isReference = false;
    }

    public void setTypeGet() {
        httpType = REQ_TYPE.GET;
    }

    public FRestApi(Activity activity) {
        httpType = REQ_TYPE.POST;
        preference = new FPreference();
    }

    public interface ResponseListener {
        void onResponse(FApiResult resultPacket);
    }

    public void setCallBackListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Prepends "web/" to the path on BASE_URL, so "card/list" becomes BASE_URL followed by
     * "web/card/list"; cardDeleteRequestSApi and paymentRequestSApi do the same.
     */
    public void requestSApi(String apiUrl, JSONObject params) {
        requestApi("web/" + apiUrl, params);
    }


    public void cardDeleteRequestSApi(String apiUrl, JSONObject params) {
        requestApi("web/"+apiUrl, params);
    }

    /**
     * No "web/" prefix here; the path goes to ADDRESS_DETAILS_URL.
     */
    public void getAddressDetailSApi(String apiUrl, JSONObject params) {
        getAddressDetailsApi(apiUrl, params);
    }

    public void paymentRequestSApi(String apiUrl, JSONObject params) {
        paymentRequestApi("web/" + apiUrl, params);
    }


    public void paymentRequestApi(String apiUrl, JSONObject params) {
        requestBody = createBody(params.toString());
        paymentRequestApi(apiUrl);
    }

    public void requestApi(String apiUrl, JSONObject params) {
        requestBody = createBody(params.toString());
        requestApi(apiUrl);
    }

    public void getAddressDetailsApi(String apiUrl, JSONObject params) {
        requestBody = createBody(params.toString());
        getAddressApi(apiUrl);
    }

    private RequestBody createBody(String param) {
        return RequestBody.create(param, MediaType.parse("application/json; charset=utf-8"));
    }

    /**
     * These overloads send the body stored by an earlier call, so a POST through them needs one
     * set first. AsyncTask.execute runs only once per instance, so every request needs a new
     * FRestApi.
     */
    public void requestApi(String apiUrl) {
        execute(BASE_URL + apiUrl);
    }

    public void getAddressApi(String apiUrl) {
        execute(ADDRESS_DETAILS_URL + apiUrl);
    }

    public void paymentRequestApi(String apiUrl) {
        execute(BASE_URL + apiUrl);
    }

    @Override
    protected String doInBackground(String... uri) {
        String responseString = "";

        try {
            String urlString = uri[0];
            // A fresh client is built for each request: no cache, 5 second connect and write
            // timeouts, a 30 second read timeout, and OkHttp may retry a failed connection.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .followRedirects(true) // Allow cross-protocol redirects
                    .followSslRedirects(true) // Allow cross-protocol SSL redirects
                    .retryOnConnectionFailure(true)
                    .cache(null)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();
            Request.Builder request = new Request.Builder();
            request.url(urlString);

            //Header
            request.addHeader("platform", "api");
            request.addHeader("access_for", "developer_api");
            // Missing preference values come back as empty strings, so these headers are always
            // present and may be empty.
            request.addHeader("auth_token", preference.getToken());
            request.addHeader("Authorization", "Bearer " + preference.getAuthorizationToken());
            request.addHeader("Content-Type", "application/json");

            if (isReference) {
                request.addHeader("reference_token", preference.getRefToken());
            }

            request.addHeader("secret_key", FUtils.clearNull(secretKey));
            request.addHeader("merchant_key", preference.getMerchantKey());

            // In GET mode any stored body is not sent.
            if (httpType == REQ_TYPE.GET) {
                request.get();
            } else {
                request.post(requestBody);
            }

            // The HTTP status code is not inspected, so an error reply's body is passed on and
            // parsed like a success.
            Response response = client.newCall(request.build()).execute();
            ResponseBody body = response.body();
            // A missing body returns an empty string with isNetworkError still false, so the
            // listener gets "Payment Error".
            if (body == null)
                return "";
            responseString = FUtils.clearNull(body.string());

        } catch (UnknownServiceException | SocketTimeoutException | UnknownHostException | ConnectException e) {
            // Only these exceptions mark the failure as a network problem for the message chosen
            // later.
            isNetworkError = true;
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, such as an I/O error while reading the body, yields an empty
            // result and the "Payment Error" message.
            isNetworkError = false;
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Runs on the main thread; with no listener set, the result is discarded.
            if (listener == null) return;
            if (!result.isEmpty()) {
                FApiResult resultPacket = getGSONObj().fromJson(result, FApiResult.class);
                listener.onResponse(resultPacket);
            } else {
                FApiResult resultPacket = new FApiResult();
                // isNetworkError is true only after a timeout, an unknown host, a refused
                // connection or UnknownServiceException. An empty body from a completed call also
                // ends up here with "Payment Error".
                if (isNetworkError) {
                    resultPacket.setMessage("Network Connection Error. Please Try Again");
                } else {
                    resultPacket.setMessage("Payment Error");
                }
                listener.onResponse(resultPacket);
            }
        } catch (Exception e) {
            FApiResult resultPacket = new FApiResult();
            resultPacket.setMessage("Payment Error");
            listener.onResponse(resultPacket);
            e.printStackTrace();
        }
    }

    /**
     * Builds a default Gson with no custom adapters on every call.
     */
    Gson getGSONObj() {
        return new GsonBuilder().create();
    }

}
