/*
 * Stand-in for the device's camera under Robolectric (the host that stands in for the device): a shadow of
 * android.hardware.Camera with one back camera, mounted at 90 degrees like a phone's, whose 480x320 sensor
 * sees the picture given to pointAt held in the middle of its view. While its preview runs it hands what it
 * sees to the preview callback as NV21 frames, ten a second, as a device camera does; without a picture it
 * sees a blank white view. Tests name it with @Config(shadows = ...), together with StandInPreviewSurface.
 */
package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@Implements(Camera.class)
public class StandInCamera extends ShadowCamera {

    static final int WIDTH = 480;
    static final int HEIGHT = 320;
    private static final String SIZE = WIDTH + "x" + HEIGHT;

    private static volatile Bitmap picture;

    @RealObject
    private Camera camera;
    private Camera.PreviewCallback oneShot;
    private final Handler frames = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::deliver;

    /** Holds the picture in front of the camera (null: nothing but a white view). */
    public static void pointAt(Bitmap picture) {
        StandInCamera.picture = picture;
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!SIZE.equals(parameters.get("preview-size-values"))) {
            parameters.set("preview-size-values", SIZE);
            parameters.setPreviewSize(WIDTH, HEIGHT);
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        oneShot = callback;
        next();
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        next();
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        frames.removeCallbacks(frame);
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        frames.removeCallbacks(frame);
    }

    private void next() {
        frames.removeCallbacks(frame);
        if (isPreviewing() && oneShot != null) frames.postDelayed(frame, 100);
    }

    private void deliver() {
        Camera.PreviewCallback callback = oneShot;
        if (callback == null || !isPreviewing()) return;
        oneShot = null;
        callback.onPreviewFrame(frame(picture), camera);
    }

    /**
     * One NV21 frame of the sensor. The view shown upright (the sensor turned by its 90 degrees) is HEIGHT
     * wide and WIDTH tall; the picture fills a square of half its width in the middle of it.
     */
    static byte[] frame(Bitmap picture) {
        byte[] data = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(data, (byte) 255);
        Arrays.fill(data, WIDTH * HEIGHT, data.length, (byte) 128);
        if (picture == null) return data;
        int side = HEIGHT / 2;
        int left = (HEIGHT - side) / 2;
        int top = (WIDTH - side) / 2;
        int[] pixels = new int[side * side];
        Bitmap.createScaledBitmap(picture, side, side, false).getPixels(pixels, 0, side, 0, 0, side, side);
        for (int row = 0; row < side; row++) {
            for (int col = 0; col < side; col++) {
                int p = pixels[row * side + col];
                int luma = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                // upright (column c, row r) is sensor (x = r, y = HEIGHT - 1 - c)
                int x = top + row;
                int y = HEIGHT - 1 - (left + col);
                data[y * WIDTH + x] = (byte) luma;
            }
        }
        return data;
    }
}
