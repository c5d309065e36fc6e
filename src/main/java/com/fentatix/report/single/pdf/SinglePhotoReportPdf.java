/*
 * Builds a PDF report for one photo from the XMP metadata stored in the photo file. generate()
 * reads the metadata, sorts the annotations, creates the Document and PdfWriter fields, and then
 * adds content in a fixed order: a title with logo and rule line, summary rows, the photo with
 * numbered pins laid over it, and a details table. Pin placement reads the writer's vertical
 * position straight after the photo is added, so that order matters. The one sorted annotation
 * list numbers both the pins and the table rows, so number N on the photo matches row N. If any
 * step throws, the partly written output file is deleted.
 */
package com.fentatix.report.single.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageDecoder;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.image.ImageResizer;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.construction.R;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.common.pdf.ProjectInfo;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import harmony.java.awt.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Each instance is tied to one photo path and one output path. The logo source is fixed at
 * construction, and the PDF state is created inside generate().
 */
public class SinglePhotoReportPdf {

	/** logo width without a margin */
	private static final int LOGO_WIDTH = 90;
	/** logo height without a margin */
	private static final int LOGO_HEIGHT = 30;
	/** size of a margin for logo image */
	private static final int MARGIN = 36;
	/** width to height ratio for logo image */
	private static final float LOGO_RATIO = 3f;
	/** max height of image with border */
	private static final float IMAGE_HEIGHT = 300f;
	/** max width of image with border */
	private static final float IMAGE_WIDTH = 500f;

	/** padding of table with annotations and comments */
	private static final int TABLE_DETAILS_PADDING = 6;
	/** margin before table with details */
	private static final int TABLE_DETAILS_SPACING_BEFORE = 16;
	/** minimum font size for generating report's title */
	private static final int TITLE_FONT_MIN = 12;
	/** maximum font size for generating report's title */
	private static final int TITLE_FONT_MAX = 24;

	/**
	 * Width of the brand-coloured border drawn around the photo.
	 */
	private static final float IMAGE_BORDER = 2f;
	private static final int DISTANCE_FROM_LOGO_TO_TITLE_TEXT = 16;

	/**
	 * Font size for the summary rows and for the Notes and Comments headers in the details table.
	 */
	private static final int SUMMARY_FONT_SIZE = 14;

	/** 
	 * max number of tries for decoding a bitmap from metadata.
	 *	If the out of memory occurs more than this number of times, the app will not even try
	 *	to create a pdf report.
	 */
	private static final int MAX_NUMBER_OF_TRIES_TO_DECODE_A_PHOTO = 5;
	/**
	 * Asset name of the bundled logo, used when no company logo is configured. getCompanyLogo also
	 * compares against it.
	 */
	private static String DEFAULT_LOGO_FILE_NAME = "logo_report_white.png";
	private final Color FOTOIN_COLOR = ProjectInfo.FOTOIN_COLOR;
	/**
	 * Default-locale date-time format, shared by the photo timestamp and the footer's generation
	 * time.
	 */
	private final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();
	/**
	 * Thickness of the title rule line and of the footer's top border.
	 */
	private final float BORDER_WIDTH = 5f;
	private final String PIN_FILE_NAME = "note_pin.png";
	/**
	 * Pins are drawn at 40x40 points. Half of this is subtracted from the pin's X so that the pin
	 * sits centred on the annotation's x coordinate.
	 */
	private final int PIN_SIZE = 40;
	private final String photoPath;
	/**
	 * Target file: generate(Rectangle, ...) opens it for writing, and generate() deletes it if
	 * building the report fails.
	 */
	private String outputPath;
	private Document document;
	private PdfWriter writer;
	/**
	 * Chosen once in the constructor, together with logoFileName. getCompanyLogo switches on it.
	 */
	private final LogoLocation logoLocation;
	private final String logoFileName;

	/**
	 * Reads the application settings once to choose the logo. A stored company logo is used only
	 * when the trimmed logo URL is non-empty and a company id other than -1 is set; otherwise the
	 * bundled asset is used.
	 */
	public SinglePhotoReportPdf(final String p_photoPath, final String p_outputPath) {

		outputPath = p_outputPath;

		String logoUrl = ApplicationSettingsStorage.getApplicationSettings().getLogoUrl().trim();
		Long companyId = Preferences.getCompanyId();
		
		boolean isCompanyLogoOnStorage = logoUrl.isEmpty() == false && companyId.longValue() != -1L;
		
		if (isCompanyLogoOnStorage) {			
			logoFileName = FileStorage.getCompanyLogoFileName(companyId.toString());
			logoLocation = LogoLocation.EXTERNAL_STORAGE;
		} else {
			logoFileName = DEFAULT_LOGO_FILE_NAME;
			logoLocation = LogoLocation.ASSETS;
		}

		photoPath = p_photoPath;
	}

