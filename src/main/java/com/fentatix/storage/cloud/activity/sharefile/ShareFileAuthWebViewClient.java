/*
 * Watches WebView navigation during ShareFile sign-in and catches the redirect that carries an
 * authorization code. Each URL about to load is checked for a "code" query parameter; a match is
 * kept out of the WebView, parsed, and the code handed to the listener, while other URLs load as
 * usual. The listener has to be set before the redirect arrives.
 */
package com.fentatix.storage.cloud.activity.sharefile;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ShareFileAuthWebViewClient extends WebViewClient {

    private static final String CODE_QUERY_PART = "code";

    private final ShareFileAuthentication activity;
    /**
     * May be null, in which case a caught redirect produces no callback.
     */
    private ShareFileAuthListener listener;

    public ShareFileAuthWebViewClient(ShareFileAuthentication activity) {
        this.activity = activity;
    }

    public final void setListener(ShareFileAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Any URL whose query has a "code" parameter is taken as the redirect and kept out of the
        // WebView. All other URLs load normally.
        boolean isParsableUrl = hasCodeParameter(url);
        if (isParsableUrl) {
            parseUrlAndDeliverResultToListener(url);
        }
        return isParsableUrl;
    }

    private boolean hasCodeParameter(String url) {
        try {
            String query = new URL(url).getQuery();
            return query != null && getQueryMap(query).containsKey(CODE_QUERY_PART);
        } catch (MalformedURLException e) {
            // A URL that java.net.URL cannot parse is matched by substring, so it is intercepted;
            // parsing then fails again and the listener gets onFailure.
            return url.contains(CODE_QUERY_PART + "=");
        }
    }

    private void parseUrlAndDeliverResultToListener(String url) {
        try {
            URL urlObject = new URL(url);
            String query = urlObject.getQuery();
            Map<String, String> queryMap = getQueryMap(query);
            // The query is known to have an exact "code" key at this point.
            String code = queryMap.get("code");
            if (listener != null) {
                listener.onSuccess(code);
            }
        } catch (MalformedURLException e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Splits on "&", then on "=", and keeps only parts that split into exactly two pieces; values
     * are not URL-decoded and a repeated name keeps its last value. Example:
     * "code=ab&x&code=cd&s=a=b" gives {code=cd}, while "code=" alone gives an empty map, so such a
     * URL is not intercepted.
     */
    private Map<String, String> getQueryMap(String query) {
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            String[] paramParts = param.split("=");
            if (paramParts.length == 2) {
                String name = paramParts[0];
                String value = paramParts[1];
                map.put(name, value);
            }
        }
        return map;
    }

}
