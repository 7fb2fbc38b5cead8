package io.seon.androidsdk.logger;

import android.util.Log;

/**
 * Writes the SDK's errors to android.util.Log under the class's name while logging is enabled.
 */
public final class Logger {

    private static volatile boolean enabled = false;

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger withClass(Class<?> owner) {
        return new Logger("Seon/" + owner.getSimpleName());
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public void withCause(Throwable cause) {
        if (enabled) {
            Log.w(tag, String.valueOf(cause.getMessage()), cause);
        }
    }
}
