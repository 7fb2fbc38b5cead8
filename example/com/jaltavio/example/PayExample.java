/*
 * Runs one payment end to end under Robolectric, with the test process standing in for a host app.
 * Local stub servers stand in for the gateway, IP-location and key services, and system properties
 * point the SDK at them. The SDK is then initialised and a listener is registered that records the
 * outcome in callback. The test starts the pay screen from the intent that makePayment started,
 * fills the card form and clicks pay. Between steps it polls the main looper with await, and it
 * prints what it saw rather than asserting.
 */
package com.jaltavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltavio.JaltavioSDK.R;
import com.jaltavio.core.ActJaltavioPay;
import com.jaltavio.core.FPayListener;
import com.jaltavio.core.JaltavioPay;
import com.jaltavio.models.Customer;
import com.jaltavio.models.InitData;
import com.jaltavio.models.OrderData;
import com.jaltavio.stubs.GatewayStub;
import com.jaltavio.stubs.IpLocationStub;
import com.jaltavio.stubs.ZalvetiaKeyStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A host app's part, with Robolectric as the host: start the stand-ins, init the SDK, pay an order
 * with the card given by -Dcard, -Dexpiry and -Dcvv, and print what the pay screen showed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    /**
     * Written by whichever listener method runs. It stays null until an outcome arrives, which is
     * what the second await waits for.
     */
    private String callback;

    @Test
    public void payAnOrder() {
        GatewayStub gateway = new GatewayStub("mk-example");
        IpLocationStub ipLocation = new IpLocationStub().add("127.0.0.1", "Dubai", "AE", "00000", "Dubai");
        ZalvetiaKeyStub keyService = new ZalvetiaKeyStub();
        // These are set before init and makePayment so the SDK talks to the local stubs.
        // Constants.baseUrl, for one, reads its property on every use.
        System.setProperty("jaltavio.base.url", gateway.url());
        System.setProperty("jaltavio.address.url", ipLocation.url());
        System.setProperty("zalvetia.base.url", keyService.url());

        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        InitData initData = new InitData();
        initData.setMerchantKey("mk-example");
        JaltavioPay.init(app, initData);
        // Each method records its own name and arguments. A later outcome overwrites an earlier
        // one, so only the last is printed.
        JaltavioPay.setPaymentListener(new FPayListener() {
            @Override
            public void onTransactionSuccess(String transactionNo, String code) {
                callback = "onTransactionSuccess(" + transactionNo + ", " + code + ")";
            }

            @Override
            public void onTransactionFailure(String message, String transactionNo, String code) {
                callback = "onTransactionFailure(" + message + ", " + transactionNo + ", " + code + ")";
            }

            @Override
            public void onTransactionCancelled(String code) {
                callback = "onTransactionCancelled(" + code + ")";
            }
        });

        Customer customer = new Customer();
        customer.setName("Jane Doe");
        customer.setEmail("jane@example.com");
        customer.setMobile("501234567");
        customer.setPhoneCode("+971");
        OrderData order = new OrderData();
        order.setOrderId("order-1");
        order.setOrderAmount(49.90);
        order.setCurrencyCode("AED");
        order.setCustomer(customer);
        JaltavioPay.makePayment(order);

        // Under Robolectric the intent that makePayment started is only recorded, not run. So the
        // screen is built from that intent, and setup takes it through create, start and resume.
        ActJaltavioPay screen = Robolectric.buildActivity(ActJaltavioPay.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View form = screen.findViewById(R.id.view_pay);
        // Either outcome ends the wait: the screen may finish instead of showing the form, so the
        // title and button are printed in both cases.
        await(() -> screen.isFinishing() || form.getVisibility() == View.VISIBLE);
        System.out.println("title:  " + ((TextView) screen.findViewById(R.id.titleTextView)).getText());
        System.out.println("button: " + ((TextView) screen.findViewById(R.id.btn_pay)).getText());

        ((EditText) screen.findViewById(R.id.edt_c_no)).setText(System.getProperty("card", "4111 1111 1111 1111"));
        ((EditText) screen.findViewById(R.id.edt_c_expiry)).setText(System.getProperty("expiry", "12/30"));
        ((EditText) screen.findViewById(R.id.edt_cvv)).setText(System.getProperty("cvv", "123"));
        // Advances the main looper's clock by two seconds, running every task posted with a delay
        // up to then, before the pay button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.btn_pay).performClick();
        // Ends when a listener method has run, when the form is visible again, or after 30
        // seconds.
        await(() -> callback != null || form.getVisibility() == View.VISIBLE);

        System.out.println("toast:  " + ShadowToast.getTextOfLatestToast());
        System.out.println("callback: " + callback);
        gateway.stop();
        ipLocation.stop();
        keyService.stop();
    }

    /**
     * Checks the condition, then idles the main looper so that posted UI work and callbacks can
     * run, and repeats. It returns after 30 seconds of wall time or on interrupt without saying
     * which, so the condition may still be false afterwards.
     */
    private static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short real sleep lets work on other threads, such as requests to the stubs,
                // progress between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
