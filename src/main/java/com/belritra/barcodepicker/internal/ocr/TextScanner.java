/*
 * Runs OCR on camera frames through the Microblink direct recognizer and passes text that matches
 * a configured regex to the scan session. The constructor checks the license and the OCR feature,
 * and `setSettings` rebuilds the recognizer through `start`, including a per-font character
 * whitelist. Frames enter through `processFrameAsync(CapturedFrame, int)`. Only one frame is in
 * flight at a time, held in `mFrame`; it can be dropped by a sharpness check, and otherwise its
 * scan area is mapped into image pixels and sent to the recognizer. `onScanningDone` extracts the
 * match, and `finishProcessingFrame` returns the frame and frees the in-flight slot.
 */
package com.belritra.barcodepicker.internal.ocr;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;

import com.microblink.directApi.DirectApiErrorListener;
import com.microblink.directApi.Recognizer;
import com.microblink.geometry.Rectangle;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.recognition.FeatureNotSupportedException;
import com.microblink.recognition.InvalidLicenceKeyException;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.recognizers.blinkocr.BlinkOCRRecognizerSettings;
import com.microblink.recognizers.blinkocr.engine.BlinkOCREngineOptions;
import com.microblink.recognizers.blinkocr.parser.generic.RawParserSettings;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.microblink.results.ocr.OcrFont;
import com.microblink.view.recognition.ScanResultListener;
import com.belritra.barcodepicker.internal.EngineSetupParams;
import com.belritra.barcodepicker.internal.ScanSessionImpl;
import com.belritra.barcodepicker.internal.Scanner;
import com.belritra.barcodepicker.ocr.RecognizedText;
import com.belritra.barcodepicker.ocr.TextRecognitionSettings;
import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.recognition.ContextStatusException;
import com.belritra.recognition.Native;
import com.belritra.recognition.RecognitionContext;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;

public class TextScanner implements ScanResultListener, Scanner {
    private static final String TAG = "BelritraSDK";
    /**
     * Held weakly; `start` skips recognizer initialization when the context has already been
     * collected.
     */
    private WeakReference<Context> mContext = null;
    private TextRecognitionSettings mSettings;
    private Recognizer mRecognizer = null;
    private int[] mIntPixels = null;
    /**
     * The one frame currently inside the recognizer. While it is non-null, every new frame is
     * handed straight back without recognition; `finishProcessingFrame` clears it.
     */
    private CapturedFrame mFrame = null;
    private long mTimeBefore = 0;
    private ProcessingCallback mCallback = null;
    private ScanSessionImpl mScanSession;
    private PointF mHotSpot = new PointF(0.5f, 0.5f);
    /**
     * Maps the relative scan areas from the settings into image pixel coordinates. Both frame
     * paths and the sharpness check call `mapRect` on it, so it must be set before the first frame
     * is accepted.
     */
    private Matrix mRelativeViewToImageTransform = null;
    /**
     * Starts as success and is overwritten by the constructor; any other value makes
     * `processFrameAsync(CapturedFrame, int)` throw on every frame.
     */
    private int licenseStatusCode = Native.SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get();
    /**
     * On by default; only the `blurrinessFilter` property in `setSettings` turns it off.
     */
    private boolean mEnableBlurrinessFilter = true;
    public final static boolean ENABLED = true;

    // Microblink SDK key
    private static final String MICROBLINK_APP_KEY = "YOUR-MICROBLINK-LICENSE-KEY";
    /**
     * Keys are the font names accepted in the `fonts` settings property; filled once by the
     * constructor and read only through `getFontFromString`.
     */
    private Map<String, OcrFont> fontMappings = new HashMap<>();

