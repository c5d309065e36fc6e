/*
 * Runs the ShareFile OAuth authorization-code flow in a WebView and returns the resulting
 * ShareFileAuthData to the calling activity. onCreate loads the authorize page with a
 * ShareFileAuthWebViewClient whose listener receives the code from the redirect. The code and
 * redirect URI go to an AsyncTask, which exchanges them for a token over HTTPS in getToken and
 * then sets the result and finishes. A malformed redirect, a failed exchange and the toolbar's
 * back arrow all end with RESULT_CANCELED.
 */
package com.fentatix.storage.cloud.activity.sharefile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.storage.cloud.environment.ShareFileEnvironment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareFileAuthentication extends AppCompatActivity {

    public static Intent createSharefileAuthActivityIntent(Context context) {
        return new Intent(context, ShareFileAuthentication.class);
    }

    private static final String TAG = ShareFileAuthentication.class.getSimpleName();
    /**
     * Parts of the token endpoint, assembled with their query parameters in getTokenUri.
     */
    private static final String URI_SCHEME = "https";
    private static final String TOKEN_URI_AUTHORITY = "secure.sharefile.com";
    private static final String TOKEN_PATH_BASE = "oauth/token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefile_authentication);
        String redirectUri = ShareFileEnvironment.getRedirectUri();
        WebView webView = findViewById(R.id.sharefile_auth_activity_web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is enabled for the ShareFile login page; the client set below decides which
        // navigations reach the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.requestFocus(View.FOCUS_DOWN);
        ShareFileAuthWebViewClient shareFileAuthWebViewClient = new ShareFileAuthWebViewClient(this);
        // The listener keeps the same redirect URI that goes into the authorize URL, because the
        // token request sends it again.
        shareFileAuthWebViewClient.setListener(createShareFileAuthListener(redirectUri));
        webView.setWebViewClient(shareFileAuthWebViewClient);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String authorizeUrl = createAuthorizeUrl(redirectUri);
        webView.loadUrl(authorizeUrl);
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this activity to Firebase Analytics as the "Cloud Authentication" screen on each
        // resume.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Cloud Authentication", null);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.fotoin_cloud_provider_auth_toolbar_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
    }

    /**
     * The redirect URI is appended as is, without URL encoding, and is left out entirely when
     * null.
     */
    private String createAuthorizeUrl(String redirectUri) {
        String url = "https://secure.sharefile.com/oauth/authorize?response_type=code&client_id=" + ShareFileEnvironment.getClientId();
        if (redirectUri != null) {
            url += "&redirect_uri=" + redirectUri;
        }
        return url;
    }

    private ShareFileAuthListener createShareFileAuthListener(String redirectUri) {
        return new ShareFileAuthListener() {
            @Override
            public void onSuccess(String code) {
                // The network exchange runs off the UI thread; code and redirect URI are the
                // task's two string parameters, in the order doInBackground reads them.
                createRetrieveTokenTask().execute(code, redirectUri);
            }

            @Override
            public void onFailure() {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
    }

    /**
     * Runs on the AsyncTask's background thread. Any exception from getToken is logged and becomes
     * RESULT_CANCELED, a non-null ShareFileAuthData goes into the token extra with RESULT_OK, and
     * either way the activity finishes.
     */
    private void retrieveToken(String code, String redirectUri) {
        ShareFileAuthData shareFileAuthData = null;
        try {
            shareFileAuthData = getToken(code, redirectUri);
        } catch (Exception e) {
            L.log(AppPart.STORAGE_PROVIDER_SHAREFILE, LogLevel.WARNING, ShareFileAuthentication.class, "retrieveToken()", "Error getting token from ShareFile server: " + e.getMessage());
        }

        Intent result = new Intent();
        if (shareFileAuthData != null) {
            result.putExtra("com.fentatix.log_in_user.fragment.cloud_provider_token", shareFileAuthData);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    private AsyncTask<String, Void, Void> createRetrieveTokenTask() {
        return new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                String code = strings[0];
                String redirectUri = strings[1];
                retrieveToken(code, redirectUri);
                return null;
            }
        };
    }

    /**
     * Exchanges the code for a token with a GET request to the token endpoint, and any status
     * other than 200 is an error. Malformed-URL, I/O and JSON errors are rethrown wrapped in a
     * plain Exception, and the finally block disconnects the connection whether the request
     * succeeds or fails.
     */
    public ShareFileAuthData getToken(String code, String redirectUri) throws Exception {
        ShareFileAuthData data = null;
        Uri uri = getTokenUri(code, redirectUri).build();
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = getConnection(uri);
            httpURLConnection.connect();

            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception(TAG + ": Non-200 response received from ShareFile");
            }

            InputStream responseStream = httpURLConnection.getInputStream();
            String responseAsString = getStringFromInputStream(responseStream);
            Gson gson = new Gson();
            data = gson.fromJson(responseAsString, ShareFileAuthData.class);
            data.setExpiresIn(data.getExpiresIn());
        } catch (MalformedURLException e) {
            throw new Exception("Invalid URL for getMetadata token", e);
        } catch (IOException e) {
            throw new Exception("IOException while submitting a request for getMetadata token to ShareFile", e);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new Exception("JsonSyntaxException while mapping token json to ShareFile", e);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return data;
    }

    /**
     * Reads the stream as UTF-8 lines, appending '\n' after each, so "a\r\nb" becomes "a\nb\n".
     * Closing the reader also closes the stream; the stream is closed directly only when the
     * reader was never created.
     */
    private String getStringFromInputStream(InputStream stream) throws IOException {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (reader != null) {
                reader.close();
            } else if (stream != null) {
                stream.close();
            }
        }

        return builder.toString();
    }

    /**
     * appendQueryParameter encodes each value, unlike the hand-built authorize URL, and the client
     * id and secret come from ShareFileEnvironment.
     */
    private Uri.Builder getTokenUri(String code, String redirectUri) {
        return new Uri.Builder()
                .scheme(URI_SCHEME)
                .authority(TOKEN_URI_AUTHORITY)
                .path(TOKEN_PATH_BASE)
                .appendQueryParameter("grant_type", "authorization_code")
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("code", code)
                .appendQueryParameter("client_id", ShareFileEnvironment.getClientId())
                .appendQueryParameter("client_secret", ShareFileEnvironment.getClientSecret())
                .appendQueryParameter("fmt", "json");
    }

    private HttpURLConnection getConnection(Uri uri) throws MalformedURLException, IOException {
        URL url = new URL(uri.toString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connect and read timeouts are each 60 * 1000 = 60000 ms, one minute.
        connection.setConnectTimeout(60 * 1000);
        connection.setReadTimeout(60 * 1000);
        return connection;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            //back button
            case android.R.id.home: {
                // The toolbar's up arrow acts as back, which finishes without setResult, so the
                // caller receives RESULT_CANCELED.
                onBackPressed();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
