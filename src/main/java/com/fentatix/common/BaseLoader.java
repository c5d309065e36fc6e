/*
 * Caches the last loaded result for AsyncTaskLoader subclasses and, given a broadcast action,
 * reloads on matching broadcasts. onStartLoading re-delivers the cache, registers a
 * DataChangeReceiver once, and forces a load on changed content or an empty cache; onReset
 * cancels, drops the cache and unregisters.
 */
package com.fentatix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

    private String action;
    private D result;
    private DataChangeReceiver observer;

    public BaseLoader(Context context) {
        this(context, null);
    }

    public BaseLoader(Context context, String action) {
        super(context);
        this.action = action;
    }

    @Override
    public void deliverResult(D result) {
        // Stored before the started check so a result finished while stopped is still handed out
        // on the next start.
        this.result = result;

        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // The observer check keeps repeated starts from registering a second receiver.
        if (action != null && observer == null) {
            observer = new DataChangeReceiver(BaseLoader.this, action);
        }
        // A null cache forces a load, so a loader whose result is null reloads on every start.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        result = null;

        // Pairs with the registration done in the receiver's constructor.
        if (observer != null) {
            getContext().unregisterReceiver(observer);
            observer = null;
        }
    }

    public static class DataChangeReceiver extends BroadcastReceiver {

        private Loader<?> loader;

        public DataChangeReceiver(Loader<?> loader, String action) {
            this.loader = loader;

            IntentFilter filter = new IntentFilter(action);
            loader.getContext().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // onContentChanged forces a load when started, otherwise flags the change for
            // takeContentChanged() in the next onStartLoading.
            if (loader != null)
                loader.onContentChanged();
        }
    }
}
