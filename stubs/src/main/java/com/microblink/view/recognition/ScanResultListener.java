package com.microblink.view.recognition;

import com.microblink.recognizers.RecognitionResults;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public interface ScanResultListener {
    void onScanningDone(RecognitionResults results);
}
