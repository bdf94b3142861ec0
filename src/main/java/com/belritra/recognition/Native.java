package com.belritra.recognition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The recognition bindings. Their native library is not part of this project, so each member does
 * its work in Java; a handle is the key of what it stands for in a table.
 */
public class Native {
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_INVALID_LICENSE_KEY = 2;
    private static final int STATUS_UNLICENSED_FEATURE_BEGIN = 0x100;
    private static final int FEATURE_OCR = 4;
    private static final Map<Long, Object> sHandles = new ConcurrentHashMap<>();
    private static final AtomicLong sLastHandle = new AtomicLong();

    public static int SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get() {
        return STATUS_SUCCESS;
    }

    public static int SC_RECOGNITION_CONTEXT_STATUS_UNLICENSED_FEATURE_BEGIN_get() {
        return STATUS_UNLICENSED_FEATURE_BEGIN;
    }

    public static int SC_SDK_FEATURE_OCR_get() {
        return FEATURE_OCR;
    }

    public static String sc_context_status_flag_get_message(int status) {
        if (status == STATUS_SUCCESS) {
            return "Success.";
        } else if (status == STATUS_INVALID_LICENSE_KEY) {
            return "The license key is invalid.";
        } else if (status == STATUS_UNLICENSED_FEATURE_BEGIN + FEATURE_OCR) {
            return "The license does not include the OCR feature.";
        }
        return "Unknown status " + status + ".";
    }

    /**
     * The licence check. No key is made for it and it accepts none, so it refuses every key.
     */
    public static int sc_verify_license_key_and_restrict_settings(String appKey, String packageName,
            String deviceModel, String externalId, long settingsHandle) {
        return STATUS_INVALID_LICENSE_KEY;
    }

    /**
     * Only a verified licence grants features, and none is verified, so every feature is missing.
     */
    public static int sc_recognition_context_has_feature(long contextHandle, int feature) {
        return STATUS_UNLICENSED_FEATURE_BEGIN + feature;
    }

    public static long sc_rectangle_f_make(float x, float y, float width, float height) {
        return make(new float[]{x, y, width, height});
    }

    public static void delete_ScRectangleF(long rect) {
        sHandles.remove(rect);
    }

    public static long sc_image_description_make(int width, int height) {
        return make(new int[]{width, height});
    }

    public static void delete_ScImageDescription(long description) {
        sHandles.remove(description);
    }

    /**
     * Whether the frame's luminance inside the rectangle (relative coordinates, scaled by the
     * frame's width and height) is sharp. Returns nonzero when it is.
     *
     * @param edgeStep the least luminance step (0-255) between horizontal neighbours that counts
     *                 as an edge
     * @param minEdgesPerMille the least share of neighbouring pixel pairs, in thousandths, that
     *                         must be edges
     */
    public static int sc_is_sharp(long frameHandle, byte[] nv21, long rectHandle, int edgeStep, int minEdgesPerMille) {
        int[] size = (int[]) sHandles.get(frameHandle);
        float[] rect = (float[]) sHandles.get(rectHandle);
        int width = size[0];
        int left = scale(rect[0], width);
        int right = scale(rect[0] + rect[2], width);
        int bottom = scale(rect[1] + rect[3], size[1]);
        long pairs = 0;
        long edges = 0;
        for (int y = scale(rect[1], size[1]); y < bottom; ++y) {
            for (int x = left + 1; x < right; ++x) {
                int step = (nv21[y * width + x] & 0xff) - (nv21[y * width + x - 1] & 0xff);
                if (Math.abs(step) >= edgeStep) {
                    ++edges;
                }
                ++pairs;
            }
        }
        return (pairs > 0 && edges * 1000 >= pairs * minEdgesPerMille) ? 1 : 0;
    }

    private static int scale(float relative, int size) {
        return Math.max(0, Math.min(size, Math.round(relative * size)));
    }

    private static long make(Object value) {
        long handle = sLastHandle.incrementAndGet();
        sHandles.put(handle, value);
        return handle;
    }
}
