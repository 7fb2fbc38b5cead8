package com.jaltavio.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host app's side in tests: a listener that records each callback, and a wait that runs the
 * main looper while background calls finish.
 */
final class Host implements FPayListener {

    final List<String> calls = new ArrayList<>();

    /** Each test has a new application: drop the SDK's handler that holds the last one. */
    static void reset() throws ReflectiveOperationException {
        for (Class<?> owner : new Class<?>[]{JaltavioPay.class, PayHandler.class}) {
            java.lang.reflect.Field field = owner.getDeclaredField("handler");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static void await(BooleanSupplier done) {
        await(done, 15_000);
    }

    static void await(BooleanSupplier done, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the pay screen's one-second guard against double taps pass. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Override
    public void onTransactionSuccess(String transactionNo, String code) {
        calls.add("success " + transactionNo + " " + code);
    }

    @Override
    public void onTransactionFailure(String message, String transactionNo, String code) {
        calls.add("failure " + message + " " + transactionNo + " " + code);
    }

    @Override
    public void onTransactionCancelled(String code) {
        calls.add("cancelled " + code);
    }
}
