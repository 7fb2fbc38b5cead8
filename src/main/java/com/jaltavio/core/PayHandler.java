/*
 * Process-wide singleton that writes merchant settings to preferences and starts ActJaltavioPay
 * from one of two inputs. makePayment checks the order fields, then the customer fields, then
 * connectivity, and parcels the order into the Intent under ORDER_DATA.
 * makePaymentWithReferenceToken checks only that the token is non-empty and the network is up,
 * then sends the token under REFERENCE_TOKEN. Both paths write a payment type through
 * storePaymentType before starting the activity. The application context and payListener are the
 * state shared through the singleton.
 */
package com.jaltavio.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.jaltavio.JaltavioSDK.R;
import com.jaltavio.models.Customer;
import com.jaltavio.models.OrderData;
import com.jaltavio.util.FPreference;

import java.util.regex.Pattern;

/**
 * Starts the pay screen after checking the order input and connectivity. Each failed check logs
 * through JaltavioLog and returns without starting anything, and nothing is reported back to the
 * caller.
 */
class PayHandler {

    private final Context context;
    /**
     * Static and created lazily, so the single instance lives as long as the process.
     */
    private static PayHandler handler;
    /**
     * Only stored and handed out here; nothing in this class calls it.
     */
    private FPayListener payListener;

    /**
     * Extra keys for the launched Intent; the pay screen must read the extras with these same
     * constants.
     */
    static final String ORDER_DATA = "order_builder";
    static final String REFERENCE_TOKEN = "reference_token";

    /**
     * The application context of the first Context passed is kept for the life of the process, so
     * an Activity passed is not held. Contexts passed on later calls are ignored.
     */
    static PayHandler getInstance(Context context) {
        if (handler == null) {
            handler = new PayHandler(context);
        }
        return handler;
    }

    private PayHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    Context getContext() {
        return context;
    }

    FPayListener getPayListener() {
        return payListener;
    }

    /**
     * Each store method builds a fresh FPreference for a single write rather than keeping one on
     * the singleton.
     */
    void storeSecretKey(String key) {
        FPreference preference = new FPreference();
        preference.setMerchantKey(key);
    }

    void storeCustomColor(String color) {
        FPreference preference = new FPreference();
        preference.setCustomColor(color);
    }

    void storePaymentType(String type){
        FPreference preference = new FPreference();
        preference.storePaymentType(type);
    }

    void setPayListener(FPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Reads the merchant key before clearAll and writes it back afterwards, so the key survives
     * whatever clearAll removes; swapping these steps would lose it.
     */
    void clearUserData() {
        FPreference preference = new FPreference();
        String merchantKey = preference.getMerchantKey();
        preference.clearAll();
        preference.setMerchantKey(merchantKey);
    }

    /**
     * The first failed check logs and returns, so each call reports only one problem. A null
     * orderData returns without any log, and any exception is printed and swallowed.
     */
    void makePayment(OrderData orderData) {
        try {
            if (null != orderData) {
                Customer customer = orderData.getCustomer();
                String orderId = orderData.getOrderId();
                String currencyCode = orderData.getCurrencyCode();
                final double orderAmount = orderData.getOrderAmount();
                if (TextUtils.isEmpty(orderId)) {
                    JaltavioLog.v(context.getResources().getString(R.string.order_id_empty));
                    return;
                } else if (orderAmount < 0 || orderAmount == 0) {
                    JaltavioLog.v(context.getResources().getString(R.string.order_amount_invalid));
                    return;
                } else if (TextUtils.isEmpty(currencyCode)) {
                    JaltavioLog.v(context.getResources().getString(R.string.order_currency_code_invalid));
                    return;
                } else if (null == customer) {
                    JaltavioLog.v(context.getResources().getString(R.string.order_customer_null));
                    return;
                }
                // The type is written before the customer checks, so it stays stored even when one
                // of those checks returns early.
                storePaymentType("orderData");
                String customerName = customer.getName();
                String customerEmail = customer.getEmail();
                String customerMobile = customer.getMobile();
                if (TextUtils.isEmpty(customerName)) {
                    JaltavioLog.v(context.getResources().getString(R.string.customer_name_empty));
                    return;
                }else if (!customerName.matches("^[a-zA-Z][a-zA-Z_ ]*$")) {
                    JaltavioLog.v(context.getResources().getString(R.string.fls_inv_customer_name));
                    return;
                } else if (TextUtils.isEmpty(customerEmail)) {
                    JaltavioLog.v(context.getResources().getString(R.string.customer_email_empty));
                    return;
                } else if (!validEmail(customerEmail)) {
                    JaltavioLog.v(context.getResources().getString(R.string.customer_email_invalid));
                    return;
                } else if (TextUtils.isEmpty(customerMobile)) {
                    JaltavioLog.v(context.getResources().getString(R.string.customer_mobile_number_empty));
                    return;
                }
                if (!isNetConnected(context)) {
                    JaltavioLog.v(context.getResources().getString(R.string.no_internet_connection));
                    return;
                }
                Intent intent = new Intent(context, ActJaltavioPay.class);
                intent.putExtra(ORDER_DATA,orderData);
                // Needed because the stored Context is not an Activity. Starting an activity from a
                // non-Activity context without this flag throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the whole string against the platform email pattern. makePayment reaches it only
     * after the emptiness check, so that path never passes it null.
     */
    public boolean validEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    void makePaymentWithReferenceToken(String referenceToken) {
        try {
            if (TextUtils.isEmpty(referenceToken)) {
                JaltavioLog.v(context.getResources().getString(R.string.reference_token_empty));
                return;
            } else if (!isNetConnected(context)) {
                JaltavioLog.v(context.getResources().getString(R.string.no_internet_connection));
                return;
            }
            // Here the type is stored only after both checks pass, unlike in makePayment.
            storePaymentType("referenceToken");
            Intent intent = new Intent(context, ActJaltavioPay.class);
            intent.putExtra(REFERENCE_TOKEN, referenceToken);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing connectivity service or any exception yields false.
     */
    private static boolean isNetConnected(Context mContext) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return false;
            }

            // From Q on, the active network counts only if it has cellular or Wi-Fi transport, so
            // a network that offers only another transport, such as Ethernet, reads as offline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network network = connMgr.getActiveNetwork();
                NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(network);
                if (capabilities != null) {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
                return false;
            } else {
                // Older releases ask for the active NetworkInfo twice, once to check for null and
                // once for isConnected.
                return connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
