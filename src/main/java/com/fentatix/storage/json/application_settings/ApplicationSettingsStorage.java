/*
 * Persists photo and video quality choices, picture size and aspect ratio choices, and two copies
 * of ApplicationSettings through static helpers inherited from AbstractJsonStorage. Enum values
 * are saved as their names and read back with getString plus valueOf. Objects and lists are
 * wrapped in Savable instances handed to SaveJsonDataTask, then read back through getObject with a
 * fallback value. Reading the application settings chains two fallbacks: the logged-in entry, then
 * the logged-out entry, then ApplicationSettings.DEFAULT.
 */
package com.fentatix.storage.json.application_settings;

import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.domain.photo.PhotoQuality;
import com.fentatix.common.domain.video.VideoQuality;
import com.fentatix.settings.dialog.PictureSizeAndAspectRatio;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ApplicationSettingsStorage extends AbstractJsonStorage {

	private static final String PREF_PHOTO_QUALITY = "com.fentatix.storage.json.application_settings.pref_photo_quality";
	private static final String PREF_VIDEO_QUALITY = "com.fentatix.storage.json.application_settings.pref_video_quality";

	private static final String PREF_APPLICATION_SETTINGS = "application_settings";
	private static final String PREF_APPLICATION_LOGGED_OUT_SETTINGS = "logged_out_application_settings";

	private static final String PREF_PICTURE_SIZE_AND_ASPECT_RATIO = "com.fentatix.storage.json.application_settings.pref_photo_aspectRatio";
	private static final String PREF_PICTURESIZES_AND_ASPECT_RATIOS = "com.fentatix.storage.json.application_settings.pref_photo_aspectRatios";

    /**
     * With nothing stored, the default string MEDIUM is parsed, giving PhotoQuality.MEDIUM; a
     * stored name that matches no PhotoQuality constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static PhotoQuality getPhotoQuality() {
        return PhotoQuality.valueOf(getString(PREF_PHOTO_QUALITY,
			PhotoQuality.MEDIUM.name()));
    }

    public static void setPhotoQuality(PhotoQuality photoQuality) {
        save(PREF_PHOTO_QUALITY, photoQuality.name());
    }
    public static VideoQuality getVideoQuality() {
        return VideoQuality.valueOf(getString(PREF_VIDEO_QUALITY,
			VideoQuality.MEDIUM.name()));
    }


    public static void setVideoQuality(VideoQuality videoQuality) {
        save(PREF_VIDEO_QUALITY, videoQuality.name());
    }

    public static PictureSizeAndAspectRatio getSelectedPictureSizeAndRatio() {
        // The anonymous TypeToken subclass lets Gson capture the full target type. Null is passed
        // as the fallback, so callers must handle null when nothing is stored.
        return getObject(PREF_PICTURE_SIZE_AND_ASPECT_RATIO, new TypeToken<PictureSizeAndAspectRatio>() {}, null);
    }

    public static void saveSelectedPictureSizeAndAspectRatio(
		PictureSizeAndAspectRatio selectedPictureSizeAndRatio) {
        setPictureSizeAndAspectRatio(selectedPictureSizeAndRatio);
    }

    private static void setPictureSizeAndAspectRatio(final PictureSizeAndAspectRatio pPictureSizeAndAspectRatio) {
        // Bundles the value with the key it belongs under, so SaveJsonDataTask receives both. The
        // anonymous class captures the final parameter, so it holds whatever object reference was
        // passed in.
        final Savable savable = new Savable() {
            @Override
            public Object getData() {
                return pPictureSizeAndAspectRatio;
            }

            @Override
            public String getKey() {
                return PREF_PICTURE_SIZE_AND_ASPECT_RATIO;
            }
        };
        new SaveJsonDataTask(savable).execute();

    }

    public static List<PictureSizeAndAspectRatio> getPictureSizesAndAspectRatios() {
        // TypeToken<List<...>> keeps the element type, which a plain List.class cannot carry, so
        // the elements come back as PictureSizeAndAspectRatio objects rather than untyped values.
        return getObject(PREF_PICTURESIZES_AND_ASPECT_RATIOS, new TypeToken<List<PictureSizeAndAspectRatio>>() {}, null);
    }

    public static void setPictureSizesAndAspectRatios(List<PictureSizeAndAspectRatio> pictureSizesAndRatios) {
        savePictureSizeSAndAspectRatios(pictureSizesAndRatios);
    }

    private static void savePictureSizeSAndAspectRatios(final List<PictureSizeAndAspectRatio> pictureSizeAndRatios) {
        final Savable savable = new Savable() {
            @Override
            public Object getData() {
                return pictureSizeAndRatios;
            }

            @Override
            public String getKey() {
                return PREF_PICTURESIZES_AND_ASPECT_RATIOS;
            }
        };
        new SaveJsonDataTask(savable).execute();

    }

    /**
     * Clears the selected entry and the list together, so a later read of either one gets its null
     * fallback.
     */
    public static void removePictureSizesAndAspectRatios() {
        erase(PREF_PICTURE_SIZE_AND_ASPECT_RATIO);
        erase(PREF_PICTURESIZES_AND_ASPECT_RATIOS);
    }

    public static ApplicationSettings getApplicationSettings(){
        // getLoggedOutApplicationSettings is evaluated as an argument on every call, even when the
        // logged-in entry exists, so its lookup always runs.
        return getObject(PREF_APPLICATION_SETTINGS, ApplicationSettings.class,
                getLoggedOutApplicationSettings());
    }

	public static void setApplicationSettings(final ApplicationSettings p_applicationSettings) {
		final Savable savable = new Savable() {
			@Override
			public Object getData() {
				return p_applicationSettings;
			}

			@Override
			public String getKey() {
				return PREF_APPLICATION_SETTINGS;
			}
		};
		new SaveJsonDataTask(savable).execute();
	}

	public static ApplicationSettings getLoggedOutApplicationSettings() {
		return getObject(PREF_APPLICATION_LOGGED_OUT_SETTINGS, ApplicationSettings.class,
				ApplicationSettings.DEFAULT);
	}

	public static void setLoggedOutApplicationSettings(final ApplicationSettings p_applicationSettings) {
		final Savable savable = new Savable() {
			@Override
			public Object getData() {
				return p_applicationSettings;
			}

			@Override
			public String getKey() {
				return PREF_APPLICATION_LOGGED_OUT_SETTINGS;
			}
		};
		new SaveJsonDataTask(savable).execute();
	}

	/**
	 * Only the logged-in entry is removed and the logged-out copy stays, so getApplicationSettings
	 * then resolves to that copy, or to DEFAULT if it is absent too.
	 */
	public static void eraseApplicationSettings() {
		erase(PREF_APPLICATION_SETTINGS);
	}
}
