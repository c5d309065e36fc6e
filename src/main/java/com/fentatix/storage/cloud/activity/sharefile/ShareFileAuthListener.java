/*
 * Callback from the ShareFile WebView client carrying the authorization code or a failure.
 */
package com.fentatix.storage.cloud.activity.sharefile;

public interface ShareFileAuthListener {

    void onSuccess(String code);

    void onFailure();

}
