package com.microblink.recognizers;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public abstract class BaseRecognitionResult {
}
