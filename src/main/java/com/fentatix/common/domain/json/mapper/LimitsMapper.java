/*
 * Builds the domain Limits value from the limits section of a device permissions and settings
 * response. It copies five annotation, name and comment limits into a builder and always returns a
 * built object.
 */
package com.fentatix.common.domain.json.mapper;

import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson;
import com.fentatix.common.domain.json.entity.LimitsJson;
import com.fentatix.common.domain.limit.Limits;

public class LimitsMapper {
    public static Limits map(DevicePermissionsAndSettingsJson response) {
        // The response itself must be non-null, because getLimits is called without a check.
        LimitsJson limits = response.getLimits();
        Limits.LimitsBuilder limitsBuilder = new Limits.LimitsBuilder();
        // When the response has no limits section, no setter runs and build() returns the
        // builder's own defaults, so callers still get a Limits object rather than null.
        if (limits != null) {
            limitsBuilder.setAnnotationNumberLimit(limits.getAnnotationNumberLimit());
            limitsBuilder.setAnnotationTextLimit(limits.getAnnotationTextLimit());
            limitsBuilder.setProjectNameTextLimit(limits.getProjectNameTextLimit());
            limitsBuilder.setLocationNameLimit(limits.getLocationNameLimit());
            limitsBuilder.setCommentTextLimit(limits.getCommentTextLimit());
        }
        return limitsBuilder.build();
    }
}