    /**
     * The OCR feature is checked only when the key verification itself succeeds, so a failed key
     * keeps its own status code. The key check uses the app key, package name, device model,
     * external id and the barcode settings handle.
     */
    public TextScanner(WeakReference<Context> context, EngineSetupParams setupParams, RecognitionContext recognitionContext, ScanSessionImpl scanSession, ProcessingCallback callback) {
        mContext = context;
        mCallback = callback;
        mScanSession = scanSession;
        licenseStatusCode = Native.sc_verify_license_key_and_restrict_settings(setupParams.appKey,
                setupParams.packageName, android.os.Build.MODEL, setupParams.externalId, setupParams.scanSettings.getBarcodeScannerSettings().getHandle());
        int successStatus = Native.SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get();
        if(licenseStatusCode == successStatus) {
            int del = Native.sc_recognition_context_has_feature(recognitionContext.getHandle(), Native.SC_SDK_FEATURE_OCR_get());
            if(del != successStatus) {
                // The missing-feature status is formed by adding the OCR feature id to the
                // unlicensed-feature base code, and that value is later passed to the message
                // lookup.
                licenseStatusCode = Native.SC_RECOGNITION_CONTEXT_STATUS_UNLICENSED_FEATURE_BEGIN_get() + Native.SC_SDK_FEATURE_OCR_get();
            }
        }
        createFontMappings();
    }

