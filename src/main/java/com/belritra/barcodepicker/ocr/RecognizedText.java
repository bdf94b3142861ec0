/*
 * Immutable holder of recognized text, which ScanSessionImpl keeps as its newest result.
 */
package com.belritra.barcodepicker.ocr;

public class RecognizedText {
    private final String mText;

    public RecognizedText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
