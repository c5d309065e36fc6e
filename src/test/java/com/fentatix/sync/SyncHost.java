package com.fentatix.sync;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.construction.R;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A login as a user does it (with the initial sync it starts), later syncs, and a look into the app's database. */
public final class SyncHost {

	private SyncHost() {
	}

	/** The demo user logs in (e-mail, Continue, password, log in) with the company's WebDAV storage served; the initial sync runs. */
	public static FragmentActivity login() throws Exception {
		LoginRun.webdavStorage();
		return login("demo@acme.example", "demo1234");
	}

	/** A user logs in as login() does. */
	public static FragmentActivity login(String email, String password) throws Exception {
		FragmentActivity login = LoginRun.openApp();
		LoginRun.type(login, R.id.login_user_body_inputTxt, email);
		LoginRun.click(login, R.id.login_user_body_button);
		LoginRun.type(login, R.id.login_user_body_inputTxt, password);
		LoginRun.click(login, R.id.login_user_body_button);
		LoginRun.runEnqueuedSync();
		return login;
	}

	/**
	 * One more sync, started where the user or Android starts it: the sync button (full) of the
	 * topmost screen that has one (the gallery from the launcher when none is open), or the alarm's
	 * SyncReceiver (as necessary); then the work the app enqueued runs. Returns when it has ended.
	 */
	public static void runSync(boolean fullSync) throws Exception {
		if (fullSync) {
			List<Activity> shown = AppHost.activities();
			Activity withButton = null;
			for (int i = shown.size() - 1; withButton == null && i >= 0; i--) {
				if (!shown.get(i).isFinishing() && shown.get(i).findViewById(R.id.sync_button) != null) withButton = shown.get(i);
			}
			if (withButton == null) withButton = AppHost.launch(AppHost.launcherIntent());
			withButton.findViewById(R.id.sync_button).performClick();
		} else {
			Application app = RuntimeEnvironment.getApplication();
			new SyncReceiver().onReceive(app, new Intent(app, SyncReceiver.class));
		}
		LoginRun.runEnqueuedSync();
	}

	/** Rows of a table of the app's database matching a where clause (null = all). */
	public static int count(String table, String where) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("fotoin").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + (where == null ? "" : " WHERE " + where), null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}
}
