package io.seon.androidsdk.exception;

/**
 * Thrown when a fingerprint cannot be made.
 */
public class SeonException extends Exception {

    public SeonException(String message) {
        super(message);
    }
}
