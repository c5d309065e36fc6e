/*
 * Obtains a Microsoft Graph access token and hands it back to the calling activity as an
 * OAuthToken extra. onCreate chooses between a silent and an interactive request: the silent
 * request is tried only when a tenant id and an account id are both stored and the launching
 * intent does not ask to prompt the user. Both paths report through the same status helpers, which
 * all end in endMicrosoftLogin to update the progress bar, status text and OK button. On success
 * the token goes into the result intent under the cloud-provider-token key and the activity
 * finishes; an interactive success also stores the tenant and account id for a later silent
 * attempt.
 */
package com.fentatix.storage.cloud.activity.ms_graph;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belladati.httpclientandroidlib.util.TextUtils;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.ms_graph.auth.RegistrationMsGraphAuthenticator;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalDeclinedScopeException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

/**
 * Authenticates the user with Microsoft Graph and returns the obtained token as the activity result.
 * <p>
 * If a tenant and account id are already stored, a token is first requested silently;
 * otherwise the token is acquired interactively.
 */

public class MsGraphAuthenticationActivity extends AppCompatActivity {
    private TextView statusText;
    private Button okButton;
    private ProgressBar progressBar;
    /**
     * Built once in onCreate from the chosen tenant, account and prompt flag; the silent and
     * interactive requests both go through it.
     */
    RegistrationMsGraphAuthenticator msGraphAuthenticator;


