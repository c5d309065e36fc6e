package com.fentatix.common.xmp.reports;

import com.fentatix.common.xmp.XmpException;
import com.fentatix.common.xmp.converters.XmpMetadataConverter;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;

public class FotoInReportXmp extends AbstractFotoInReportXmp {

    /**
     * write data to XMP header
     * config and data Report content to be written as xml
     * @throws XmpException
     */
    public static void writeXmpReportMetadata(String filename, ReportConfig config, Report data) throws XmpException {

        String newXMPBody = XmpMetadataConverter.createReportXmlFromReportData(config, data);
        writeXmp(filename, newXMPBody);
    }

    /**
     * Reading report metadata is not supported.
     * @return always null
     * @throws XmpException
     */
    public static Report readXmpReportMetadata(String filename) throws XmpException {
        return null;
    }
}
