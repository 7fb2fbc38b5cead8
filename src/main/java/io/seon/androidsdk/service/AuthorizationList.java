package io.seon.androidsdk.service;

import org.bouncycastle.asn1.ASN1Sequence;

import java.util.ArrayList;

/**
 * The entries of an attestation's authorization list, as the sequence holds them.
 */
public final class AuthorizationList {
    public final ArrayList<Object> entries = new ArrayList<>();

    public AuthorizationList(ASN1Sequence sequence) {
        for (int i = 0; i < sequence.size(); i++) {
            entries.add(sequence.getObjectAt(i));
        }
    }
}
