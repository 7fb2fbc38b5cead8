package b;

/**
 * Hex text of bytes.
 */
public final class f {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private f() {
    }

    /** @return the bytes as lowercase hex, two digits each */
    public static String b(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            text.append(DIGITS[(value >> 4) & 0xf]).append(DIGITS[value & 0xf]);
        }
        return text.toString();
    }
}
