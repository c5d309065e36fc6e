/*
 * Application-wide static constants: time spans built from ONE_SECOND, an API path prefix, photo
 * count limits and distance thresholds. It also holds compression, size and megapixel values for
 * each new-image quality tier, and width, height, frame rate and motion factor for each video
 * tier. Every value is a compile-time constant, and the class has no state or methods.
 */
package com.fentatix.app.configuration;

public class Constants {
    /**
     * A negative value, so it cannot be mistaken for a count or index of zero or more.
     */
    public static final int NO_RESULTS = -1;
    public static final long ONE_SECOND = 1000;
    /**
     * Each span multiplies the previous one: ONE_MINUTE = 60 * 1000 = 60000, ONE_HOUR = 60 * 60000
     * = 3600000, ONE_DAY = 24 * 3600000 = 86400000, all well inside the long range.
     */
    public static final long ONE_MINUTE = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    public static final long ONE_DAY = 24 * ONE_HOUR;

    public static final String API_VERSION_CODE = "/api/v4";

    public static final int ALL_RECENT_LIMIT_FOR_PHOTOS = 500;
    /**
     * Computed as the int product 30 * 1000 = 30000 and widened to long, which equals 30 *
     * ONE_SECOND.
     */
    public static final long AUTO_SYNC_INTERVAL = 30 * 1000;
    public static final double PDF_REPORT_IMAGE_MAX_WIDTH = 640.0;
    public static final double PDF_REPORT_IMAGE_MAX_HEIGHT = 480.0;
    public static final int NO_REGISTRATION_PHOTO_LIMIT = 500;
    public static final int NO_COMPANY_USER_PHOTO_LIMIT = 1000;

    public static final double MAX_DISTANCE_FROM_CURRENT_LOCATION_IN_METERS_FOR_ACCOUNT_NAME = 300;
    public static final double MAX_DISTANCE_FROM_CURRENT_LOCATION_IN_METERS_FOR_LOCATION_NAME = 50;

    public static final int MAX_NUMBER_OF_ANNOTATION_WARNING_MESSAGE = 10;
    public static final int IMAGE_LOADER_IMAGE_MAX_WIDTH = 640;
    public static final int IMAGE_LOADER_IMAGE_MAX_HEIGHT = 480;

    public static final int THUMBNAIL_SIZE = 320;

    public static final String ENVIRONMENT_USER_EMAIL = "admin";
    public static final String ENVIRONMENT_USER_PASSWORD = "<ENVIRONMENT_USER_PASSWORD>";

    public static final int MAX_VIDEO_DURATION = 20000;

    /**
     * Each new-image tier groups a compression level, a size and a megapixel figure: best 95,
     * 4096, 8.0; medium 90, 1632, 2.0; small 75, 960, 0.5.
     */
    public static final int NEW_IMAGE_BEST_QUALITY_COMPRESSION = 95;
    public static final int NEW_IMAGE_BEST_QUALITY_SIZE = 4096;
    public static final double NEW_IMAGE_BEST_QUALITY_MP = 8.0;

    public static final int NEW_IMAGE_MEDIUM_QUALITY_COMPRESSION = 90;
    public static final int NEW_IMAGE_MEDIUM_QUALITY_SIZE = 1632;
    public static final double NEW_IMAGE_MEDIUM_QUALITY_MP = 2.0;

    public static final int NEW_IMAGE_SMALL_QUALITY_COMPRESSION = 75;
    public static final int NEW_IMAGE_SMALL_QUALITY_SIZE = 960;
    public static final double NEW_IMAGE_SMALL_QUALITY_MP = 0.5;

    public static final int THUMBNAIL_QUALITY_COMPRESSION = 75;

    public static final int VIDEO_BEST_QUALITY_WIDTH = 1280;
    public static final int VIDEO_BEST_QUALITY_HEIGHT = 720;
    public static final int VIDEO_BEST_QUALITY_FRAME_RATE = 30;
    public static final float VIDEO_BEST_QUALITY_MOTION_FACTOR = 2.5F;

    public static final int VIDEO_MEDIUM_QUALITY_WIDTH = 720;
    public static final int VIDEO_MEDIUM_QUALITY_HEIGHT = 480;
    public static final int VIDEO_MEDIUM_QUALITY_FRAME_RATE = 30;
    public static final float VIDEO_MEDIUM_QUALITY_MOTION_FACTOR = 4F;

    /**
     * The small video tier has the same 720 by 480 size and frame rate of 30 as the medium tier.
     * Only the motion factor differs, 2 against 4.
     */
    public static final int VIDEO_SMALL_QUALITY_WIDTH = 720;
    public static final int VIDEO_SMALL_QUALITY_HEIGHT = 480;
    public static final int VIDEO_SMALL_QUALITY_FRAME_RATE = 30;
    public static final float VIDEO_SMALL_QUALITY_MOTION_FACTOR = 2F;

    public static final double LOGO_MAX_SIZE_WIDTH = 250d;
    public static final double LOGO_MAX_SIZE_HEIGHT = 80d;
}
