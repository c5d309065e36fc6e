/*
 * Fits the camera preview size to a view. It reads the display rotation from the activity and
 * orients the view's width and height to match. It then scores every supported preview size by its
 * aspect-ratio gap and height gap and writes the winner back with one setParameters call. Sizes
 * within the aspect-ratio limit come first; if none qualify, the closest height wins whatever its
 * shape. With no options, the parameters are committed unchanged.
 */
package com.fentatix.camera.capture.logic.camera_components;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class CameraDisplayResizer {

    /**
     * A size qualifies when its width/height ratio differs from the view's by less than this.
     * Example: a 1920 x 1080 view (1.778) and a 640 x 480 size (1.333) differ by 0.444, so that
     * size qualifies.
     */
    static final double MAX_ASPECT_RATIO_DEVIATION = 0.99;

    private CameraDisplayResizer() {
    }

    public static void resize(Activity activity, Camera camera, int width, int height) {
        int displayRotation = getDisplayRotation(activity);
        Camera.Parameters parameters = camera.getParameters();
        setPreviewSize(parameters, width, height, displayRotation);
        camera.setParameters(parameters);
    }

    private static int getDisplayRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Both portrait rotations swap the view's sides, so the view is compared with the camera sizes
     * in landscape order.
     */
    private static void setPreviewSize(Camera.Parameters parameters, int viewWidth, int viewHeight, int displayRotation) {
        switch (displayRotation) {
            case Surface.ROTATION_0: //if the device is held naturally in portrait
            case Surface.ROTATION_180:
                setBestPreviewSize(parameters, viewHeight, viewWidth);
                break;
            case Surface.ROTATION_90: //if the device is tilted 90 degrees to its right (landscape)
            case Surface.ROTATION_270:
                setBestPreviewSize(parameters, viewWidth, viewHeight);
                break;
        }
    }

    private static void setBestPreviewSize(Camera.Parameters parameters, int width, int height) {
        List<CameraPreviewSizeOption> options = getPreviewSizeOptions(parameters.getSupportedPreviewSizes(), width, height);
        CameraPreviewSizeOption best = getSizeRespectingAspectRatio(options);
        if (!best.isSet()) {
            best = getSizeWithMinimalHeightVariation(options);
        }
        if (best.isSet()) {
            parameters.setPreviewSize(best.getWidth(), best.getHeight());
        }
    }

    private static List<CameraPreviewSizeOption> getPreviewSizeOptions(List<Camera.Size> availableSizes, double viewWidth, int viewHeight) {
        List<CameraPreviewSizeOption> result = new ArrayList<>(availableSizes.size());

        // viewWidth is a double, so this is real division; two ints such as 1080 / 1920 would give
        // 0.
        double viewAspectRatio = viewWidth / viewHeight;
        for (Camera.Size size : availableSizes) {
            CameraPreviewSizeOption option = new CameraPreviewSizeOption();
            option.aspectRatio = size.width / (double) size.height;
            option.aspectRatioDeviation = Math.abs(option.aspectRatio - viewAspectRatio);
            option.heightVariance = Math.abs(size.height - viewHeight);
            option.availableSize = size;
            result.add(option);
        }

        return result;
    }

    /**
     * Starts from an unset option whose heightVariance is Double.MAX_VALUE, so any qualifying size
     * beats it; strict < keeps the first of equal heights.
     */
    private static CameraPreviewSizeOption getSizeRespectingAspectRatio(List<CameraPreviewSizeOption> options) {
        CameraPreviewSizeOption best = new CameraPreviewSizeOption();
        for (CameraPreviewSizeOption size : options) {
            if (size.aspectRatioDeviation < MAX_ASPECT_RATIO_DEVIATION &&
                    (size.heightVariance < best.heightVariance)) {
                best = size;
            }
        }

        return best;
    }

    /**
     * Same scan without the aspect-ratio filter; the result stays unset only for an empty list.
     */
    private static CameraPreviewSizeOption getSizeWithMinimalHeightVariation(List<CameraPreviewSizeOption> options) {
        CameraPreviewSizeOption best = new CameraPreviewSizeOption();
        for (CameraPreviewSizeOption size : options) {
            if (size.heightVariance < best.heightVariance) {
                best = size;
            }
        }

        return best;
    }

    private static class CameraPreviewSizeOption {
        public double aspectRatio;
        public double aspectRatioDeviation;
        public double heightVariance = Double.MAX_VALUE;
        public Camera.Size availableSize;

        public int getWidth() {
            if (availableSize == null) {
                return 0;
            }
            return availableSize.width;
        }

        public int getHeight() {
            if (availableSize == null) {
                return 0;
            }
            return availableSize.height;
        }

        /**
         * Unset means heightVariance is still the MAX_VALUE sentinel; any real size's height gap
         * is far below it.
         */
        public boolean isSet() {
            return heightVariance != Double.MAX_VALUE;
        }
    }
}
