package io.seon.androidsdk.service;

public final class AttestationGenerator {

    /**
     * Who issued the root certificate of an attestation chain.
     */
    public enum RootCertIssuer { GOOGLE, UNKNOWN }

    private AttestationGenerator() {
    }
}
