/*
 * Robolectric tests that call Zalvetia.getDeviceDetails with a listener that records each callback
 * and check that exactly one callback arrives, with the expected message. The inputs are an empty
 * key, no active network, a key service that refuses, and a port where nothing listens. The two
 * service tests set the zalvetia.base.url system property to their target, then wait for the
 * callback through askTheKeyService.
 */
package io.zalvetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jaltavio.stubs.ZalvetiaKeyStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZalvetiaTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit creates a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private final ZalvetiaListener listener = new ZalvetiaListener() {
        @Override
        public void onSuccess(String data) {
            calls.add("success " + data);
        }

        @Override
        public void onFailure(String message) {
            calls.add("failure " + message);
        }
    };

    @Test
    public void emptyKeyFailsAtOnce() {
        new Zalvetia(activity, "").getDeviceDetails(listener);
        assertEquals(List.of("failure Invalid Api Key"), calls);
    }

    @Test
    public void noNetworkFailsAtOnce() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow now reports no active network.
        shadowOf(manager).setActiveNetworkInfo(null);
        new Zalvetia(activity, "pk-1").getDeviceDetails(listener);
        assertEquals(List.of("failure No Internet"), calls);
    }

    @Test
    public void keyServiceRefusesTheKey() throws InterruptedException {
        ZalvetiaKeyStub keyService = new ZalvetiaKeyStub();
        System.setProperty("zalvetia.base.url", keyService.url());
        try {
            assertEquals(List.of("failure Api key refused"), askTheKeyService());
        } finally {
            keyService.stop();
        }
    }

    @Test
    public void unreachableKeyServiceFailsWithoutCrashing() throws Exception {
        int port;
        // Binding to port 0 gets a free port. Closing the socket before the call leaves nothing
        // listening on that port.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("zalvetia.base.url", "http://localhost:" + port + "/");
        assertEquals(List.of("failure Something went wrong"), askTheKeyService());
    }

    private List<String> askTheKeyService() throws InterruptedException {
        new Zalvetia(activity, "pk-1").getDeviceDetails(listener);
        // The loop runs tasks queued on the main looper every 5 ms until the first call is
        // recorded or 15 seconds pass.
        long deadline = System.currentTimeMillis() + 15_000;
        while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The extra wait and idle let a late second callback reach the list, so a duplicate would
        // fail the single-element assertion.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }
}
