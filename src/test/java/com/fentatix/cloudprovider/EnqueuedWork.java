package com.fentatix.cloudprovider;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import com.fentatix.start.AppHost;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Robolectric's JobScheduler, which also keeps the work items a JobIntentService enqueues (its
 * own records only the job), so the host can hand them to the service as Android does.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class EnqueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

	private static final Map<Integer, Queue<Intent>> WORK = new ConcurrentHashMap<>();

	@Implementation
	@Override
	public int enqueue(JobInfo job, JobWorkItem work) {
		WORK.computeIfAbsent(job.getId(), id -> new ConcurrentLinkedQueue<>()).add(work.getIntent());
		return super.enqueue(job, work);
	}

	/** Runs each work item enqueued for the job in the service's onHandleWork on a worker thread, as Android does. */
	public static void run(Class<? extends Service> type, int jobId) throws Exception {
		Queue<Intent> queue = WORK.getOrDefault(jobId, new ConcurrentLinkedQueue<>());
		Service service = Robolectric.buildService(type).create().get();
		Method handle = type.getDeclaredMethod("onHandleWork", Intent.class);
		handle.setAccessible(true);
		for (Intent work; (work = queue.poll()) != null; ) {
			Intent item = work;
			Thread worker = new Thread(() -> {
				try {
					handle.invoke(service, item);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			worker.start();
			while (worker.isAlive()) AppHost.settle();
		}
		AppHost.settle();
	}

	/** The oldest work enqueued for the service, taken off its queue; null if there is none. */
	public static Intent take(Class<?> service) {
		for (Queue<Intent> queue : WORK.values()) {
			for (Intent intent : queue) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName()) && queue.remove(intent)) {
					return intent;
				}
			}
		}
		return null;
	}
}
