package a;

/**
 * The octet string that holds an attestation's CBOR-encoded provenance.
 */
public class d1 extends s {

    public d1(byte[] octets) {
        super(octets);
    }
}
