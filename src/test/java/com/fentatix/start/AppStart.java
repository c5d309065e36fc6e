package com.fentatix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stub.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part at the start, not a test of the app: Robolectric plays Android. The app comes
 * up from its manifest (FotoInApplication), the MAIN/LAUNCHER intent goes to the launcher
 * activity, each activity that one starts is launched in turn, and runtime permission requests
 * are answered "allow" as a user would. Prints what the screen shows and writes a PNG of it.
 * The backend replacement (stubs/backend) is started on a free loopback port unless
 * -Dstart.backend=URL names one, and the app is pointed at it through its own setting
 * (environment CUSTOM and its URL). Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

	private static final int MAX_ACTIVITIES = 8;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String backend = System.getProperty("start.backend");
		if (backend == null || backend.isEmpty()) {
			backend = BackendServer.start("--port", "0", "--seed", "stubs/backend/seed.json",
					"--mail-log", "target/backend-mails.jsonl", "--storage-dir", "target/backend-storage").baseUrl();
			System.out.println("== backend replacement at " + backend);
		}
		{
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("environment_code", "CUSTOM")
					.putString("com.fentatix.gallery.activity.custom_url_environment", backend)
					.commit();
		}

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity top = null;
		for (int i = 0; intent != null && i < MAX_ACTIVITIES; i++) {
			top = launch(intent);
			intent = shadowOf(app).getNextStartedActivity();
		}
		print(top);
	}

	private static Activity launch(Intent intent) throws Exception {
		System.out.println("== starting " + intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		answerPermissions(activity);
		return activity;
	}

	/** Answers every runtime permission request "allow", as a user would. */
	private static void answerPermissions(Activity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.PermissionsRequest answered = null;
		ShadowActivity.PermissionsRequest request;
		while ((request = shadow.getLastRequestedPermission()) != null && request != answered) {
			answered = request;
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			settle();
		}
	}

	/** Lets the main looper and the app's background work run for a while. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(Activity activity) throws Exception {
		if (activity == null) return;
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen of " + activity.getClass().getName());
		List<String> lines = new ArrayList<>();
		collect(root, lines);
		for (String line : lines) System.out.println("   " + line);

		int width = root.getWidth() > 0 ? root.getWidth() : 360;
		int height = root.getHeight() > 0 ? root.getHeight() : 640;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== wrote " + png);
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
