package com.microblink.recognizers.settings;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public abstract class RecognizerSettings {
}
