/*
 * Checks how Microsoft Graph filing paths split into target, drive, folders and file name, and how
 * CloudId strings round-trip. It also covers the shapes each parser rejects, which throw
 * InvalidFilingPathException for paths and ParseException for ids.
 */
package com.fentatix.storage.ms_graph.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fentatix.storage.ms_graph.client.InvalidFilingPathException;
import com.fentatix.storage.ms_graph.client.MicrosoftGraphFilingTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.ParseException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilingPathTest {

	@Test
	public void sharePointFilePathSplitsIntoSiteDriveFoldersAndFile() throws Exception {
		// The trailing slash is ignored, and the last segment becomes the file name; "root" is
		// left out of the site path, so Sites/root/Sub gives "Sites/Sub".
		FilingPath path = FilingPath.parse("/SHAREPOINT/Sites/root/Sub/Documents/Cat01/2023/photo.jpg/");

		assertEquals(MicrosoftGraphFilingTarget.Sharepoint, path.getTarget());
		assertEquals("Documents", path.getDriveName());
		assertEquals(Arrays.asList("Cat01", "2023"), path.getFolders());
		assertEquals("photo.jpg", path.getFilename());
		assertEquals("Sites/Sub", path.siteRelativePath());
	}

	@Test
	public void oneDriveFolderPathKeepsEverySegmentAsFolder() throws Exception {
		// parseFolderPath makes every segment a folder, so there is no file name; the lower-case
		// target and the empty segment from "//" are normalized away, and toString writes
		// "/ONEDRIVE/…".
		FilingPath path = FilingPath.parseFolderPath("onedrive//default/SCIType/2023");

		assertEquals(MicrosoftGraphFilingTarget.OneDrive, path.getTarget());
		assertNull(path.getFilename());
		assertEquals("/ONEDRIVE/default/SCIType/2023", path.toString());
	}

	@Test
	public void unknownTargetAndShortSharePointPathAreRejected() {
		assertThrows(InvalidFilingPathException.class, () -> FilingPath.parse("/DROPBOX/a/b"));
		// A target other than SHAREPOINT or ONEDRIVE is rejected, and so is a SharePoint path with
		// only three segments after its target.
		assertThrows(InvalidFilingPathException.class, () -> FilingPath.parse("/SHAREPOINT/a/b/c"));
	}

	@Test
	public void cloudIdRoundTripsAndRejectsOtherShapes() throws Exception {
		// Written with toString and parsed back, the id keeps both parts.
		CloudId id = CloudId.parse(new CloudId("d1", "i9").toString());

		assertEquals("d1", id.getDriveId());
		assertEquals("i9", id.getItemId());
		// A string in another shape throws ParseException.
		assertThrows(ParseException.class, () -> CloudId.parse("/sites/x/items/y"));
	}
}
