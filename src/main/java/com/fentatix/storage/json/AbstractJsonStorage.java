/*
 * Offers typed static key-value storage over SharedPreferences, with one in-memory cache per value
 * type in front of it. Writes put the value into its cache first and then commit synchronously.
 * Reads check the matching cache, fall back to preferences, and cache what they find. Objects are
 * stored as Gson JSON strings: SaveJsonDataTask caches the live object on the calling thread
 * before it serializes the object in the background, and getObject parses the JSON on the first
 * read. Erasing a key clears it from every cache and from preferences.
 */
package com.fentatix.storage.json;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.fentatix.app.FotoInApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AbstractJsonStorage {
    /**
     * The caches are keyed by preference key, so one key can sit in several maps, and
     * clearFromCache removes it from all of them. ConcurrentHashMap rejects null values, which is
     * why null is never put into these maps.
     */
    private static volatile Map<String, Object> cacheObject = new ConcurrentHashMap<>();
    private static volatile Map<String, String> cacheString = new ConcurrentHashMap<>();
    private static volatile Map<String, Long> cacheLong = new ConcurrentHashMap<>();
    private static volatile Map<String, Integer> cacheInteger = new ConcurrentHashMap<>();
    private static volatile Map<String, Boolean> cacheBoolean = new ConcurrentHashMap<>();

    protected static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(FotoInApplication.getAppContext());
    }

    private static SharedPreferences.Editor getPreferencesEditor() {
        return getPreferences().edit();
    }

    protected static void save(String key, Object value) {
        save(getPreferences(), key, value);
    }

    /**
     * Dispatches on the runtime type; for example, save(key, 5) autoboxes to Integer and goes to
     * saveInteger. A null value writes nothing and leaves the cache unchanged. Other types, such
     * as Float or a plain object, throw IllegalArgumentException.
     */
    protected static void save(SharedPreferences preferences, String key, Object value) {
        if (value != null) {
            if (value instanceof String) {
                saveString(preferences, key, (String) value);
            } else if (value instanceof Long) {
                saveLong(preferences, key, (Long) value);
            } else if (value instanceof Boolean) {
                saveBoolean(preferences, key, (Boolean) value);
            } else if (value instanceof Integer) {
                saveInteger(preferences, key, (Integer) value);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    private static void saveString(SharedPreferences preferences, String key, String value) {
        // The cache is updated before the synchronous commit, so readers see the new value at
        // once.
        cacheString.put(key, value);
        preferences.edit().putString(key, value).commit();
    }

    private static void saveLong(SharedPreferences preferences, String key, Long value) {
        cacheLong.put(key, value);
        preferences.edit().putLong(key, value).commit();
    }

    private static void saveBoolean(SharedPreferences preferences, String key, Boolean value) {
        cacheBoolean.put(key, value);
        preferences.edit().putBoolean(key, value).commit();
    }

    private static void saveInteger(SharedPreferences preferences, String key, Integer value) {
        cacheInteger.put(key, value);
        preferences.edit().putInt(key, value).commit();
    }

    protected static <T> T getObject(String key, Class<T> clazz, T defaultObject) {
        return getObject(getPreferences(), key, clazz, defaultObject);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T getObject(SharedPreferences preferences, String key, Class<T> clazz, T defaultObject) {
        T result = (T) cacheObject.get(key);
        if (result == null) {
            String jsonObjectString = preferences.getString(key, "");
            if (!jsonObjectString.isEmpty()) {
                result = new Gson().fromJson(jsonObjectString, clazz);
                cacheObject.put(key, result);
            } else {
                result = defaultObject;
            }
        }
        return result;
    }

    protected static <T> T getObject(String key, TypeToken<T> type, T defaultObject) {
        return getObject(getPreferences(), key, type, defaultObject);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T getObject(SharedPreferences preferences, String key, TypeToken<T> type, T defaultObject) {
        T result = (T) cacheObject.get(key);
        if (result == null) {
            String jsonObjectString = preferences.getString(key, "");
            if (!jsonObjectString.isEmpty()) {
                result = new Gson().fromJson(jsonObjectString, type.getType());
                cacheObject.put(key, result);
            } else {
                result = defaultObject;
            }
        }
        return result;
    }

    protected static String getString(String key, String defaultValue) {
        return getString(getPreferences(), key, defaultValue);
    }

    /**
     * A non-null default is cached as if it had been stored. For example, getString(k, "a") on a
     * missing key caches "a", and a later getString(k, "b") returns "a" until k is saved or
     * erased.
     */
    protected static String getString(SharedPreferences preferences, String key, String defaultValue) {
        String value = cacheString.get(key);
        if (value == null) {
            value = preferences.getString(key, defaultValue);
            if (value != null) {
                cacheString.put(key, value);
            }
        }
        return value;
    }

    protected static Long getLong(String key, Long defaultValue) {
        return getLong(getPreferences(), key, defaultValue);
    }

    /**
     * preferences.getLong takes a primitive, so defaultValue must be non-null or unboxing throws
     * NullPointerException. getBoolean and getInteger have the same rule, and a default found here
     * is cached like a stored value.
     */
    protected static Long getLong(SharedPreferences preferences, String key, Long defaultValue) {
        Long value = cacheLong.get(key);
        if (value == null) {
            value = preferences.getLong(key, defaultValue);
            if (value != null) {
                cacheLong.put(key, value);
            }
        }
        return value;
    }

    protected static Boolean getBoolean(String key, Boolean defaultValue) {
        return getBoolean(getPreferences(), key, defaultValue);
    }

    protected static Boolean getBoolean(SharedPreferences preferences, String key, Boolean defaultValue) {
        Boolean value = cacheBoolean.get(key);
        if (value == null) {
            value = preferences.getBoolean(key, defaultValue);
            if (value != null) {
                cacheBoolean.put(key, value);
            }
        }
        return value;
    }

    protected static Integer getInteger(String key, Integer defaultValue) {
        return getInteger(getPreferences(), key, defaultValue);
    }

    protected static Integer getInteger(SharedPreferences preferences, String key, Integer defaultValue) {
        Integer value = cacheInteger.get(key);
        if (value == null) {
            value = preferences.getInt(key, defaultValue);
            if (value != null) {
                cacheInteger.put(key, value);
            }
        }
        return value;
    }

    protected static void erase(String key) {
        erase(getPreferences(), key);
    }

    protected static void erase(SharedPreferences preferences, String key) {
        clearFromCache(key);
        preferences.edit().remove(key).commit();
    }

    protected static void eraseAll(String... keys) {
        eraseAll(getPreferences(), keys);
    }

    /**
     * Removes all the keys in one commit; with no keys it commits an empty edit.
     */
    protected static void eraseAll(SharedPreferences preferences, String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            clearFromCache(key);
            editor = editor.remove(key);
        }
        editor.commit();
    }

    private static void clearFromCache(String key) {
        cacheString.remove(key);
        cacheObject.remove(key);
        cacheLong.remove(key);
        cacheBoolean.remove(key);
        cacheInteger.remove(key);
    }

    /**
     * When started with execute, onPreExecute runs on the calling thread, so getObject sees the
     * new object at once while the JSON is written later on a background thread. Null data caches
     * and writes nothing.
     */
    public static class SaveJsonDataTask extends AsyncTask<Void, Void, Void> {
        final Savable savable;
        final SharedPreferences preferences;

        public SaveJsonDataTask(Savable savable) {
            this.savable = savable;
            // The default preferences are captured when the task is built, not when it runs.
            this.preferences = AbstractJsonStorage.getPreferences();
        }

        public SaveJsonDataTask(Savable savable, SharedPreferences preferences) {
            this.savable = savable;
            this.preferences = preferences;
        }

        @Override
        protected void onPreExecute() {
            if (savable.getData() != null) {
                AbstractJsonStorage.cacheObject.put(savable.getKey(), savable.getData());
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (savable.getData() != null) {
                String json = new Gson().toJson(savable.getData());
                // saveString also puts the JSON text into cacheString under the same key.
                AbstractJsonStorage.saveString(preferences, savable.getKey(), json);
            }
            return null;
        }
    }

}
