package com.belritra.barcodepicker.internal;

import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.recognition.ContextStatusException;

/**
 * A scanner takes camera frames and hands each one back through its ProcessingCallback.
 */
public interface Scanner {
    void processFrameAsync(CapturedFrame capturedFrame, int rotationAngle) throws ContextStatusException;

    class CapturedFrame {
        public final ImageBuffer buffer;

        public CapturedFrame(ImageBuffer buffer) {
            this.buffer = buffer;
        }
    }

    interface ProcessingCallback {
        /** The callback takes over the frame and its buffer. */
        void processingDone(CapturedFrame frame);
    }
}
