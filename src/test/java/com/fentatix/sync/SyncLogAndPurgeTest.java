package com.fentatix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logging.storage.LoggingStorage;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import stub.cloud.CloudServer;

/** Two jobs of a sync: the log upload (a device of a second company that last sent its log 7 hours ago and has logged an error sends it again) and the purge of old local files (run under flock /tmp/cloud.lock). */
@RunWith(RobolectricTestRunner.class)
public class SyncLogAndPurgeTest {

	private static final long HOUR = 60 * 60 * 1000;

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	@Test
	public void errorLoggedSevenHoursAfterTheLastUploadSendsTheLogAndTellsTheBackend() throws Exception {
		// a user of a second company (company 1's copy): the bucket the backend's logging credentials name for it
		// is served (s3rver behind the fixed S3 host)
		LoginRun.webdavStorage();
		JsonObject second = state().getAsJsonArray("companies").get(0).getAsJsonObject().deepCopy();
		second.remove("id");
		second.addProperty("name", "Second Builders");
		long companyId = JsonParser.parseString(LoginRun.admin("/admin/companies", second.toString())).getAsJsonObject().get("id").getAsLong();
		LoginRun.admin("/admin/users", "{\"email\": \"logs@second.example\", \"password\": \"logs1234\", \"companyId\": " + companyId + ", \"status\": \"VERIFIED\"}");
		Path bucket = CloudServer.shared().files("s3/fotoin-logs-" + companyId);
		SyncHost.login("logs@second.example", "logs1234");
		LoggingStorage.setTimeLastLogWasSent(System.currentTimeMillis() - 7 * HOUR);
		L.log(AppPart.SYNC, LogLevel.ERROR, SyncLogAndPurgeTest.class, "test", "Camera failed to open");
		long before = System.currentTimeMillis();

		SyncHost.runSync(true);

		// the newest notice: other cases of this class may have told the shared backend before
		JsonArray notices = state().getAsJsonArray("logNotifications");
		JsonObject notice = notices.get(notices.size() - 1).getAsJsonObject();
		assertEquals("ERROR", notice.get("highestLogLevel").getAsString());
		String fileName = notice.getAsJsonArray("fileNames").get(0).getAsString();
		// the file went to the bucket of the credentials, under the device's id
		Path deviceDir = bucket.resolve(DeviceID.getUniqueDeviceId());
		try (Stream<Path> files = Files.list(deviceDir)) {
			assertTrue(deviceDir + " holds " + fileName, files.anyMatch(f -> f.getFileName().toString().startsWith(fileName)));
		}
		assertTrue(LoggingStorage.getTimeLastLogWasSent() >= before);
		assertEquals(LogLevel.VERBOSE, LoggingStorage.getHighestLogLevelRegistered());
	}

	/** A fresh device (no last-sent time stored) that has logged an error sends its log at its first sync. */
	@Test
	public void errorLoggedOnAFreshDeviceIsSentAtItsFirstSync() throws Exception {
		CloudServer.shared(); // s3rver serves the log bucket of company 1
		L.log(AppPart.SYNC, LogLevel.ERROR, SyncLogAndPurgeTest.class, "test", "Camera failed to open");

		SyncHost.login();

		assertTrue(LoggingStorage.getTimeLastLogWasSent() > 0);
	}

	private static JsonObject state() throws Exception {
		return JsonParser.parseString(LoginRun.admin("/admin/state", null)).getAsJsonObject();
	}

	private static List<PhotoMetadata> photosDue() {
		return FotoInApplication.getPhotoService().getPhotosToSyncIgnoringPreviousAttempts(Preferences.getCompanyId());
	}

	/** Purge: a photo taken 60 days ago, shared with the app and uploaded, loses its local file on the next full sync once the company keeps 30 days of photos on its devices. */
	@Test
	public void photoOlderThanTheRetentionPeriodLosesItsLocalFileOnceUploaded() throws Exception {
		SyncHost.login();
		File jpeg = new File("target/shared-images/taken-60-days-ago.jpg").getAbsoluteFile();
		jpeg.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60 * 24 * HOUR)));
		exif.saveAttributes();
		AppHost.launch(new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpeg)));
		assertTrue(AppHost.waitUntil(() -> !photosDue().isEmpty()));
		PhotoMetadata photo = photosDue().get(0);
		File file = new File(photo.getFilePath());

		SyncHost.runSync(true);
		// within the seed's 365 days: kept, and uploaded
		assertTrue(file.exists());
		assertEquals(1, state().getAsJsonArray("photos").size());

		JsonObject settings = state().getAsJsonArray("companies").get(0).getAsJsonObject().getAsJsonObject("settings");
		settings.getAsJsonObject("deviceSettings").addProperty("photoImageFileRetentionPeriod", 30);
		LoginRun.admin("/admin/companies/1", "{\"settings\": " + settings + "}");
		SyncHost.runSync(true);
		assertFalse(file.exists());
		assertEquals(1, SyncHost.count("photo", "purge = 1 AND _id = " + photo.getId()));
	}
}
