/*
 * Loads the native library named seon through ReLinker, skipping later calls once a load succeeds,
 * and declares native encryption and URL methods backed by that library.
 */
package io.seon.androidsdk.service;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

class JNIHandler {

    private static boolean libraryLoaded = false;

    public JNIHandler() {}

    public static void loadLibrary(Context context) {
        if (!libraryLoaded) {
            ReLinker.loadLibrary(context, "seon");
            libraryLoaded = true;
        }
    }

    /**
     * Call loadLibrary first; unbound native methods throw UnsatisfiedLinkError.
     */
    public native byte[] encrypt(Object key, byte[] plainContent, int plainContentLength, byte[] result, int keyLength);
    public native String getProdUrl(Object key);
    public native String getDevUrl(Object key);
}
