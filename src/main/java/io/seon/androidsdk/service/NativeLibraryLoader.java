package io.seon.androidsdk.service;

import android.content.Context;

/**
 * <p>
 * Loads the native library at runtime through {@code JNIHandler}.
 * </p>
 */
public final class NativeLibraryLoader {

    public final JNIHandler jniHandler;
    public final Context context;

    /**
     * Constructs a {@code NativeLibraryLoader} with the specified {@link Context}.
     * This constructor initializes the {@code JNIHandler} and loads the native library if the context is not null.
     *
     * @param context The {@link Context} used to load the native library (e.g., {@code Application Context} or {@code Activity Context}).
     */
    public NativeLibraryLoader(Context context) {
        // The handler is created even without a context.
        this.jniHandler = new JNIHandler();
        this.context = context;
        // With a null context the native library is not loaded here.
        if (this.context != null) {
            JNIHandler.loadLibrary(context);
        }
    }
}
