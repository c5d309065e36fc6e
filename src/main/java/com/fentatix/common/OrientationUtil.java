/*
 * Converts between orientation angles in degrees and Surface rotation constants, which run in
 * opposite directions, so 90 degrees pairs with ROTATION_270.
 */
package com.fentatix.common;

import android.view.Surface;

public class OrientationUtil {

    public static int normalizeDegrees(int degrees) {
        // Negative angles wrap upward: -90 gives 270, while -360 gives 360 rather than 0, which
        // the 315-and-above check below still maps to ROTATION_0.
        if (degrees < 0) {
            return 360 - Math.abs(degrees) % 360;
        }

        return degrees % 360;
    }

    /**
     * There is strong relation between screen surface rotation and screen orientation
     */
    public static int orientationInDegreesToSurfaceRotation(int degrees) {
        degrees = normalizeDegrees(degrees);

        // Each range is centred on a right angle: 315 to 44 gives ROTATION_0, 45 to 134
        // ROTATION_270, 135 to 224 ROTATION_180, and the rest ROTATION_90.
        if (degrees >= 315 || degrees < 45) {
            return Surface.ROTATION_0;
        }

        if (degrees < 135) {
            return Surface.ROTATION_270;
        }

        if (degrees < 225) {
            return Surface.ROTATION_180;
        }

        return Surface.ROTATION_90;
    }

    /**
     * @param from surface rotation
     * @param to   surface rotation
     *
     * @return difference in degrees
     */
    public static int surfaceRotationDifferenceInDegrees(int from, int to) {
        final int from_ = surfaceRotationToOrientationInDegrees(from);
        final int to_ = surfaceRotationToOrientationInDegrees(to);
        // The difference is not normalized: from ROTATION_90 to ROTATION_0 gives 0 - 270 = -270,
        // and an unknown constant enters as -1.
        return to_ - from_;
    }

    public static int surfaceRotationToOrientationInDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 270;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 90;
            default:
                return -1;
        }
    }
}
