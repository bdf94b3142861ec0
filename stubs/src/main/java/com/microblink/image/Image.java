package com.microblink.image;

import com.microblink.geometry.Rectangle;
import com.microblink.hardware.orientation.Orientation;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class Image {
    public final Object pixels;
    public final int width;
    public final int height;
    public final Orientation orientation;
    public final Rectangle roi;

    Image(Object pixels, int width, int height, Orientation orientation, Rectangle roi) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.roi = roi;
    }
}
