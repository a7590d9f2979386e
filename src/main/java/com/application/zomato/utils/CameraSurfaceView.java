package com.application.zomato.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zomato.crash.CrashReporter;

import java.io.IOException;
import java.util.List;

/**
 * The camera preview of the photo capture screen: shows the given camera upright on its surface.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Shows camera's preview here, turned to the screen's orientation. */
    public void setCamera(Activity activity, Camera camera) {
        this.camera = camera;
        camera.setDisplayOrientation((int) getCameraRotation(activity, 0));
        // If the surface already exists, surfaceCreated will not be called for it again, so the
        // preview is started here.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            surfaceCreated(getHolder());
        }
    }

    public void release() {
        // Only drops the reference. The camera is neither stopped nor released here, and the
        // surface callbacks do nothing afterwards.
        camera = null;
    }

    /** The degrees the camera's image must turn to stand upright on the activity's screen. */
    public static float getCameraRotation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored. For example, orientation 270 with display 90
            // gives (270+90)%360=0, so 360-0 and %360 give 0. Orientation 270 with display 0 gives
            // 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 with display 0 gives 90, and with display 90 gives 0. Adding
        // 360 keeps the value non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    /** Of sizes, the largest whose width to height ratio is closest to ratio; null if none. */
    public Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, double ratio) {
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        // Null sizes give null, and so does an empty list, since best is never set.
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - ratio);
            // Ratios within 0.01 of the best count as a tie, and the larger area wins. For a ratio
            // of 1.333, 1600x1200 beats 1280x960, and both beat 1920x1080 (1.778).
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                CrashReporter.logException(e);
            }
        }
    }
}
