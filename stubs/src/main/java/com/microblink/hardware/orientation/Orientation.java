package com.microblink.hardware.orientation;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public enum Orientation {
    ORIENTATION_PORTRAIT,
    ORIENTATION_PORTRAIT_UPSIDE,
    ORIENTATION_LANDSCAPE_LEFT,
    ORIENTATION_LANDSCAPE_RIGHT
}
