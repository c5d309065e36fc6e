package com.fentatix.log_in_user;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.cloudprovider.EnqueuedWork;
import com.fentatix.construction.R;
import com.fentatix.start.AppHost;
import com.fentatix.sync.service.SyncService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

/** A user's way through the login screens, on top of the host's part (AppHost). */
public final class LoginRun {

	private static Process webdav;

	private LoginRun() {
	}

	/**
	 * The company's WebDAV storage: the served WebDAV server of stubs/cloud (start.js) on a free
	 * port of its own (the shared one's fixed ports may be taken by another run on this machine),
	 * and the seed company's storage pointed at it. Started once for the test JVM.
	 */
	public static synchronized void webdavStorage() throws Exception {
		if (webdav == null) {
			int port;
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			webdav = new ProcessBuilder("node", "stubs/cloud/start.js", "--dir", "target/login-cloud",
					"--webdav", "127.0.0.1:" + port, "--user", "fotoin", "--password", "fotoin")
					.redirectErrorStream(true).start();
			Process started = webdav;
			Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(webdav.getInputStream(), StandardCharsets.UTF_8));
			for (String line; !"READY".equals(line = out.readLine()); ) {
				if (line == null) throw new IOException("start.js ended before it listened");
			}
			admin("/admin/companies/1", "{\"storageData\": {\"authType\": \"BASIC\", \"authenticationCheckPath\": \"/\","
					+ " \"credentials\": {\"userName\": \"fotoin\", \"password\": \"fotoin\", \"domain\": \"\"},"
					+ " \"uriData\": {\"scheme\": \"http\", \"host\": \"127.0.0.1\", \"port\": \"" + port + "\", \"path\": \"/\"}, \"requestHeaders\": []}}");
		}
	}

	/** From the launcher's intent, each activity the app starts in turn, up to the login screen. */
	public static FragmentActivity openApp() throws Exception {
		AppHost.freshInstall();
		if (Boolean.getBoolean("login.trace")) org.robolectric.shadows.ShadowLog.stream = System.out;
		// a device has an ANDROID_ID (the app's device id is made from it)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric1");
		AppHost.pointAppAt(AppHost.startBackend().baseUrl());
		return follow(AppHost.launcherIntent(), "LogInUserActivity");
	}

	/** Launches an intent and the activities the app then starts, until one named {@code simpleName}. */
	public static FragmentActivity follow(Intent intent, String simpleName) throws Exception {
		Activity top = null;
		for (int i = 0; intent != null && i < 8; i++) {
			top = AppHost.launch(intent);
			if (top.getClass().getSimpleName().equals(simpleName)) break;
			intent = AppHost.nextStartedActivity();
		}
		return (FragmentActivity) top;
	}

	/**
	 * What Android does with the sync work the app enqueued (JobScheduler, which Robolectric only
	 * records): once the job is pending, runs SyncService on each work item the app enqueued
	 * (EnqueuedWork) on a worker thread while the main looper goes on.
	 */
	public static void runEnqueuedSync() throws Exception {
		JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
		if (!AppHost.waitUntil(() -> scheduler.getPendingJob(SyncService.JOB_ID) != null)) return;
		EnqueuedWork.run(SyncService.class, SyncService.JOB_ID);
	}

	/** The view of the fragment that fills the login screen now. */
	public static View screen(FragmentActivity activity) {
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.registration_fragment_container);
		return shown.getView();
	}

	public static void type(FragmentActivity activity, int id, String text) {
		((TextView) screen(activity).findViewById(id)).setText(text);
	}

	public static void click(FragmentActivity activity, int id) throws InterruptedException {
		screen(activity).findViewById(id).performClick();
		AppHost.settle();
		if (Boolean.getBoolean("login.trace")) System.out.println("== after click: " + AppHost.screenText(activity.getWindow().getDecorView()));
	}

	/** Waits (AppHost.waitUntil) until the view shows the text, then asserts it. */
	public static void assertShows(FragmentActivity activity, int id, String expected) throws InterruptedException {
		AppHost.waitUntil(() -> expected.equals(text(activity, id)));
		Assert.assertEquals(expected, text(activity, id));
	}

	public static String text(FragmentActivity activity, int id) {
		TextView view = screen(activity).findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/** Waits (AppHost.waitUntil) until the backend's state holds the text. */
	public static boolean backendHolds(String text) throws InterruptedException {
		return AppHost.waitUntil(() -> {
			try {
				return admin("/admin/state", null).contains(text);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** An admin call of the backend replacement (GET when body is null). */
	public static String admin(String path, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.startBackend().baseUrl() + path).openConnection();
		if (body != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
