/*
 * Signs a user in and registers this device with the FotoIN server on a background thread. Results
 * are reported only through events posted on the FotoINEvent singleton. login picks an
 * authentication provider from the credentials' provider type and authenticates with it. It then
 * hands that same provider to a FotoInRestClient for the device registration call. Each failure
 * path posts a RegistrationResultEvent and stops, while success posts the RegistrationResult
 * itself, so listeners must handle both event types.
 */
package com.fentatix.log_in_user.job;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.RegistrationResultEvent;
import com.fentatix.common.domain.RegistrationResult;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.authentication.FotoInAuthenticationProvider;
import com.fentatix.common.network.client.authentication.FotoInUserNamePasswordAuthenticationProvider;
import com.fentatix.common.network.client.authentication.GoogleAuthenticationProvider;
import com.fentatix.common.network.client.authentication.MicrosoftAuthenticationProvider;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.registration.RegistrationCredentials;
import com.fentatix.storage.json.Preferences;

import java.io.IOException;

public class LoginTask {

	/**
	 * Returns at once, and the caller learns the outcome only from the event posted by the worker
	 * thread.
	 */
	public static void login(final RegistrationCredentials pRegistrationCredentials) {
		new Thread(new Runnable() {
            @Override
			public void run() {

                FotoInAuthenticationProvider authProvider = getAuthenticationProvider(pRegistrationCredentials);

				try {
					// A false result and a FotoInAuthenticationException both map to
					// INVALID_CREDENTIALS, while an IOException maps to CONNECTION_PROBLEMS.
					if (authProvider.authenticate() == false) {
						FotoINEvent.getInstance().post(RegistrationResultEvent.INVALID_CREDENTIALS);
						return;
					}
				}
				catch (IOException ex) {
					FotoINEvent.getInstance().post(RegistrationResultEvent.CONNECTION_PROBLEMS);
					return;
				}

				catch (FotoInAuthenticationException ex) {
					FotoINEvent.getInstance().post(RegistrationResultEvent.INVALID_CREDENTIALS);
					return;
				}



				// The provider that just authenticated is passed to the client, and the
				// environment is read from Preferences at this moment rather than when login was
				// called.
				FotoInRestClient fotoInRestClient = new FotoInRestClient(Preferences.getEnvironment(), authProvider);

				RegistrationResult result;
				try {
					result = fotoInRestClient.registerDevice(pRegistrationCredentials.getDeviceId(), 
						pRegistrationCredentials.getDeviceName(),
						pRegistrationCredentials.getAppVersion());
				} catch (FotoInClientException | IOException ex) {
					FotoINEvent.getInstance().post(RegistrationResultEvent.CONNECTION_PROBLEMS);
					L.log(AppPart.UNDEFINED, LogLevel.ERROR, LoginTask.class, "login()", "Error making login request to FotoIN server: " + ex.getMessage());
					return;
				} catch (FotoInAuthenticationException fae) {
					FotoINEvent.getInstance().post(RegistrationResultEvent.INVALID_CREDENTIALS);
					L.log(AppPart.UNDEFINED, LogLevel.ERROR, LoginTask.class, "login()", "Error making login request to FotoIN server: " + fae.getMessage());
					return;
				}

				// The server result is stamped with the device id and provider type from the
				// request before posting, so listeners receive them together with the server's
				// answer.
				result.setDeviceId(pRegistrationCredentials.getDeviceId());
				result.setAuthenticationProviderType(pRegistrationCredentials.getAuthenticationProviderType());

				FotoINEvent.getInstance().post(result);

			}
		}).start();
	}

    /**
     * Maps each of the three provider types to a new provider, and only the user name and password
     * variant takes values from the credentials. Any other value falls through to return null.
     */
    private static FotoInAuthenticationProvider getAuthenticationProvider(RegistrationCredentials pRegistrationCredentials) {
        switch (pRegistrationCredentials.getAuthenticationProviderType()) {
            case UserNameAndPassword:
                return new FotoInUserNamePasswordAuthenticationProvider(pRegistrationCredentials.getUserEmail(), pRegistrationCredentials.getUserPassword());
            case Microsoft:
                return new MicrosoftAuthenticationProvider();
            case Google:
                return new GoogleAuthenticationProvider();
        }

        return null;
    }
}
