/*
 * Wraps an NV21 byte array with a description whose native handle is registered at construction
 * and deleted by release. Callers reach both through getLegacyRepresentation until release, which
 * leaves it null.
 */
package com.belritra.base.camera.capturedImage;

import com.belritra.recognition.Native;

/**
 * A camera frame in NV21 format.
 */
public class ImageBuffer {
    private LegacyRepresentation mLegacyRepresentation;

    public ImageBuffer(byte[] nv21, int width, int height) {
        // The handle records only width and height, and sc_is_sharp reads nv21 by those, so the
        // array needs at least width*height luma bytes.
        mLegacyRepresentation = new LegacyRepresentation(nv21,
                new ImageDescription(Native.sc_image_description_make(width, height), width, height));
    }

    public LegacyRepresentation getLegacyRepresentation() {
        return mLegacyRepresentation;
    }

    /**
     * Lets the frame go and frees its description's handle.
     */
    public void release() {
        Native.delete_ScImageDescription(mLegacyRepresentation.description.getHandle());
        // After this, getLegacyRepresentation returns null, so release is one-shot and nothing may
        // use the frame afterwards.
        mLegacyRepresentation = null;
    }

    public static class LegacyRepresentation {
        public final byte[] buffer;
        public final ImageDescription description;

        LegacyRepresentation(byte[] buffer, ImageDescription description) {
            this.buffer = buffer;
            this.description = description;
        }
    }

    public static class ImageDescription {
        private final long mHandle;
        private final int mWidth;
        private final int mHeight;

        ImageDescription(long handle, int width, int height) {
            mHandle = handle;
            mWidth = width;
            mHeight = height;
        }

        public long getHandle() {
            return mHandle;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
