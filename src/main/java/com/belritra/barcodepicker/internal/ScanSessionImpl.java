package com.belritra.barcodepicker.internal;

import com.belritra.barcodepicker.ocr.RecognizedText;

/**
 * The scan session that scanners report what they recognized to.
 */
public class ScanSessionImpl {
    private RecognizedText mNewlyRecognizedText = null;

    public void setNewlyRecognizedText(RecognizedText text) {
        mNewlyRecognizedText = text;
    }

    public RecognizedText getNewlyRecognizedText() {
        return mNewlyRecognizedText;
    }
}
