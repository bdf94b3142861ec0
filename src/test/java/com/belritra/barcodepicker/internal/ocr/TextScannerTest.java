/*
 * Exercises TextScanner under Robolectric: frames are refused for any key and stay with the
 * caller, start surfaces the recognizer's licence refusal, Camera2 frames reach the uninitialized
 * recognizer, and onScanningDone reports at most the first regex match while handing each frame
 * back.
 */
package com.belritra.barcodepicker.internal.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.view.Surface;

import com.belritra.barcodepicker.internal.BarcodeScannerSettings;
import com.belritra.barcodepicker.internal.EngineSetupParams;
import com.belritra.barcodepicker.internal.ScanSessionImpl;
import com.belritra.barcodepicker.internal.ScanSettings;
import com.belritra.barcodepicker.internal.Scanner.CapturedFrame;
import com.belritra.barcodepicker.ocr.RecognizedText;
import com.belritra.barcodepicker.ocr.TextRecognitionSettings;
import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.recognition.ContextStatusException;
import com.belritra.recognition.RecognitionContext;
import com.microblink.recognition.InvalidLicenceKeyException;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TextScannerTest {
    /**
     * JUnit builds a new instance per test, so each test starts with an empty session and an empty
     * list.
     */
    private final ScanSessionImpl session = new ScanSessionImpl();
    private final List<CapturedFrame> handedBack = new ArrayList<>();
    /**
     * handedBack::add is the ProcessingCallback, so handedBack.size() counts the frames handed
     * back.
     */
    private final TextScanner scanner = new TextScanner(new WeakReference<>(RuntimeEnvironment.getApplication()),
            new EngineSetupParams("any-app-key", "com.example.picker", "device-1", new ScanSettings(new BarcodeScannerSettings(1))),
            new RecognitionContext(2), session, handedBack::add);

    private static TextRecognitionSettings settings() {
        TextRecognitionSettings settings = new TextRecognitionSettings();
        // Two capitals followed by two digits; the whitelist stays null and the areas stay
        // full-frame.
        settings.regex = Pattern.compile("[A-Z]{2}\\d{2}");
        return settings;
    }

    private static RecognitionResults ocrResults(String... texts) {
        BaseRecognitionResult[] results = new BaseRecognitionResult[texts.length];
        for (int i = 0; i < texts.length; ++i) {
            // Each text becomes what a parser named "Raw" read, in input order.
            results[i] = new BlinkOCRRecognitionResult(Collections.singletonMap("Raw", texts[i]));
        }
        return new RecognitionResults(results);
    }

    @Test
    public void createdScannerIsRefusedForItsKey() {
        // A 4x4 NV21 frame needs 4*4*3/2 = 24 bytes. No settings are set, yet the refusal comes
        // from the key, which the licence check rejects whatever it is.
        CapturedFrame frame = new CapturedFrame(new ImageBuffer(new byte[24], 4, 4));
        ContextStatusException e = assertThrows(ContextStatusException.class, () -> scanner.processFrameAsync(frame, 0));
        assertEquals("The license key is invalid.", e.getMessage());
    }

    @Test
    public void everyFrameIsRefusedAndKeptByTheCaller() {
        scanner.setSettings(settings());
        scanner.setRelativeViewToImageTransform(new Matrix());
        for (int i = 0; i < 2; ++i) {
            CapturedFrame frame = new CapturedFrame(new ImageBuffer(new byte[24], 4, 4));
            assertThrows(ContextStatusException.class, () -> scanner.processFrameAsync(frame, 90));
        }
        // A refused frame never reaches the callback, so the caller still owns it and its buffer.
        assertTrue(handedBack.isEmpty());
    }

    @Test
    public void settingsSwallowTheRecognizerRefusalThatStartThrows() {
        TextRecognitionSettings settings = settings();
        settings.getProperties().put("blurrinessFilter", false);
        scanner.setSettings(settings);
        // setSettings does not throw even though setLicenseKey refuses every key; start is where
        // that refusal surfaces.
        assertThrows(InvalidLicenceKeyException.class, scanner::start);
        settings.getProperties().put("blurrinessFilter", "off");
        // The same map now holds a String, which setSettings does not accept as a Boolean.
        assertThrows(ClassCastException.class, () -> scanner.setSettings(settings));
    }

    @Test
    public void camera2FrameReachesTheUninitializedRecognizer() {
        ImageReader reader = ImageReader.newInstance(64, 48, PixelFormat.RGBA_8888, 1);
        Surface surface = reader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
        scanner.setSettings(settings());
        scanner.setRelativeViewToImageTransform(new Matrix());
        assertThrows(IllegalStateException.class, () -> scanner.processFrameAsync(reader.acquireLatestImage(), 64, 48, 270));
    }

    @Test
    public void scanningDoneReportsOnlyTheFirstMatchAndFinishesTheFrame() {
        scanner.setSettings(settings());
        // Worked case: the first text has no match, the second matches AB12 and then CD34, and the
        // third matches EF56, yet only AB12 is reported.
        scanner.onScanningDone(ocrResults("no code here", "lot AB12 and CD34", "EF56"));
        assertEquals("AB12", session.getNewlyRecognizedText().getText());
        assertEquals(1, handedBack.size());
    }

    @Test
    public void nothingToReportLeavesTheSessionAsItWas() {
        RecognizedText before = new RecognizedText("XY99");
        session.setNewlyRecognizedText(before);
        // No settings are set yet, so AB12 goes unreported even though it would match.
        scanner.onScanningDone(ocrResults("AB12"));
        scanner.setSettings(settings());
        scanner.onScanningDone(ocrResults("no code here"));
        // A result that is not a BlinkOCRRecognitionResult is skipped without error.
        scanner.onScanningDone(new RecognitionResults(new BaseRecognitionResult[]{new BaseRecognitionResult() {}}));
        assertSame(before, session.getNewlyRecognizedText());
        // All three calls hand their frame back, match or not.
        assertEquals(3, handedBack.size());
    }
}
