package com.fentatix.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.start.AppHost;
import com.fentatix.sync.SyncHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * On a photo in the company's gallery (the login's sync brought the company's tags and
 * projects; the import gave the photo the default Phase): the tags button sets its tags, the
 * photo's info moves it to another project. One test: each login needs a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTagsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	@Test
	public void tagsAndProjectOfACompanyPhoto() throws Exception {
		SyncHost.login();
		File shared = new File("target/shared-images/site.jpg").getAbsoluteFile();
		shared.getParentFile().mkdirs();
		Files.write(shared.toPath(), DeviceCamera.jpeg());
		Activity gallery = AppHost.launch(new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
		while (AppHost.nextStartedActivity() != null) ;
		ListView list = gallery.findViewById(android.R.id.list);
		assertTrue(AppHost.waitUntil(() -> list.getChildCount() > 0));
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		Activity editor = AppHost.launch(AppHost.nextStartedActivity());

		editor.findViewById(R.id.photo_editor_tags_btn).performClick();
		AppHost.settle();
		View dialog = Screens.dialogView();
		ExpandableListView tags = dialog.findViewById(R.id.tag_expandable_list);
		int plumbing = tags.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		View plumbingRow = tags.getChildAt(plumbing - tags.getFirstVisiblePosition());
		assertEquals("Plumbing", ((TextView) plumbingRow.findViewById(R.id.checked_text_view)).getText().toString());
		tags.performItemClick(plumbingRow, plumbing, tags.getItemIdAtPosition(plumbing));
		AppHost.settle();
		Screens.tap(dialog, "OK");

		PhotoMetadata row = PhotoEditorJobsTest.lastPhoto();
		assertEquals("{Phase=[Framing], Trade=[Plumbing]}", describe(row.getTags()));
		assertEquals("{Phase=[Framing], Trade=[Plumbing]}", describe(FotoInXmp.readPhotoXmpMetadata(row.getFilePath()).getTags()));
		assertTrue(AppHost.screenText(editor.getWindow().getDecorView()).toString().contains("Plumbing"));

		// Another project of the same tag configuration, picked in the photo's info, takes the photo
		editor.findViewById(R.id.toolbar_title_container).performClick();
		AppHost.settle();
		View info = Screens.dialogView();
		info.findViewById(R.id.photo_info_project_button).performClick();
		AppHost.settle();
		assertTrue(Screens.dialogText(), Screens.tap(Screens.dialogView(), "Harbor Bridge Repair"));
		Screens.tap(Screens.dialogView(), "OK");
		Screens.tap(info, "OK");
		row = PhotoEditorJobsTest.lastPhoto();
		assertEquals("Harbor Bridge Repair", row.getAccount());
		assertEquals("HB-102", row.getProjectExternalId());
		assertEquals("HB-102", FotoInXmp.readPhotoXmpMetadata(row.getFilePath()).getProjectExternalId());
		assertTrue(AppHost.screenText(editor.getWindow().getDecorView()).toString().contains("Harbor Bridge Repair"));
	}

	/** The tags by name (the row keeps them in the order set, the XMP in its own). */
	private static String describe(List<PhotoTags> tags) {
		java.util.TreeMap<String, List<String>> byName = new java.util.TreeMap<>();
		for (PhotoTags tag : tags) byName.put(tag.getTagName(), tag.getTagValues());
		return byName.toString();
	}
}
