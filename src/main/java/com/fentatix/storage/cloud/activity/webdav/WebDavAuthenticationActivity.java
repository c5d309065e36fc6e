/*
 * Shows the credential form, and on each tap of the sign-in button splits the typed name and
 * password through WebdavDomainUsername. It passes user, password, domain and the registered
 * storage data (mapped from its stored text) to WebDavLoginTask and waits for its callback. On
 * success it returns whatever WebDavAuth Preferences holds at that moment. On failure it logs the
 * message and shows a toast, and the form stays open for another try.
 */
package com.fentatix.storage.cloud.activity.webdav;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebdavDomainUsername;
import com.fentatix.common.domain.json.mapper.StorageDataTextMapper;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.log_in_user.job.WebDavLoginTask;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

/**
 * Asks for the user's own credentials of the company's WebDAV / SharePoint storage (the user name
 * as DOMAIN, backslash, user where the storage wants a domain) and signs in with them through WebDavLoginTask. The caller
 * gets RESULT_OK with the WebDavAuth, or RESULT_CANCELED when the user leaves; wrong credentials
 * show the storage error and keep the screen.
 */
public class WebDavAuthenticationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the two text fields and the button looked up below, or
        // findViewById returns null and the calls on them fail.
        setContentView(R.layout.activity_webdav_authentication);

        final EditText userNameTxt = (EditText) findViewById(R.id.webdav_authentication_user_name);
        final EditText passwordTxt = (EditText) findViewById(R.id.webdav_authentication_password);

        findViewById(R.id.webdav_authentication_button).setOnClickListener(view -> {
            // The fields are read at tap time, not at creation, so the latest typed text is used;
            // the domain comes from this split, not from a separate field.
            WebdavDomainUsername credentials = new WebdavDomainUsername(userNameTxt.getText().toString(), passwordTxt.getText().toString());
            WebDavLoginTask.execute(
                    this,
                    credentials.getUsername(),
                    credentials.getPassword(),
                    credentials.getDomain(),
                    StorageDataTextMapper.map(DeviceRegistrationInfoStorage.getWebDavStorageDataText()),
                    new WebDavLoginTask.WebDavLoginCallback() {
                        @Override
                        public void onSuccess() {
                            Intent result = new Intent();
                            // The token is read back from Preferences because the success callback
                            // carries none; the extra key is a fixed text the caller has to use to
                            // read it.
                            result.putExtra("com.fentatix.log_in_user.fragment.cloud_provider_token", (WebDavAuth) Preferences.getOAuthToken(WebDavAuth.class));
                            // The result is set before finish so that the caller gets RESULT_OK
                            // together with the token.
                            setResult(RESULT_OK, result);
                            finish();
                        }

                        @Override
                        public void onFailure(String message) {
                            L.log(AppPart.LOGIN, LogLevel.ERROR, WebDavAuthenticationActivity.class, "onCreate()", "WEBDAV login failed: " + message);
                            // The activity is not finished here, so the user can correct the
                            // credentials and tap again.
                            FotoInToast.show("android.login.egnyte.error", T.Show.ALWAYS);
                        }
                    });
        });
    }
}
