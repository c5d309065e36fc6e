/*
 * Exercises the FotoINEvent singleton through a sample subscriber. It checks which handler an
 * event reaches, that registering twice still delivers once, and that unregistering stops
 * delivery. It also checks that onEventMainThread handlers run on the main looper when another
 * thread posts. Each test unregisters its subscriber so the shared instance holds no screen into
 * the next test.
 */
package com.fentatix.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentatix.app.events.impl.PhotoDeleteEvent;
import com.fentatix.app.events.impl.UnselectGalleryItemsEvent;
import com.fentatix.app.events.impl.TagEditorResultEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The bus the dialogs and screens hand their results over with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FotoINEventTest {

	/**
	 * Records events in arrival order; tagThread keeps the thread the main-thread handler ran on,
	 * so the second test can compare it with the posting thread.
	 */
	public static class PlanScreen {
		final List<Object> received = new ArrayList<>();
		Thread tagThread;

		public void onEvent(PhotoDeleteEvent event) {
			received.add(event);
		}

		public void onEvent(UnselectGalleryItemsEvent event) {
			received.add(event);
		}

		public void onEventMainThread(TagEditorResultEvent event) {
			tagThread = Thread.currentThread();
			received.add(event);
		}
	}

	@Test
	public void eachEventReachesOnlyTheMethodForItsTypeUntilUnregistered() {
		PlanScreen screen = new PlanScreen();
		FotoINEvent.getInstance().register(screen);
		FotoINEvent.getInstance().register(screen);
		PhotoDeleteEvent deleted = new PhotoDeleteEvent(true);
		FotoINEvent.getInstance().post(deleted);
		// A String matches no handler's parameter type, so nothing is recorded for it.
		FotoINEvent.getInstance().post("not for this screen");
		FotoINEvent.getInstance().unregister(screen);
		FotoINEvent.getInstance().post(UnselectGalleryItemsEvent.UNSELECT);
		assertEquals(List.of(deleted), screen.received);
	}

	@Test
	public void mainThreadSubscribersGetEventsPostedFromAJobOnTheMainThread() throws Exception {
		PlanScreen screen = new PlanScreen();
		FotoINEvent.getInstance().register(screen);
		TagEditorResultEvent result = new TagEditorResultEvent(null, "id");
		Thread job = new Thread(() -> FotoINEvent.getInstance().post(result));
		job.start();
		job.join();
		// After join the post has finished, yet nothing has arrived: delivery waits in the main
		// looper's queue until idle() runs it.
		assertTrue(screen.received.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		FotoINEvent.getInstance().unregister(screen);
		assertEquals(List.of(result), screen.received);
		assertSame(Looper.getMainLooper().getThread(), screen.tagThread);
		assertNotSame(job, screen.tagThread);
	}
}