	/**
	 * Draws directly on the page content, outside the flow layout, so it does not move the
	 * writer's vertical position. saveState/restoreState stop the line width and colours from
	 * leaking into later drawing.
	 */
	public static void drawLine(PdfWriter writer, float x1, float y1, float x2, float y2, float borderWidth, Color borderColor) {

		PdfContentByte contentByte;

		contentByte = writer.getDirectContent();
		contentByte.saveState();

		contentByte.moveTo(x1, y1);
		contentByte.setLineWidth(borderWidth);
		contentByte.setColorFill(borderColor);
		contentByte.setColorStroke(borderColor);
		contentByte.lineTo(x2, y2);
		contentByte.stroke();

		contentByte.restoreState();
	}

	/**
	 * Writes the text centred horizontally on X, with its baseline at Y and no rotation, in black
	 * 12pt Helvetica with CP1250 encoding. Like drawLine, it bypasses the flow layout.
	 */
	public static void drawText(PdfWriter writer, float textPositionX, float textPositionY, String value) {
		PdfContentByte contentByte = writer.getDirectContent();
		Font textFont = FontFactory.getFont(FontFactory.HELVETICA, BaseFont.CP1250, 12f, Font.NORMAL, Color.BLACK);

		ColumnText.showTextAligned(contentByte, Element.ALIGN_CENTER, new Phrase(value, textFont), textPositionX, textPositionY, 0);
	}

	/**
	 * Metadata is read and annotations are sorted before the output file is created, so an XMP
	 * failure leaves no file behind.
	 */
	public void generate() throws PdfReportException {
		PhotoMetadata photoMetadata = getPhotoMetadataFromThePhoto();

		final AnnotationList sortedAnnotations = getSortedAnnotations(photoMetadata);

		// US Letter page with 36-point margins on all four sides.
		generate(PageSize.LETTER, MARGIN, MARGIN, MARGIN, MARGIN);

		// The footer is set before document.open(), so it is in place when the first page starts.
		HeaderFooter footer = createFooter();
		document.setFooter(footer);

		// The flag tells the finally block whether every step finished. Any exception, checked or
		// runtime, leaves it false and triggers the cleanup branch.
		boolean completed = false;
		try {
			document.open();

			// The order is required. The title, summary and photo advance the vertical position in
			// turn, and createPhoto reads that position right after adding the image to place the
			// pins.
			createTitle(photoMetadata.getTitle());

			createSummary(photoMetadata);

			createPhoto(photoMetadata, sortedAnnotations);

			createDetails(photoMetadata, sortedAnnotations);

			completed = true;
		} finally {
			if (completed) {
				document.close();
			} else {
				// Closing a document that failed part way can itself throw (e.g. no pages yet);
				// that must not hide the PdfReportException that is on its way to the caller.
				try {
					document.close();
				} catch (RuntimeException ignored) {
				}
				// The partly written report is removed so that a failed run does not leave a
				// broken PDF at outputPath.
				new File(outputPath).delete();
			}
		}
	}

	/**
	 * Builds a separate AnnotationList from the metadata's annotations and sorts that one. Pins
	 * and table rows both use the sorted list, so their numbers agree.
	 */
	private AnnotationList getSortedAnnotations(PhotoMetadata photoMetadata) {
		final AnnotationList sortedAnnotations = new AnnotationList(photoMetadata.getAnnotations());
		sortAnnotations(sortedAnnotations);
		return sortedAnnotations;
	}

	private void sortAnnotations(AnnotationList annotations) {
		// Orders annotations top to bottom, then left to right within the same Y. For example,
		// (x=50,y=10), (x=20,y=10), (x=5,y=30) sort to (20,10), (50,10), (5,30).
		Collections.sort(annotations, new Comparator<Annotation>() {

			@Override
			public int compare(final Annotation lhs, final Annotation rhs) {
				final int lValue;
				final int rValue;
				if (lhs.getY() == rhs.getY()) {
					lValue = lhs.getX();
					rValue = rhs.getX();
				} else {
					lValue = lhs.getY();
					rValue = rhs.getY();
				}
				return (lValue - rValue);
			}

		});
	}

	/**
	 * Wraps XmpException in PdfReportException, so generate() fails before any PDF state is
	 * created.
	 */
	private PhotoMetadata getPhotoMetadataFromThePhoto() throws PdfReportException {
		final PhotoMetadata photoMetadata;
		
		try {
			photoMetadata = FotoInXmp.readPhotoXmpMetadata(photoPath);
		} catch (XmpException e) {
			throw new PdfReportException("Error reading XMP metadata from photo", e);
		}
		
		return photoMetadata;
	}

