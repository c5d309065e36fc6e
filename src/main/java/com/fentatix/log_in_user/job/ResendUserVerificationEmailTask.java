/*
 * Asks the FotoIN server on a background thread to send the user's verification email again, and
 * posts the typed RestResponse to the FotoINEvent bus. When any of the three exception types is
 * thrown, nothing is posted, so listeners receive no event at all in that case.
 */
package com.fentatix.log_in_user.job;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationEmail;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.storage.json.Preferences;

import java.io.IOException;

public class ResendUserVerificationEmailTask
{
    public static void resendEmail(final String pUserEmail)
    {
        final Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Environment environment = Preferences.getEnvironment();
                final FotoInRestClient fotoInRestClient = new FotoInRestClient(environment);
                try
                {
                    RestResponse<UserRegistrationEmail> response =
                            fotoInRestClient.resendUserVerificationEmail(pUserEmail);
                    // Posting sits inside the try, so only a response actually returned by the
                    // client reaches listeners.
                    FotoINEvent.getInstance().post(response);
                }
                catch(FotoInClientException e)
                {
                    // All three catches only print the stack trace, and no entry is written
                    // through L.
                    e.printStackTrace();
                }
                catch(FotoInAuthenticationException e)
                {
                    e.printStackTrace();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // The thread is freshly built, so it is never alive yet and start runs once per call.
        if(!thread.isAlive()) {
            thread.start();
        }
    }
}
