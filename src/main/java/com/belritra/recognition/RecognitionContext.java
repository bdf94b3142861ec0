package com.belritra.recognition;

/**
 * The recognition context whose licensed features scanners check.
 */
public class RecognitionContext {
    private final long mHandle;

    public RecognitionContext(long handle) {
        mHandle = handle;
    }

    public long getHandle() {
        return mHandle;
    }
}
