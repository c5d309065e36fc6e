/*
 * Intercepts navigation in the Box sign-in WebView to take the authorization code out of the
 * redirect URL and pass it to a listener. shouldOverrideUrlLoading checks each URL for "code=",
 * parses its query with getQueryMap, and reports either the code or a failure for an unparsable
 * URL. The listener must be set before the redirect arrives; otherwise the load is still blocked
 * but no one is told.
 */
package com.fentatix.storage.cloud.activity.box;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentatix.cloudprovider.provider.box.client.security.BoxAuthListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BoxAuthWebViewClient extends WebViewClient {

    private static final String CODE_QUERY_PART = "code";

    private final BoxAuthenticationActivity activity;
    /**
     * May stay null, in which case both callbacks are skipped while the URL is still blocked.
     */
    private BoxAuthListener listener;

    public BoxAuthWebViewClient(BoxAuthenticationActivity activity) {
        this.activity = activity;
    }

    public final void setListener(BoxAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;

        // A URL whose query has a "code" pair is treated as the redirect; returning true means the
        // WebView never loads it.
        if (url.contains(CODE_QUERY_PART + "=")) {
            try {
                URL uri = new URL(url);
                String query = uri.getQuery();
                // getQuery is null when "code=" appears only in the path or fragment; the empty
                // map then gives a null code, so the page loads normally.
                Map<String, String> map = query != null ? getQueryMap(query) : new HashMap<String, String>();
                String code = map.get(CODE_QUERY_PART);
                if (code != null) {
                    result = true;
                    if (listener != null) {
                        listener.onSuccess(code);
                    }
                }
            } catch (MalformedURLException e) {
                // A URL that cannot be parsed is also kept out of the WebView, and the sign-in is
                // reported as failed.
                result = true;
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }

        return result;
    }

    private Map<String, String> getQueryMap(String queryString) {
        String[] params = queryString.split("&");
        Map<String, String> result = new HashMap<String, String>();
        for (String param : params) {
            // Pairs are kept only with exactly one '=': "a=b=c" gives three parts and "a=" gives
            // one (split drops trailing empties), so both are skipped. Values are not URL-decoded,
            // and a repeated key keeps its last value.
            String[] paramSplit = param.split("=");
            if (paramSplit.length == 2){
                result.put(paramSplit[0], paramSplit[1]);
            }
        }
        return result;
    }
}
