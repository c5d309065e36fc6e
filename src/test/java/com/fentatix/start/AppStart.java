package com.fentatix.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
		String backend = System.getProperty("start.backend");
		if (backend == null || backend.isEmpty()) {
			backend = AppHost.startBackend().baseUrl();
			System.out.println("== backend replacement at " + backend);
		}
		AppHost.pointAppAt(backend);

		Intent intent = AppHost.launcherIntent();
		Activity top = null;
		for (int i = 0; intent != null && i < MAX_ACTIVITIES; i++) {
			System.out.println("== starting " + intent.getComponent().getClassName());
			top = AppHost.launch(intent);
			intent = AppHost.nextStartedActivity();
		}
		print(top);
	}

	private static void print(Activity activity) throws Exception {
		if (activity == null) return;
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen of " + activity.getClass().getName());
		for (String line : AppHost.screenText(root)) System.out.println("   " + line);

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
}