	/**
	 * Creates a title as text, logo image and title line
	 */
	private void createTitle(String title) throws PdfReportException {
		List<Paragraph> titleText = createTitleParagraph(title);

		try {
			for (Paragraph p : titleText) {
				document.add(p);
			}
		} catch (DocumentException e) {
			throw new PdfReportException("Error adding title", e);
		}

		// The title paragraphs have just been added, so the current vertical position is just
		// below the last title line. The rule is drawn 10 points below that, across the page
		// between the margins.
		int y = (int) writer.getVerticalPosition(true) - 10;
		/** set title bottom line */
		drawLine(writer, MARGIN, y, document.getPageSize().getWidth() - MARGIN, y, BORDER_WIDTH, FOTOIN_COLOR);

		final Image logo;
		try {
			logo = getCompanyLogo();
		} catch (Exception e) {
			throw new PdfReportException("Error loading " + logoFileName + " from assets", e);
		}

		// Fits the logo into a 90x30 point box, keeping its aspect ratio.
		scaleLogoSize(logo, LOGO_RATIO, LOGO_HEIGHT, LOGO_WIDTH);

		float availableSpaceWidthForFotoinLogo = LOGO_WIDTH;
		// Centres the logo horizontally in a 90-point box that starts at the left margin. A logo
		// scaled to 60 wide lands at (90 - 60) / 2 + 36 = 51.
		float normalizedFotoinLogoPosition = (availableSpaceWidthForFotoinLogo - logo.getScaledWidth()) / 2f + MARGIN;
		float availableSpaceHeightForFotoinLogo = LOGO_HEIGHT;
		// y + 10 is the position just after the title, which is the bottom of the 30-point box.
		// The logo is then centred vertically in that box: with y = 600 and a logo 20 high, it
		// goes to 610 + 5 = 615.
		float normalizedfotoinLogoHeightPosition = y + 10 + (availableSpaceHeightForFotoinLogo - logo.getScaledHeight()) / 2f;

		// The absolute position places the logo on the current page without taking space in the
		// text flow.
		logo.setAbsolutePosition(normalizedFotoinLogoPosition, normalizedfotoinLogoHeightPosition);
		try {
			document.add(logo);
		} catch (DocumentException e) {
			throw new PdfReportException("Error adding FotoIN logo", e);
		}
	}

	/**
	 * Logos whose width/height is below the ratio are scaled to the box height, and wider ones to
	 * the box width. For example, 200x100 gives 2 < 3, so it is scaled to 60x30.
	 */
	private static void scaleLogoSize(Image logo, float p_LOGO_RATIO, float p_LOGO_HEIGHT, float p_LOGO_WIDTH) {
		float logoHeight = logo.getHeight();
		float logoWidth = logo.getWidth();

		if ((logoWidth / logoHeight) < p_LOGO_RATIO) {
			float heightRatio = p_LOGO_HEIGHT / logoHeight;
			logo.scaleAbsolute(logoWidth * heightRatio, p_LOGO_HEIGHT);
		} else {
			float widthRatio = p_LOGO_WIDTH / logoWidth;
			logo.scaleAbsolute(p_LOGO_WIDTH, logoHeight * widthRatio);
		}
	}

	/**
	 * Splits the title into at most two centred paragraphs. Titles under 40 characters are never
	 * split, and longer ones break where the measured width would exceed the allowed width.
	 */
	private List<Paragraph> createTitleParagraph(String title) {
		List<Paragraph> titleText = new ArrayList<Paragraph>();
		// The font size depends only on the title length; see getAcceptableFontSize.
		int fontSize = getAcceptableFontSize(title, document);

		Font fontTitle = FontFactory.getFont(FontFactory.HELVETICA_BOLD, BaseFont.CP1250, (float) fontSize, Font.BOLD, FOTOIN_COLOR);
		/** Find appropriate place to go the line below and put title line below there */
		int firstBreakLinePoint = getBreakLinePoint(title, document, fontSize);

		// The second break is measured on the text left after the first break, then shifted back
		// into whole-title indexes.
		int secondBreakLinePoint = firstBreakLinePoint + getBreakLinePoint(title.substring(firstBreakLinePoint, title.length()), document, fontSize);
		/** If there are 3rd line of the chunk, replace its content with "..." */
		if ((secondBreakLinePoint < title.length()) && (firstBreakLinePoint * 2 < title.length())) {
			title = title.substring(0, secondBreakLinePoint) + "...";
		}

		// A break point equal to the length means the whole title fits on one line. It then gets
		// 90 points of spacing before it; the two-line layout gets none.
		if (firstBreakLinePoint == title.length()) {
			Paragraph p = new Paragraph();
			p.add(new Chunk(title, fontTitle));
			p.setSpacingBefore(90f);
			p.setAlignment(Element.ALIGN_CENTER);
			titleText.add(p);
		} else {
			Paragraph p1 = new Paragraph();
			p1.add(new Chunk(title.substring(0, firstBreakLinePoint), fontTitle));
			p1.setAlignment(Element.ALIGN_CENTER);

			titleText.add(p1);
			Paragraph p2 = new Paragraph();
			p2.add(new Chunk(title.substring(firstBreakLinePoint, title.length()), fontTitle));
			// Integer division: a 12pt title gets 6 points between its two lines, and a 13pt title
			// also gets 6.
			p2.setSpacingBefore(fontSize / 2);
			p2.setAlignment(Element.ALIGN_CENTER);
			titleText.add(p2);
		}
		return titleText;
	}

