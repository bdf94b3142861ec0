package com.microblink.directApi;

import android.content.Context;

import com.microblink.image.Image;
import com.microblink.recognition.InvalidLicenceKeyException;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.view.recognition.ScanResultListener;

/**
 * Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls.
 * Its licence check stays in force: it accepts no key, so it is never initialized and has no OCR
 * engine.
 */
public class Recognizer {
    private static final Recognizer INSTANCE = new Recognizer();

    public static Recognizer getSingletonInstance() {
        return INSTANCE;
    }

    public void setLicenseKey(String licenseKey, String licensee) throws InvalidLicenceKeyException {
        throw new InvalidLicenceKeyException("The licence key for " + licensee + " is not valid.");
    }

    public void initialize(Context context, RecognitionSettings settings, DirectApiErrorListener listener) {
        listener.onRecognizerError(new InvalidLicenceKeyException("No valid licence key is set."));
    }

    public void recognizeImage(Image image, ScanResultListener listener) {
        throw new IllegalStateException("The recognizer is not initialized.");
    }

    public void terminate() {
    }

    public void cancel() {
    }
}
