package io.seon.androidsdk.service;

/**
 * Receives the fingerprint: the payload's JSON in Base64.
 */
public interface SeonCallback {
    void onComplete(String payloadBase64);
}
