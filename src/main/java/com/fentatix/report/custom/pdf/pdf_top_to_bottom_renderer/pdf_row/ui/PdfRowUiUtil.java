/*
 * Static factories for the iText cells and tables that the row elements share: borderless spacing
 * and empty cells, a top-bordered separator cell between questions, and the project info block.
 * For the project info block, the report info finder reads project, address, device and date from
 * the metadata's report and config. Each non-empty value gets a two-column label/value table, and
 * each table is wrapped in a borderless cell so callers can add it as a row. The report title
 * comes from the same finder.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.domain.data.util.ReportProjectInfoFinder;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfFont;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.TitlePdfRow.TitlePdfRowType;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.List;

public class PdfRowUiUtil {

    /**
     * The labels are looked up once, when the class is loaded, so they reflect the string
     * resources available at that time.
     */
    private static final String DEVICE_LABEL = S.get(R.string.custom_report_2_device_label);
    private static final String PROJECT_LABEL = S.get(R.string.custom_report_2_project_name_label);
    private static final String ADDRESS_LABEL = S.get(R.string.custom_report_2_address_label);
    private static final String DATE_LABEL = S.get(R.string.custom_report_2_date_label);


    /**
     * @return an empty cell that uses a constant default fixed height (11f), and is set to not have borders
     */
    public static PdfPCell getSpacingCell() {
        return getSpacingCell(1);
    }


    /**
     * @param colSpan the colSpan for the cell that is created; only applied when greater than 1
     * @return an empty cell that uses a constant default fixed height (11f), and is set to not have borders
     */
    public static PdfPCell getSpacingCell(int colSpan) {
        return getSpacingCell(colSpan, 0f);
    }


    /**
     * A height of zero or below falls back to the 11f default, so a caller that computes a
     * negative remaining height still gets an 11f cell. A colSpan of 1 or less leaves the cell's
     * default span.
     */
    public static PdfPCell getSpacingCell(int colSpan, float height) {
        final PdfPCell spacingCell = new PdfPCell();

        if (height > 0f) {
            spacingCell.setFixedHeight(height);
        } else {
            spacingCell.setFixedHeight(11f);
        }

        spacingCell.setBorder(Rectangle.NO_BORDER);

        if (colSpan > 1) {
            spacingCell.setColspan(colSpan);
        }

        return spacingCell;
    }


    /**
     * Unlike the spacing cells, this cell gets no fixed height, so its height follows whatever the
     * caller adds to it or sets on it.
     */
    public static PdfPCell getEmptyCell() {
        final PdfPCell emptyCell = new PdfPCell();

        emptyCell.setBorder(Rectangle.NO_BORDER);

        return emptyCell;
    }


    /**
     * Returns a PdfCell spanning 3 columns with a thin top border, used as spacing between questions.
     *
     * @param height the height of the spacing cell
     * @return the spacing cell
     */
    public static PdfPCell getQuestionSeparatorSpacingCell(float height) {
        final PdfPCell spacingCell = new PdfPCell();

        spacingCell.setFixedHeight(height);
        // Only the top edge is drawn, so the separator line sits above the gap and the given
        // height is the space below it.
        spacingCell.setBorder(Rectangle.TOP);
        spacingCell.setBorderWidthTop(PdfGeneratorConfig.QUESTION_SEPARATOR_LINE_WIDTH);
        spacingCell.setBorderColorTop(PdfGeneratorConfig.QUESTION_SEPARATOR_LINE_WIDTH_COLOR);
        spacingCell.setColspan(3);

        return spacingCell;
    }


    public static String getReportProjectInfoTitle(PdfRowMetadata pdfRowMetadata) {
        return ReportProjectInfoFinder.findTitle(pdfRowMetadata.getReport(), pdfRowMetadata.getReportConfig());
    }

    /**
     * Returns a list of cells, each wrapping a 2-column key/value table for one non-empty project info
     * field (project, address, device, date).
     * For a single page title the column widths are measured from the texts, otherwise fixed widths are used.
     *
     * @return the cells
     */
    public static List<PdfPCell> getProjectInfoWrappedCells(PdfRowMetadata pdfRowMetadata, TitlePdfRowType titleType)
            throws PdfReportException {

        final String projectName = ReportProjectInfoFinder.findProject(pdfRowMetadata.getReport(), pdfRowMetadata.getReportConfig());
        final String projectAddress = ReportProjectInfoFinder.findLocation(pdfRowMetadata.getReport(), pdfRowMetadata.getReportConfig());

        final String device = ReportProjectInfoFinder.findDevice(pdfRowMetadata.getReport(), pdfRowMetadata.getReportConfig());
        final String date = ReportProjectInfoFinder.findDate(pdfRowMetadata.getReport(), pdfRowMetadata.getReportConfig());

        // Cells are added in a fixed order (project, address, device, date), and an empty value
        // adds no cell, so the list holds zero to four entries.
        final List<PdfPCell> infoItemTables = new ArrayList<PdfPCell>();

        if (StringUtils.isEmpty(projectName) == false) {
            infoItemTables.add(PdfRowUiUtil.getProjectInfoWrapperCell(PdfRowUiUtil.getProjectInfoItemTable(
                    PROJECT_LABEL, projectName, titleType)));
        }

        if (StringUtils.isEmpty(projectAddress) == false) {
            infoItemTables.add(PdfRowUiUtil.getProjectInfoWrapperCell(PdfRowUiUtil.getProjectInfoItemTable(
                    ADDRESS_LABEL, projectAddress, titleType)));
        }

        if (StringUtils.isEmpty(device) == false) {
            infoItemTables.add(PdfRowUiUtil.getProjectInfoWrapperCell(PdfRowUiUtil.getProjectInfoItemTable(
                    DEVICE_LABEL, device, titleType)));
        }

        if (StringUtils.isEmpty(date) == false) {
            infoItemTables.add(PdfRowUiUtil.getProjectInfoWrapperCell(PdfRowUiUtil.getProjectInfoItemTable(
                    DATE_LABEL, date, titleType)));
        }

        return infoItemTables;
    }


    public static PdfPCell getProjectInfoWrapperCell(PdfPTable projectInfoItemTable) {
        final PdfPCell projectInfoItemTableWrapperCell = new PdfPCell(projectInfoItemTable);
        projectInfoItemTableWrapperCell.setBorder(Rectangle.NO_BORDER);

        return projectInfoItemTableWrapperCell;
    }


    public static PdfPTable getProjectInfoItemTable(String keyText, String valueText, TitlePdfRowType titleType)
            throws PdfReportException {

        final PdfPTable pdfTable = new PdfPTable(2);
        // Locking the width makes the absolute widths set below take effect instead of a
        // percentage of the available width.
        pdfTable.setLockedWidth(true);

        float[] widths;


        // A null type falls through to the fixed widths.
        if ((titleType != null) && TitlePdfRowType.SINGLE_PAGE.equals(titleType)) {
            float keyTextWidth = PdfFont.PROJECT_INFO.getCalculatedBaseFont(true).getWidthPoint(
                    keyText, PdfFont.PROJECT_INFO.getCalculatedSize()
            );
            // 10f of slack is added to each measured width, so each column is slightly wider than
            // its measured text.
            keyTextWidth += 10f;

            float valueTextWidth = PdfFont.PROJECT_INFO.getCalculatedBaseFont(true).getWidthPoint(
                    valueText, PdfFont.PROJECT_INFO.getCalculatedSize()
            );
            valueTextWidth += 10f;
            // The value column is capped so that, for a long value, the two columns together stay
            // within 555f. For a key measuring 40f (50f with slack) and a value measuring 600f
            // (610f), the value column becomes 505f and its text wraps.
            float maximumValueTextWidth = 555f - keyTextWidth;

            widths = new float[]{keyTextWidth, valueTextWidth > maximumValueTextWidth ? maximumValueTextWidth : valueTextWidth};
        } else {
            // Fixed layout: a 68.125f label column and a 204.375f value column, 272.5f in total.
            final float fieldWidth = 68.125f;
            widths = new float[]{fieldWidth, 204.375f};
        }

        try {
            // setTotalWidth with an array fails when the array's length does not match the column
            // count; the checked exception is rethrown as the report's own exception.
            pdfTable.setTotalWidth(widths);
        } catch (DocumentException e) {
            throw new PdfReportException("Error setting width for project info item table!", e);
        }

        final Paragraph keyParagraph = new Paragraph(keyText, PdfFont.PROJECT_INFO);
        keyParagraph.setAlignment(Element.ALIGN_LEFT);

        final PdfPCell keyCell = new PdfPCell();
        // Both cells share the same minimum height so the label and value line up. The zero left
        // padding puts the text flush with the table's left edge.
        keyCell.setMinimumHeight(23.333334f);
        keyCell.setVerticalAlignment(Element.ALIGN_TOP);
        keyCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        keyCell.setBorder(Rectangle.NO_BORDER);
        keyCell.setPaddingLeft(0f);
        keyCell.addElement(keyParagraph);

        final Paragraph valueParagraph = new Paragraph(valueText, PdfFont.PROJECT_INFO);
        valueParagraph.setAlignment(Element.ALIGN_LEFT);

        final PdfPCell valueCell = new PdfPCell();
        valueCell.setMinimumHeight(23.333334f);
        valueCell.setVerticalAlignment(Element.ALIGN_TOP);
        valueCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        valueCell.setBorder(Rectangle.NO_BORDER);
        valueCell.setPaddingLeft(0f);
        valueCell.addElement(valueParagraph);

        pdfTable.addCell(keyCell);
        pdfTable.addCell(valueCell);

        return pdfTable;
    }


}
