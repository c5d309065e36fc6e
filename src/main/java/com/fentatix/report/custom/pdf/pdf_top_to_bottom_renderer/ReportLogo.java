/*
 * Supplies the company logo for PDF reports, scaled to fit a 180 x 50 point box. The constructor
 * decides once where the logo comes from. It uses a company-specific file in external storage when
 * the settings carry a logo URL and that file loads, and the bundled default asset otherwise. The
 * choice lives in static fields, so every instance shares it and the latest constructor call wins.
 * Each getter reloads and rescales a fresh Image from that source and returns null on any load
 * failure.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;
import com.fentatix.storage.json.Preferences;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class ReportLogo {

	/**
	 * 180 / 50 = 3.6, the width-to-height ratio of the target box. The front-page constants below
	 * have the same values.
	 */
	private static final float EMBEDDED_TITLE_PAGE_LOGO_RATIO = 3.6f;
	private static final float EMBEDDED_TITLE_PAGE_LOGO_HEIGHT = 50;
	private static final float EMBEDDED_TITLE_PAGE_LOGO_WIDTH = 180;

	private static final float FRONT_PAGE_LOGO_RATIO = 3.6f;
	public static final float FRONT_PAGE_LOGO_HEIGHT = 50;
	private static final float FRONT_PAGE_LOGO_WIDTH = 180;

	private static String DEFAULT_LOGO_FILE_NAME = "logo_report_white.png";
	/**
	 * Shared by all instances. They are written only by setCompanyLogoFileNameAndLocation and
	 * setDefaultLogo and read by getCompanyLogo, so the constructor must have run before any logo
	 * is fetched.
	 */
	private static String logoFileName;
	private static LogoLocation logoLocation;

	/**
	 * Loads the logo from whichever source the constructor selected. In the ASSETS case a name
	 * other than the default is logged but still used.
	 */
	private static Image getCompanyLogo() throws BadElementException, IOException, FileStorageException {
		Image logoImage;

		switch (logoLocation) {

			case ASSETS:
				if (!DEFAULT_LOGO_FILE_NAME.equals(logoFileName)) {
					L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "getCompanyLogo()",
							"Logo filename from assests is wrong!!!! logoFileName: '" + logoFileName + "'");
				}

				logoImage = getImageFromAssets(logoFileName);
				break;

			case EXTERNAL_STORAGE:
				logoImage = getImageFromExternalStorage(logoFileName);
				break;

			default:
				logoImage = null;
				L.log(AppPart.CUSTOM_REPORT, LogLevel.WARNING, ReportLogo.class, "getCompanyLogo()", "Error generating report: unupported logo location");
		}

		return logoImage;
	}

	private static Image getImageFromExternalStorage(String fileName) throws BadElementException, IOException, FileStorageException {
		L.log(AppPart.CUSTOM_REPORT, LogLevel.DEBUG, ReportLogo.class, "getImageFromExternalStorage()", "Logo filename: '" + fileName + "'");
		File companyLogoFile = FileStorage.getCompanyLogoFile(fileName);
		FileInputStream fis = new FileInputStream(companyLogoFile);
		try {
			return loadFromStream(fis);
		} finally {
			fis.close();
		}
	}

	private static Image getImageFromAssets(String fileName) throws BadElementException, IOException {
		InputStream is = FotoInApplication.getAppContext().getAssets().open(fileName);
		try {
			return loadFromStream(is);
		} finally {
			is.close();
		}
	}

	/**
	 * Reads the whole stream into memory, because Image.getInstance is given a byte array. The
	 * 4096-byte buffer only sets the chunk size of each read.
	 */
	private static Image loadFromStream(InputStream inputStream) throws IOException, BadElementException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int bytesRead;
		while ((bytesRead = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, bytesRead);
		}
		return Image.getInstance(outputStream.toByteArray());
	}

	private enum LogoLocation {
		ASSETS,
		EXTERNAL_STORAGE
	}

	public ReportLogo(ApplicationSettings applicationSettings) {
		setCompanyLogoFileNameAndLocation(applicationSettings);
	}

	public static void scaleEmbeddedTitleLogoSize(Image image) {
		scaleLogoSize(image, EMBEDDED_TITLE_PAGE_LOGO_HEIGHT, EMBEDDED_TITLE_PAGE_LOGO_WIDTH, EMBEDDED_TITLE_PAGE_LOGO_RATIO);
	}

	public static void scaleFrontPageLogoSize(Image image) {
		scaleLogoSize(image, FRONT_PAGE_LOGO_HEIGHT, FRONT_PAGE_LOGO_WIDTH, FRONT_PAGE_LOGO_RATIO);
	}

	/**
	 * Scales to requiredHeight when width/height is below logoRatio, otherwise to requiredWidth.
	 * The aspect ratio is kept either way. For example, a 200 x 100 image (w x h) has ratio 2,
	 * gets factor 50/100 = 0.5 and becomes 100 x 50.
	 */
	public static void scaleLogoSize(Image image, float requiredHeight, float requiredWidth, float logoRatio) {
		float originalHeight = image.getHeight();
		float originalWidth = image.getWidth();
		float logoImageRatio = originalWidth / originalHeight; //ratio width/height

		// With ratio 3.6, a 400 x 100 logo (ratio 4) takes the width branch: factor 180 / 400 =
		// 0.45, giving 180 x 45. A 100 x 100 logo takes the height branch and becomes 50 x 50.
		if (logoImageRatio < logoRatio) {
			float scalePercentage = requiredHeight / originalHeight; //scale percentage needed to meet the height
			final float newWidth = originalWidth * scalePercentage;
			image.scaleAbsolute(newWidth, requiredHeight);
		} else {
			float scalePercentage = requiredWidth / originalWidth; // scale percentage needed to meet the width
			final float newHeight = originalHeight * scalePercentage;
			image.scaleAbsolute(requiredWidth, newHeight);
		}
	}

	/**
	 * Returns a freshly loaded logo scaled for the embedded title area, or null if loading failed,
	 * so callers must handle null.
	 */
	public Image getEmbeddedTitleLogo() {
		try {
			Image logoImage = getCompanyLogo();
			scaleEmbeddedTitleLogoSize(logoImage);
			return logoImage;
		} catch (BadElementException e) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "getEmbeddedTitleLogo()", e.getMessage());
		} catch (MalformedURLException e) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "getEmbeddedTitleLogo()", e.getMessage());
		} catch (IOException e) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "getEmbeddedTitleLogo()", e.getMessage());
		} catch (FileStorageException e) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "getEmbeddedTitleLogo()", e.getMessage());
		}

		return null;
	}

	/**
	 * Same flow as getEmbeddedTitleLogo, using the front-page constants, whose values equal the
	 * embedded ones.
	 */
	public Image getFrontPageLogo() {
		try {
			Image logoImage = getCompanyLogo();
			scaleFrontPageLogoSize(logoImage);
			return logoImage;
		} catch (BadElementException e) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "getFrontPageLogo()", e.getMessage());
		} catch (MalformedURLException e) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "getFrontPageLogo()", e.getMessage());
		} catch (IOException e) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "getFrontPageLogo()", e.getMessage());
		} catch (FileStorageException e) {
			L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "getFrontPageLogo()", e.getMessage());
		}

		return null;
	}

	private void setCompanyLogoFileNameAndLocation(ApplicationSettings applicationSettings) {
		L.log(AppPart.CUSTOM_REPORT, LogLevel.DEBUG, ReportLogo.class, "setCompanyLogoFileNameAndLocation()", "Logo url: '" + applicationSettings.getLogoUrl() + "'");

		// Only whether the URL is blank matters here. The file name is derived from the stored
		// company id, not from the URL.
		if (applicationSettings.getLogoUrl().trim().isEmpty()) {
			setDefaultLogo();
		} else {
			logoFileName = FileStorage.getCompanyLogoFileName(Long.valueOf(Preferences.getCompanyId()).toString());

			try {
				// Loads and decodes the whole file once as a probe, so a missing or undecodable
				// company logo falls back to the default here rather than failing later in a
				// getter. Any exception, not only I/O, triggers the fallback.
				if (getImageFromExternalStorage(logoFileName) != null) {
					logoLocation = LogoLocation.EXTERNAL_STORAGE;
				} else {
					setDefaultLogo();
					L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "setCompanyLogoFileNameAndLocation()", "imageFromExternalStorage is null, setting default logo");
				}
			} catch (Exception ex) {
				setDefaultLogo();
				L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportLogo.class, "setCompanyLogoFileNameAndLocation()", ex.getMessage());
			}
		}
	}

	private void setDefaultLogo() {
		logoFileName = DEFAULT_LOGO_FILE_NAME;
		logoLocation = LogoLocation.ASSETS;
	}
}
