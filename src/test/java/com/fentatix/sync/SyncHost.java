package com.fentatix.sync;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.construction.R;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.start.AppHost;
import com.fentatix.sync.service.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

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

	/** One more sync as the manual button (full) or the alarm (as necessary) asks for it; returns when it has ended. */
	public static void runSync(boolean fullSync) throws Exception {
		Intent work = new Intent(RuntimeEnvironment.getApplication(), SyncService.class);
		work.putExtra("com.fentatix.sync.show_progress", true);
		work.putExtra("com.fentatix.sync.type.full", fullSync);
		SyncService service = Robolectric.buildService(SyncService.class, work).create().get();
		Method handle = SyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
		handle.setAccessible(true);
		Thread worker = new Thread(() -> {
			try {
				handle.invoke(service, work);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		worker.start();
		while (worker.isAlive()) AppHost.settle();
		AppHost.settle();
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