    /**
     * Name matching is exact and case-sensitive; names not listed here resolve to
     * `OCR_FONT_UNKNOWN`, and `Any` maps to the engine's wildcard font.
     */
    private void createFontMappings() {
        fontMappings.put("AkzidenzGrotesk", OcrFont.OCR_FONT_AKZIDENZ_GROTESK);
        fontMappings.put("Arial", OcrFont.OCR_FONT_ARIAL);
        fontMappings.put("ArialBlack", OcrFont.OCR_FONT_ARIAL_BLACK);
        fontMappings.put("Arnhem", OcrFont.OCR_FONT_ARNHEM);
        fontMappings.put("AvantGarde", OcrFont.OCR_FONT_AVANT_GARDE);
        fontMappings.put("Bembo", OcrFont.OCR_FONT_BEMBO);
        fontMappings.put("Bodoni", OcrFont.OCR_FONT_BODONI);
        fontMappings.put("Calibri", OcrFont.OCR_FONT_CALIBRI);
        fontMappings.put("CalibriBold", OcrFont.OCR_FONT_CALIBRI_BOLD);
        fontMappings.put("Chainprinter", OcrFont.OCR_FONT_CHAINPRINTER);
        fontMappings.put("ComicSans", OcrFont.OCR_FONT_COMIC_SANS);
        fontMappings.put("ConcertoRoundedSg", OcrFont.OCR_FONT_CONCERTO_ROUNDED_SG);
        fontMappings.put("Courier", OcrFont.OCR_FONT_COURIER);
        fontMappings.put("CourierBold", OcrFont.OCR_FONT_COURIER_BOLD);
        fontMappings.put("CourierMediumBold", OcrFont.OCR_FONT_COURIER_MEDIUM_BOLD);
        fontMappings.put("CourierNewBold", OcrFont.OCR_FONT_COURIER_NEW_BOLD);
        fontMappings.put("CourierNewCe", OcrFont.OCR_FONT_COURIER_NEW_CE);
        fontMappings.put("CourierCondensed", OcrFont.OCR_FONT_COURIER_CONDENSED);
        fontMappings.put("DejavuSansMono", OcrFont.OCR_FONT_DEJAVU_SANS_MONO);
        fontMappings.put("Din", OcrFont.OCR_FONT_DIN);
        fontMappings.put("EuropaGroteskNo2SbBold", OcrFont.OCR_FONT_EUROPA_GROTESK_NO_2_SB_BOLD);
        fontMappings.put("Eurostile", OcrFont.OCR_FONT_EUROSTILE);
        fontMappings.put("F25BankPrinterBold", OcrFont.OCR_FONT_F25_BANK_PRINTER_BOLD);
        fontMappings.put("FranklinGothic", OcrFont.OCR_FONT_FRANKLIN_GOTHIC);
        fontMappings.put("Frutiger", OcrFont.OCR_FONT_FRUTIGER);
        fontMappings.put("Futura", OcrFont.OCR_FONT_FUTURA);
        fontMappings.put("FuturaBold", OcrFont.OCR_FONT_FUTURA_BOLD);
        fontMappings.put("Garamond", OcrFont.OCR_FONT_GARAMOND);
        fontMappings.put("Georgia", OcrFont.OCR_FONT_GEORGIA);
        fontMappings.put("GillSans", OcrFont.OCR_FONT_GILL_SANS);
        fontMappings.put("Helvetica", OcrFont.OCR_FONT_HELVETICA);
        fontMappings.put("HelveticaBold", OcrFont.OCR_FONT_HELVETICA_BOLD);
        fontMappings.put("HelveticaCondensedLight", OcrFont.OCR_FONT_HELVETICA_CONDENSED_LIGHT);
        fontMappings.put("Hypermarket", OcrFont.OCR_FONT_HYPERMARKET);
        fontMappings.put("Interstate", OcrFont.OCR_FONT_INTERSTATE);
        fontMappings.put("LatinModern", OcrFont.OCR_FONT_LATIN_MODERN);
        fontMappings.put("LatinModernItalic", OcrFont.OCR_FONT_LATIN_MODERN_ITALIC);
        fontMappings.put("LetterGothic", OcrFont.OCR_FONT_LETTER_GOTHIC);
        fontMappings.put("Lucida", OcrFont.OCR_FONT_LUCIDA);
        fontMappings.put("LucidaSans", OcrFont.OCR_FONT_LUCIDA_SANS);
        fontMappings.put("Matrix", OcrFont.OCR_FONT_MATRIX);
        fontMappings.put("Meta", OcrFont.OCR_FONT_META);
        fontMappings.put("Minion", OcrFont.OCR_FONT_MINION);
        fontMappings.put("Ocra", OcrFont.OCR_FONT_OCRA);
        fontMappings.put("Ocrb", OcrFont.OCR_FONT_OCRB);
        fontMappings.put("Officina", OcrFont.OCR_FONT_OFFICINA);
        fontMappings.put("Optima", OcrFont.OCR_FONT_OPTIMA);
        fontMappings.put("Printf", OcrFont.OCR_FONT_PRINTF);
        fontMappings.put("Rockwell", OcrFont.OCR_FONT_ROCKWELL);
        fontMappings.put("RotisSansSerif", OcrFont.OCR_FONT_ROTIS_SANS_SERIF);
        fontMappings.put("RotisSerif", OcrFont.OCR_FONT_ROTIS_SERIF);
        fontMappings.put("Sabon", OcrFont.OCR_FONT_SABON);
        fontMappings.put("Stone", OcrFont.OCR_FONT_STONE);
        fontMappings.put("SvBasicManual", OcrFont.OCR_FONT_SV_BASIC_MANUAL);
        fontMappings.put("Tahoma", OcrFont.OCR_FONT_TAHOMA);
        fontMappings.put("TexGyreTermes", OcrFont.OCR_FONT_TEX_GYRE_TERMES);
        fontMappings.put("TexGyreTermesItalic", OcrFont.OCR_FONT_TEX_GYRE_TERMES_ITALIC);
        fontMappings.put("TheSansMonoCondensedBlack", OcrFont.OCR_FONT_THE_SANS_MONO_CONDENSED_BLACK);
        fontMappings.put("Thesis", OcrFont.OCR_FONT_THESIS);
        fontMappings.put("TicketDeCaisse", OcrFont.OCR_FONT_TICKET_DE_CAISSE);
        fontMappings.put("TimesNewRoman", OcrFont.OCR_FONT_TIMES_NEW_ROMAN);
        fontMappings.put("Trajan", OcrFont.OCR_FONT_TRAJAN);
        fontMappings.put("Trinite", OcrFont.OCR_FONT_TRINITE);
        fontMappings.put("Univers", OcrFont.OCR_FONT_UNIVERS);
        fontMappings.put("Verdana", OcrFont.OCR_FONT_VERDANA);
        fontMappings.put("Voltaire", OcrFont.OCR_FONT_VOLTAIRE);
        fontMappings.put("Walbaum", OcrFont.OCR_FONT_WALBAUM);
        fontMappings.put("EuropaGroSb", OcrFont.OCR_FONT_EUROPA_GRO_SB);
        fontMappings.put("EuropaGroSbLight", OcrFont.OCR_FONT_EUROPA_GRO_SB_LIGHT);
        fontMappings.put("Micr", OcrFont.OCR_FONT_MICR);
        fontMappings.put("Any", OcrFont.OCR_FONT_ANY);
        fontMappings.put("UnknownMath", OcrFont.OCR_FONT_UNKNOWN_MATH);
        fontMappings.put("UkdlLight", OcrFont.OCR_FONT_UKDL_LIGHT);
    }

