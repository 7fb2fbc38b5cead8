package a;

import java.math.BigInteger;

/**
 * An ASN.1 INTEGER.
 */
public class m {
    private final BigInteger value;

    public m(long value) {
        this.value = BigInteger.valueOf(value);
    }

    /** @return the value */
    public BigInteger j() {
        return value;
    }
}
