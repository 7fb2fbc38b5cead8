/*
 * Wraps a Collector's bootstrap and collect calls with wall-clock timing, storing milliseconds
 * under the keys bootstrap and scan in a map keyed by the subclass's simple name. Subclasses
 * implement bootstrap, collect and getResults, while callers use timedBootstrap and timedCollect
 * and read the results through getTimings. invokeSafely turns any thrown failure into null and
 * logs only Exceptions.
 */
package io.seon.androidsdk.service;

import io.seon.androidsdk.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class TimedCollector implements Collector {
    public static final Logger LOG = Logger.withClass(TimedCollector.class);

    public BootstrapData bootstrapData;

    public final HashMap<String, Map<String, Long>> timings = new HashMap<>();
    /**
     * This initializer runs before the constructor body, so the constructor's put uses the runtime
     * subclass's name.
     */
    public final String collectorName = this.getClass().getSimpleName();

    public TimedCollector() {
        timings.put(collectorName, new HashMap<>());
    }

    public static Object invokeSafely(ThrowingSupplier supplier) {
        try {
            return supplier.get();
        } catch (Exception e) {
            LOG.withCause(e);
            return null;
        } catch (Throwable _t) {
            // do nothing
            return null;
        }
    }

    // Runs the bootstrap and records how long it took
    public final void timedBootstrap(BootstrapData bootstrapData) {
        long startTime = System.currentTimeMillis();

        // An exception from bootstrap propagates, and no timing is recorded.
        bootstrap(bootstrapData);

        long totalTime = System.currentTimeMillis() - startTime;

        try {
            Map<String, Long> collectorTiming = timings.get(collectorName);
            collectorTiming.put("bootstrap", totalTime);
        } catch (Throwable t) {
            // do nothing
        }
    }

    // Runs the collection and records how long it took
    public final Map timedCollect() {
        long startTime = System.currentTimeMillis();

        Map results = collect();

        long totalTime = System.currentTimeMillis() - startTime;

        try {
            Map<String, Long> collectorTiming = timings.get(collectorName);
            collectorTiming.put("scan", totalTime);
        } catch (Throwable t) {
            // do nothing
        }

        return results;
    }

    public final HashMap getTimings() {
        return timings;
    }



}
