package com.microblink.directApi;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public interface DirectApiErrorListener {
    void onRecognizerError(Throwable t);
}
