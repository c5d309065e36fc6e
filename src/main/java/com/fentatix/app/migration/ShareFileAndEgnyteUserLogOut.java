/*
 * Logs out the device when the stored cloud provider name matches SHAREFILE or EGNYTE, ignoring
 * case. For any other provider it only writes an info log.
 */
package com.fentatix.app.migration;

import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class ShareFileAndEgnyteUserLogOut {

    public static void execute() {

        String cloudProvider = DeviceRegistrationInfoStorage.getCloudProvider();
        // Calling equalsIgnoreCase on the constant's name means a null stored provider gives false
        // instead of throwing.
        boolean isShareFile = CloudProvider.SHAREFILE.name().equalsIgnoreCase(cloudProvider);
        boolean isEgnyte = CloudProvider.EGNYTE.name().equalsIgnoreCase(cloudProvider);

        if (isShareFile || isEgnyte) {
            //Log out the device of users with a ShareFile or Egnyte cloud
            L.log(AppPart.UNDEFINED, LogLevel.INFO, ShareFileAndEgnyteUserLogOut.class, "onAppVersionUpdate()"," executing logoutDevice()");
            Preferences.logoutDevice();
        } else {
        	L.log(AppPart.UNDEFINED, LogLevel.INFO, ShareFileAndEgnyteUserLogOut.class, "onAppVersionUpdate()","nothing to update!");
        }
    }

}
