/*
 * Builds a small iText table for a PDF report summary. The table has two borderless columns
 * holding one row: a bold label on the left and its plain value on the right. Callers set the font
 * size and the extra space above the row.
 */
package com.fentatix.report.common.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import harmony.java.awt.Color;

public class ProjectInfo {

	public static final Color FOTOIN_COLOR = new Color(0xDB, 0x2A, 0x0B);

	/**
	 * Both cells use the same size for their font. Top padding is 3 plus top, so passing 0 gives 3
	 * points and passing 5 gives 8.
	 */
	public static PdfPTable generateSummary(String title, String value, float top, float size) {
		Font descFont = FontFactory.getFont("Helvetica-Bold", "Cp1250", size, Font.BOLD);
		
		Font valueFont = FontFactory.getFont("Helvetica", "Cp1250", size);
		
		PdfPTable infoTable = new PdfPTable(2);
		// The total width is locked at 450 points, and the column widths 120 and 330 add up to it,
		// so the label column gets 120 points and the value column gets 330.
		infoTable.setTotalWidth(450);
		infoTable.setLockedWidth(true);
		infoTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
		try {
			// If this throws, the stack trace is only printed and the table is still built and
			// returned.
			infoTable.setWidths(new float[] { 120, 330 });
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
		PdfPCell descCell = new PdfPCell(new Phrase(title, descFont));
		descCell.setBorderWidth(0);
		descCell.setPaddingTop(3+top);
		
		PdfPCell valueCell = new PdfPCell(new Phrase(value, valueFont));
		valueCell.setBorderWidth(0);
		valueCell.setPaddingTop(3+top);
		valueCell.setPaddingLeft(10);

		infoTable.addCell(descCell);
		infoTable.addCell(valueCell);
		
		return infoTable;
	}
}
