package com.microblink.recognizers.blinkocr.engine;

import com.microblink.results.ocr.OcrFont;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class BlinkOCREngineOptions {
    private boolean mColorDropoutEnabled;
    private boolean mImageProcessingEnabled;
    private final List<String> mWhitelist = new ArrayList<>();

    public void setColorDropoutEnabled(boolean enabled) {
        mColorDropoutEnabled = enabled;
    }

    public void setImageProcessingEnabled(boolean enabled) {
        mImageProcessingEnabled = enabled;
    }

    public void addCharToWhitelist(char c, OcrFont font) {
        mWhitelist.add(c + " " + font);
    }
}
