/*
 * Sets up a TextScanner with a licence key and OCR settings, pushes two blank NV21 frames and one
 * Camera2 frame through processFrameAsync, and prints whether each was accepted, then prints the
 * text the shared session holds. Matches go to that session, and processed frames come back
 * through the callback.
 */
package com.belritra.barcodepicker.internal.ocr;

import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.ImageReader;
import android.view.Surface;

import com.belritra.barcodepicker.internal.BarcodeScannerSettings;
import com.belritra.barcodepicker.internal.EngineSetupParams;
import com.belritra.barcodepicker.internal.ScanSessionImpl;
import com.belritra.barcodepicker.internal.ScanSettings;
import com.belritra.barcodepicker.internal.Scanner;
import com.belritra.barcodepicker.ocr.CharacterWhitelist;
import com.belritra.barcodepicker.ocr.RecognizedText;
import com.belritra.barcodepicker.ocr.TextRecognitionSettings;
import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.recognition.ContextStatusException;
import com.belritra.recognition.RecognitionContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Does the picker's part: sets up a TextScanner and feeds it camera frames. Robolectric is the
 * Android host, so it runs as a test: mvn -B -q test -Dtest=TextScannerExample
 */
@RunWith(RobolectricTestRunner.class)
public class TextScannerExample {
    @Test
    public void run() {
        EngineSetupParams setupParams = new EngineSetupParams("my-app-key", "com.example.picker", "example",
                new ScanSettings(new BarcodeScannerSettings(1)));
        ScanSessionImpl session = new ScanSessionImpl();
        // Frames reach this callback only after processing, and the tests expect a refused frame
        // never to come here.
        Scanner.ProcessingCallback callback = frame -> System.out.println("frame handed back: " + frame);
        TextScanner scanner = new TextScanner(new WeakReference<>(RuntimeEnvironment.getApplication()),
                setupParams, new RecognitionContext(1), session, callback);

        TextRecognitionSettings settings = new TextRecognitionSettings();
        // Only text with two capitals followed by four digits, such as AB1234, counts as a match.
        settings.regex = Pattern.compile("[A-Z]{2}\\d{4}");
        settings.characterWhitelist = new CharacterWhitelist("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
        settings.getProperties().put("fonts", Arrays.asList("Arial", "Ocrb"));
        // The tests expect this property to hold a Boolean; a String makes setSettings throw
        // ClassCastException.
        settings.getProperties().put("blurrinessFilter", true);
        scanner.setSettings(settings);
        scanner.setRelativeViewToImageTransform(new Matrix());

        for (int i = 1; i <= 2; ++i) {
            // NV21 holds width times height luma bytes plus half as many chroma bytes, so
            // 640*480*3/2 = 460800.
            byte[] nv21 = new byte[640 * 480 * 3 / 2];
            try {
                scanner.processFrameAsync(new Scanner.CapturedFrame(new ImageBuffer(nv21, 640, 480)), 90);
                System.out.println("NV21 frame " + i + " accepted");
            } catch (ContextStatusException e) {
                // The tests expect every frame to land here, with the message for an invalid
                // license key.
                System.out.println("NV21 frame " + i + " refused, status " + e.getStatus() + ": " + e.getMessage());
            }
        }

        ImageReader reader = ImageReader.newInstance(640, 480, ImageFormat.YUV_420_888, 1);
        Surface surface = reader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
        try {
            scanner.processFrameAsync(reader.acquireLatestImage(), 640, 480, 0);
            System.out.println("Camera2 frame accepted");
        } catch (IllegalStateException e) {
            System.out.println("Camera2 frame refused: " + e.getMessage());
        }
        // This is null unless something called setNewlyRecognizedText, so a run that refuses every
        // frame prints no text.
        RecognizedText text = session.getNewlyRecognizedText();
        System.out.println("session holds: " + (text == null ? "no text" : text.getText()));
    }
}
