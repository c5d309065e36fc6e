package com.fentatix.cloudprovider;

import android.app.Application;
import android.app.Service;
import android.app.job.JobScheduler;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
	/** The app the work was enqueued by (Robolectric makes a new one for each test). */
	private static Application owner;

	private static synchronized Map<Integer, Queue<Intent>> work() {
		if (owner != RuntimeEnvironment.getApplication()) {
			WORK.clear();
			owner = RuntimeEnvironment.getApplication();
		}
		return WORK;
	}

	@Implementation
	@Override
	public int enqueue(JobInfo job, JobWorkItem work) {
		work().computeIfAbsent(job.getId(), id -> new ConcurrentLinkedQueue<>()).add(work.getIntent());
		return super.enqueue(job, work);
	}

	/**
	 * Runs each work item enqueued for the job (also those enqueued meanwhile) in the service's
	 * onHandleWork on a worker thread, as Android does; then the job ends and the service is destroyed.
	 */
	public static void run(Class<? extends Service> type, int jobId) throws Exception {
		Queue<Intent> queue = work().computeIfAbsent(jobId, id -> new ConcurrentLinkedQueue<>());
		ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
		Service service = controller.get();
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
		RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).cancel(jobId);
		controller.destroy();
		AppHost.settle();
	}
}
