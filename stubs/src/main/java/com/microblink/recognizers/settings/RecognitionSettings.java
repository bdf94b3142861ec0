package com.microblink.recognizers.settings;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class RecognitionSettings {
    private RecognizerSettings[] mRecognizerSettings = new RecognizerSettings[0];

    public void setRecognizerSettingsArray(RecognizerSettings[] recognizerSettings) {
        mRecognizerSettings = recognizerSettings;
    }
}
