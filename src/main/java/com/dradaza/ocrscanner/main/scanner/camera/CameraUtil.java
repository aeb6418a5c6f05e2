package com.dradaza.ocrscanner.main.scanner.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Flash, orientation and size helpers shared by the two camera screens. Both screens are used in
 * portrait, so pictures are turned by the sensor's mounting angle alone.
 */
public class CameraUtil {

    private static CameraUtil instance;

    public static synchronized CameraUtil getInstance() {
        if (instance == null) {
            instance = new CameraUtil();
        }
        return instance;
    }

    public void turnLightOff(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    public void turnLightOn(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_ON);
    }

    public void turnLightAuto(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_AUTO);
    }

    /**
     * A camera without a flash, or without this mode, is left as it is.
     */
    private void setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /**
     * Turns the preview upright for the activity's current rotation. The front camera's preview
     * is mirrored, so its angle is counted the other way.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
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
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Returns a new bitmap turned upright; a front camera picture is also mirrored so it matches
     * the preview. The caller still owns, and recycles, the bitmap it passed in.
     */
    public Bitmap setTakePicktrueOrientation(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result == bitmap) {
            // createBitmap hands back its source for an identity matrix; copy it so recycling the
            // input leaves the result usable.
            Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
            result = bitmap.copy(config, false);
        }
        return result;
    }

    /**
     * Sizes are landscape (width > height). Picks the smallest size at least minHeight high whose
     * width / height is 4:3 or wider, since the callers crop a 3:4 portrait area from the top.
     * Without such a size it takes the tallest 4:3-or-wider one, and failing that the widest.
     * Example: 640x480, 1280x720, 1280x960, 1920x1080 with 800 gives 1280x960.
     */
    public Camera.Size getPropSizeForHeight(List<Camera.Size> sizes, int minHeight) {
        Camera.Size best = null;
        Camera.Size tallest = null;
        Camera.Size widest = null;
        for (Camera.Size size : sizes) {
            if (widest == null || (long) size.width * widest.height > (long) widest.width * size.height) {
                widest = size;
            }
            if (size.width * 3 < size.height * 4) {
                continue;
            }
            if (size.height >= minHeight && (best == null || size.height < best.height)) {
                best = size;
            }
            if (tallest == null || size.height > tallest.height) {
                tallest = size;
            }
        }
        if (best != null) {
            return best;
        }
        return tallest != null ? tallest : widest;
    }
}
