package a;

/**
 * An ASN.1 OCTET STRING.
 */
public class s {
    private final byte[] octets;

    public s(byte[] octets) {
        this.octets = octets;
    }

    /**
     * @return the object as an octet string
     * @throws IllegalArgumentException when it is not one
     */
    public static s a(Object object) {
        if (object instanceof s) {
            return (s) object;
        }
        throw new IllegalArgumentException("not an octet string: " + object);
    }

    /** @return the octets */
    public byte[] j() {
        return octets;
    }
}