	/**
	 * Helper method which keeps title in allowed margin of the page.
	 * 
	 * @param title
	 *            String with the title of image
	 * @param document
	 *            pdf document class
	 * @param fontSize
	 *            font size used for the title
	 * @return number of characters of the title that fit into one line within the page margins
	 */
	private int getBreakLinePoint(String title, Document document, int fontSize) {

		int acceptibleLineLength = title.length();
		int prefixLength;
		float lineWidth = 0;
		prefixLength = acceptibleLineLength;

		// Titles shorter than 40 characters are returned whole without measuring. Longer ones
		// start measuring at a 40-character prefix.
		if (prefixLength >= 40) {
			prefixLength = 40;
			// Allowed width is the page width minus 284 points, which is 612 - 284 = 328 points on
			// the Letter page used here.
			float acceptableTextWidth = (document.getPageSize().getWidth() - 284f);

			Font font = FontFactory.getFont(FontFactory.HELVETICA_BOLD, BaseFont.CP1250, (float) fontSize, Font.NORMAL, FOTOIN_COLOR);

			// Extends the prefix one character at a time and keeps the longest prefix whose width
			// is still within the limit. Once a prefix is too wide, measuring stops, but the loop
			// still runs to the end of the title.
			while (prefixLength <= title.length()) {

				if (lineWidth <= acceptableTextWidth) {
					Chunk chunk = new Chunk(title.substring(0, prefixLength), font);

					lineWidth = chunk.getWidthPoint();
					if (lineWidth <= acceptableTextWidth) {
						acceptibleLineLength = prefixLength;
					}
				}
				prefixLength++;
			}
		}

		return acceptibleLineLength;
	}

	/**
	 * Helper method which find the best fit fontsize for the text according to the pdf working area margins. The maximal font size has value
	 * TITLE_FONT_MAX and minimal no less than TITLE_FONT_MIN.
	 * 
	 * @param title
	 *            String with the title of image
	 * @param document
	 *            pdf document class
	 * @return fontSize as maximal fontSize at which title is readable and width of its is below max width minus margins
	 */
	private int getAcceptableFontSize(String title, Document document) {

		int acceptibleFontSize;
		int tmpFontSize;
		int imageShortTittle = 20;
		int imageLongTittle = 40;

		// Titles of up to 20 characters always get the maximum size, 24.
		if (title.length() <= imageShortTittle) {
			acceptibleFontSize = TITLE_FONT_MAX;
		} else if ((title.length() > imageShortTittle) && (title.length() < imageLongTittle)) {
			float acceptableTextWidth = (document.getPageSize().getWidth() - 284f);
			acceptibleFontSize = TITLE_FONT_MIN;
			float lineWidth = 0;
			tmpFontSize = TITLE_FONT_MIN;
			// Measuring stops after the first size that is too wide. Later sizes are wider, so
			// they cannot fit either.
			while (tmpFontSize <= TITLE_FONT_MAX) {
				if (lineWidth <= acceptableTextWidth) {
					Font font = FontFactory.getFont(FontFactory.HELVETICA_BOLD, BaseFont.CP1250, (float) tmpFontSize, Font.NORMAL, FOTOIN_COLOR);
					Chunk chunk = new Chunk(title, font);
					lineWidth = chunk.getWidthPoint();
					if (lineWidth <= acceptableTextWidth) {
						acceptibleFontSize = tmpFontSize;
					}
				}
				tmpFontSize++;
			}
		} else {
			acceptibleFontSize = TITLE_FONT_MIN;
		}
		return acceptibleFontSize;
	}

	/**
	 * Adds five summary rows, each a label/value table from ProjectInfo: project label with
	 * account, location, date and time, device, and tags. Only the first row passes 20 as the
	 * third argument; the rest pass 0.
	 */
	private void createSummary(PhotoMetadata photoMetadata) throws PdfReportException {

		String projectLabel = getProjectLabel();
		try {
			
			PdfPTable summaryAccountTitle = ProjectInfo.generateSummary(projectLabel, photoMetadata.getAccount(), 20f, SUMMARY_FONT_SIZE);
			document.add(summaryAccountTitle);
	
			PdfPTable summaryLocationTitle = ProjectInfo.generateSummary(S.get(R.string.report_location), photoMetadata.getLocationName(), 0, SUMMARY_FONT_SIZE);
			document.add(summaryLocationTitle);
	
			// The metadata timestamp is treated as milliseconds since the epoch, as java.util.Date
			// expects.
			PdfPTable summaryDateTitle = ProjectInfo.generateSummary(S.get(R.string.report_datetime), DATE_FORMAT.format(new Date(photoMetadata.getTimestamp())), 0, SUMMARY_FONT_SIZE);
			document.add(summaryDateTitle);
	
			PdfPTable summaryDeviceTitle = ProjectInfo.generateSummary(S.get(R.string.report_device), photoMetadata.getDeviceName(), 0, SUMMARY_FONT_SIZE);
			document.add(summaryDeviceTitle);
	
			// Each tag's values are joined by StringUtils, and ", " goes between tags: with three
			// tags the separator follows only the first and second. Null or empty tags give an
			// empty value.
			StringBuilder tags = new StringBuilder();
			if (photoMetadata.getTags() != null && !photoMetadata.getTags().isEmpty()) {
				for (int i = 0; i < photoMetadata.getTags().size(); i++) {
					tags.append(StringUtils.convertListToCommaSeparatedString(photoMetadata.getTags().get(i).getTagValues()));
					if (i != photoMetadata.getTags().size() - 1) {
						tags.append(", ");
					}
				}
			}
	
			PdfPTable summaryTagsTitle = ProjectInfo.generateSummary(S.get(R.string.report_tags), tags.toString(), 0, SUMMARY_FONT_SIZE);
			document.add(summaryTagsTitle);
		} catch (DocumentException e) {
			throw new PdfReportException("Error adding photo summary", e);
		}
	}

