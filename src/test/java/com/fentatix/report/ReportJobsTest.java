package com.fentatix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.fentatix.app.FotoInApplication;
import com.fentatix.storage.json.Preferences;
import com.fentatix.construction.R;
import com.fentatix.gallery.GalleryJobsTest;
import com.fentatix.report.custom.ui.choose.ReportGalleryActivity;
import com.fentatix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.BackendServer;

/** Custom report jobs (inventory §2.6) from the app's start, as a user would do them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportJobsTest {

	private BackendServer backend;

	@Before
	public void start() throws Exception {
		backend = AppHost.startBackend();
		AppHost.pointAppAt(backend.baseUrl());
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** G16 + R12: without an account, the gallery's reports button opens the reports gallery, and the offline "Basic report" template is there. */
	@Test
	public void reportsGalleryWithOfflineBasicTemplate() throws Exception {
		Activity gallery = GalleryJobsTest.skipLogin();
		gallery.findViewById(R.id.start_report_gallery).performClick();
		Intent next = GalleryJobsTest.nextActivity();
		assertEquals(ReportGalleryActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(AppHost.launch(next).isFinishing());
		assertEquals("Basic report", FotoInApplication.getReportConfigService()
				.getReportConfigItems(Preferences.getCompanyId()).get(0).getTitle());
	}
}
