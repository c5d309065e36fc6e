/*
 * Turns display rotation values into degrees for laying out the capture UI and for rotating the
 * camera preview. getLayoutOrientation first fills a cached static value for the device's natural
 * orientation, then maps the rotation to a fixed angle. getCameraDisplayOrientation reads the
 * sensor info of the camera id from CameraControls and combines its orientation with
 * getDegreesRotation, mirroring the result for a front-facing camera.
 */
package com.fentatix.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.fentatix.camera.capture.logic.camera_components.CameraControls;
import com.fentatix.storage.json.Preferences;

public class CameraOrientationUtil {

    /**
     * Zero means not yet computed; Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE
     * are 1 and 2, so a computed value is never 0 and is worked out once.
     */
    private static int defaultScreenOrientation = 0;

    private CameraOrientationUtil() {
        // to prevent direct instantiation
    }

    /**
     * @param windowOrientation - display rotation (Surface.ROTATION_*)
     *
     * @return orientation of the layout in degrees
     */
    @SuppressWarnings("checkstyle:hiddenfield")
    public static int getLayoutOrientation(Context context, int windowOrientation) {
        // The returned value is discarded; the call only fills the cache.
        getDeviceDefaultOrientation(context);

        // Both branches map ROTATION_0 to 270, ROTATION_90 to 0, ROTATION_180 to 90 and
        // ROTATION_270 to 180. They differ only for other values, which give 0 when any of the
        // four Preferences flags is set and 270 otherwise.
        if (Preferences.showCaptureScreenIntroShowcase() || Preferences.showCaptureScreenButtonsShowcase() || Preferences.showTagsDialogShowcase() || Preferences.showReviewAndEditShowcase()) {
            if (windowOrientation == Surface.ROTATION_0) {
                return 270;
            } else if (windowOrientation == Surface.ROTATION_90) {
                return 0;
            } else if (windowOrientation == Surface.ROTATION_180) {
                return 90;
            } else if (windowOrientation == Surface.ROTATION_270) {
                return 180;
            }
            return 0;
        } else {
            if (windowOrientation == Surface.ROTATION_0) {
                return 270;
            } else if (windowOrientation == Surface.ROTATION_90) {
                return 0;
            } else if (windowOrientation == Surface.ROTATION_180) {
                return 90;
            } else if (windowOrientation == Surface.ROTATION_270) {
                return 180;
            }
            return 270;
        }
    }

    /**
     * @return default screen orientation of the device, computed once and cached
     */
    private static int getDeviceDefaultOrientation(Context context) {
        if (defaultScreenOrientation == 0) {
            defaultScreenOrientation = initDeviceDefaultOrientation(context);
        }
        return defaultScreenOrientation;
    }

    /**
     * @param context - is used to get system info
     * @return default device orientation (Configuration.ORIENTATION_*)
     */
    @SuppressWarnings("checkstyle:hiddenfield")
    private static int initDeviceDefaultOrientation(Context context) {
        WindowManager windowManager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        int windowRotation = windowManager.getDefaultDisplay().getRotation();
        // A landscape configuration at rotation 0 or 180, or a portrait one at 90 or 270, means
        // the natural orientation is landscape; for example, rotation 90 with a portrait
        // configuration returns ORIENTATION_LANDSCAPE.
        if ((((windowRotation == Surface.ROTATION_0) || (windowRotation == Surface.ROTATION_180)) && (config.orientation == Configuration.ORIENTATION_LANDSCAPE))
            || (((windowRotation == Surface.ROTATION_90) || (windowRotation == Surface.ROTATION_270)) && (config.orientation == Configuration.ORIENTATION_PORTRAIT))) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
             return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * @param windowOrientation display rotation used to compute the camera preview orientation
     * @return rotation in degrees to apply to the camera preview
     */
    public static int getCameraDisplayOrientation(int windowOrientation) {
        return getCameraDisplayOrientation(CameraControls.getCameraId(), windowOrientation);
    }

    private static int getCameraDisplayOrientation(int cameraId, int windowOrientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Fills info with the facing and the sensor mounting angle of the given camera.
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDegreesRotation(windowOrientation);

        int result;
        // Facing value 1 is Camera.CameraInfo.CAMERA_FACING_FRONT. Example: sensor 270 and display
        // 90 give (270+90)%360=0, then (360-0)%360=0.
        if (info.facing == 1) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 keeps the value non-negative before the modulo; sensor 90 and display 270
            // give (90-270+360)%360=180.
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    /**
     * Maps Surface.ROTATION_0 through ROTATION_270 to 0, 90, 180 and 270 degrees, so ROTATION_90
     * gives 90. Any other value throws IllegalArgumentException, which getCameraDisplayOrientation
     * passes on to its caller.
     */
    public static int getDegreesRotation(int rotation) {
        if (rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_180
                || rotation == Surface.ROTATION_270) {

            switch (rotation) {
                case Surface.ROTATION_0: return 0;
                case Surface.ROTATION_90: return 90;
                case Surface.ROTATION_180: return 180;
                case Surface.ROTATION_270: return 270;
                // Unreachable, because the enclosing check admits only the four handled values.
                default: return 0; // just in case, dead code protection
            }
        } else {
            throw new IllegalArgumentException("Invalid display rotation value, must be one of 0, 90, 180 or 270!");
        }
    }
}
