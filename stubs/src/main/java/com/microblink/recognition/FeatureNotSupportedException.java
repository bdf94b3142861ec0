package com.microblink.recognition;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class FeatureNotSupportedException extends Exception {
    public FeatureNotSupportedException(String message) {
        super(message);
    }
}
