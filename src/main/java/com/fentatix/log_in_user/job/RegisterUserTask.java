/*
 * Registers a new user account with the FotoIN server on a background thread and posts the
 * resulting RestResponse to the FotoINEvent bus. The client is built from the environment held in
 * Preferences when the thread runs, not when registerUser is called.
 */
package com.fentatix.log_in_user.job;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.registration.UserRegistrationCredentials;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.storage.json.Preferences;

import java.io.IOException;

public class RegisterUserTask
{
    /**
     * Returns at once, and listeners receive a RestResponse event rather than a return value; a
     * client failure is logged through L before its empty response is posted.
     */
    public static void registerUser(final UserRegistrationCredentials pUserRegistrationCredentials)
    {
        final Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Environment environment = Preferences.getEnvironment();
                final FotoInRestClient fotoInRestClient = new FotoInRestClient(environment);
                // Initialised before the try so the variable is definitely assigned at the post
                // below, whichever catch branch runs.
                RestResponse usersResponse = new RestResponse<>(null, null);

                // A FotoInClientException is posted as an empty RestResponse. An authentication or
                // IO exception leaves usersResponse empty too, since the bus drops a null event.
                try {
                    usersResponse = fotoInRestClient.registerUser(pUserRegistrationCredentials);
                } catch(FotoInClientException ex) {
                    usersResponse = new RestResponse<>(null, null);
                    L.log(AppPart.UNDEFINED, LogLevel.ERROR, RegisterUserTask.class, "registerUser()", "Error making user registration request to FotoIN server: " + ex.getMessage());
                } catch(FotoInAuthenticationException ex) {
                    ex.printStackTrace();
                } catch(IOException ex) {
                    ex.printStackTrace();
                }

                FotoINEvent.getInstance().post(usersResponse);
            }
        });

        // The thread was created just above, so isAlive is false here and each call starts exactly
        // one worker.
        if(!thread.isAlive()) {
            thread.start();
        }
    }
}
