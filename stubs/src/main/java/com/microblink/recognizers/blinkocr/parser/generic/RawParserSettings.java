package com.microblink.recognizers.blinkocr.parser.generic;

import com.microblink.recognizers.blinkocr.engine.BlinkOCREngineOptions;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class RawParserSettings {
    private BlinkOCREngineOptions mOcrEngineOptions;

    public void setOcrEngineOptions(BlinkOCREngineOptions options) {
        mOcrEngineOptions = options;
    }
}
