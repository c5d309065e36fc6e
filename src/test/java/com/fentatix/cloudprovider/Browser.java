package com.fentatix.cloudprovider;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, which loads nothing, remembering the last one asked to load a page; the
 * host then does the browser's part for it ({@link #browse}): follows the page's redirects, keeps
 * the cookies they set in the app's CookieManager and tells the page's WebViewClient it finished.
 */
@Implements(WebView.class)
public class Browser extends ShadowWebView {

	private static WebView last;

	@RealObject
	private WebView real;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		last = real;
	}

	/** The last WebView asked to load a page, or null. */
	public static WebView last() {
		return last;
	}

	/** Loads the WebView's page as a browser would, up to the last redirect; returns the URL it ends on. */
	public static String browse(WebView view) throws Exception {
		String url = shadowOf(view).getLastLoadedUrl();
		CookieManager cookies = CookieManager.getInstance();
		for (int i = 0; i < 10; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			String sent = cookies.getCookie(url);
			if (sent != null) c.setRequestProperty("Cookie", sent);
			int code = c.getResponseCode();
			List<String> set = c.getHeaderFields().get("Set-Cookie");
			if (set != null) for (String cookie : set) cookies.setCookie(url, cookie);
			String location = c.getHeaderField("Location");
			c.disconnect();
			if (code / 100 != 3 || location == null) break;
			url = new URL(new URL(url), location).toString();
		}
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		return url;
	}
}
