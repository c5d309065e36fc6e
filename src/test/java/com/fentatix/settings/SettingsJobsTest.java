/*
 * Runs settings jobs the way a user reaches them, through the settings helper: from the gallery's
 * drawer to the settings screen, then into one section. Each test starts from a fresh install with
 * the camera shadow installed. The storage test logs in through SyncHost; the others skip the
 * login. Assertions check both the stored setting and what the screen shows, sometimes after
 * reopening settings. Intents the app starts are read from AppHost's queue.
 */
package com.fentatix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatix.camera.DeviceCamera;
import com.fentatix.common.domain.photo.PhotoQuality;
import com.fentatix.construction.R;
import com.fentatix.gallery.GalleryJobsTest;
import com.fentatix.report.custom.ui.choose.ReportGalleryActivity;
import com.fentatix.settings.dialog.PhotoQualityDialog;
import com.fentatix.settings.dialog.PhotoQualityDialogFragment;
import com.fentatix.settings.dialog.PictureSizeAndAspectRatio;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.notification.NotificationStorage;
import com.fentatix.sync.SyncHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.cloud.CloudServer;

/**
 * Settings jobs S-3..S-7, S-9, opened from the gallery's drawer as a user does: after a login
 * (storage and connectors) or after "skip" (the others). The address (S-4) starts the cloud replacements:
 * run this class under flock /tmp/cloud.lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class SettingsJobsTest {

	@Before
	public void setUp() throws Exception {
		// Clears the static state that earlier tests in this JVM left behind: JSON setting caches,
		// event bus subscribers, JobIntentService enqueuers and the sync's login. The test then
		// starts as a new install.
		AppHost.freshInstall();
		DeviceCamera.install();
	}

	@Test
	public void storageShowsTheConnectedProviderAndMailsForOtherConnectors() throws Exception {
		// With a login, the storage section shows no connected provider and hides the outside
		// connectors. The other connectors row instead starts a send intent whose text names the
		// account's company identifier and cloud type.
		SyncHost.login();
		FragmentActivity settings = settings(AppHost.launch(AppHost.launcherIntent()), R.id.storageAndConnectorsContainer);
		assertEquals("DISCONNECTED", text(settings, R.id.storageConnection));
		assertEquals(View.GONE, settings.findViewById(R.id.outsideConnectorsContainer).getVisibility());

		settings.findViewById(R.id.otherConnectorsContainer).performClick();
		Intent mail = AppHost.nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Northwind Support Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Company Identifier: ACME\n  CloudAccount: WEBDAV"));
	}

	@Test
	public void refreshAddressShowsTheAddressOfTheNewFix() throws Exception {
		CloudServer.shared(); // Robolectric's Geocoder finds nothing: Google's geocoding answers here
		Activity gallery = GalleryJobsTest.skipLogin();
		// a device names its networks (the address lookup asks for one named WIFI or MOBILE); Robolectric's have no name
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		ReflectionHelpers.setField(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), "mTypeName", "MOBILE");
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// The simulated GPS fix is set before settings opens, so the address row can be filled
		// from it once the lookup answers.
		shadowOf(locations).simulateLocation(fix(47.37632, 8.54797)); // at ETH's main building
		FragmentActivity settings = settings(gallery, R.id.additionalOptionsContainer);
		// The assertion's message is the current title, so a failure shows what the row held when
		// waitUntil gave up after 30 seconds.
		assertTrue(text(settings, R.id.addressTitle), AppHost.waitUntil(() -> "Rämistrasse 101".equals(text(settings, R.id.addressTitle))));

		shadowOf(locations).simulateLocation(fix(47.36531, 8.54648)); // walked to the opera house
		// Clicking the address row refreshes it from the newer fix, so the title must change to
		// the second address.
		settings.findViewById(R.id.addressContainer).performClick();
		assertTrue(text(settings, R.id.addressTitle), AppHost.waitUntil(() -> "Falkenstrasse 1".equals(text(settings, R.id.addressTitle))));
	}

	/**
	 * Builds a GPS fix accurate to 5 metres, stamped with the current wall-clock and
	 * elapsed-realtime times.
	 */
	private static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	@Test
	public void photoQualityKeepsTheQualityAndAspectRatioChosen() throws Exception {
		FragmentActivity settings = settings(GalleryJobsTest.skipLogin(), R.id.additionalOptionsContainer);
		settings.findViewById(R.id.photoQualityContainer).performClick();
		AppHost.settle();
		// The dialog is a fragment found by its tag; its view holds both the quality list and the
		// aspect-ratio list.
		View dialog = ((PhotoQualityDialogFragment) settings.getSupportFragmentManager().findFragmentByTag(PhotoQualityDialogFragment.TAG)).getView();
		ListView qualities = dialog.findViewById(android.R.id.list);
		// The position equals the enum ordinal, which relies on the list showing the PhotoQuality
		// values in declaration order.
		qualities.performItemClick(null, PhotoQuality.BEST.ordinal(), 0);
		ListView ratios = dialog.findViewById(R.id.dialog_picture_aspect_ratio_listView);
		// Index of the last ratio: with three ratios this is 2. An empty adapter would give -1,
		// and getView would fail.
		int last = ratios.getAdapter().getCount() - 1;
		// The click goes to the row's container in a view the adapter builds, not through
		// performItemClick as for the qualities.
		ratios.getAdapter().getView(last, null, ratios).findViewById(R.id.dialog_picture_aspect_ratio_container).performClick();
		PictureSizeAndAspectRatio chosen = (PictureSizeAndAspectRatio) ratios.getAdapter().getItem(last);
		dialog.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();

		assertEquals(PhotoQuality.BEST, ApplicationSettingsStorage.getPhotoQuality());
		PictureSizeAndAspectRatio kept = ApplicationSettingsStorage.getSelectedPictureSizeAndRatio();
		// A delta of 0 demands exactly the aspect ratio chosen; the picture size itself is not
		// compared.
		assertEquals(chosen.getAspectRatio(), kept.getAspectRatio(), 0);
		// The section's title shows the enum name of the stored quality.
		assertEquals(PhotoQuality.BEST.name(), text(settings, R.id.photoQualityTitle));
	}

	@Test
	public void photoQualityOpensWithoutWaitingWhileAnotherAppHoldsTheCamera() throws Exception {
		FragmentActivity settings = settings(GalleryJobsTest.skipLogin(), R.id.additionalOptionsContainer);
		// busyOpenings, reset to 0 here, counts the openings tried while busy is set. busy is
		// cleared in finally because these static fields outlive the test.
		DeviceCamera.busy = true;
		DeviceCamera.busyOpenings = 0;
		try {
			// the main thread tries once and does not sleep between retries
			settings.findViewById(R.id.photoQualityContainer).performClick();
			// A single idle of the main looper, not settle, so nothing sleeps: the dialog must
			// already be added.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(settings.getSupportFragmentManager().findFragmentByTag(PhotoQualityDialogFragment.TAG).isAdded());
			// Exactly one opening attempt for the click, so the busy camera was not retried.
			assertEquals(1, DeviceCamera.busyOpenings);
			new PhotoQualityDialog(settings, null); // as the settings preferences inflate it
			// Building the dialog directly tries the camera once more, which raises the count to
			// 2.
			assertEquals(2, DeviceCamera.busyOpenings);
		} finally {
			DeviceCamera.busy = false;
		}
	}

	@Test
	public void openReportsOnStartOpensTheReportsListFromTheLauncher() throws Exception {
		FragmentActivity settings = settings(GalleryJobsTest.skipLogin(), R.id.additionalOptionsContainer);
		((CompoundButton) settings.findViewById(R.id.startWithReportsSwitch)).performClick();
		while (AppHost.nextStartedActivity() != null) ;

		// Intents queued earlier were drained above, so the next started activity comes from this
		// launch and must be the reports list.
		AppHost.launch(AppHost.launcherIntent());
		assertEquals(ReportGalleryActivity.class.getName(), AppHost.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void projectLocationNotificationsSwitchIsKept() throws Exception {
		Activity gallery = GalleryJobsTest.skipLogin();
		FragmentActivity settings = settings(gallery, R.id.additionalOptionsContainer);
		// The starting value is read rather than assumed, so the test holds whatever the default
		// is: one click must flip it.
		boolean shown = NotificationStorage.shouldShowGeofenceNotification();
		((CompoundButton) settings.findViewById(R.id.projectLocationAndNotificationsSwitch)).performClick();
		assertEquals(!shown, NotificationStorage.shouldShowGeofenceNotification());

		// Settings are opened again over the same gallery, and the new screen's switch must show
		// the flipped stored value.
		settings = settings(gallery, R.id.additionalOptionsContainer);
		assertEquals(!shown, ((CompoundButton) settings.findViewById(R.id.projectLocationAndNotificationsSwitch)).isChecked());
	}

	@Test
	public void privacyPolicyOpensInTheBrowserAndDataUsageNoticeShows() throws Exception {
		// Row 0 opens no section: both links sit on the settings screen itself.
		FragmentActivity settings = settings(GalleryJobsTest.skipLogin(), 0);
		settings.findViewById(R.id.privacyPolicy).performClick();
		Intent browser = AppHost.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.acme.example/privacy-policy", browser.getDataString());

		settings.findViewById(R.id.dataUsage).performClick();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// screenText lists each visible text as its view's class name and text, so the dialog's
		// title view is matched that way.
		assertTrue(AppHost.screenText(notice.getWindow().getDecorView()).contains("DialogTitle: Data Usage Notice"));
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertFalse(notice.isShowing());
	}

	/** From the gallery: the drawer's "SETTINGS" row, then the row of the settings screen given (0: none). */
	private static FragmentActivity settings(Activity gallery, int row) throws Exception {
		while (AppHost.nextStartedActivity() != null) ;
		// The drawer is measured and laid out by hand at 480 by 1600 pixels so the RecyclerView
		// binds its rows; without a layout, no view holder exists for position 3.
		RecyclerView drawer = gallery.findViewById(R.id.side_menu_settings_recycler_view);
		drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		drawer.layout(0, 0, 480, 1600);
		// Position 3 is expected to be the SETTINGS row, which the next line checks before
		// clicking.
		RecyclerView.ViewHolder settingsRow = drawer.findViewHolderForAdapterPosition(3);
		assertEquals("SETTINGS", ((TextView) settingsRow.itemView.findViewById(R.id.settings_list_row_title)).getText().toString());
		settingsRow.itemView.findViewById(R.id.settings_list_row_title).performClick();
		// The settings activity that the click asked for is launched on top of the gallery in the
		// host's back stack.
		FragmentActivity settings = (FragmentActivity) AppHost.launch(AppHost.nextStartedActivity());
		if (row != 0) {
			// Opens the given section and settles so its views exist before the caller looks them
			// up.
			settings.findViewById(row).performClick();
			AppHost.settle();
		}
		return settings;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
