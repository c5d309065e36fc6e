package com.fentatix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.app.FotoInApplication;
import com.fentatix.storage.json.Preferences;
import com.fentatix.construction.R;
import com.fentatix.gallery.GalleryJobsTest;
import com.fentatix.report.custom.ui.choose.ChooseReportTemplateDialogFragment;
import com.fentatix.report.custom.ui.choose.ReportGalleryActivity;
import com.fentatix.start.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Custom report jobs from the app's start, as a user would do them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportJobsTest {

	private BackendServer backend;

	@Before
	public void start() throws Exception {
		AppHost.freshInstall();
		backend = AppHost.startBackend();
		AppHost.pointAppAt(backend.baseUrl());
	}


	/** Without an account, the gallery's reports button opens the reports gallery, and the offline "Basic report" template is there. */
	@Test
	public void reportsGalleryWithOfflineBasicTemplate() throws Exception {
		Activity gallery = GalleryJobsTest.skipLogin();
		gallery.findViewById(R.id.start_report_gallery).performClick();
		Intent next = AppHost.nextStartedActivity();
		assertEquals(ReportGalleryActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(AppHost.launch(next).isFinishing());
		assertEquals("Basic report", FotoInApplication.getReportConfigService()
				.getReportConfigItems(Preferences.getCompanyId()).get(0).getTitle());
	}

	/** "+" in the reports gallery opens the template chooser; OK without a project (no account, none picked) says so and opens nothing. */
	@Test
	public void newReportFromTemplate() throws Exception {
		GalleryJobsTest.skipLogin();
		Activity reports = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ReportGalleryActivity.class));
		while (AppHost.nextStartedActivity() != null) {
			// what the gallery started on the way (the camera) is not this test's
		}
		reports.findViewById(R.id.report_button).performClick();
		AppHost.settle();
		Fragment chooser = ((FragmentActivity) reports).getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ChooseReportTemplateDialogFragment).findFirst().get();
		chooser.getView().findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		assertNull(AppHost.nextStartedActivity());
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}
}