    /**
     * Callers start this intent for a result and read the token from the cloud-provider-token
     * extra.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MsGraphAuthenticationActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgraph_authentication);
        String tenantId = null;
        String accountId = null;
        // Starts as interactive; only the branch that finds both saved ids can switch it off.
        boolean promptForUser = true;
        String savedTenantId = DeviceRegistrationInfoStorage.getMsGraphTenantId();
        String savedAccountId = DeviceRegistrationInfoStorage.getMsGraphAccountId();
        if (!TextUtils.isEmpty(savedTenantId) && !TextUtils.isEmpty(savedAccountId)) {
            L.log(AppPart.LOGIN, LogLevel.INFO, MsGraphAuthenticationActivity.class, "onCreate()", "tenantId: "+ savedTenantId + "accountId: " + savedAccountId + "exists. Try aquiring token silently");
            accountId = savedAccountId;
            tenantId = savedTenantId;
            // Even with saved ids, the caller can force interactive login by passing true in this
            // extra; when the extra is absent the silent path is taken.
            promptForUser = getIntent().getBooleanExtra("com.fentatix.cloud_provider_auth.prompt_for_user", false);
        } else {
            L.log(AppPart.LOGIN, LogLevel.INFO, MsGraphAuthenticationActivity.class, "onCreate()", "No tenant and account id. Try aquiring token interactivly");
            // With no saved ids the tenant comes from the stored storage-data text and the account
            // id stays null.
            tenantId = DeviceRegistrationInfoStorage.getMsGraphStorageDataText().getTenantId();
        }
        msGraphAuthenticator = new RegistrationMsGraphAuthenticator(this,tenantId,accountId, promptForUser);

        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.microsoft_authentication_status_message);
        okButton = findViewById(R.id.microsoft_authentication_button);

        // The button and status text stay hidden until an attempt ends; endMicrosoftLogin shows
        // them again for every outcome except success.
        okButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        showProgressBar(true);

        // Each tap restarts the attempt interactively: the progress bar is shown and the button
        // disabled first, then an MsalException held in the button's tag, if any, is passed to the
        // interactive request, otherwise null.
        okButton.setOnClickListener(view -> {
            startMicrosoftLogin();
            if (okButton.getTag() != null) {
                acquireTokenInteractively((MsalException) okButton.getTag());
            } else {
                acquireTokenInteractively(null);
            }
        });

        if (promptForUser) {
            acquireTokenInteractively(null);
        } else {
            // Silent path: on success the token is returned without storing the ids again, as they
            // are the ones just read from storage.
            msGraphAuthenticator.acquireTokenSilently(new AuthenticationCallback() {
                @Override
                public void onCancel() {
                    microsoftLoginCancelled();
                }

                @Override
                public void onSuccess(IAuthenticationResult authenticationResult) {
                    microsoftLoginSuccessful();
                    L.log(AppPart.LOGIN, LogLevel.INFO, MsGraphAuthenticationActivity.class, "onSuccess()", "Silent token successfully obtained for account "+authenticationResult.getAccount().getUsername() + "with tenantid: " + authenticationResult.getTenantId());
                    // The expiry instant in epoch milliseconds is passed for both time arguments
                    // of OAuthToken.
                    OAuthToken token = new OAuthToken(authenticationResult.getAccessToken(), authenticationResult.getExpiresOn().getTime(), authenticationResult.getExpiresOn().getTime());

                    Intent result = new Intent();
                    result.putExtra("com.fentatix.log_in_user.fragment.cloud_provider_token", token);
                    setResult(RESULT_OK, result);
                    finish();
                }

                @Override
                public void onError(MsalException e) {
                    progressBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);

                    // This exception indicates we need to get interactive
                    if (e instanceof MsalDeclinedScopeException || e instanceof MsalUiRequiredException) {
                        // These two MSAL errors lead to a black message with an OK button, and
                        // tapping it switches to interactive login.
                        microsoftLoginPrompt("Microsoft needs more information to complete login, tap OK to continue.");
                    } else {
                        // Any other silent error is shown in red with a Try Again button; tapping
                        // it also falls back to interactive login.
                        microsoftLoginFailed("Authentication failed: " + e.getMessage());
                        L.log(AppPart.LOGIN, LogLevel.ERROR, MsGraphAuthenticationActivity.class, "onError()", "Exception acquiring token silently " + e.getMessage() + "Try getting token interactivly");
                    }

                }
            });


        }

    }

    /**
     * Runs the interactive MSAL flow, passing on the exception that triggered it or null. Success
     * stores the returned tenant id and account id, so a later launch without the prompt extra
     * tries the silent path first, and then returns the token as the silent path does; an error is
     * shown in red with Try Again.
     */
    private void acquireTokenInteractively(MsalException e) {
        msGraphAuthenticator.acquireTokenInteractively(e, new AuthenticationCallback() {
            @Override
            public void onCancel() {
                microsoftLoginCancelled();
            }

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                microsoftLoginSuccessful();
                L.log(AppPart.LOGIN, LogLevel.INFO, MsGraphAuthenticationActivity.class, "onCreate()", "Aquired token successfully");
                DeviceRegistrationInfoStorage.setMsGraphTenantId(authenticationResult.getTenantId());
                DeviceRegistrationInfoStorage.setMsGraphAccountId(authenticationResult.getAccount().getId());
                OAuthToken token = new OAuthToken(authenticationResult.getAccessToken(), authenticationResult.getExpiresOn().getTime(), authenticationResult.getExpiresOn().getTime());

                Intent result = new Intent();
                result.putExtra("com.fentatix.log_in_user.fragment.cloud_provider_token", token);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onError(MsalException e) {
                microsoftLoginFailed("Authentication failed: " + e.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    private void startMicrosoftLogin() {
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        okButton.setEnabled(false);
    }

    /**
     * A cancel from either flow shows the message in black with a Try Again button.
     */
    private void microsoftLoginCancelled() {
        endMicrosoftLogin("User cancelled login", false, false, true);
    }

    private void microsoftLoginSuccessful() {
        endMicrosoftLogin("Success!", true, false, false);
    }

    private void microsoftLoginPrompt(String message) {
        endMicrosoftLogin(message, false, false, false);
    }

    private void microsoftLoginFailed(String message) {
        endMicrosoftLogin(message, false, true, true);
    }

    /**
     * On success only the fixed "Success!" text is shown, whatever message is passed, and the
     * button is left hidden. Otherwise the message is shown in red when showError is set and in
     * black when it is not, and the button is re-enabled, labelled "Try Again" or "OK" by
     * tryAgain, and made visible; for example, microsoftLoginFailed gives red text with Try Again.
     */
    private void endMicrosoftLogin(String message, boolean success, boolean showError, boolean tryAgain) {
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        if (success) {
            statusText.setText("Success!");
        } else {
            statusText.setText(message);
            if (showError) {
                statusText.setTextColor(Color.RED);
            } else {
                statusText.setTextColor(Color.BLACK);
            }

            okButton.setEnabled(true);
            okButton.setText(tryAgain ? "Try Again" : "OK");
            okButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hiding here uses INVISIBLE, which keeps the bar's layout space, while the end-of-login
     * helpers use GONE.
     */
    private void showProgressBar(boolean isVisible) {
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


}
