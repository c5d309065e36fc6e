package com.fentatix.storage.cloud.activity;

import android.os.AsyncTask;

import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInClient;
import com.fentatix.storage.json.Preferences;
import com.google.gson.Gson;

/**
 * Sends the company's new cloud provider token, as JSON, to the app's backend (storage/token/) off
 * the main thread, so the other devices of the company get it too. A failure is only logged.
 */
public class SendTokenToServer extends AsyncTask<CloudProviderToken, Void, Void> {

    @Override
    protected Void doInBackground(CloudProviderToken... tokens) {
        for (CloudProviderToken token : tokens) {
            try {
                new FotoInClient(Preferences.getEnvironment()).sendOAuthentictionToken(new Gson().toJson(token));
            } catch (Exception e) {
                L.log(AppPart.LOGIN, LogLevel.ERROR, SendTokenToServer.class, "doInBackground()",
                        "Sending the cloud provider token failed: " + e.getMessage());
            }
        }
        return null;
    }
}
