/*
 * Rebuilds the WebDAV auth object from the stored device registration data and saves it through
 * Preferences.setOAuthToken. execute stops early unless the device is registered and associated
 * with a cloud, and the stored provider resolves to WEBDAV. Credentials are copied when present.
 * When the auth type equals the OKTA value, addOktaCookieValue parses the raw storage data text
 * and uses findElement to walk to oktaConfiguration.sessionCookie, which it attaches to the same
 * auth object before it is saved.
 */
package com.fentatix.app.migration;

import android.util.JsonReader;

import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataCredentialsJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataTextJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

public class MigrationOfWebDavAuthData {

    public static void execute() {
        if (!LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()) {
            return;
        }

        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, MigrationOfWebDavAuthData.class, "execute()", "Migration of webdav auth data START");

        String cloudValue = DeviceRegistrationInfoStorage.getCloudProvider();
        // The stored name is upper-cased and trimmed before valueOf, so " webdav" resolves to
        // WEBDAV; a name matching no constant makes valueOf throw IllegalArgumentException.
        CloudProvider cloudProvider = CloudProvider.valueOf(cloudValue.toUpperCase(Locale.US).trim());
        if (cloudProvider != CloudProvider.WEBDAV) {
            return;
        }

        WebDavStorageDataTextJson webdavAuthData = DeviceRegistrationInfoStorage.getWebDavStorageDataText();
        WebDavStorageDataCredentialsJson credentials = webdavAuthData.getCredentials();

        String domain = "";
        String username = "";
        String password = "";

        // Without credentials, domain, username and password all stay empty strings rather than
        // null.
        if (credentials != null) {
            domain = webdavAuthData.getCredentials().getDomain();
            username = webdavAuthData.getCredentials().getUserName();
            password = webdavAuthData.getCredentials().getPassword();
        }

        WebDavAuth webDavAuth = new WebDavAuth(domain, username, password, "fotoin");

        if (webdavAuthData.getAuthType().equals(WebDavStorageDataText.WebDavAuthType.OKTA.getValue())) {
            addOktaCookieValue(webDavAuth);
        }

        // Saved only after the optional cookie step, so a found session cookie is part of what
        // gets stored.
        Preferences.setOAuthToken(webDavAuth);
    }

    private static void addOktaCookieValue(WebDavAuth webDavAuth) {
        String storageData = DeviceRegistrationInfoStorage.getStorageDataText();
        String sessionCookie = null;

        JsonReader jsonReader = new JsonReader(new StringReader(storageData));
        // An IOException leaves sessionCookie null, so the auth object is left without a cookie
        // instead of failing the migration.
        try {
            if (jsonReader.hasNext()) {
                jsonReader.beginObject();
                // A true result leaves the reader just before the matched value, which is why
                // beginObject can enter the nested object directly.
                if (findElement(jsonReader, "oktaConfiguration")) {
                    jsonReader.beginObject();
                    if (findElement(jsonReader, "sessionCookie")) {
                        sessionCookie = jsonReader.nextString();
                    }
                }
            }
        } catch (IOException e) {
            // ignore
        }

        if (sessionCookie != null) {
            webDavAuth.setOktaSessionCookie(sessionCookie);
        }
    }

    /**
     * Scans the names of the current object, skipping each non-matching value; for
     * {"a":1,"oktaConfiguration":{...}} it skips 1 and stops at the second name. It returns false
     * when the object runs out of names.
     */
    private static boolean findElement(JsonReader jsonReader, String elementName) throws IOException {
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if (name.equals(elementName)) {
                return true;
            } else {
                jsonReader.skipValue();
            }
        }
        return false;
    }
}
