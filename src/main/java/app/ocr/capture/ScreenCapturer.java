/*
 * Captures the screen through a MediaProjection into an ImageReader, crops each frame and feeds at
 * most one crop per 400 ms tick to OcrRecognizer. The constructor runs initialize, which starts a
 * looper thread for the handler and reads the real display size. setCropRegion stores the crop and
 * calls startProjection, which builds the reader, a projection from the static result code and
 * intent, and the virtual display, then starts the timer. The timer only raises captureRequested.
 * The image listener converts every frame it acquires but passes a bitmap on only while that flag
 * is set, then clears it. release tears all of this down.
 */
package app.ocr.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenCapturer {

    public Context context;
    public OcrRecognizer callback;
    public WindowManager windowManager;

    public Handler handler;
    /**
     * width and height are the display's real size in pixels and density is its dpi; the reader,
     * the virtual display and the bitmap conversion all depend on them.
     */
    public int width, height, density;
    public Runnable stopRunnable;
    public Timer timer;

    public ImageReader imageReader;
    public VirtualDisplay virtualDisplay;
    public Bitmap bitmap;
    public Image image;
    public boolean captureRequested = false;

    /**
     * The crop rectangle is in pixels within the full frame. It must fit inside width by height
     * and have a positive size, or Bitmap.createBitmap throws and that frame is skipped; the zero
     * defaults therefore yield nothing.
     */
    public int cropX = 0;
    public int cropY = 0;
    public int cropWidth = 0;
    public int cropHeight = 0;

    /**
     * startProjection needs projectionManager, resultCode and resultData to be set before it runs;
     * otherwise the call throws and ends in the failure toast.
     */
    public static Intent resultData;
    public static MediaProjection mediaProjection;
    public static MediaProjectionManager projectionManager;
    public static int resultCode;

    public ScreenCapturer(Context context, WindowManager windowManager, OcrRecognizer callback) {
        this.context = context;
        this.windowManager = windowManager;
        this.callback = callback;
        initialize();
    }

    /**
     * Starts the background handler thread and reads the screen size.
     */
    public void initialize() {
        // The handler is created on this new thread once its looper is prepared, so it stays null
        // until that thread has run. The stop runnable runs on this looper, and the handler is
        // also passed to createVirtualDisplay.
        new Thread() {
            public void run() {
                Looper.prepare();
                handler = new Handler();
                Looper.loop();
            }
        }.start();

        density = context.getResources().getDisplayMetrics().densityDpi;
        // Without a WindowManager, width and height stay 0 and stopRunnable stays null; the user
        // only sees a toast.
        if (windowManager == null) {
            Toast.makeText(context, "Failed, Please try again!!", Toast.LENGTH_SHORT).show();
            return;
        }

        // getRealSize includes system decorations such as the navigation bar, so frames cover the
        // whole physical screen.
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        width = point.x;
        height = point.y;

        Log.e("enn", "onActivityResult Screenshot");

        // release posts this to the handler thread, so the projection is stopped there rather than
        // inline.
        stopRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaProjection != null) {
                    mediaProjection.stop();
                    Log.e("abch", "media:" + mediaProjection);
                }
            }
        };
    }

    /**
     * Each call rebuilds the whole projection, not just the crop.
     */
    public void setCropRegion(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropWidth = w;
        cropHeight = h;
        startProjection();
    }

    /**
     * Order matters here: first the old display and reader go, then a full-size reader is made,
     * the old projection is stopped and a new one is obtained from the stored permission result.
     * The timer starts only once the virtual display exists. Any exception along the way shows a
     * toast and leaves the timer as it was.
     */
    public final void startProjection() {
        // The previous reader and display are let go before new ones are made.
        if (virtualDisplay != null) virtualDisplay.release();
        if (imageReader != null) imageReader.close();
        // The reader matches the full screen in RGBA_8888, four bytes per pixel, which the bitmap
        // conversion below relies on.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        Log.e("abcg", "......smedia:" + mediaProjection);

        if (mediaProjection != null) {
            mediaProjection.stop();
        }

        try {
            mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);

            // Frames rendered to the virtual display land in the reader's surface at display size
            // and density.
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "screencap",
                    width,
                    height,
                    density,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    imageReader.getSurface(),
                    null,
                    handler
            );
            Log.e("timer", "try createVirtualDisplay");
            startTimer();
        } catch (Exception ite) {
            Toast.makeText(context, "Failed please try again", Toast.LENGTH_SHORT).show();
            Log.e("timer", "Exception createVirtualDisplay " + ite.getMessage());
            ite.printStackTrace();
        }

        Log.e("enn", "createVirtualDisplay Screenshot");
    }

    /**
     * All steps run inside one try, so an exception in any of them skips the rest, including the
     * posted projection stop. The timer is nulled so that a later startTimer starts clean.
     */
    public void release() {
        try {
            if (bitmap != null) bitmap.recycle();
            if (image != null) image.close();
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            if (virtualDisplay != null) virtualDisplay.release();
            if (imageReader != null) imageReader.close();
            handler.post(stopRunnable);
            
        } catch (Exception npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Each call cancels an earlier Timer and creates a new one.
     */
    public final void startTimer() {
        registerImageListener();

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask captureTick = new TimerTask() {
            public void run() {
                captureRequested = true;
            }
        };
        // A delay of 0 sets the flag at once, then every 400 ms on the Timer's own thread. Frames
        // arriving in between are still converted but not sent.
        timer.schedule(captureTick, 0, 400);
    }

    /**
     * A null handler means frames are delivered on the looper of the thread that registered the
     * listener.
     */
    public final void registerImageListener() {
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Log.e("timer", "onImageAvailable");
                try {

                    // The frame is held in the image field so that the catch below and release can
                    // close it.
                    image = imageReader.acquireLatestImage();

                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Rows may be padded. For example, with width 1080 and pixelStride 4, a
                        // rowStride of 4352 gives rowPadding 4352 - 4320 = 32 bytes. The first
                        // bitmap is then 1080 + 32 / 4 = 1088 pixels wide, so it takes the buffer
                        // as it is.
                        int rowPadding = rowStride - pixelStride * width;

                        bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        // When the region lies within the screen width, the crop also leaves out
                        // the padding columns.
                        bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight);

                        Log.e("timer", "get bitmap ok");
                        image.close();

                        // The flag is cleared before recognizing, so one tick yields exactly one
                        // recognition.
                        if (captureRequested == true) {
                            captureRequested = false;
                            Log.e("rezognizeTextA", "timerOK");

                            // The cropped bitmap is handed over while also being kept in the
                            // bitmap field, which release recycles.
                            callback.recognize(bitmap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A frame that failed before its close is closed here, so the next can arrive.
                    if (image != null) image.close();
                }

            }
        }, null);

    }
}
