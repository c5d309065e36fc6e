/*
 * Builds the title block at the top of the report when no separate front page is used. One element
 * holds two nested tables in borderless cells. The first is a two-column table with the report
 * title beside the logo. The second, present only when it gets rows, lays the project info cells
 * out in two columns with a gap column between them.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui;

import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfFont;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.TitlePdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowMetadata;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.List;

/**
 * This element represents title page in the case that first page is not available data is embedded into
 * first row of completed report.
 */
public class EmbeddedTitleElement extends PdfRowElement {

    /**
     * Width of the middle gap column of the project info table; the outer columns are 272.5 each,
     * so the relative widths add up to 565.
     */
    private static final float PROJECT_INFO_HORIZONTAL_SPACING = 20;

    protected EmbeddedTitleElement(PdfRowMetadata pdfRowMetadata) {
        super(pdfRowMetadata);
    }

    public static PdfRowElement createEmbeddedReportTitle(PdfRowMetadata pdfRowMetadata) throws PdfReportException {
        PdfRowElement rowElement = new EmbeddedTitleElement(pdfRowMetadata);
        rowElement.setTotalWidth(PdfGeneratorConfig.CONTENT_WIDTH);
        rowElement.setLockedWidth(true);

        // add all things related to the title into this table
        PdfPTable titleTable = getTitleTable(pdfRowMetadata);
        // The wrapper cell is borderless so no outline is drawn around the nested title table.
        PdfPCell cellForTitleTable = new PdfPCell(titleTable);
        cellForTitleTable.setBorder(Rectangle.NO_BORDER);
        rowElement.addCell(cellForTitleTable);

        // add everything related to the project info (if available) into this table
        PdfPTable projectInfoTable = getProjectInfoTable(pdfRowMetadata);
        if (projectInfoTable != null) {
            PdfPCell cellForProjectInfoTable = new PdfPCell(projectInfoTable);
            cellForProjectInfoTable.setBorder(Rectangle.NO_BORDER);
            rowElement.addCell(cellForProjectInfoTable);
        }

        return rowElement;
    }

    private static PdfPTable getTitleTable(PdfRowMetadata pdfRowMetadata) throws PdfReportException {
        PdfPTable titleTable = new PdfPTable(2);
        titleTable.setLockedWidth(true);
        try {
            // iText rejects, with DocumentException, a width array whose length differs from the
            // column count; it is rethrown as PdfReportException.
            titleTable.setTotalWidth(new float[]{PdfGeneratorConfig.TITLE_WIDTH, PdfGeneratorConfig.LOGO_WIDTH});
        } catch (DocumentException e) {
            throw new PdfReportException("Error setting width for title table!", e);
        }

        // get title text
        Paragraph title = new Paragraph(PdfRowUiUtil.getReportProjectInfoTitle(pdfRowMetadata), PdfFont.REPORT_TITLE);
        PdfPCell titleCell = new PdfPCell(title);
        titleCell.setFixedHeight(PdfGeneratorConfig.TITLE_HEIGHT);
        titleCell.setVerticalAlignment(Element.ALIGN_TOP);
        titleCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        titleCell.setBorder(Rectangle.NO_BORDER);
        // Fixed leading of font size plus 7.5 with a zero multiple, so a 20-point title gets 27.5
        // points between lines.
        titleCell.setLeading(PdfFont.REPORT_TITLE.getSize() + 7.5f, 0);
        titleCell.setUseAscender(true);
        titleCell.setPaddingLeft(0);

        // get image
        Image titleImage = pdfRowMetadata.getReportLogo().getEmbeddedTitleLogo();
        // The logo fills the second column, centred both ways in a cell of LOGO_HEIGHT.
        PdfPCell titleImageCell = new PdfPCell(titleImage);
        titleImageCell.setFixedHeight(PdfGeneratorConfig.LOGO_HEIGHT);
        titleImageCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        titleImageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        titleImageCell.setBorder(Rectangle.NO_BORDER);

        // add title and image cells
        titleTable.addCell(titleCell);
        titleTable.addCell(titleImageCell);

        // add spacer after title
        PdfPCell spacerCellFirst = PdfRowUiUtil.getSpacingCell(2);
        titleTable.addCell(spacerCellFirst);

        return titleTable;
    }

    private static PdfPTable getProjectInfoTable(PdfRowMetadata pdfRowMetadata) throws PdfReportException {
        // The widths are relative: scaled to CONTENT_WIDTH, each info column gets 272.5 of every
        // 565 units and the gap gets 20.
        PdfPTable projectInfoTable = new PdfPTable(new float[]{272.5f, PROJECT_INFO_HORIZONTAL_SPACING, 272.5f});
        projectInfoTable.setTotalWidth(PdfGeneratorConfig.CONTENT_WIDTH);
        projectInfoTable.setLockedWidth(true);

        List<PdfPCell> projectInfoCells = PdfRowUiUtil.getProjectInfoWrappedCells(pdfRowMetadata, TitlePdfRow.TitlePdfRowType.EMBEDDED);
        int numberOfProjectInfoCells = projectInfoCells.size();
        int i = 0;
        for (PdfPCell projectInfoCell : projectInfoCells) {
            i++;
            projectInfoTable.addCell(projectInfoCell);

            // A gap cell follows the first, third and fifth info cells, so each row reads info,
            // gap, info; six cells give c1 gap c2, c3 gap c4, c5 gap c6.
            if (i == 1 || i == 3 || i == 5) {
                projectInfoTable.addCell(PdfRowUiUtil.getEmptyCell());
            }

            // add one empty cell if we have odd number of project info cells
            if (i == numberOfProjectInfoCells && numberOfProjectInfoCells % 2 != 0) {
                projectInfoTable.addCell(PdfRowUiUtil.getProjectInfoWrapperCell(PdfRowUiUtil.getProjectInfoItemTable("", "", TitlePdfRow.TitlePdfRowType.EMBEDDED)));
            }
        }

        // Rows are empty only when no info cells were returned, and the caller then adds no cell
        // for this table.
        if (projectInfoTable.getRows().isEmpty()) {
            return null;
        }

        // add spacer after project info table
        PdfPCell spacerCellSecond = PdfRowUiUtil.getSpacingCell(3);
        projectInfoTable.addCell(spacerCellSecond);

        return projectInfoTable;
    }
}
