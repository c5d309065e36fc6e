/*
 * Checks what the pull phase of the login's sync brings to the device, then what a later sync sets
 * up. The test first acts as a second device of the demo user: it writes a thumbnail into the
 * WebDAV folder and posts that device's photo metadata over plain HTTP with asOtherDevice and
 * call. SyncHost.login then logs the app in and runs the initial sync, after which the logo, the
 * pulled photo and its thumbnail are read from the app's own storage. A second full sync sets the
 * geofences, and a simulated location at the backend's point drives the geofence service to post
 * its notification.
 */
package com.fentatix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.DeviceCamera;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.service.location.GeofenceTransitionIntentService;
import com.fentatix.start.AppHost;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.Preferences;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The pull phase of a sync: company logo, a photo another device sent and its cloud thumbnail, the projects' geofences and their notification. */
@RunWith(RobolectricTestRunner.class)
public class SyncPullJobsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	/** A call of the backend as the user's other device makes it (Bearer token of a login). */
	private static String asOtherDevice(String path, String body) throws Exception {
		// Logs in with the same demo credentials SyncHost.login() types, so the posted photo
		// belongs to the app's own user and company; the accessToken of the answer becomes the
		// Bearer token of the real call.
		String token = JsonParser.parseString(call("POST", "/api/v4/auth/login", null,
				"{\"userName\": \"demo@acme.example\", \"password\": \"demo1234\"}")).getAsJsonObject().get("accessToken").getAsString();
		return call("POST", path, token, body);
	}

	/**
	 * The body is always written, so every caller passes a non-null body, even for a plain POST.
	 */
	private static String call(String method, String path, String token, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.startBackend().baseUrl() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Content-Type", "application/json");
		// Names the sending device site-tablet, which is distinct from the app's own device id, so
		// the photo arrives as another device's.
		c.setRequestProperty("FotoIN-Device-Id", "site-tablet");
		if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// HttpURLConnection throws an IOException here for an error status, so a rejected call
		// fails the test instead of returning an error body.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void loginSyncFetchesLogoRemotePhotosWithThumbnailsAndSetsProjectGeofences() throws Exception {
		// another device of the company sent a photo and its thumbnail to the storage
		Path thumbnail = Paths.get("target/login-cloud/webdav/FotoIN/Thumbnails/Riverside Tower/tablet-thumb.jpg");
		// The thumbnail goes under the local WebDAV root, at the thumbnailRemotePath the metadata
		// names below, so the sync finds it there.
		Files.createDirectories(thumbnail.getParent());
		Files.write(thumbnail, DeviceCamera.jpeg());
		// The new photo's id is read from the data field of the backend's answer; it is looked up
		// in the app by this id at 300.
		long remoteId = JsonParser.parseString(asOtherDevice("/api/v4/photo", "{\"fileName\": \"RT_tablet.jpg\", \"title\": \"From the tablet\","
				+ " \"account\": \"Riverside Tower\", \"projectExternalId\": \"RT-101\", \"photoCreated\": " + System.currentTimeMillis() + ","
				+ " \"deviceId\": \"site-tablet\", \"deviceName\": \"Site tablet\", \"comments\": \"Formwork done\","
				+ " \"remotePath\": \"FotoIN/Photos/Riverside Tower/RT_tablet.jpg\", \"thumbnailRemotePath\": \"FotoIN/Thumbnails/Riverside Tower/tablet-thumb.jpg\","
				+ " \"photoSize\": {\"width\": 64, \"height\": 48, \"orientation\": \"0\"}, \"customTags\": [], \"annotations\": [], \"planLocations\": [], \"archived\": false}"))
				.getAsJsonObject().getAsJsonObject("data").get("id").getAsLong();

		SyncHost.login();

		// The logo's file name is built from the company id the login stored in Preferences.
		File logo = FileStorage.getCompanyLogoFile(FileStorage.getCompanyLogoFileName(Long.toString(Preferences.getCompanyId())));
		assertTrue("company logo " + logo, logo.length() > 0);
		PhotoMetadata pulled = FotoInApplication.getPhotoService().findPhotoByFotoInId(Preferences.getCompanyId(), remoteId);
		assertEquals("Formwork done", pulled.getComments());
		File[] thumbs = FileStorage.getCloudThumbnailsDir().listFiles();
		// Exactly one cloud thumbnail must be stored, and its length must equal that of the JPEG
		// written at 288.
		assertTrue(thumbs != null && thumbs.length == 1 && thumbs[0].length() == DeviceCamera.jpeg().length);

		// the app opened again asks for its permissions (the user allows); the next sync sets the geofences
		AppHost.launch(AppHost.launcherIntent());
		// This full sync runs after the app has been opened again from the launcher, and it is the
		// sync that registers the geofences.
		SyncHost.runSync(true);
		// the user arrives at Riverside Tower: Play services' geofence fires, the app tells of the project
		Application app = RuntimeEnvironment.getApplication();
		// The backend reports its location as "lat,lon", so splitting on the comma gives the
		// latitude at index 0 and the longitude at index 1.
		String[] riverside = JsonParser.parseString(LoginRun.admin("/admin/state", null)).getAsJsonObject().get("location").getAsString().split(",");
		Location site = new Location(LocationManager.PASSIVE_PROVIDER);
		site.setLatitude(Double.parseDouble(riverside[0]));
		site.setLongitude(Double.parseDouble(riverside[1]));
		site.setAccuracy(5);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(site);
		AppHost.settle();
		// The geofence transition is expected to start GeofenceTransitionIntentService, so its
		// intent is taken as the next started service.
		Intent transition = shadowOf(app).getNextStartedService();
		assertEquals(GeofenceTransitionIntentService.class.getName(), transition.getComponent().getClassName());
		GeofenceTransitionIntentService service = Robolectric.buildService(GeofenceTransitionIntentService.class, transition).create().get();
		// onHandleIntent is protected, so reflection with setAccessible lets the test run the
		// service's work directly on the transition intent.
		Method handle = GeofenceTransitionIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, transition);
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("You are near the project Riverside Tower. Tap to take photos.", shadowOf(shown).getContentText());
	}
}
