// Stand-in for ML Kit's TextRecognition (ML Kit does not run off a device): the recogniser hands the
// bitmap's pixels on to Debian's tesseract (English data) through tess4j, on a background thread.
// A tesseract failure fails the task with its message.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.awt.image.BufferedImage;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.sourceforge.tess4j.Tesseract;

public class TextRecognition {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return image -> Tasks.call(EXECUTOR, () -> new Text(read(image.getBitmapInternal())));
    }

    private static String read(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);

        Tesseract tesseract = new Tesseract();
        String dataPath = System.getenv("TESSDATA_PREFIX");
        tesseract.setDatapath(dataPath != null ? dataPath : "/usr/share/tesseract-ocr/5/tessdata");
        tesseract.setLanguage("eng");
        return tesseract.doOCR(image).trim();
    }
}
