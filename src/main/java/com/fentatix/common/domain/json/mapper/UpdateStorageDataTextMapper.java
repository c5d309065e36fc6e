/*
 * Stores S3 or WebDAV storage settings in DeviceRegistrationInfoStorage, replacing what was held
 * before. For forms-based WebDAV auth, any session cookies already held in the stored form are
 * copied into the incoming form first, so replacing the settings keeps the current session.
 */
package com.fentatix.common.domain.json.mapper;

import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataTextJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataFormJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataTextJson;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class UpdateStorageDataTextMapper {
    public static void updateS3StorageDataText(S3StorageDataTextJson s3StorageDataText) {
        DeviceRegistrationInfoStorage.setS3StorageDataText(s3StorageDataText);
    }

    public static void updateWebDavStorageDataText(WebDavStorageDataTextJson webDavStorageDataText) {
        // The auth value is the receiver of equals, so a null auth type just fails the match and
        // the settings are stored unchanged.
        if (WebDavStorageDataText.WebDavAuthType.FORMS.getValue().equals(
                webDavStorageDataText.getAuthType())) {
            WebDavStorageDataFormJson currentStorageData = DeviceRegistrationInfoStorage.getWebDavStorageDataText().getForm();

            // Stored cookies win only when a stored form exists and its cookie list is not empty;
            // otherwise the incoming form's own cookies are kept.
            if (currentStorageData != null && !currentStorageData.getSessionCookies().isEmpty()) {
                webDavStorageDataText.getForm().setSessionCookies(currentStorageData.getSessionCookies());
            }
        }

        DeviceRegistrationInfoStorage.setWebDavStorageDataText(webDavStorageDataText);
    }
}
