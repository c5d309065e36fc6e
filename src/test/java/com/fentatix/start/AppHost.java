package com.fentatix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

/**
 * The host's part, as Android would do it, for the start and for the job tests: points the app at
 * a backend through its own setting, launches activities from intents (the launcher's first) and
 * keeps them on a back stack, pausing, stopping, resuming and destroying them as Android does,
 * answers runtime permission requests "allow" as a user would, lets the app's work run, and reads
 * what a screen shows.
 */
public final class AppHost {

	private AppHost() {
	}

	private static BackendServer backend;

	/**
	 * The backend replacement on a free loopback port with the seed data, started once per JVM:
	 * some of the app's clients keep the first server address they saw for the life of the process.
	 */
	public static synchronized BackendServer startBackend() throws IOException {
		if (backend == null) {
			backend = BackendServer.start("--port", "0", "--seed", "stubs/backend/seed.json",
					"--mail-log", "target/backend-mails.jsonl", "--storage-dir", "target/backend-storage",
					"--hosts-file", System.getProperty("jdk.net.hosts.file"));
		}
		return backend;
	}

	/**
	 * Robolectric gives every test new preferences and databases but keeps the app's static
	 * in-memory copies of its JSON settings, androidx's JobIntentService its enqueuers (each
	 * holds the JobScheduler of the test that first enqueued), the event bus its subscribers (the
	 * screens of earlier tests) and the sync its last pull time: forget them, so the test starts
	 * as a fresh install in a new process.
	 */
	public static void freshInstall() throws Exception {
		((List<?>) ReflectionHelpers.getField(com.fentatix.app.events.FotoINEvent.getInstance(), "subscriptions")).clear();
		com.fentatix.sync.SyncSettings.logoutDevice();
		java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
		enqueuers.setAccessible(true);
		((java.util.Map<?, ?>) enqueuers.get(null)).clear();
		java.lang.reflect.Field[] fields = com.fentatix.storage.json.AbstractJsonStorage.class.getDeclaredFields();
		for (java.lang.reflect.Field field : fields) {
			if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && java.util.Map.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				((java.util.Map<?, ?>) field.get(null)).clear();
			}
		}
	}

	private static boolean androidRetrofit;

	/**
	 * Retrofit picks its platform once, by java.vm.name: on Android ("Dalvik") it hands enqueue()
	 * callbacks to the main thread, on a JVM it runs them on OkHttp's threads. The VM name is
	 * Android's while Retrofit's platform is chosen, and the JVM's again at once (OkHttp also reads
	 * it and must keep its JVM platform).
	 */
	private static synchronized void androidRetrofitPlatform() throws Exception {
		if (androidRetrofit) return;
		String vmName = System.getProperty("java.vm.name");
		System.setProperty("java.vm.name", "Dalvik");
		try {
			Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
		} finally {
			System.setProperty("java.vm.name", vmName);
		}
		java.lang.reflect.Method get = Class.forName("retrofit2.Platform", false, AppHost.class.getClassLoader()).getDeclaredMethod("get");
		get.setAccessible(true);
		if (!get.invoke(null).getClass().getSimpleName().equals("Android")) {
			throw new IllegalStateException("Retrofit chose its platform before the host could set it");
		}
		androidRetrofit = true;
	}

	/** The app's own setting for its server: environment CUSTOM and its custom URL. */
	public static void pointAppAt(String backendUrl) throws Exception {
		androidRetrofitPlatform();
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

	/** The activities the host launched and has not destroyed, bottom first (Android's back stack), and the app they belong to. */
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static Application stackOf;
	private static boolean finishing;

	private static List<ActivityController<? extends Activity>> stack() {
		if (stackOf != RuntimeEnvironment.getApplication()) {
			stack.clear();
			stackOf = RuntimeEnvironment.getApplication();
		}
		return stack;
	}

	/** Launches the activity an intent names, answers its permission requests and lets it settle. */
	public static Activity launch(Intent intent) throws Exception {
		return launch(intent, null);
	}

	/**
	 * Launches the activity an intent names on top of the others (for a result of the caller when
	 * it is not null: the started activity knows its calling activity), as Android does: the one
	 * under it pauses, and stops unless the new one is translucent. Answers its permission
	 * requests and lets it settle.
	 */
	public static Activity launch(Intent intent, Activity caller) throws Exception {
		androidRetrofitPlatform();
		finishFinished();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		if (caller != null) shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
		ActivityController<? extends Activity> under = stack().isEmpty() ? null : stack().get(stack().size() - 1);
		if (under != null && is(under, "mResumed")) under.pause();
		stack().add(controller);
		controller.setup();
		if (under != null && !under.get().isDestroyed() && !is(under, "mStopped") && !translucent(controller.get())) under.stop();
		settle();
		answerPermissions(controller);
		return controller.get();
	}

	/** The activities the host launched and has not destroyed, the top one last. */
	public static List<Activity> activities() {
		List<Activity> shown = new ArrayList<>();
		for (ActivityController<? extends Activity> controller : stack()) shown.add(controller.get());
		return shown;
	}

	private static boolean is(ActivityController<? extends Activity> controller, String state) {
		return ReflectionHelpers.<Boolean>getField(controller.get(), state);
	}

	private static boolean translucent(Activity activity) {
		TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
		try {
			return theme.getBoolean(0, false) || theme.getBoolean(1, false);
		} finally {
			theme.recycle();
		}
	}

	/**
	 * What Android does once the app has finished activities: each pauses, the one now on top
	 * comes back (restarts and resumes), then each finished one stops and is destroyed.
	 */
	private static void finishFinished() {
		if (finishing) return;
		finishing = true;
		try {
			List<ActivityController<? extends Activity>> done = new ArrayList<>();
			for (ActivityController<? extends Activity> controller : stack()) {
				if (controller.get().isFinishing() || controller.get().isDestroyed()) done.add(controller);
			}
			if (done.isEmpty()) return;
			for (ActivityController<? extends Activity> controller : done) {
				if (is(controller, "mResumed")) controller.pause();
			}
			stack().removeAll(done);
			if (!stack().isEmpty()) {
				ActivityController<? extends Activity> top = stack().get(stack().size() - 1);
				if (is(top, "mStopped")) top.restart();
				if (!is(top, "mResumed")) top.resume();
			}
			for (ActivityController<? extends Activity> controller : done) {
				if (controller.get().isDestroyed()) continue;
				if (!is(controller, "mStopped")) controller.stop();
				controller.destroy();
			}
		} finally {
			finishing = false;
		}
	}

	/**
	 * The next activity the app asked Android to start, or null. The system's permission dialog
	 * is not one of the app's: answerPermissions answers it.
	 */
	public static Intent nextStartedActivity() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
		return intent;
	}

	/**
	 * Answers every runtime permission request "allow", as a user would: the system's dialog
	 * pauses the activity, hands it the answer and resumes it.
	 */
	public static void answerPermissions(ActivityController<? extends Activity> controller) throws Exception {
		Activity activity = controller.get();
		if (activity.isDestroyed()) return;
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.PermissionsRequest answered = null;
		ShadowActivity.PermissionsRequest request;
		while ((request = shadow.getLastRequestedPermission()) != null && request != answered) {
			answered = request;
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			controller.pause();
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			controller.resume();
			settle();
		}
	}

	/** Lets the main looper and the app's background work run for a while, and Android end the activities the app finished. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		finishFinished();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the app work until the condition holds, for at most 30 seconds: what the app does in
	 * the background takes longer on a busy machine.
	 */
	public static boolean waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			settle();
		}
		return true;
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
