/*
 * Signs the user in to Egnyte with a token returned in the redirect's fragment, shown in a
 * WebView, and returns a long-lived OAuthToken as the activity result. onCreate needs both the API
 * key and domain extras; without them it cancels at once. Otherwise it clears cookies, loads the
 * token URL for the domain and inspects every navigation. A URL whose fragment holds both
 * access_token and token_type ends in onSuccess. Any other URL containing "access_token", or one
 * containing "access_denied", ends in onFailure, and both set the result and finish.
 */
package com.fentatix.storage.cloud.activity.egnyte;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class EgnyteAuthenticationActivity extends AppCompatActivity {

    /**
     * The first argument is the domain (the host's subdomain) and the second is the client id; the
     * redirect target is fixed.
     */
    private final String EGNYTE_LOGIN_URL_FORMAT =
            "https://%1$s.egnyte.com/puboauth/token?client_id=%2$s&redirect_uri=https://www.egnyte.com&mobile=1";

    private final String PARAM_TOKEN = "access_token";
    private final String PARAM_TYPE = "token_type";

    public static final String KEY_API = "com.fentatix.storage.cloud.egnyte.EgnyteAuthentication.api_key";
    public static final String KEY_DOMAIN = "com.fentatix.storage.cloud.egnyte.EgnyteAuthentication.domain";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String api = getIntent().getStringExtra(KEY_API);
        String domain = getIntent().getStringExtra(KEY_DOMAIN);

        if (api != null && domain != null) {
            setContentView(R.layout.activity_egnyte_authentication);

            WebView webView = (WebView) findViewById(R.id.egnyte_login_web_view);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.requestFocus(View.FOCUS_DOWN);
            // All WebView cookies are removed before loading, so an earlier Egnyte session cannot
            // sign in without the user.
            setLogoutFromCurrentUser();

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = false;

                    // The whole URL is searched as text, so "access_token" anywhere in it, not
                    // only as a parameter, enters this branch.
                    if (url.contains(PARAM_TOKEN)) {
                        try {
                            URL uri = new URL(url);
                            // The token arrives in the fragment after '#', not in the query, so
                            // the fragment is what gets parsed.
                            String ref = uri.getRef();
                            if (ref != null) {
                                Map<String, String> map = getQueryMap(ref);
                                if (map != null &&
                                        map.containsKey(PARAM_TOKEN) && map.containsKey(PARAM_TYPE)) {
                                    String token = map.get(PARAM_TOKEN);
                                    String type = map.get(PARAM_TYPE);
                                    onSuccess(token, type);
                                    return true;
                                }
                            }
                        } catch (MalformedURLException e) {
                            L.log(
                                    AppPart.STORAGE_PROVIDER_EGNYTE, LogLevel.ERROR,
                                    EgnyteAuthenticationActivity.class, "shouldOverrideUrlLoading()",
                                    e.getMessage()
                            );
                        }
                        // Reached when the fragment is missing, lacks either parameter, or the URL
                        // is malformed; the page is still blocked and the sign-in cancelled.
                        onFailure();
                        return true;
                    }
                    // Checked only after the token test, so a URL containing both strings is
                    // handled as a token URL.
                    if (url.contains("access_denied")) {
                        L.log(
                                AppPart.STORAGE_PROVIDER_EGNYTE, LogLevel.WARNING,
                                EgnyteAuthenticationActivity.class,
                                "onCreate() - shouldOverrideUrlLoading()", "Access denied: " + url);
                        onFailure();
                        return true;
                    }

                    return result;
                }
            });


            webView.loadUrl(getLoginUrl(api, domain));
        } else {
            // Returns before initToolbar because no layout was set, and the toolbar lookup would
            // find nothing.
            onFailure();
            return;
        }

        initToolbar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(EgnyteAuthenticationActivity.this,"Cloud Authentication", null);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.fotoin_cloud_provider_auth_toolbar_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
    }

    private String getLoginUrl(String apiKey, String domain) {
        return String.format(EGNYTE_LOGIN_URL_FORMAT, domain, apiKey);
    }

    private Map<String, String> getQueryMap(String queryString) {
        String[] params = queryString.split("&");
        Map<String, String> result = new HashMap<String, String>();
        for (String param : params) {
            String[] paramSplit = param.split("=");
            // Same rule as the Box parser: pairs without exactly one '=' are dropped, and values
            // are not decoded.
            if (paramSplit.length == 2) {
                result.put(paramSplit[0], paramSplit[1]);
            }
        }
        return result;
    }

    private void onSuccess(String accessToken, String tokenType) {
        // The value is in seconds: 50 × 365 × 86,400 = 1,576,800,000, ignoring leap days.
        double expiresIn = 1.5768E9; // 50 years
        Intent returnIntent = new Intent();
        double countTimestampOfExpiration = OAuthToken.countTimestampOfExpiration(expiresIn);
        OAuthToken token = new OAuthToken(accessToken, expiresIn, countTimestampOfExpiration);
        token.setTokenType(tokenType);

        // Shares the Box activity's token key, so the caller handles both providers the same way.
        returnIntent.putExtra("com.fentatix.log_in_user.fragment.cloud_provider_token", token);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void onFailure() {
        // Cancels without a data intent, so the caller gets no error detail for Egnyte failures.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setLogoutFromCurrentUser() {
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
