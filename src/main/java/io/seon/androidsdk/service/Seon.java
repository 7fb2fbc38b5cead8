/*
 * Builds a device fingerprint in two steps. The constructor starts sensor collection at once.
 * getFingerprintBase64 then posts a main-looper task that, after SENSOR_WINDOW_MS, stops the
 * sensors and puts the session id, sensor statistics, collector timings and page size into one
 * JSON object. The callback receives that JSON as UTF-8 encoded in Base64 with no line breaks.
 */
package io.seon.androidsdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import io.seon.androidsdk.exception.SeonException;
import io.seon.androidsdk.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A device fingerprint: sensor statistics gathered since build, collector timings and page size.
 */
public final class Seon {

    /** How long the sensors keep gathering after getFingerprintBase64 is called. */
    static final long SENSOR_WINDOW_MS = 1000;

    private final Context context;
    private final String sessionId;
    private final SensorCollector sensorCollector = new SensorCollector();

    Seon(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
        // With a null context no sensors are started, and getFingerprintBase64 throws instead of
        // posting.
        if (context != null) {
            sensorCollector.timedBootstrap(new BootstrapData(context));
        }
    }

    public void setLoggingEnabled(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    public void getFingerprintBase64(SeonCallback callback) throws SeonException {
        if (context == null) {
            throw new SeonException("A context is needed: call SeonBuilder.withContext");
        }
        // The delay is the sensors' last stretch of gathering, and the callback runs on the main
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                JSONObject payload = new JSONObject();
                payload.put("session_id", sessionId);
                payload.put("sensors", new JSONObject(sensorCollector.timedCollect()));
                payload.put("timings", new JSONObject(sensorCollector.getTimings()));
                // A null page size is stored as JSONObject.NULL, so the "page_size" key is present
                // in every payload.
                Object pageSize = TimedCollector.invokeSafely(() -> new PageSizeUtil(context).getPageSizeInBytes());
                payload.put("page_size", pageSize == null ? JSONObject.NULL : pageSize);
                byte[] bytes = payload.toString().getBytes(StandardCharsets.UTF_8);
                callback.onComplete(Base64.encodeToString(bytes, Base64.NO_WRAP));
            } catch (JSONException e) {
                ErrorReporter.report("fingerprint", e);
            }
        }, SENSOR_WINDOW_MS);
    }
}
