package com.fentatix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

/**
 * The host's part, as Android would do it, for the start and for the job tests: points the app at
 * a backend through its own setting, launches activities from intents (the launcher's first),
 * answers runtime permission requests "allow" as a user would, lets the app's work run, and reads
 * what a screen shows.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the backend replacement on a free loopback port with the seed data. */
	public static BackendServer startBackend() throws IOException {
		return BackendServer.start("--port", "0", "--seed", "stubs/backend/seed.json",
				"--mail-log", "target/backend-mails.jsonl", "--storage-dir", "target/backend-storage");
	}

	/** The app's own setting for its server: environment CUSTOM and its custom URL. */
	public static void pointAppAt(String backendUrl) {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("environment_code", "CUSTOM")
				.putString("com.fentatix.gallery.activity.custom_url_environment", backendUrl)
				.commit();
	}

	/** The MAIN/LAUNCHER intent of the app, as the home screen sends it. */
	public static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Launches the activity an intent names, answers its permission requests and lets it settle. */
	public static Activity launch(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		answerPermissions(activity);
		return activity;
	}

	/** The next activity the app asked Android to start, or null. */
	public static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Answers every runtime permission request "allow", as a user would. */
	public static void answerPermissions(Activity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.PermissionsRequest answered = null;
		ShadowActivity.PermissionsRequest request;
		while ((request = shadow.getLastRequestedPermission()) != null && request != answered) {
			answered = request;
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			settle();
		}
	}

	/** Lets the main looper and the app's background work run for a while. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a screen shows, one line per visible text view ("[hint]" for an empty field). */
	public static List<String> screenText(View root) {
		List<String> lines = new ArrayList<>();
		collect(root, lines);
		return lines;
	}

	private static void collect(View view, List<String> lines) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().toString();
			if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
				shown = "[" + text.getHint() + "]";
			}
			if (!shown.isEmpty()) lines.add(view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), lines);
		}
	}
}
