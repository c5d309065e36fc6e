/*
 * Checks that a manual sync from the gallery shows its progress and then hides it. The test logs
 * in, imports one photo and reopens the gallery. A receiver for the sync service's progress
 * broadcast records the latest popup's text whenever the indicator is visible. The sync button
 * only enqueues a job, so the test runs that job itself, then checks what was recorded and the
 * indicator's final state.
 */
package com.fentatix.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentatix.construction.R;
import com.fentatix.start.AppHost;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.sync.SyncHost;
import com.fentatix.sync.service.SyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Gallery jobs between the device and the company's cloud storage (the seed's WebDAV), after a login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GallerySyncJobsTest {

	@Before
	public void start() throws Exception {
		// Each test starts from a fresh install; the login and import in the test then build the
		// state the sync sees.
		AppHost.freshInstall();
	}

	/** The sync button syncs, with its progress shown (the indicator, and its popup with the step), and hides it when done. */
	@Test
	public void manualSyncShowsItsProgress() throws Exception {
		SyncHost.login();
		GalleryAccountJobsTest.importFromDeviceGallery((Activity) GalleryAccountJobsTest.reopenGallery().getContext(), "site.jpg", "Electrical");
		ListView list = GalleryAccountJobsTest.reopenGallery();
		Activity gallery = (Activity) list.getContext();
		List<String> shown = new ArrayList<>();
		gallery.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				View indicator = gallery.findViewById(R.id.sync_progress);
				// Broadcasts that arrive while the indicator is hidden are skipped, so every
				// recorded entry comes from a visible indicator.
				if (indicator.getVisibility() != View.VISIBLE) return;
				// Only the first recorded broadcast taps the indicator to open its popup; later
				// ones read the popup that is already shown.
				if (shown.isEmpty()) indicator.performClick();
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				// An empty string stands for no popup, so the list still grows on each visible
				// broadcast and the check below can tell entries with text apart.
				shown.add(popup == null ? "" : String.join(" ", AppHost.screenText(popup.getContentView())));
			}
		}, new IntentFilter("com.fentatix.sync.SyncService.SYNC_PROGRESS"));

		gallery.findViewById(R.id.sync_button).performClick();
		JobScheduler jobs = gallery.getSystemService(JobScheduler.class);
		// The tap only enqueues a job under the sync service's id; nothing syncs until that job is
		// run on the next line.
		assertNotNull(jobs.getPendingJob(SyncService.JOB_ID));
		LoginRun.runEnqueuedSync(); // what Android does with the job the button enqueued

		assertFalse(shown.isEmpty());
		assertTrue(shown.toString(), shown.stream().anyMatch(text -> !text.isEmpty()));
		assertEquals(View.GONE, gallery.findViewById(R.id.sync_progress).getVisibility());
	}
}
