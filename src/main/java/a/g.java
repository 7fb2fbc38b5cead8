package a;

import java.math.BigInteger;

/**
 * An ASN.1 ENUMERATED.
 */
public class g {
    private final BigInteger value;

    public g(long value) {
        this.value = BigInteger.valueOf(value);
    }

    /** @return the value */
    public BigInteger j() {
        return value;
    }
}
