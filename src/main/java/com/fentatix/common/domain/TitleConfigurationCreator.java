/*
 * Static helpers that build photo and report titles by passing their arguments unchanged to
 * FilePathCreator's filename generators.
 */
package com.fentatix.common.domain;

import com.fentatix.common.file.FilePathCreator;
import com.fentatix.report.custom.domain.data.Report;

import java.util.Date;

public class TitleConfigurationCreator {

    public static String getPhotoTitle(String photoTitlePattern, Date photoCreationTime) {
        // The short form passes a null instance number to the full overload.
        return getPhotoTitle(photoTitlePattern, null, photoCreationTime);
    }

    public static String getPhotoTitle(String photoTitlePattern, String instanceNumberStr, Date photoCreationTime) {
        return FilePathCreator.generatePhotoFilename(photoTitlePattern, instanceNumberStr, photoCreationTime);
    }

    public static String getReportTitle(Report report, String propertyInspectionNumberFormat) {
        return FilePathCreator.generateReportFilename(report, propertyInspectionNumberFormat);
    }

}
