package com.fentatix.storage.cloud.provider;

import android.os.Handler;
import android.os.Looper;

/**
 * Gives a handler on the main thread, for callbacks from cloud work that must touch the UI.
 */
public class CloudProviderUIThreadCallbackFactory {

    public Handler getUIHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
