/*
 * Robolectric tests of the public JaltavioPay entry points as a host app calls them. They cover
 * init saving the merchant key and colour to FPreference, the guards that log and do nothing when
 * the key is blank or init never ran, what clearUserData keeps, which orders start the pay
 * activity, and the offline case. setUp resets the SDK's static handler before every test so no
 * state from an earlier application carries over. The initData and order builders are static
 * because PayFlowTest reuses them.
 */
package com.jaltavio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jaltavio.models.Customer;
import com.jaltavio.models.InitData;
import com.jaltavio.models.OrderData;
import com.jaltavio.util.FPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class JaltavioPayTest {

    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Must run before init: without it the SDK would keep the handler bound to the previous
        // test's application.
        Host.reset();
        app = RuntimeEnvironment.getApplication();
    }

    static InitData initData(String key, String color) {
        InitData data = new InitData();
        data.setMerchantKey(key);
        data.setCustomColor(color);
        return data;
    }

    /**
     * The order is valid on every field makePayment checks, so each test breaks just one field.
     * The mobile "501234567" matters elsewhere: PayFlowTest expects it back as the SEON session
     * id.
     */
    static OrderData order(String id, double amount, String email) {
        Customer customer = new Customer();
        customer.setName("Jane Doe");
        customer.setEmail(email);
        customer.setMobile("501234567");
        customer.setPhoneCode("+971");
        OrderData order = new OrderData();
        order.setOrderId(id);
        order.setOrderAmount(amount);
        order.setCurrencyCode("AED");
        order.setCustomer(customer);
        order.setCustomerUniqueReference("cust-1");
        return order;
    }

    @Test
    public void initStoresTheKeyAndColourAndTheListener() {
        Host host = new Host();
        JaltavioPay.init(app, initData("mk-1", "#112233"));
        JaltavioPay.setPaymentListener(host);
        // The listener is kept by reference, not copied, so callbacks reach this same Host.
        assertSame(host, JaltavioPay.getPayListener());
        // A new FPreference reads what init persisted, which shows the values are stored and not
        // only held in memory.
        FPreference preference = new FPreference();
        assertEquals("mk-1", preference.getMerchantKey());
        assertEquals("#112233", preference.getCustomColor());
    }

    @Test
    public void blankKeyOrNoInitDoesNothing() {
        // A whitespace-only key counts as blank: init logs "Merchant Key should not be empty" and
        // the SDK stays uninitialised.
        JaltavioPay.init(app, initData("  ", null));
        JaltavioPay.setPaymentListener(new Host());
        JaltavioPay.makePayment(order("o-1", 10, "jane@example.com"));
        JaltavioPay.makePaymentWithReferenceToken("ref-1");
        JaltavioPay.clearUserData();
        // setPaymentListener was refused, and getPayListener adds no log line of its own.
        assertNull(JaltavioPay.getPayListener());
        assertNull(shadowOf(app).getNextStartedActivity());
        // One error for the blank key, then one NOT_INITIALIZED line for each of the four calls
        // above, in call order.
        assertEquals(List.of("Merchant Key should not be empty", NOT_INITIALIZED, NOT_INITIALIZED,
                NOT_INITIALIZED, NOT_INITIALIZED), logged());

        // With logging hidden, a further refused call writes nothing, so the count stays at 5.
        // Logging is turned back on before the check so later tests still see their lines.
        JaltavioLog.setLogVisible(false);
        JaltavioPay.makePayment(order("o-1", 10, "jane@example.com"));
        JaltavioLog.setLogVisible(true);
        assertEquals(5, logged().size());
    }

    private static final String NOT_INITIALIZED = "Jaltavio Pay is not initialized yet. Call JaltavioPay.init()";

    /**
     * Reads only the messages under the SDK's log tag, leaving out Robolectric's own log lines.
     */
    private static List<String> logged() {
        return ShadowLog.getLogsForTag("Jaltavio SDK ::").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void clearUserDataKeepsTheMerchantKeyOnly() {
        JaltavioPay.init(app, initData("mk-1", "#112233"));
        FPreference preference = new FPreference();
        preference.saveRefToken("ref-1");
        JaltavioPay.clearUserData();
        FPreference after = new FPreference();
        assertEquals("mk-1", after.getMerchantKey());
        // The ref token and the custom colour both come back as "" after clearing, not null, while
        // the merchant key survives.
        assertEquals("", after.getRefToken());
        assertEquals("", after.getCustomColor());
    }

    @Test
    public void makePaymentStartsThePayScreenOnlyForAValidOrder() {
        // An empty colour is accepted. Only the key decides whether init succeeds.
        JaltavioPay.init(app, initData("mk-1", ""));
        // Four orders, each broken in one way: an empty id, an amount of 0, an email with no "@",
        // and no customer. None of them may start an activity.
        JaltavioPay.makePayment(order("", 10, "jane@example.com"));
        JaltavioPay.makePayment(order("o-1", 0, "jane@example.com"));
        JaltavioPay.makePayment(order("o-1", 10, "jane.example.com"));
        OrderData noCustomer = order("o-1", 10, "jane@example.com");
        noCustomer.setCustomer(null);
        JaltavioPay.makePayment(noCustomer);
        assertNull(shadowOf(app).getNextStartedActivity());

        JaltavioPay.makePayment(order("o-1", 10, "jane@example.com"));
        // The valid order travels to the pay screen as a Parcelable extra under
        // PayHandler.ORDER_DATA, with the nested customer and the reference intact.
        OrderData sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(PayHandler.ORDER_DATA);
        assertNotNull(sent);
        assertEquals("jane@example.com", sent.getCustomer().getEmail());
        assertEquals("cust-1", sent.getCustomerUniqueReference());
    }

    @Test
    public void noNetworkStartsNothing() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the default network and the active NetworkInfo are cleared, so neither connectivity
        // check sees a network.
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        JaltavioPay.init(app, initData("mk-1", ""));
        JaltavioPay.makePayment(order("o-1", 10, "jane@example.com"));
        // Neither payment path starts the pay screen while offline, even though init succeeded.
        JaltavioPay.makePaymentWithReferenceToken("ref-1");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
