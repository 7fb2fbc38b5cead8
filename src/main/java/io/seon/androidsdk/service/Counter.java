/*
 * Holds one process-wide AtomicInteger, starting at zero, that the package's classes share across
 * threads.
 */
package io.seon.androidsdk.service;

import java.util.concurrent.atomic.AtomicInteger;

final class Counter {
    static final AtomicInteger indices = new AtomicInteger();

    private Counter() {
    }
}
