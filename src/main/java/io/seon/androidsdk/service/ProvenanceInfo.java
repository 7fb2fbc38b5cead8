package io.seon.androidsdk.service;

import java.util.HashMap;

/**
 * The attestation provenance read from its CBOR map: keys 1, 3 and 4, any other numeric key in
 * extras.
 */
public final class ProvenanceInfo {
    public Integer number;
    public String label;
    public String text;
    public final HashMap<String, String> extras = new HashMap<>();
}
