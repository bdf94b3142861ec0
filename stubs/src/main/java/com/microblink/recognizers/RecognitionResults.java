package com.microblink.recognizers;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class RecognitionResults {
    private final BaseRecognitionResult[] mResults;

    public RecognitionResults(BaseRecognitionResult[] results) {
        mResults = results;
    }

    public BaseRecognitionResult[] getRecognitionResults() {
        return mResults;
    }
}
