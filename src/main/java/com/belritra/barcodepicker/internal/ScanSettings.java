/*
 * Holds the barcode scanner settings that EngineSetupParams passes on; the reference is fixed at
 * construction.
 */
package com.belritra.barcodepicker.internal;

public class ScanSettings {
    private final BarcodeScannerSettings mBarcodeScannerSettings;

    public ScanSettings(BarcodeScannerSettings barcodeScannerSettings) {
        mBarcodeScannerSettings = barcodeScannerSettings;
    }

    public BarcodeScannerSettings getBarcodeScannerSettings() {
        return mBarcodeScannerSettings;
    }
}
