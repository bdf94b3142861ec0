package com.microblink.geometry;

/** Stand-in for the outside OCR SDK, which no registry here serves: only what TextScanner calls. */
public class Rectangle {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
