/*
 * Stores the application Limits object as JSON under one key, written through a SaveJsonDataTask
 * and read back with a Gson TypeToken.
 */
package com.fentatix.storage.json.limits;

import com.fentatix.common.domain.limit.Limits;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;
import com.google.gson.reflect.TypeToken;

public class LimitsStorage extends AbstractJsonStorage {

    private static final String PREF_LIMITS = "application_limits";

    public static Limits getLimits() {
        // With nothing stored, the fallback is a Limits built by a fresh LimitsBuilder with no
        // setters called.
        return getObject(PREF_LIMITS, new TypeToken<Limits>() {}, new Limits.LimitsBuilder().build());
    }

    public static void setLimits(final Limits limits) {
        new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return limits;
            }

            @Override
            public String getKey() {
                return PREF_LIMITS;
            }
        }).execute();
    }

    public static void removeLimits() {
        erase(PREF_LIMITS);
    }
}
