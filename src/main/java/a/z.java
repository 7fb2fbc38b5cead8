package a;

/**
 * An ASN.1 SEQUENCE: its elements in order.
 */
public class z {
    private final Object[] elements;

    public z(Object... elements) {
        this.elements = elements;
    }

    /** @return the number of elements */
    public int k() {
        return elements.length;
    }

    /** @return the element at index i */
    public Object a(int i) {
        return elements[i];
    }
}
