package com.microblink.recognition;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class InvalidLicenceKeyException extends Exception {
    public InvalidLicenceKeyException(String message) {
        super(message);
    }
}
