/*
 * Like java.util.function.Supplier, except that get may throw a checked exception.
 */
package io.seon.androidsdk.service;

public interface ThrowingSupplier {
    Object get() throws Exception;
}
