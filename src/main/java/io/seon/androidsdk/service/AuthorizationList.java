package io.seon.androidsdk.service;

import java.util.ArrayList;

/**
 * The entries of an attestation's authorization list, as the sequence holds them.
 */
public final class AuthorizationList {
    public final ArrayList<Object> entries = new ArrayList<>();

    public AuthorizationList(a.z sequence) {
        for (int i = 0; i < sequence.k(); i++) {
            entries.add(sequence.a(i));
        }
    }
}
