package io.seon.androidsdk.service;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import java.util.concurrent.atomic.AtomicInteger;

class PageSizeUtil {
    public static boolean libraryLoaded = false;
    public static Context context = null;

    /**
     * This overwrites the static context that loadNativeLibrary reads, shared by every instance.
     */
    public PageSizeUtil(Context context) {
        this.context = context;
    }

    public final Integer getPageSizeInBytes() {
        try {
            // prevent loading the library if its already been loaded
            if (!libraryLoaded) {
                loadNativeLibrary();
            }

            int res = getPageSizeInBytesNative();

            // if reading page size fails the native call returns -1
            return res == -1 ? null : res;
        } catch (Throwable _ex) {
            // Any failure, such as UnsatisfiedLinkError when the library never loaded, is reported
            // as null.
            return null;
        }
    }

    public static void loadNativeLibrary() {
        Runnable r = () -> {
            // With a null context nothing loads and the flag stays false, so a later call can
            // retry.
            if (!libraryLoaded && context != null) {
                ReLinker.loadLibrary(context, "pgs");
                libraryLoaded = true;
            } };

        // reading the field makes sure Counter is initialized
        AtomicInteger indices = Counter.indices;
        try {
            r.run();
        } catch (Throwable t) {
            // loading failures are ignored
        }
    }

    private native int getPageSizeInBytesNative();
}