    /**
     * Configure the scanner.
     *
     * @param settings the text recognition settings; the recognizer is restarted with them
     */
    public void setSettings(TextRecognitionSettings settings) {
        mSettings = settings;
        // `start` runs before the blurriness property is read, so the flag never affects
        // recognizer setup. Its exceptions are printed and swallowed, so the caller cannot see a
        // failed restart.
        try { this.start(); } catch(Exception e) { e.printStackTrace(); }

        // With null settings or no `blurrinessFilter` key, the previous flag value stays. The cast
        // unboxes the value, so the property must hold a Boolean.
        if (mSettings != null && mSettings.getProperties().containsKey("blurrinessFilter")) {
            mEnableBlurrinessFilter = (boolean)mSettings.getProperties().get("blurrinessFilter");
        }
    }

    /**
     * The first call takes the shared singleton, and later calls terminate it before
     * reconfiguring. The new configuration takes effect only when a context is still available for
     * `initialize`.
     */
    public void start() throws FeatureNotSupportedException, InvalidLicenceKeyException {
        if (mRecognizer == null) {
            mRecognizer = Recognizer.getSingletonInstance();
        } else {
            mRecognizer.terminate();
        }
        mRecognizer.setLicenseKey(MICROBLINK_APP_KEY, "belritra");
        BlinkOCRRecognizerSettings ocrSett = new BlinkOCRRecognizerSettings();
        RawParserSettings rawSett = new RawParserSettings();
        BlinkOCREngineOptions engineOptions = new BlinkOCREngineOptions();
        engineOptions.setColorDropoutEnabled(false);
        engineOptions.setImageProcessingEnabled(true);
        // Without settings or a whitelist, no whitelist entries are added and the engine keeps its
        // defaults.
        if ((mSettings != null) && (mSettings.characterWhitelist != null)) {
            Collection<String> fonts = new HashSet<String>();
            if (mSettings.getProperties().containsKey("fonts")) {
               Object ocrFonts = mSettings.getProperties().get("fonts");
               // A `fonts` value that is not a Collection is ignored and the empty set is kept;
               // its elements are assumed to be Strings.
               if (ocrFonts instanceof Collection) {
                   fonts = (Collection<String>) ocrFonts;
               }
            }
            // Adds one entry per character and font. For whitelist `AB` and fonts {`Arial`,
            // `Ocrb`} that gives four entries; with no fonts it gives two entries with
            // `OCR_FONT_ANY`.
            for (char c: mSettings.characterWhitelist.getCharacters()) {
                if (fonts.isEmpty()) {
                    engineOptions.addCharToWhitelist(c, OcrFont.OCR_FONT_ANY);
                } else {
                    for (String font : fonts) {
                        engineOptions.addCharToWhitelist(c, getFontFromString(font));
                    }
                }
            }
        }
        rawSett.setOcrEngineOptions(engineOptions);
        // `getMatch` reads the parsed text back under this same `Raw` name.
        ocrSett.addParser("Raw", rawSett);

        RecognitionSettings settings = new RecognitionSettings();
        settings.setRecognizerSettingsArray(new RecognizerSettings[]{ocrSett});

        Context context = mContext.get();

        // If the context is gone, the recognizer stays terminated or uninitialized, and later
        // `recognizeImage` calls may hit the IllegalStateException path.
        if (context != null) {
            mRecognizer.initialize(context, settings, new DirectApiErrorListener() {
                @Override
                public void onRecognizerError(Throwable t) {
                    Log.e(TAG, "Failed to initialize recognizer.", t);
                }
            });
        }

    }

