package com.microblink.recognizers.blinkocr;

import com.microblink.recognizers.BaseRecognitionResult;

import java.util.Map;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class BlinkOCRRecognitionResult extends BaseRecognitionResult {
    private final Map<String, String> mParsedResults;

    /** @param parsedResults the text that each parser read, by the parser's name */
    public BlinkOCRRecognitionResult(Map<String, String> parsedResults) {
        mParsedResults = parsedResults;
    }

    public String getParsedResult(String parserName) {
        return mParsedResults.get(parserName);
    }
}