	private String getProjectLabel() {
		return ApplicationSettingsStorage.getApplicationSettings().getProjectLabel();
	}

	/**
	 * Dimensions are read from the original file, not the downsampled bitmap. ScalingFactors needs
	 * them to map annotation pixel coordinates onto the scaled image.
	 */
	private void createPhoto(final PhotoMetadata photoMetadata, final AnnotationList sortedAnnotations)
			throws PdfReportException {
		ImageDimensions imageSize = ImageDecoder.getImageDimensions(photoMetadata.getFilePath());

		Image image = createImage(photoMetadata, imageSize);

		// The image must be added before the pins. ImageBorders takes the writer's vertical
		// position right after this add as the photo's bottom edge.
		addImage(image);

		addAnnotationsPins(sortedAnnotations, imageSize, image);
	}

	private void addImage(final Image image) throws PdfReportException {
		try {
			document.add(image);
		} catch (DocumentException e) {
			throw new PdfReportException("Error adding photo", e);
		}
	}

	private void addAnnotationsPins(final AnnotationList sortedAnnotations, final ImageDimensions imageDimensions, final Image image)
			throws PdfReportException {
		// With no annotation list, no pins are drawn.
		if (sortedAnnotations != null) {
			ImageBorders imageBorders = new ImageBorders(image, writer, document);
			ScalingFactors scalingFactors = new ScalingFactors(image, imageDimensions);
			addAnnotations(sortedAnnotations, imageBorders, scalingFactors);
		}
	}

	private Image createImage(final PhotoMetadata photoMetadata, final ImageDimensions imageSize)
			throws PdfReportException {
		Image image = getImageFromMetadata(photoMetadata, imageSize);
		image.setAlignment(Element.ALIGN_CENTER);
		// scaleToFit keeps the aspect ratio within 500x300 points; the border is drawn on top of
		// that size.
		image.scaleToFit(IMAGE_WIDTH, IMAGE_HEIGHT);
		image.setBorder(Image.LEFT | Image.TOP | Image.RIGHT | Image.BOTTOM);
		image.setBorderWidth(IMAGE_BORDER);
		image.setBorderColor(FOTOIN_COLOR);
		return image;
	}

