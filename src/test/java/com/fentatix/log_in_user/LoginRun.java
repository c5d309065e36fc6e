package com.fentatix.log_in_user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.construction.R;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.AbstractJsonStorage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stub.backend.BackendServer;

/** A user's way through the login screens, on top of the host's part (AppHost). */
public final class LoginRun {

	private static BackendServer backend;

	private LoginRun() {
	}

	/** The backend replacement, started once for the test JVM. */
	public static synchronized BackendServer backend() throws IOException {
		if (backend == null) backend = AppHost.startBackend();
		return backend;
	}

	/** From the launcher's intent, each activity the app starts in turn, up to the login screen. */
	public static FragmentActivity openApp() throws Exception {
		forgetCachedPreferences();
		AppHost.pointAppAt(backend().baseUrl());
		return follow(AppHost.launcherIntent(), "LogInUserActivity");
	}

	/**
	 * A fresh install: Robolectric clears the preferences before each test, but the app's storages
	 * keep what they read in static caches of the test JVM.
	 */
	public static void forgetCachedPreferences() throws Exception {
		for (Field f : AbstractJsonStorage.class.getDeclaredFields()) {
			if (f.getName().startsWith("cache")) {
				f.setAccessible(true);
				((Map<?, ?>) f.get(null)).clear();
			}
		}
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

	public static String text(FragmentActivity activity, int id) {
		return ((TextView) screen(activity).findViewById(id)).getText().toString();
	}

	/** An admin call of the backend replacement (GET when body is null). */
	public static String admin(String path, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + path).openConnection();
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
