/*
 * End-to-end tests of the pay screen (ActJaltavioPay) running against local HTTP servers for the
 * gateway, IP location and key service. The first setUp starts those servers and publishes their
 * URLs as system properties. Every setUp then sets the gateway's outcome, resets the SDK, inits it
 * with "mk-test" and registers a Host that records each callback as a string. A test starts a
 * payment, builds the activity from the intent the app started, waits on the main looper until
 * loading ends, and fills in and taps views. It then waits for a callback and compares it with the
 * newest transaction the gateway recorded.
 */
package com.jaltavio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavio.JaltavioSDK.R;
import com.jaltavio.models.ApiAddressDetails;
import com.jaltavio.models.OrderData;
import com.jaltavio.stubs.GatewayStub;
import com.jaltavio.stubs.IpLocationStub;
import com.jaltavio.stubs.ZalvetiaKeyStub;
import com.jaltavio.util.FAddressRestApi;
import com.jaltavio.util.FApiResult;
import com.jaltavio.util.FRestApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pay flows as a host app starts them and a user goes through the pay screen, against the
 * stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * Static, so the servers start once and later tests reuse them. Because of this, the outcome
     * must be reset in every setUp.
     */
    private static GatewayStub gateway;

    private Application app;
    private Host host;
    private ActivityController<ActJaltavioPay> controller;

    @Before
    public void setUp() throws ReflectiveOperationException {
        if (gateway == null) {
            gateway = new GatewayStub("mk-test");
            IpLocationStub ipLocation = new IpLocationStub().add("127.0.0.1", "Austin", "US", "73301", "Texas");
            System.setProperty("jaltavio.base.url", gateway.url());
            System.setProperty("jaltavio.address.url", ipLocation.url());
            System.setProperty("zalvetia.base.url", new ZalvetiaKeyStub().url());
        }
        // Earlier tests leave APPROVED or a 3-D Secure outcome on the shared gateway. UNPAID is
        // the baseline.
        gateway.setOutcome(GatewayStub.Outcome.UNPAID);
        Host.reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
        JaltavioPay.init(app, JaltavioPayTest.initData("mk-test", ""));
        JaltavioPay.setPaymentListener(host);
    }

    private ActJaltavioPay openPayScreen() {
        // Builds the activity from the intent that makePayment or makePaymentWithReferenceToken
        // started; setup() runs it to resumed. The controller is kept in a field so a test can
        // recreate the same activity later.
        controller = Robolectric.buildActivity(ActJaltavioPay.class, shadowOf(app).getNextStartedActivity()).setup();
        return loaded(controller.get());
    }

    /** Waits until the screen's start-up calls have ended: it shows the pay view or is finishing. */
    private static ActJaltavioPay loaded(ActJaltavioPay screen) {
        // Loading ends in one of two ways: the pay view appears, or the screen finishes (for
        // example when the merchant key is refused). Waiting only for the pay view would time out
        // in the second case.
        Host.await(() -> screen.isFinishing() || screen.findViewById(R.id.view_pay).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * A customer reference of null makes a guest order. The same reference across calls lets the
     * gateway keep saved cards for that customer.
     */
    private ActJaltavioPay payScreen(String customerReference) {
        OrderData order = JaltavioPayTest.order("o-1", 10, "jane@example.com");
        order.setCustomerUniqueReference(customerReference);
        JaltavioPay.makePayment(order);
        return openPayScreen();
    }

    private static String text(ActJaltavioPay screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void pay(ActJaltavioPay screen, String number, String expiry, String cvv) {
        ((EditText) screen.findViewById(R.id.edt_c_no)).setText(number);
        ((EditText) screen.findViewById(R.id.edt_c_expiry)).setText(expiry);
        ((EditText) screen.findViewById(R.id.edt_cvv)).setText(cvv);
        tap(screen.findViewById(R.id.btn_pay));
    }

    /**
     * Host.later moves the main looper clock on by two seconds before each click. Without it, a
     * second tap within a second of the last would be ignored by the screen's double-tap guard.
     */
    private static void tap(View view) {
        Host.later();
        view.performClick();
    }

    /**
     * Waits only for a first callback. Tests that make several payments wait on the exact count
     * instead.
     */
    private void awaitCallback() {
        Host.await(() -> !host.calls.isEmpty());
    }

    private String lastTransaction() {
        // reduce keeps the last key in the map's iteration order, or returns "" when the gateway
        // has no transactions.
        return gateway.transactions().keySet().stream().reduce((first, second) -> second).orElse("");
    }

    @Test
    public void orderReachesTheCardFormAndAnUnpaidPaymentFails() {
        ActJaltavioPay screen = payScreen("cust-1");
        // An order with a customer reference opens straight on the new-card form. The amount 10 is
        // formatted with two decimals as "Pay 10.00 AED".
        assertEquals("Payment details", text(screen, R.id.titleTextView));
        assertEquals("Pay 10.00 AED", text(screen, R.id.btn_pay));
        assertEquals("Jane Doe", text(screen, R.id.edt_f_name));
        assertEquals("United States", text(screen, R.id.txt_cty));
        assertEquals("Austin", text(screen, R.id.edt_city));
        assertEquals("73301", text(screen, R.id.edt_zip));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.saveThisCardLayout).getVisibility());

        pay(screen, "4111 1111 1111 1111", "12/39", "123");
        awaitCallback();
        // An unpaid outcome reaches the listener as "Payment error" with the gateway's transaction
        // number and code 1001, and the screen closes.
        assertEquals("failure Payment error " + lastTransaction() + " 1001", host.calls.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void approvedPaymentSendsTheTypedZipTheSeonPayloadAndNoRefusedZalvetiaPayload() {
        gateway.setOutcome(GatewayStub.Outcome.APPROVED);
        ActJaltavioPay screen = payScreen("cust-approved");
        ((EditText) screen.findViewById(R.id.edt_zip)).setText("94103");
        pay(screen, "5555 5555 5555 4444", "01/39", "321");
        awaitCallback();
        assertEquals("success " + lastTransaction() + " 1000", host.calls.get(0));

        JsonObject request = gateway.lastPaymentRequest();
        assertEquals("94103", request.getAsJsonObject("order").getAsJsonObject("customer").get("postal_code").getAsString());
        // The zalvetia payload is sent as an empty string, not left out.
        assertEquals("", request.get("zalvetia_payload").getAsString());
        // The payload field is NO_WRAP Base64 of UTF-8 JSON. Its session_id is the customer's
        // mobile from JaltavioPayTest.order.
        String seon = new String(Base64.decode(request.get("payload").getAsString(), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertEquals("501234567", JsonParser.parseString(seon).getAsJsonObject().get("session_id").getAsString());
    }

    @Test
    public void referenceTokenPaymentUsesTheGatewaysOrder() {
        // The order lives on the gateway: createOrder returns the reference token, and the screen
        // must load amount, currency and country from it.
        gateway.setOutcome(GatewayStub.Outcome.APPROVED);
        JsonObject order = new JsonObject();
        order.addProperty("transaction_amount", "25.5");
        order.addProperty("currency", "USD");
        order.addProperty("customer_name", "John Roe");
        order.addProperty("customer_email", "john@example.com");
        order.addProperty("customer_mobile", "5550100");
        order.addProperty("billing_country", "CAN");
        JaltavioPay.makePaymentWithReferenceToken(gateway.createOrder("mk-test", order));
        ActJaltavioPay screen = openPayScreen();
        // The string amount "25.5" is shown with two decimals, and the three-letter code "CAN" is
        // shown as "Canada".
        assertEquals("Pay 25.50 USD", text(screen, R.id.btn_pay));
        assertEquals("Canada", text(screen, R.id.txt_cty));
        // A token payment has no customer reference on the app side, so saving the card is not
        // offered.
        assertEquals(View.GONE, screen.findViewById(R.id.saveThisCardLayout).getVisibility());
        pay(screen, "4111 1111 1111 1111", "12/39", "123");
        awaitCallback();
        assertEquals("success " + lastTransaction() + " 1000", host.calls.get(0));
    }

    @Test
    public void badCardDetailsStopAtTheirToasts() {
        ActJaltavioPay screen = payScreen("cust-1");
        pay(screen, "4111 111", "12/39", "123");
        assertEquals("Invalid card number", ShadowToast.getTextOfLatestToast());
        pay(screen, "4111 1111 1111 1111", "13/39", "123");
        assertEquals("Invalid expiry date", ShadowToast.getTextOfLatestToast());
        pay(screen, "4111 1111 1111 1111", "01/20", "123");
        assertEquals("Invalid expiry date", ShadowToast.getTextOfLatestToast());
        pay(screen, "4111 1111 1111 1111", "12/39", "12");
        assertEquals("Invalid CVV", ShadowToast.getTextOfLatestToast());
        // A 16-digit number starting with 9 passes the length check. The test waits until view_pay
        // is visible again before reading the toast.
        pay(screen, "9111 1111 1111 1111", "12/39", "123");
        Host.await(() -> screen.findViewById(R.id.view_pay).getVisibility() == View.VISIBLE);
        assertEquals("Invalid card number", ShadowToast.getTextOfLatestToast());
        assertTrue(host.calls.isEmpty());
        // No rejected attempt closes the screen, so the user can correct the fields.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void savedCardIsListedPaidWithItsCvvAndDeleted() {
        gateway.setOutcome(GatewayStub.Outcome.APPROVED);
        // A first approved payment under "cust-saved" stores the card on the gateway for that
        // customer.
        pay(payScreen("cust-saved"), "4111 1111 1111 1111", "12/39", "456");
        awaitCallback();
        assertEquals(1, gateway.savedCards("cust-saved").size());

        ActJaltavioPay screen = payScreen("cust-saved");
        // A customer with saved cards opens on the saved-card list, not on the new-card form.
        assertEquals("Saved cards", text(screen, R.id.titleTextView));
        RecyclerView.ViewHolder row = savedCardRow(screen, 0);
        // Only the last four digits are shown: 4111 1111 1111 1111 is listed as XXXX XXXX XXXX
        // 1111.
        assertEquals("XXXX XXXX XXXX 1111", ((TextView) row.itemView.findViewById(R.id.cardNumberTextView)).getText().toString());
        ((EditText) row.itemView.findViewById(R.id.cvvEditText)).setText("456");
        tap(screen.findViewById(R.id.saveCardPayButton));
        // Counts 2 because the first payment's callback is still in the list.
        Host.await(() -> host.calls.size() == 2);
        assertEquals("success " + lastTransaction() + " 1000", host.calls.get(1));
        // A payment from the list is sent with pay_via_saved set to "Yes".
        assertEquals("Yes", gateway.lastPaymentRequest().getAsJsonObject("order")
                .getAsJsonObject("payment").get("pay_via_saved").getAsString());

        screen = payScreen("cust-saved");
        tap(savedCardRow(screen, 0).itemView.findViewById(R.id.deleteImageView));
        // Copied to an effectively final local because the lambda below cannot capture screen,
        // which is reassigned.
        ActJaltavioPay deleting = screen;
        // Deleting the only card sends the screen back to the new-card form titled "Payment
        // details", and the gateway's list for the customer becomes empty.
        Host.await(() -> deleting.findViewById(R.id.newCardScrollView).getVisibility() == View.VISIBLE);
        assertEquals("Payment details", text(screen, R.id.titleTextView));
        assertTrue(gateway.savedCards("cust-saved").isEmpty());
    }

    @Test
    public void secondSavedCardKeepsItsCvvThroughARebindAndTheFirstIsSelectedOnceItIsDeleted() {
        gateway.setOutcome(GatewayStub.Outcome.APPROVED);
        pay(payScreen("cust-two"), "4111 1111 1111 1111", "12/39", "456");
        awaitCallback();
        pay(payScreen("cust-two"), "5555 5555 5555 4444", "01/39", "321");
        Host.await(() -> host.calls.size() == 2);

        ActJaltavioPay screen = payScreen("cust-two");
        RecyclerView list = screen.findViewById(R.id.cardListRecyclerView);
        // Selects the second card and types its CVV.
        tap(savedCardRow(screen, 1).itemView.findViewById(R.id.cardSelectorLayout));
        ((EditText) savedCardRow(screen, 1).itemView.findViewById(R.id.cvvEditText)).setText("321");
        // Rebinds row 0. Paying afterwards must still use row 1's CVV, so the typed value has to
        // survive the rebind.
        list.getAdapter().notifyItemChanged(0);
        tap(screen.findViewById(R.id.saveCardPayButton));
        Host.await(() -> host.calls.size() == 3);
        assertEquals("success " + lastTransaction() + " 1000", host.calls.get(2));

        ActJaltavioPay deleting = payScreen("cust-two");
        // The selected second card is deleted, which leaves one card.
        tap(savedCardRow(deleting, 1).itemView.findViewById(R.id.cardSelectorLayout));
        tap(savedCardRow(deleting, 1).itemView.findViewById(R.id.deleteImageView));
        RecyclerView left = deleting.findViewById(R.id.cardListRecyclerView);
        Host.await(() -> left.getAdapter().getItemCount() == 1);
        ((EditText) savedCardRow(deleting, 0).itemView.findViewById(R.id.cvvEditText)).setText("456");
        tap(deleting.findViewById(R.id.saveCardPayButton));
        Host.await(() -> host.calls.size() == 4);
        assertEquals("success " + lastTransaction() + " 1000", host.calls.get(3));
    }

    private static RecyclerView.ViewHolder savedCardRow(ActJaltavioPay screen, int position) {
        RecyclerView list = screen.findViewById(R.id.cardListRecyclerView);
        // Rows are bound during layout on the main looper, so the holder may be null until the
        // looper has run.
        Host.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void stalledServersFailAfterTheReadTimeout() throws Exception {
        // Port 0 takes any free port. The socket accepts TCP connections into its backlog but
        // never answers, so both clients block until their read timeout.
        try (ServerSocket stalled = new ServerSocket(0)) {
            String url = "http://localhost:" + stalled.getLocalPort() + "/";
            FApiResult[] payment = new FApiResult[1];
            ApiAddressDetails[] address = new ApiAddressDetails[1];
            FRestApi paymentApi = new FRestApi(null);
            paymentApi.setTypeGet();
            paymentApi.setCallBackListener(result -> payment[0] = result);
            // The thread-pool executor runs both requests at once, so the 45-second wait covers
            // one timeout instead of two in series on AsyncTask's serial executor.
            paymentApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            FAddressRestApi addressApi = new FAddressRestApi();
            addressApi.setTypeGet();
            addressApi.setCallBackListener(result -> address[0] = result);
            addressApi.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            Host.await(() -> payment[0] != null && address[0] != null, 45_000);
            // Only the payment client's message is pinned. The address client only has to deliver
            // some result.
            assertEquals("Network Connection Error. Please Try Again", payment[0].getMessage());
        }
    }

    @Test
    public void threeDSecureAnswersEndAtTheReturnPage() throws Exception {
        // All three 3-D Secure answers must lead to the same success callback.
        for (GatewayStub.Outcome outcome : new GatewayStub.Outcome[]{GatewayStub.Outcome.THREED_REDIRECT,
                GatewayStub.Outcome.THREED_CHALLENGE, GatewayStub.Outcome.THREED_FORM}) {
            gateway.setOutcome(outcome);
            // Clearing keeps index 0 pointing at this outcome's callback. Each outcome also uses
            // its own customer reference.
            host.calls.clear();
            ActJaltavioPay screen = payScreen("cust-" + outcome);
            pay(screen, "4111 1111 1111 1111", "12/39", "123");
            WebView web = screen.findViewById(R.id.web_view);
            Host.await(() -> web.getVisibility() == View.VISIBLE);
            ShadowWebView browser = shadowOf(web);
            // A redirect or challenge loads a URL into the WebView, while the form outcome loads
            // HTML with a base URL. The shadow WebView only records these loads, so the test makes
            // the HTTP hops itself.
            String returnUrl = browser.getLastLoadedUrl() != null
                    ? follow(browser.getLastLoadedUrl(), null)
                    : submitForm(browser.getLastLoadDataWithBaseURL().data);
            // The hops must end at the https return page with status=1. The assertion message
            // shows the URL actually reached.
            assertTrue(returnUrl, returnUrl.startsWith("https://www.payments.example/success?status=1"));
            web.loadUrl(returnUrl);
            // onPageFinished is called by hand because the shadow WebView never calls its client.
            // This is the point where the screen reads the return page and reports success.
            browser.getWebViewClient().onPageFinished(web, returnUrl);
            assertEquals(outcome + ": " + host.calls, "success " + lastTransaction() + " 1000", host.calls.get(0));
            assertTrue(screen.isFinishing());
        }
    }

    /** Posts the page's auto-submitted form as a browser would, then follows its redirects. */
    private static String submitForm(String html) throws Exception {
        // The regex pair expects each input to carry name before value, exactly as name="..."
        // value="..." with one space between them.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(action.find());
        StringBuilder form = new StringBuilder();
        Matcher input = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(html);
        while (input.find()) {
            form.append(form.length() == 0 ? "" : "&").append(input.group(1)).append('=')
                    .append(URLEncoder.encode(input.group(2).replace("&amp;", "&"), StandardCharsets.UTF_8));
        }
        return follow(action.group(1).replace("&amp;", "&"), form.toString());
    }

    /**
     * Follows plain-http hops with automatic redirects turned off, until a Location header points
     * to an https URL, and returns that URL. Every hop must answer 302, and a missing Location
     * header ends the loop with an exception.
     */
    private static String follow(String url, String form) throws Exception {
        while (!url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            if (form != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                // The form body is posted on the first hop only. Later hops are plain GETs, as a
                // browser would make after a 302.
                form = null;
            }
            assertEquals(302, connection.getResponseCode());
            url = connection.getHeaderField("Location");
        }
        return url;
    }

    @Test
    public void backThenYesCancelsThePayment() {
        ActJaltavioPay screen = payScreen("cust-1");
        screen.findViewById(R.id.backIconImageView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Moves the clock past the double-tap guard so the second back press is not ignored.
        Host.later();
        assertFalse(screen.isFinishing());
        screen.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCallback();
        assertEquals("cancelled 1002", host.calls.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownMerchantKeyFailsWithSettingsCode() {
        // Re-inits with a key the gateway does not know, replacing setUp's key.
        JaltavioPay.init(app, JaltavioPayTest.initData("mk-unknown", ""));
        JaltavioPay.makePayment(JaltavioPayTest.order("o-1", 10, "jane@example.com"));
        openPayScreen();
        awaitCallback();
        // The failure carries the message "Invalid Integration settings!", a null transaction
        // number and code 1003. openPayScreen returns because loaded also accepts a finishing
        // screen.
        assertTrue(host.calls.get(0), host.calls.get(0).startsWith("failure Invalid Integration settings!"));
        assertTrue(host.calls.get(0).endsWith(" null 1003"));
    }

    @Test
    public void guestOrderReachesTheCardFormWithoutSaveThisCard() {
        // A null reference is a guest: the new-card form shows at once and saving the card is not
        // offered.
        ActJaltavioPay screen = payScreen(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.newCardScrollView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.saveThisCardLayout).getVisibility());
    }

    @Test
    public void countrySheetSetsTheStateAndZipFields() {
        ActJaltavioPay screen = payScreen("cust-1");
        // Germany swaps in the free-text state field (view_s_edt) and hides the state picker.
        pickFromSheet(screen, R.id.view_cty, "Germany");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_s_edt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.view_state).getVisibility());

        pickFromSheet(screen, R.id.view_cty, "United States");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_state).getVisibility());
        pickFromSheet(screen, R.id.txt_state, "District of Columbia");
        assertEquals("District of Columbia", text(screen, R.id.txt_state));
        EditText zip = screen.findViewById(R.id.edt_zip);
        // Typing one character at a time lets the zip formatter run on each keystroke. Six digits
        // come out as "12345-6", with the hyphen added after the fifth digit.
        for (char digit : "123456".toCharArray()) {
            zip.append(String.valueOf(digit));
        }
        assertEquals("12345-6", zip.getText().toString());
        assertEquals("ZIP code (12345-6789)", zip.getHint().toString());

        screen.findViewById(R.id.txt_state).performClick();
        Host.await(() -> screen.getSupportFragmentManager().findFragmentByTag("") != null);
        // Recreating the activity while the state sheet is open checks that the restored sheet,
        // found again under tag "", still lists the states, with Alabama first.
        DialogFragment sheet = (DialogFragment) loaded(controller.recreate().get()).getSupportFragmentManager().findFragmentByTag("");
        Host.await(() -> sheet.getView() != null);
        RecyclerView states = sheet.requireView().findViewById(R.id.list_view);
        Host.await(() -> states.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Alabama", ((TextView) states.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_cty)).getText().toString());
    }

    /** Opens a sheet with its view, then taps the row showing the name. */
    private static void pickFromSheet(ActJaltavioPay screen, int opener, String name) {
        screen.findViewById(opener).performClick();
        Host.await(() -> screen.getSupportFragmentManager().findFragmentByTag("") != null);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        Host.await(() -> sheet.getView() != null);
        RecyclerView list = sheet.requireView().findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            int position = i;
            Host.await(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.txt_cty)).getText().toString())) {
                row.performClick();
                Host.await(() -> screen.getSupportFragmentManager().findFragmentByTag("") == null);
                return;
            }
        }
        throw new AssertionError(name + " is not in the sheet");
    }
}
