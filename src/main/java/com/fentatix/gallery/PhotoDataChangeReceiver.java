/*
 * Tells a Loader its content changed whenever the sync service broadcasts that remote metadata was
 * updated. The constructor registers the receiver on the loader's context.
 */
package com.fentatix.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.loader.content.Loader;

public class PhotoDataChangeReceiver extends BroadcastReceiver {

    private final Loader<?> loader;

    public PhotoDataChangeReceiver(Loader<?> loader) {
        this.loader = loader;
        IntentFilter intentFilter = new IntentFilter("com.fentatix.sync.SyncService.REMOTE_METADATA_UPDATED");
        this.loader.getContext().registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (loader != null) {
            // onContentChanged makes a started loader reload its data, or marks a reload as
            // pending while it is stopped.
            loader.onContentChanged();
        }
    }

}
