package com.belritra.barcodepicker.ocr;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * What text recognition looks for and where. The areas are relative view coordinates (0..1).
 */
public class TextRecognitionSettings {
    public Pattern regex = null;
    public CharacterWhitelist characterWhitelist = null;
    public RectF areaPortrait = new RectF(0, 0, 1, 1);
    public RectF areaLandscape = new RectF(0, 0, 1, 1);
    private final Map<String, Object> mProperties = new HashMap<>();

    /** Further properties, such as "fonts" and "blurrinessFilter". */
    public Map<String, Object> getProperties() {
        return mProperties;
    }
}
