/*
 * Requests a password reset for the given email on a background thread and posts the server's
 * RestResponse to the FotoINEvent bus. The client uses the environment read from Preferences when
 * the thread runs.
 */
package com.fentatix.log_in_user.job;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationEmail;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.storage.json.Preferences;

import java.io.IOException;

public class ResetUserPasswordTask
{
    public static void resetUserPassword(final UserRegistrationEmail pUserEmail)
    {
        final Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Environment environment = Preferences.getEnvironment();
                final FotoInRestClient fotoInRestClient = new FotoInRestClient(environment);
                // Starts as null. A FotoInClientException replaces it with an empty response built
                // from two nulls. Authentication and IO failures leave it null when it is posted.
                RestResponse response = null;

                try {
                    response  = fotoInRestClient.resetUserPassword(pUserEmail);
                } catch(FotoInClientException ex) {
                    response = new RestResponse<>(null, null);
                    L.log(AppPart.UNDEFINED, LogLevel.ERROR, ResetUserPasswordTask.class, "resetUserEmail()", "Reset user password error: " + ex.getMessage());
                } catch(FotoInAuthenticationException ex) {
                    ex.printStackTrace();
                } catch(IOException ex) {
                    ex.printStackTrace();
                }

               // Posting happens after every branch, so listeners get an event for a success and
               // for a client failure alike.
               FotoINEvent.getInstance().post(response);
            }
        });

        // A freshly built thread is never alive yet, so each call starts exactly one worker.
        if(!thread.isAlive()) {
            thread.start();
        }
    }
}
