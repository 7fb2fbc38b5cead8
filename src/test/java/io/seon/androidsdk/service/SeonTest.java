/*
 * Robolectric tests of the SEON fingerprint pieces. A full fingerprint is built from shadow sensor
 * events and checked once the sensor window has elapsed. Further tests cover the context check and
 * the ring buffer that keeps the latest sensor rows. Others check the statistics on odd, even and
 * empty windows, the ASN.1 and CBOR parsing in KeyAttestation, and the failure paths of the native
 * libraries, which cannot load in a JVM test. The fixed inputs make every expected median, minimum
 * and count traceable by hand.
 */
package io.seon.androidsdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Base64;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborEncoder;

import io.seon.androidsdk.exception.SeonException;
import io.seon.androidsdk.logger.Logger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SeonTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fingerprintHoldsTheSensorStatisticsAndSessionId() throws Exception {
        // Only an accelerometer and a light sensor are registered, so the gyroscope section must
        // come out with its empty-window values.
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        sensors.addSensor(accelerometer);
        sensors.addSensor(light);

        Seon seon = new SeonBuilder().withContext(context).withSessionId("501234567").build();
        // Logging is off so the collector's output does not add to ShadowLog.
        seon.setLoggingEnabled(false);
        String[] payload = new String[1];
        seon.getFingerprintBase64(result -> payload[0] = result);
        // The accelerometer vectors have magnitudes 5 (from 3, 4, 0) and 10 (from 6, 8, 0). Their
        // median is 7.5, the minimum is 5 and the count is 2.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{3, 4, 0}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{6, 8, 0}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{120}).build());
        // The callback does not fire before the window ends, even though events have already
        // arrived.
        assertNull(payload[0]);
        // Advancing the main looper by exactly SENSOR_WINDOW_MS is enough to deliver the payload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Seon.SENSOR_WINDOW_MS));
        JSONObject json = new JSONObject(new String(Base64.decode(payload[0], Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("501234567", json.getString("session_id"));
        JSONObject motion = json.getJSONObject("sensors").getJSONObject("accelerometer");
        assertEquals(7.5, motion.getDouble("median"), 1e-6);
        assertEquals(5.0, motion.getDouble("min"), 1e-6);
        assertEquals(2, motion.getInt("count"));
        assertEquals(120.0, json.getJSONObject("sensors").getJSONObject("light").getDouble("max"), 1e-6);
        // The missing gyroscope reports a median of -1, the same value an empty window gives.
        assertEquals(-1.0, json.getJSONObject("sensors").getJSONObject("gyroscope").getDouble("median"), 0);
        JSONObject timings = json.getJSONObject("timings").getJSONObject("SensorCollector");
        assertTrue(timings.has("bootstrap") && timings.has("scan"));
        // page_size is null here, matching the failed native page-size lookup tested below.
        assertTrue(json.isNull("page_size"));
    }

    @Test
    public void fingerprintNeedsAContext() {
        try {
            // With no context, the call throws SeonException mentioning "context" before any
            // callback; the fail in the callback guards against one arriving.
            new SeonBuilder().withSessionId("s").build().getFingerprintBase64(result -> fail(result));
            fail("no SeonException");
        } catch (SeonException expected) {
            assertTrue(expected.getMessage().contains("context"));
        }
    }

    @Test
    public void ringBufferKeepsTheLatestRowsPastItsCapacity() {
        // Capacity 3 rows of width 2. A row longer than the width is cut down to the first two
        // values, so the 99 is dropped.
        FloatRingBuffer buffer = new FloatRingBuffer(3, 2) {
        };
        assertNull(buffer.latest());
        // Five pushes into three slots keep rows 3, 4 and 5. latest is {5, -5}, and latestRows
        // lists them newest first, so rows[2] is {3, -3}.
        for (int i = 1; i <= 5; i++) {
            buffer.push(new float[]{i, -i, 99});
        }
        assertEquals(3, buffer.size);
        assertArrayEquals(new float[]{5, -5}, buffer.latest(), 0);
        float[][] rows = buffer.latestRows();
        assertEquals(3, rows.length);
        assertArrayEquals(new float[]{5, -5}, rows[0], 0);
        assertArrayEquals(new float[]{3, -3}, rows[2], 0);
        try {
            // A row shorter than the width throws IllegalArgumentException and leaves the buffer
            // at 3 rows.
            buffer.push(new float[]{1});
            fail("short row accepted");
        } catch (IllegalArgumentException expected) {
            assertEquals(3, buffer.size);
        }
    }

    @Test
    public void statisticsOnOddEvenAndEmptyWindows() {
        MagnitudeAggregator magnitudes = new MagnitudeAggregator();
        // An empty window gives a median of -1 and a count of 0, not an exception.
        MagnitudeStats none = magnitudes.computeStats();
        assertEquals(-1, none.median, 0);
        assertEquals(0, none.count);
        // The magnitudes are 2, 5 and 1, sorted as 1, 2, 5. The median is the middle value 2, min
        // 1 and max 5, and p95 is pinned at 2, not at the maximum.
        for (float[] values : new float[][]{{0, 0, 2}, {3, 4, 0}, {0, 1, 0}}) {
            magnitudes.push(values);
        }
        MagnitudeStats odd = magnitudes.computeStats();
        assertEquals(2, odd.median, 1e-6);
        assertEquals(1, odd.min, 1e-6);
        assertEquals(5, odd.max, 1e-6);
        assertEquals(2, odd.p95, 1e-6);

        SensorWindowStats window = new SensorWindowStats();
        assertEquals(-1, window.computeStatistics().max, 0);
        // Sorted, the values are 2, 4, 6, 8. An even count takes the mean of the two middle
        // values, (4 + 6) / 2 = 5, and p95 is pinned at 6.
        for (float value : new float[]{8, 2, 4, 6}) {
            window.push(new float[]{value});
        }
        SensorStatistics even = window.computeStatistics();
        assertEquals(5, even.median, 1e-6);
        assertEquals(2, even.min, 1e-6);
        assertEquals(8, even.max, 1e-6);
        assertEquals(6, even.p95, 1e-6);
        assertEquals(4, even.count);
    }

    /**
     * The sequence fields, in order: attestation version 3, the given security level, keymaster
     * version 4, a second enumerated value, challenge bytes, a DERNull, and then the two
     * authorisation lists with one entry and two entries.
     */
    private static ASN1Sequence keyDescription(int securityLevel) {
        return new DERSequence(new ASN1Encodable[]{new ASN1Integer(3), new ASN1Enumerated(securityLevel), new ASN1Integer(4),
                new ASN1Enumerated(1), new DEROctetString(new byte[]{0x0a, (byte) 0xff}), DERNull.INSTANCE,
                new DERSequence(new ASN1Integer(1)), new DERSequence(new ASN1Encodable[]{new ASN1Integer(2), new ASN1Integer(3)})});
    }

    @Test
    public void keyAttestationAtSecurityLevelZeroHasNoTeeList() {
        KeyAttestation attestation = new KeyAttestation(keyDescription(0), AttestationGenerator.RootCertIssuer.GOOGLE, null);
        assertEquals(Integer.valueOf(3), attestation.attestationVersion);
        assertEquals(Integer.valueOf(0), attestation.attestationSecurityLevel);
        assertEquals(Integer.valueOf(4), attestation.keymasterVersion);
        // The challenge octets come back as lowercase hex text.
        assertEquals("0aff", attestation.attestationChallenge);
        assertEquals(1, attestation.softwareEnforced.entries.size());
        // At security level 0 no TEE list is built, while level 1 yields the two-entry list.
        assertNull(attestation.teeEnforced);
        assertFalse(attestation.aliasBased);
        assertEquals(2, new KeyAttestation(keyDescription(1), null, null).teeEnforced.entries.size());
    }

    @Test
    public void keyAttestationReadsTheProvenanceMap() throws Exception {
        ByteArrayOutputStream cbor = new ByteArrayOutputStream();
        // Integer keys 1, 3 and 4 fill number, label and text. The integer key 9 goes into extras
        // under "9". The string key "name" is not kept.
        new CborEncoder(cbor).encode(new CborBuilder().addMap()
                .put(1, 7).put(3, "factory").put(4, "provisioned").put(9, "extra").put("name", "not a number")
                .end().build());
        // Logging is on only while this constructor runs, so the error about the non-numeric key
        // reaches ShadowLog under "Seon/ErrorReporter".
        Logger.setEnabled(true);
        KeyAttestation attestation = new KeyAttestation(keyDescription(1), null, new DEROctetString(cbor.toByteArray()));
        Logger.setEnabled(false);
        assertEquals(Integer.valueOf(7), attestation.provenance.number);
        assertEquals("factory", attestation.provenance.label);
        assertEquals("provisioned", attestation.provenance.text);
        assertEquals("extra", attestation.provenance.extras.get("9"));
        assertEquals(1, attestation.provenance.extras.size());
        assertTrue(ShadowLog.getLogsForTag("Seon/ErrorReporter").stream().anyMatch(log -> log.throwable.getMessage().equals("prov-l")));
    }

    @Test
    public void nativeLibrariesEndInTheirErrorPaths() {
        // The native page-size lookup returns null and leaves libraryLoaded false.
        assertNull(new PageSizeUtil(context).getPageSizeInBytes());
        assertFalse(PageSizeUtil.libraryLoaded);
        try {
            new NativeLibraryLoader(context);
            fail("the native library loaded");
        } catch (Throwable expected) {
            // The context constructor must throw. One built with a null context still gets a
            // jniHandler.
            assertTrue(new NativeLibraryLoader(null).jniHandler != null);
        }
    }
}
