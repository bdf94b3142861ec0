package com.microblink.recognizers.blinkocr;

import com.microblink.recognizers.blinkocr.parser.generic.RawParserSettings;
import com.microblink.recognizers.settings.RecognizerSettings;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class BlinkOCRRecognizerSettings extends RecognizerSettings {
    private final Map<String, RawParserSettings> mParsers = new HashMap<>();

    public void addParser(String name, RawParserSettings parserSettings) {
        mParsers.put(name, parserSettings);
    }
}
