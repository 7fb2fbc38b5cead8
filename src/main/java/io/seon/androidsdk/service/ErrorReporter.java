package io.seon.androidsdk.service;

import io.seon.androidsdk.logger.Logger;

/**
 * Reports an error that the SDK recovers from, under a short tag saying where it happened.
 */
final class ErrorReporter {
    private static final Logger LOG = Logger.withClass(ErrorReporter.class);

    private ErrorReporter() {
    }

    static void report(String tag, Throwable error) {
        LOG.withCause(new Exception(tag, error));
    }
}
