package com.belritra.barcodepicker.internal;

public class BarcodeScannerSettings {
    private final long mHandle;

    /** @param handle the native handle of these settings, which a verified licence restricts */
    public BarcodeScannerSettings(long handle) {
        mHandle = handle;
    }

    public long getHandle() {
        return mHandle;
    }
}
