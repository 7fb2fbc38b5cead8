package io.seon.androidsdk.service;

import android.content.Context;

public final class SeonBuilder {

    private Context context;
    private String sessionId;

    public SeonBuilder withContext(Context context) {
        this.context = context;
        return this;
    }

    public SeonBuilder withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Starts the sensor readings at once; they gather until getFingerprintBase64's window, about
     * one second on the main looper after its call, ends.
     */
    public Seon build() {
        return new Seon(context, sessionId);
    }
}
