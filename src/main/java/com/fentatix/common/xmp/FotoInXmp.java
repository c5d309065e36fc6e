/*
 * Forwards every call unchanged to one of three handlers (photo XMP, single-photo report XMP,
 * report XMP), passing arguments, results and XmpException straight through. Each read/write pair
 * goes to the same handler, so data written through one method is read back through its partner.
 */
package com.fentatix.common.xmp;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.xmp.photo.FotoINPhotoXmp;
import com.fentatix.common.xmp.reports.FotoINSinglePhotoReportXmp;
import com.fentatix.common.xmp.reports.FotoInReportXmp;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;

public class FotoInXmp {

    public static void writePhotoXmpMetadata(String filePath, PhotoMetadata photoMetadata) throws XmpException {
        FotoINPhotoXmp.writePhotoXmpMetadata(filePath, photoMetadata);
    }

    public static PhotoMetadata readPhotoXmpMetadata(String filePath) throws XmpException {
        return FotoINPhotoXmp.readPhotoXmpMetadata(filePath);
    }

    /**
     * Takes and returns PhotoMetadata like the photo methods, but is routed to the single-photo
     * report handler rather than the photo one.
     */
    public static void writeXmpSingleReportMetadata(String filePath, PhotoMetadata photoMetadata) throws XmpException {
        FotoINSinglePhotoReportXmp.writeXmpSinglePhotoMetadata(filePath, photoMetadata);
    }

    public static PhotoMetadata readXmpSingleReportMetadata(String filePath) throws XmpException {
        return FotoINSinglePhotoReportXmp.readXmpSinglePhotoMetadata(filePath);
    }

    public static void writeXmpReportMetadata(String filePath, ReportConfig reportConfig, Report report) throws XmpException {
        FotoInReportXmp.writeXmpReportMetadata(filePath, reportConfig, report);
    }

    public static Report readXmpReportMetadata(String filePath) throws XmpException {
        return FotoInReportXmp.readXmpReportMetadata(filePath);
    }

}
