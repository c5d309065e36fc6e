/*
 * Runs the Box OAuth authorization-code sign-in in a WebView and returns the token, and the user
 * login when available, to the caller as the activity result. Callers build the launch intent with
 * createBoxAuthActivityIntent. onCreate loads the authorize URL and attaches a
 * BoxAuthWebViewClient. When that client reports a code, its listener starts an AsyncTask that
 * runs retrieveToken off the main thread. retrieveToken exchanges the code for BoxAuthData, then
 * requests the user, setting result codes and extras at each step before finishing. A malformed
 * redirect cancels with no data.
 */
package com.fentatix.storage.cloud.activity.box;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.provider.box.BoxConstants;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxRetrieveTokenRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxUserRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxError;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxUser;
import com.fentatix.cloudprovider.provider.box.client.security.BoxAuthListener;
import com.fentatix.construction.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class BoxAuthenticationActivity extends AppCompatActivity {

    private static final String KEY_CLIENT_ID = "com.fentatix.box4fotoin.activity.BoxAuthActivity.clientId";
    private static final String KEY_CLIENT_SECRET = "com.fentatix.box4fotoin.activity.BoxAuthActivity.clientSecret";
    public static final String KEY_REDIRECT_URI = "com.fentatix.box4fotoin.activity.BoxAuthActivity.redirectUri";

    /**
     * When the result is RESULT_CANCELED after a token or user request, the caller finds the
     * BoxError under this key.
     */
    public static final String KEY_BOX_ERROR = "com.fentatix.box4fotoin.activity.BoxAuthActivity.boxError";

    /**
     * Leaves the redirect extra unset, so onCreate reads null and createAuthorizeUrl omits
     * redirect_uri.
     */
    public static Intent createBoxAuthActivityIntent(Context context, String clientId, String clientSecret) {
        Intent intent = new Intent(context, BoxAuthenticationActivity.class);
        intent.putExtra(KEY_CLIENT_ID, clientId);
        intent.putExtra(KEY_CLIENT_SECRET, clientSecret);
        return intent;
    }

    public static Intent createBoxAuthActivityIntent(Context context, String clientId, String clientSecret, String redirectUri) {
        Intent intent = new Intent(context, BoxAuthenticationActivity.class);
        intent.putExtra(KEY_CLIENT_ID, clientId);
        intent.putExtra(KEY_CLIENT_SECRET, clientSecret);
        intent.putExtra(KEY_REDIRECT_URI, redirectUri);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_box_login);

        Intent intent = getIntent();

        final String clientId = intent.getStringExtra(KEY_CLIENT_ID);
        final String clientSecret = intent.getStringExtra(KEY_CLIENT_SECRET);
        // Null when the intent came from the three-argument factory.
        final String redirectUri = intent.getStringExtra(KEY_REDIRECT_URI);

        WebView webView = (WebView) findViewById(R.id.box_auth_activity_web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus(View.FOCUS_DOWN);

        // The listener is attached before loadUrl, so a redirect on the first navigation is not
        // missed.
        BoxAuthWebViewClient webViewClient = new BoxAuthWebViewClient(this);
        BoxAuthListener authListener = createBoxAuthListener(clientId, clientSecret);
        webViewClient.setListener(authListener);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(createAuthorizeUrl(clientId, redirectUri));

        initToolbar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(BoxAuthenticationActivity.this,"Cloud Authentication", null);
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.fotoin_cloud_provider_auth_toolbar_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
    }

    private String createAuthorizeUrl(String clientId, String redirectUri) {

        StringBuilder builder = new StringBuilder();
        builder.append("https://www.box.com/api/oauth2/authorize")
                .append("?").append("response_type").append("=").append("code")
                .append("&").append("client_id").append("=").append(clientId);

        if (redirectUri != null) {
            builder.append("&").append("redirect_uri").append("=").append(redirectUri);
        }

        return builder.toString();
    }

    private BoxAuthListener createBoxAuthListener(final String clientId, final String clientSecret) {

        return new BoxAuthListener() {
            @Override
            public void onSuccess(String code) {
                // A new task is built per code because an AsyncTask instance can execute only
                // once. The argument order must match the indexes read in doInBackground.
                AsyncTask<String, Void, Void> retrieveToken = createRetrieveTokenTask();
                retrieveToken.execute(code, clientId, clientSecret);
            }

            @Override
            public void onFailure() {
                // Cancels without a data intent, unlike the token and user steps, which attach a
                // BoxError.
                setResult(RESULT_CANCELED);
                finish();
            }
        };
    }

    /**
     * Runs on the AsyncTask's background thread because both RequestExecutor calls are made
     * synchronously here. Each branch sets the result before finish.
     */
    private void retrieveToken(String code, String clientId, String clientSecret) {

        Intent returnIntent = new Intent();
        String accessToken = null;
        BoxRetrieveTokenRequest request = new BoxRetrieveTokenRequest(code, clientId, clientSecret, null);
        CloudProviderResponse response = new RequestExecutor().execute(request);

        if (response instanceof BoxAuthData) {

            BoxAuthData authData = (BoxAuthData) response;
            // Turns the relative lifetime in seconds into an absolute epoch time in milliseconds.
            // With now = 1,000,000 ms and expiresIn = 3600, the value is 1,000,000 + 3,600,000 =
            // 4,600,000.
            authData.setMillis(new Date().getTime() + authData.getExpiresIn() * 1000.0);
            authData.setClientId(clientId);
            authData.setClientSecret(clientSecret);
            accessToken = authData.getAccessToken();

            // Uses the same extra key as the Egnyte activity, so the caller reads the token from
            // either provider under one name.
            returnIntent.putExtra("com.fentatix.log_in_user.fragment.cloud_provider_token", authData);
            // Each branch of the user step below overwrites this result code, so the final code
            // depends on the user lookup even though the token is already in the intent.
            setResult(RESULT_OK, returnIntent);

        } else if (response instanceof BoxError) {

            returnIntent.putExtra(KEY_BOX_ERROR, (BoxError) response);
            setResult(RESULT_CANCELED, returnIntent);
            finish();
            return;

        } else {
            // Any response that is neither auth data nor a BoxError ends with the provider's
            // server-error result code.
            setResult(BoxConstants.AUTH_RESULT_SERVER_ERROR, returnIntent);
            finish();
            return;
        }

        //get user name
        BoxUserRequest boxUserRequest = new BoxUserRequest(accessToken);
        response = new RequestExecutor().execute(boxUserRequest);
        if (response instanceof BoxUser) {
            BoxUser user = (BoxUser) response;
            returnIntent.putExtra("com.fentatix.log_in_user.fragment.cloud_provider_user_name", user.getLogin());
            setResult(RESULT_OK, returnIntent);
        } else if (response instanceof BoxError) {
            returnIntent.putExtra(KEY_BOX_ERROR, (BoxError) response);
            // The token extra stays in the intent, but the result reports cancellation.
            setResult(RESULT_CANCELED, returnIntent);
        } else {
            setResult(BoxConstants.AUTH_RESULT_SERVER_ERROR, returnIntent);
        }

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as back. Leaving this way sets no result, so the caller
            // gets Android's default RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private AsyncTask<String, Void, Void> createRetrieveTokenTask() {

        return new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                // The indexes follow the execute(code, clientId, clientSecret) call in the
                // listener.
                String code = params[0];
                String clientId = params[1];
                String clientSecret = params[2];

                retrieveToken(code, clientId, clientSecret);
                return null;
            }
        };
    }

}
