/*
 * Abstract JobIntentService base that keeps two process-wide static counters across all
 * subclasses, updated from the constructor, finalize and the onCreate/onDestroy callbacks and read
 * through static getters; the remaining overrides defer to JobIntentService.
 */
package com.fentatix.service;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public abstract class FotoInIntentService extends JobIntentService {

    /**
     * Process-wide counters shared by all subclasses. activeCount rises per onCreate and
     * falls per onDestroy. instanceCount falls only when the garbage collector finalizes an
     * instance.
     */
    private static long activeCount = 0;
    private static long instanceCount = 0;

    public FotoInIntentService(String name) {
        super();
        // Locking on the class object puts this increment under the same monitor as
        // getInstanceCount and finalize, so constructions and finalizations on different threads
        // do not lose updates.
        synchronized (FotoInIntentService.class) {
            instanceCount++;
        }
    }

    public static long getInstanceCount() {
        synchronized (FotoInIntentService.class) {
            return instanceCount;
        }
    }

    public static long getActiveCount() {
        return activeCount;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        synchronized (FotoInIntentService.class) {
            instanceCount--;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activeCount++;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        activeCount--;
        super.onDestroy();
    }
}
