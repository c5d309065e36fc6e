/*
 * Copies three boolean capture flags from CaptureOptionsJson into a new CaptureOptionsConfig.
 */
package com.fentatix.report.custom.json.mapper;

import com.fentatix.report.custom.domain.config.CaptureOptionsConfig;
import com.fentatix.report.custom.json.CaptureOptionsJson;

public final class CaptureOptionsJsonToDomainMapper {
    private CaptureOptionsJsonToDomainMapper() {
    }

    public static CaptureOptionsConfig map(CaptureOptionsJson captureOptionsJson) throws JsonMappingException {
        CaptureOptionsConfig captureOptionsConfig;
        // The input is used without a null check, so the caller must pass a non-null object or a
        // NullPointerException follows.
        boolean startWithAnswersExpanded = captureOptionsJson.isStartWithAnswersExpanded();
        boolean disableSyncAsDraft = captureOptionsJson.isDisableSyncAsDraft();
        boolean allowCopyFrom = captureOptionsJson.isAllowCopyFrom();
        captureOptionsConfig = new CaptureOptionsConfig(startWithAnswersExpanded, disableSyncAsDraft, allowCopyFrom);

        return captureOptionsConfig;
    }
}
