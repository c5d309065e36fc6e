/*
 * Builds a new authentication provider on each call, chosen by the provider type stored in
 * DeviceRegistrationInfoStorage; for the user name and password type it also passes on the stored
 * email and password.
 */
package com.fentatix.common.network.client.authentication;

import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class FotoInAuthenticationProviderFactory {

    public static FotoInAuthenticationProvider newAuthenticationProvider() {
        switch (DeviceRegistrationInfoStorage.getAuthenticationProviderType()) {
            case Google:
                return new GoogleAuthenticationProvider();
            case Microsoft:
                return new MicrosoftAuthenticationProvider();
            case UserNameAndPassword:
                String userName = DeviceRegistrationInfoStorage.getUserEmail();
                String password = DeviceRegistrationInfoStorage.getUserPassword();
                return new FotoInUserNamePasswordAuthenticationProvider(userName, password);
            // Any other stored type gives null, which callers must check for.
            default:
                return null;
        }
    }
}
