package com.belritra.barcodepicker.internal;

/**
 * What the engine is set up with: the app key it is licensed under and the scan settings.
 */
public class EngineSetupParams {
    public final String appKey;
    public final String packageName;
    public final String externalId;
    public final ScanSettings scanSettings;

    public EngineSetupParams(String appKey, String packageName, String externalId, ScanSettings scanSettings) {
        this.appKey = appKey;
        this.packageName = packageName;
        this.externalId = externalId;
        this.scanSettings = scanSettings;
    }
}
