/*
 * Stores one CameraPreferences object under a single fixed key: save wraps it in a Savable for
 * SaveJsonDataTask, get reads it back through getObject with CameraPreferences.getDefault() as the
 * fallback, and erase removes the key.
 */
package com.fentatix.storage.json.camera;

import com.fentatix.camera.CameraPreferences;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;

public class CameraPreferencesStorage extends AbstractJsonStorage {
	public static final String KEY = "com.fentatix.camera.CameraPreferences";

	public static void save(final CameraPreferences pCameraPreferences) {
		final Savable savable = new Savable() {
			@Override
			public Object getData() {
				return pCameraPreferences;
			}

			@Override
			public String getKey() {
				return KEY;
			}
		};
		new SaveJsonDataTask(savable).execute();
	}

	public static CameraPreferences get() {
		return getObject(KEY, CameraPreferences.class, CameraPreferences.getDefault());
	}

	public static void erase() {
		erase(KEY);
	}
}
