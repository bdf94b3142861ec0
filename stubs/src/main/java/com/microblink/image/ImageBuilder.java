package com.microblink.image;

import com.microblink.geometry.Rectangle;
import com.microblink.hardware.orientation.Orientation;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class ImageBuilder {
    public static Image buildImageFromCamera1NV21Frame(byte[] frame, int width, int height, Orientation orientation, Rectangle roi) {
        return new Image(frame, width, height, orientation, roi);
    }

    public static Image buildImageFromCamera2Image(android.media.Image frame, Orientation orientation, Rectangle roi) {
        return new Image(frame, frame.getWidth(), frame.getHeight(), orientation, roi);
    }
}