    /**
     * An unknown name such as `Foo` yields `OCR_FONT_UNKNOWN` rather than null.
     */
    private OcrFont getFontFromString(String font) {
        OcrFont result = fontMappings.get(font);
        if (result == null) {
            result = OcrFont.OCR_FONT_UNKNOWN;
        }
        return result;
    }

    /**
     * Recognition runs asynchronously with this object as the listener, so the frame is finished
     * in `onScanningDone`, not here.
     */
    private void processFrameAsync(byte[] frame, int width, int height, int rotationAngle) {
        mTimeBefore = System.currentTimeMillis();

        RectF rotatedRect = new RectF();
        // 0 and 180 degrees use the landscape area; every other angle, including values that are
        // not multiples of 90, uses the portrait area.
        if (rotationAngle == 0 || rotationAngle == 180) {
            mRelativeViewToImageTransform.mapRect(rotatedRect, mSettings.areaLandscape);
        } else {
            mRelativeViewToImageTransform.mapRect(rotatedRect, mSettings.areaPortrait);
        }
        Rectangle rect = new Rectangle(rotatedRect.left, rotatedRect.top, rotatedRect.width(), rotatedRect.height());
        Orientation ori = getMicroblinkOrientation(rotationAngle);

        Image image = ImageBuilder.buildImageFromCamera1NV21Frame(frame, width, height, ori, rect);
        try {
            // If the recognizer refuses the image, the call is cancelled and the frame is finished
            // here, because no `onScanningDone` will follow to free the slot.
            mRecognizer.recognizeImage(image, this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mRecognizer.cancel();
            finishProcessingFrame(mFrame);
        }
    }

    /**
     * Same area and orientation mapping as the NV21 path, but built from a camera2 Image. It
     * neither sets `mFrame` nor catches the recognizer's IllegalStateException.
     */
    public void processFrameAsync(android.media.Image frame, int width, int height, int rotationAngle) {
        mTimeBefore = System.currentTimeMillis();

        RectF rotatedRect = new RectF();
        if (rotationAngle == 0 || rotationAngle == 180) {
            mRelativeViewToImageTransform.mapRect(rotatedRect, mSettings.areaLandscape);
        } else {
            mRelativeViewToImageTransform.mapRect(rotatedRect, mSettings.areaPortrait);
        }
        Rectangle rect = new Rectangle(rotatedRect.left, rotatedRect.top, rotatedRect.width(), rotatedRect.height());
        Orientation ori = getMicroblinkOrientation(rotationAngle);

        Image image = ImageBuilder.buildImageFromCamera2Image(frame, ori, rect);
        mRecognizer.recognizeImage(image, this);
    }

    /**
     * Only 0, 90, 180 and 270 are mapped; any other angle falls back to landscape-right, the same
     * as 0.
     */
    private Orientation getMicroblinkOrientation(int rotationAngle) {
        Orientation result = Orientation.ORIENTATION_LANDSCAPE_RIGHT;
        switch (rotationAngle) {
            case 0:
                result = Orientation.ORIENTATION_LANDSCAPE_RIGHT;
                break;
            case 90:
                result = Orientation.ORIENTATION_PORTRAIT;
                break;
            case 180:
                result = Orientation.ORIENTATION_LANDSCAPE_LEFT;
                break;
            case 270:
                result = Orientation.ORIENTATION_PORTRAIT_UPSIDE;
                break;
        }
        return result;
    }

    /**
     * Returns the first match from the first Blink OCR result, in array order, whose `Raw` text
     * contains the regex. Because it uses `find`, a substring is enough: regex `\d{4}` on `AB
     * 12345` returns `1234`. Returns null when the results, settings or regex are null, or when
     * nothing matches.
     */
    private String getMatch(BaseRecognitionResult[] results) {
        String result = null;
        if ((results != null) && (mSettings != null) && (mSettings.regex != null)) {
            for (int i = 0; i < results.length; ++i) {
                BaseRecognitionResult base = results[i];
                if (base instanceof BlinkOCRRecognitionResult) {
                    BlinkOCRRecognitionResult ocrResult = (BlinkOCRRecognitionResult) base;
                    String rawResult = ocrResult.getParsedResult("Raw");
                    Matcher matcher = mSettings.regex.matcher(rawResult);
                    if (matcher.find()) {
                        result = matcher.group(0);
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onScanningDone(RecognitionResults recognitionResults) {
        BaseRecognitionResult[] results = recognitionResults.getRecognitionResults();

        String result = getMatch(results);
        if (result != null) {
            mScanSession.setNewlyRecognizedText(new RecognizedText(result));
        }

        // We are done processing the frame.
        finishProcessingFrame(mFrame);
    }

    @Override
    public void processFrameAsync(CapturedFrame capturedFrame, int rotationAngle) throws ContextStatusException {
        if (licenseStatusCode != Native.SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get()) {
            String errorMsg = Native.sc_context_status_flag_get_message(licenseStatusCode);
            throw new ContextStatusException(licenseStatusCode, errorMsg);
        }

        // A busy recognizer or missing settings returns the frame at once; this keeps at most one
        // frame inside the recognizer.
        if ((mFrame != null) || (mSettings == null)) {
            finishProcessingFrame(capturedFrame);
            return;
        }

        mFrame = capturedFrame;
        // The legacy representation supplies both the byte buffer and the width and height that
        // the recognizer path needs.
        ImageBuffer.LegacyRepresentation repr = capturedFrame.buffer.getLegacyRepresentation();

        if (mEnableBlurrinessFilter) {
            RectF rotatedRect = new RectF();
            if (rotationAngle == 0 || rotationAngle == 180) {
                mRelativeViewToImageTransform.mapRect(rotatedRect, mSettings.areaLandscape);
            } else {
                mRelativeViewToImageTransform.mapRect(rotatedRect, mSettings.areaPortrait);
            }
            // Only examine the horizontal center half of the area for sharpness.
            long rect = Native.sc_rectangle_f_make(rotatedRect.left + rotatedRect.width()/4, rotatedRect.top,
                    rotatedRect.width()/2, rotatedRect.height());
            try {
                long frameHandle = repr.description.getHandle();
                int sharp = Native.sc_is_sharp(frameHandle, repr.buffer, rect, 30, 25);
                // A non-zero result means the frame passed; a failed frame is finished immediately
                // and does not occupy the recognizer.
                if (sharp != 0) {
                    processFrameAsync(repr.buffer, repr.description.getWidth(), repr.description.getHeight(), rotationAngle);
                } else {
                    finishProcessingFrame(capturedFrame);
                }
            } finally {
                // The native rectangle is freed in `finally`, so it is released even if the
                // sharpness check or the recognition call throws.
                Native.delete_ScRectangleF(rect);
            }
        } else {
            // With the filter off, every accepted frame goes to the recognizer.
            processFrameAsync(repr.buffer, repr.description.getWidth(), repr.description.getHeight(), rotationAngle);
        }
    }

    /**
     * The callback takes over the buffer. Without a callback the buffer is released here. In both
     * cases the in-flight slot is cleared if it holds this frame.
     */
    private void finishProcessingFrame(CapturedFrame frame) {
        if (mCallback != null) {
            // Consumes the frame by calling `processingDone`.
            mCallback.processingDone(frame);
        } else {
            // Without a callback, release the buffer directly.
            frame.buffer.release();
        }
        // Compared by identity: frames dropped while the recognizer is busy are not `mFrame`, so
        // the slot stays occupied until the in-flight frame completes.
        if (frame == mFrame) {
            mFrame = null;
        }
    }

    /**
     * The matrix is stored by reference and read on each frame, so changes made to it later apply
     * to the next frame.
     */
    public void setRelativeViewToImageTransform(Matrix relativeViewToImageTransform) {
        mRelativeViewToImageTransform = relativeViewToImageTransform;
    }
}