	private void createDetails(final PhotoMetadata photoMetadata, final AnnotationList sortedAnnotations)
			throws PdfReportException {
		final PdfPTable table;

		try {
			// Four columns with relative widths 5:40:5:60: note number, note text, a spacer, and
			// comments.
			table = new PdfPTable(4);
			table.setWidthPercentage(100);
			int[] widths = { 5, 40, 5, 60 };
			table.setWidths(widths);
			table.setSpacingBefore(TABLE_DETAILS_SPACING_BEFORE);

			final Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, BaseFont.CP1250, SUMMARY_FONT_SIZE);
			final Font normal = FontFactory.getFont(FontFactory.HELVETICA, BaseFont.CP1250);

			// Header row: "Notes" spans the number and text columns, an empty spacer follows, then
			// "Comments". Both headers have only a 1-point bottom rule.
			final PdfPCell notesCell = new PdfPCell(new Phrase(S.get(R.string.report_notes), bold));
			final PdfPCell commentsCell = new PdfPCell(new Phrase(S.get(R.string.report_comments), bold));

			notesCell.setColspan(2);
			notesCell.setBorderWidth(0);
			notesCell.setBorderWidthBottom(1);
			notesCell.setPaddingBottom(TABLE_DETAILS_PADDING);

			commentsCell.setBorderWidth(0);
			commentsCell.setBorderWidthBottom(1);
			commentsCell.setPaddingBottom(TABLE_DETAILS_PADDING);

			final PdfPCell emptyCell = new PdfPCell();
			emptyCell.setBorder(0);

			table.addCell(notesCell);
			table.addCell(emptyCell);
			table.addCell(commentsCell);

			final PdfPCell commentsValueCell = new PdfPCell(new Phrase(photoMetadata.getComments(), normal));
			commentsValueCell.setBorder(0);
			// The comments cell spans one row per annotation, with a minimum of 1, so the comments
			// sit beside the whole note list.
			commentsValueCell.setRowspan(Math.max(1, sortedAnnotations.size()));

			// Without annotations, three empty cells fill the first three columns so that the
			// comments land in the fourth.
			if (sortedAnnotations.size() == 0) {
				for (int i = 0; i < 3; i++) {
					table.addCell(emptyCell);
				}
				table.addCell(commentsValueCell);
			} else {
				for (int i = 0; i < sortedAnnotations.size(); i++) {
					final Annotation annotation = sortedAnnotations.get(i);
					// Row numbers are i + 1 over the same sorted list addAnnotations uses, so row
					// 1 matches pin 1.
					final PdfPCell annotationNumberCell = new PdfPCell(new Phrase(String.valueOf(i + 1) + "."));
					annotationNumberCell.setBorder(0);
					annotationNumberCell.setPaddingBottom(TABLE_DETAILS_PADDING);
					final PdfPCell annotationTextCell = new PdfPCell(new Phrase(annotation.getMessage(), normal));
					annotationTextCell.setBorder(0);
					annotationTextCell.setPaddingBottom(TABLE_DETAILS_PADDING);

					table.addCell(annotationNumberCell);
					table.addCell(annotationTextCell);
					table.addCell(emptyCell);
					// The comments cell goes only into the first annotation row; its row span
					// fills the fourth column of the rows after it. With 3 annotations, row 1 is
					// "1.", text, spacer, comments, and rows 2 and 3 have three cells each.
					if (i == 0) {
						table.addCell(commentsValueCell);
					}

				}
			}

			document.add(table);
		} catch (DocumentException e) {
			throw new PdfReportException("Error adding details table", e);
		}
	}

	/**
	 * Draws a pin and then its number for each annotation, numbering from 1 in sorted order.
	 */
	private void addAnnotations(final AnnotationList sortedAnnotations, final ImageBorders imageBorders, final ScalingFactors scalingFactors)
			throws PdfReportException {

		AnnotationPositionCalculator annotationPositionCalculator = new AnnotationPositionCalculator(
				imageBorders, scalingFactors);
		for (int i = 0; i < sortedAnnotations.size(); i++) {
			final Annotation annotation = sortedAnnotations.get(i);
			scaleAndDrawAnnotationPin(annotation, annotationPositionCalculator);
			drawAnnotationText(annotation, i + 1, annotationPositionCalculator);
		}
	}

	private void drawAnnotationText(final Annotation annotation, final Integer value,
			final AnnotationPositionCalculator annotationPositionCalculator) {
		String text = value.toString();
		drawText(writer, annotationPositionCalculator.getTextPositionX(annotation),
				annotationPositionCalculator.getTextPositionY(annotation), text);
	}

	private void scaleAndDrawAnnotationPin(final Annotation annotation,
			final AnnotationPositionCalculator annotationPositionCalculator)
			throws PdfReportException {
		try {
			// The pin asset is loaded again for each annotation. Its absolute position is the
			// pin's lower-left corner, which is then scaled to 40x40 points.
			final Image pin = getImageFromAssets(PIN_FILE_NAME);
			pin.setAbsolutePosition(annotationPositionCalculator.getImagePositionX(annotation),
					annotationPositionCalculator.getImagePositionY(annotation));

			pin.scaleAbsolute(PIN_SIZE, PIN_SIZE);
			document.add(pin);
		} catch (Exception e) {
			throw new PdfReportException("Error adding an annotation to report", e);
		}
	}

	private Image getImageFromMetadata(final PhotoMetadata photoMetadata, final ImageDimensions imageDimensions)
			throws PdfReportException {
		return getImageFromMetadata(photoMetadata, imageDimensions, 0);
	}

	/**
	 * additionalTimes counts retries after OutOfMemoryError. Each retry repeats the same
	 * downsampled decode after recycling the failed bitmap.
	 */
	private Image getImageFromMetadata(final PhotoMetadata photoMetadata, final ImageDimensions imageDimensions,
			int additionalTimes) throws PdfReportException {
		Bitmap bmp = null;
		ByteArrayOutputStream byts = null;
		Image image;

		try {
			// Decodes a downsampled bitmap, re-encodes it as JPEG at quality 75, and passes the
			// bytes to the PDF image.
			bmp = shrinkBitmap(photoMetadata.getFilePath());
			byts = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 75 , byts);
			image = Image.getInstance(byts.toByteArray());
		} catch (OutOfMemoryError error) {
			// The first call passes 0 and each retry adds 1, so a call at 5 throws. That makes six
			// attempts in total before giving up.
			if (additionalTimes >= MAX_NUMBER_OF_TRIES_TO_DECODE_A_PHOTO) {
				recycleTheBitmap(bmp);
				throw new PdfReportException("Error opening photo - out of memory!");
			}
			image = recycleTheBitmapAndTryAgain(photoMetadata, imageDimensions, bmp, ++additionalTimes);
			
		} catch (Exception e) {
			// Any other failure, such as a null bitmap or unreadable JPEG bytes, is reported as a
			// failed photo open.
			throw new PdfReportException("Error opening photo", e);
		} finally {
			// Runs on every path. On a retry, the nested call closes its own stream.
			closeOutputStream(byts);
		}
		setImageRotation(image, imageDimensions);
		return image;
	}

	/**
	 * Maps the EXIF orientation to a page rotation. iText measures rotation counter-clockwise, so
	 * EXIF's 90-degree clockwise case becomes 270 and the 270 case becomes 90. Mirrored or unknown
	 * orientations are left unrotated.
	 */
	private void setImageRotation(Image image, final ImageDimensions imageDimensions) {

		switch (imageDimensions.getOrientation()) {
			case ExifInterface.ORIENTATION_NORMAL:
				// nothing to do
			break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				image.setRotationDegrees(270);
			break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				image.setRotationDegrees(180);
			break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				image.setRotationDegrees(90);
			break;
			default:
			break;
		}
	}

	private void closeOutputStream(ByteArrayOutputStream byts) throws PdfReportException {
		// byts is null when the failure happened before the stream was created.
		if (byts != null) {
			try {
				byts.flush();
				byts.close();
			} catch (IOException e) {
				throw new PdfReportException("Error opening photo", e);
			}
		}
	}

	/**
	 * Releases the bitmap's pixel memory before the next attempt. bmp is null when the error
	 * happened inside the decode itself.
	 */
	private Image recycleTheBitmapAndTryAgain(final PhotoMetadata photoMetadata,
			final ImageDimensions imageDimensions, Bitmap bmp, int additionalTimes)
			throws PdfReportException {
		recycleTheBitmap(bmp);
		return this.getImageFromMetadata(photoMetadata, imageDimensions, additionalTimes);
	}

	private void recycleTheBitmap(Bitmap bmp) {
		if (bmp != null) {
			bmp.recycle();
		}
	}

	/**
	 * The first decode reads only the bounds, without allocating pixels. The second decodes at a
	 * power-of-two sample size chosen to fit around 640x480; with a factor of 4, a 4000x3000 photo
	 * decodes at 1000x750.
	 */
	private Bitmap shrinkBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		final double maxImageWidth = 640, maxImageHeight = 480;
		final int scaleFactor = ImageResizer.getImageMaximumScaleFactorAsPowerOfTwo(options,
				maxImageWidth, maxImageHeight);
		options.inSampleSize = scaleFactor;
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, options);
	}


	/**
	 * Footer text is a localized prefix followed by the time the report is generated. The false
	 * argument turns off page numbering, and the footer has a brand-coloured top border.
	 */
	private HeaderFooter createFooter() {
		String currentDateTime = DATE_FORMAT.format(new Date());
		String footerTextString = S.get(R.string.footer_text) + currentDateTime;
		final Phrase footerText = new Phrase(footerTextString);
		final HeaderFooter footer = new HeaderFooter(footerText, false);

		footer.setBorder(HeaderFooter.TOP);
		footer.setBorderColor(FOTOIN_COLOR);
		footer.setBorderWidth(BORDER_WIDTH);
		footer.setAlignment(Element.ALIGN_CENTER);

		return footer;
	}

	/**
	 * The arguments go to Document as left, right, top and bottom margins. The output file is
	 * created or truncated here, and the PdfWriter takes over the stream.
	 */
	private void generate(final Rectangle size, final int x1, final int x2, final int y1, final int y2)
			throws PdfReportException {
		document = new Document(size, x1, x2, y1, y2);

		try {
			FileOutputStream output = new FileOutputStream(outputPath);
			writer = PdfWriter.getInstance(document, output);
		} catch (FileNotFoundException e) {
			throw new PdfReportException("Unable to create output file", e);
		} catch (DocumentException e) {
			throw new PdfReportException("Error creating a PdfWriter instance: ", e);
		}
	}

	private Image getCompanyLogo() throws BadElementException, IOException, FileStorageException {

		L.log(AppPart.BASIC_REPORT, LogLevel.DEBUG, SinglePhotoReportPdf.class, "getCompanyLogo()", "START");

		final Image logo;

		// The assets branch logs when the name is not the default one, but still loads it. The
		// storage branch reads the company logo file named in the constructor.
		switch (logoLocation) {
			case ASSETS:
				if (!DEFAULT_LOGO_FILE_NAME.equals(logoFileName)) {
					L.log(AppPart.BASIC_REPORT, LogLevel.WTF, SinglePhotoReportPdf.class, "getCompanyLogo()", "Logo filename from assests is wrong!!!!");
				}
				logo = getImageFromAssets(logoFileName);
				break;
			case EXTERNAL_STORAGE:
				logo = getImageFromExternalStorage(logoFileName);
				break;
			default:
				logo = null;
				L.log(AppPart.BASIC_REPORT, LogLevel.WARNING, SinglePhotoReportPdf.class, "getCompanyLogo()", "Error generating report: unupported logo location");
				break;
		}
		return logo;
	}

	private Image getImageFromExternalStorage(String p_logoFileName) throws BadElementException, IOException, FileStorageException {
		
		L.log(AppPart.BASIC_REPORT, LogLevel.DEBUG, SinglePhotoReportPdf.class, "getImageFromExternalStorage()", "START: getImageFromExternalStorage(), p_logoFileName: " + p_logoFileName);
		
		// The stream is closed in the finally block even when decoding the image fails.
		File companyLogoFile = FileStorage.getCompanyLogoFile(p_logoFileName);
		FileInputStream fis = new FileInputStream(companyLogoFile);
		try {
		    return loadFromStream(fis);
		} finally {
			fis.close();
		}
	}
	private Image getImageFromAssets(String name) throws BadElementException, MalformedURLException, IOException {

		L.log(AppPart.BASIC_REPORT, LogLevel.DEBUG, SinglePhotoReportPdf.class, "getImageFromAssets()", "START: getImageFromAssets(), name: " + name);

		// Reads from the application's bundled assets. It is used for the default logo and for
		// every annotation pin.
		InputStream assetFile = FotoInApplication.getAppContext().getAssets().open(name);
		try {
			return loadFromStream(assetFile);
		} finally {
			assetFile.close();
		}
	}
	
	/**
	 * Reads the whole stream into memory in 4096-byte chunks, because Image.getInstance is given a
	 * byte array. Closing the stream is left to the caller.
	 */
	private Image loadFromStream(InputStream input) throws IOException, BadElementException {

		L.log(AppPart.BASIC_REPORT, LogLevel.DEBUG, SinglePhotoReportPdf.class, "loadFromStream()", "START: loadFromStream()");

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		byte[] data = new byte[4096];

		while ((nRead = input.read(data)) > 0) {
		  buffer.write(data, 0, nRead);
		}

		byte[] bytes = buffer.toByteArray();

		L.log(AppPart.BASIC_REPORT, LogLevel.DEBUG, SinglePhotoReportPdf.class, "loadFromStream()", "END: loadFromStream()");

		return Image.getInstance(bytes);
	}

	/**
	 * Set once in the constructor and read only by getCompanyLogo.
	 */
	private static enum LogoLocation {
		ASSETS, EXTERNAL_STORAGE
	};
	
	/**
	 * The photo's edges in page coordinates, with the origin at the bottom-left, as needed for
	 * absolute drawing. The border width is not included.
	 */
	private class ImageBorders {
		private final float bottom;
		private final float top;
		private final float left;
		private final float right;

		public ImageBorders(final Image image, final PdfWriter writer, final Document document) {
			// Valid only when built right after the photo is added, while the vertical position is
			// still the photo's bottom. Left comes from centring: on a 612-wide page, a 400-wide
			// image gives left 106 and right 506.
			this.bottom = writer.getVerticalPosition(false);
			this.top = bottom + image.getScaledHeight();
			this.left = document.getPageSize().getWidth() / 2 - image.getScaledWidth() / 2;
			this.right = left + image.getScaledWidth();
		}

		/**
		 * @return the bottom
		 */
		public final float getBottom() {
			return bottom;
		}

		/**
		 * @return the top
		 */
		public final float getTop() {
			return top;
		}

		/**
		 * @return the left
		 */
		public final float getLeft() {
			return left;
		}

		/**
		 * @return the right
		 */
		public final float getRight() {
			return right;
		}
	}

	/**
	 * Points per source pixel on each axis. When the image is rotated, source height is paired
	 * with the scaled width, matching the swap made by setImageRotation.
	 */
	private class ScalingFactors {

		private final float width;
		private final float height;

		public ScalingFactors(final Image image, final ImageDimensions imageDimensions) {
			if (imageDimensions.isRotated()) {
				width = image.getScaledWidth() / imageDimensions.getHeight();
				height = image.getScaledHeight() / imageDimensions.getWidth();
			} else {
				// Example: a 4000-pixel-wide source scaled to 400 points gives 0.1, so an
				// annotation at x = 1200 sits 120 points from the left edge.
				width = image.getScaledWidth() / imageDimensions.getWidth();
				height = image.getScaledHeight() / imageDimensions.getHeight();
			}
		}

		/**
		 * @return the width
		 */
		public float getWidth() {
			return width;
		}

		/**
		 * @return the height
		 */
		public float getHeight() {
			return height;
		}
	}

	/**
	 * Annotation coordinates are source pixels with Y growing downward. They are turned into page
	 * points by scaling, then Y is subtracted from the photo's top edge. Offsets are truncated to
	 * whole points.
	 */
	private class AnnotationPositionCalculator {

		private final ImageBorders imageBorders;
		private final float width;
		private final float height;
		
		public AnnotationPositionCalculator(final ImageBorders imageBorders, final ScalingFactors scalingFactors) {
			this.imageBorders = imageBorders;
			this.width = scalingFactors.getWidth();
			this.height = scalingFactors.getHeight();
		}

		public float getTextPositionX(final Annotation annotation) {

			float leftPhotoBorder = imageBorders.getLeft();
			// No pin offset here: drawText centres the number horizontally on this X, so it lines
			// up with the pin centre.
			int offset = (int) (annotation.getX() * width);
			return leftPhotoBorder + offset;
		}

		public float getImagePositionX(final Annotation annotation) {
			float leftPhotoBorder = imageBorders.getLeft();

			int offset = (int) (annotation.getX() * width);
			offset -= PIN_SIZE / 2;
			return leftPhotoBorder + offset;
		}

		public float getTextPositionY(final Annotation annotation) {
			float topPhotoBorder = imageBorders.getTop();
			int offset = (int) (annotation.getY() * height);
			// The number's baseline sits 20 points (half the pin height) above the pin's bottom.
			// With top = 700, y = 1000 and factor 0.1, the pin bottom is at 600 and the text
			// baseline at 620.
			return topPhotoBorder - offset + 20;
		}

		public float getImagePositionY(final Annotation annotation) {
			float topPhotoBorder = imageBorders.getTop();
			int offset = (int) (annotation.getY() * height);
			// This is the pin's lower-left Y, so the 40-point pin extends upward from the
			// annotation point.
			return topPhotoBorder - offset;
		}
	}
}
