package com.fentatix.cloudprovider;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Robolectric's JobScheduler, keeping the work a JobIntentService enqueues (PhotoDownloadService,
 * ReportDownloadService): the host then runs it as Android would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class EnqueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

	private static final List<Intent> WORK = new ArrayList<>();

	@Implementation
	@Override
	public int enqueue(JobInfo job, JobWorkItem work) {
		synchronized (WORK) {
			WORK.add(work.getIntent());
		}
		return super.enqueue(job, work);
	}

	/** The oldest work enqueued for the service, taken off the queue; null if there is none. */
	public static Intent take(Class<?> service) {
		synchronized (WORK) {
			for (Intent intent : WORK) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
					WORK.remove(intent);
					return intent;
				}
			}
			return null;
		}
	}
}
