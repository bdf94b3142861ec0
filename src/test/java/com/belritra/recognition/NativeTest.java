/*
 * Checks sc_is_sharp on an 8x2 frame whose left half alternates 0 and 255 and whose right half is
 * flat 128.
 */
package com.belritra.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.belritra.base.camera.capturedImage.ImageBuffer;

import org.junit.Test;

public class NativeTest {
    @Test
    public void sharpnessIsMeasuredInsideTheRectangleOnly() {
        // 8x2 luminance: stripes on the left half, flat grey on the right half.
        byte[] nv21 = new byte[24];
        for (int i = 0; i < 16; ++i) {
            nv21[i] = (byte) (i % 8 >= 4 ? 128 : (i % 2) * 255);
        }
        long frame = new ImageBuffer(nv21, 8, 2).getLegacyRepresentation().description.getHandle();
        long left = Native.sc_rectangle_f_make(0, 0, 0.5f, 1);
        long right = Native.sc_rectangle_f_make(0.5f, 0, 0.5f, 1);
        // The left rectangle spans columns 0 to 4 with 3 pairs per row, all with step 255, giving
        // 6 edges of 6; the right rectangle gives 0 of 6.
        assertNotEquals(0, Native.sc_is_sharp(frame, nv21, left, 30, 25));
        assertEquals(0, Native.sc_is_sharp(frame, nv21, right, 30, 25));
    }
}
