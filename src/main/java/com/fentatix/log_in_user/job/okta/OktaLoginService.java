/*
 * Runs as a started, unbound service that fetches an Okta session cookie without showing any UI,
 * then stores it in the saved WebDAV auth data. onCreate adds a WebView in a zero-sized,
 * non-touchable overlay window. It runs OktaLoginJob on a worker thread to get a token, then loads
 * the Okta sessionCookieRedirect URL on the main thread. When a page under the redirect URL
 * finishes, the cookie named in the Okta configuration is read and saved; a missing cookie or a
 * load error saves an empty one instead. Each of these outcomes calls stopSelf, and onDestroy
 * detaches and destroys the WebView.
 */
package com.fentatix.log_in_user.job.okta;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.okta.OktaLoginJob;
import com.fentatix.common.domain.json.mapper.StorageDataTextMapper;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class OktaLoginService extends Service
{
	/**
	 * Kept in fields so that onDestroy removes and destroys the same view that onCreate added.
	 */
	private WindowManager windowManager;
	private WebView wv;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when it is started.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		// The window is zero by zero at the top-left and not touchable, so the WebView can load
		// pages while nothing visible is shown.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;
		params.width = 0;
		params.height = 0;

		LinearLayout mLinearLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		mLinearLayout.setLayoutParams(rootLayoutParams);

		// Both are read once here and captured by the WebView client and the worker task; authData
		// is the object changed and saved back on every outcome.
		final WebDavStorageDataText webDavStorageDataText = StorageDataTextMapper.map(DeviceRegistrationInfoStorage.getWebDavStorageDataText());
		final WebDavAuth authData = (WebDavAuth) Preferences.getOAuthToken(WebDavAuth.class);

		wv = new WebView(FotoInApplication.getAppContext());
		wv.getSettings().setJavaScriptEnabled(true);

		// Only pages whose URL starts with this prefix are searched for the cookie.
		final String redirectUrl  = OktaLoginJob.generateOktaRedirectUrl(webDavStorageDataText);

		wv.setWebViewClient(new WebViewClient()
		{
			// cookieValue keeps the latest lookup so the delayed check sees whether a later page
			// found the cookie; hasResponded makes sure saving and stopSelf happen once;
			// failedCounter counts matching pages without the cookie.
			String cookieValue;
			final AtomicBoolean hasResponded = new AtomicBoolean(false);
			int failedCounter = 0;

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);

				// Pages on the way to the redirect URL are only logged.
				if (!StringUtils.isEmpty(url) && url.startsWith(redirectUrl))
				{
					cookieValue = getCookieValue(url, webDavStorageDataText.getOktaConfiguration().getSessionCookieName());

					L.log(AppPart.LOGIN, LogLevel.DEBUG, OktaLoginTask.class, "onPageFinished()",
						"OKTA Cookie token for url: " + url);

					if (!StringUtils.isEmpty(cookieValue))
					{
						// Stops a second matching page from saving again after stopSelf has been
						// called.
						if(!hasResponded.get())
						{
							authData.setOktaSessionCookie(cookieValue);
							Preferences.setOAuthToken(authData);
							hasResponded.set(true);

							OktaLoginService.this.stopSelf();
						}
					}
					else
					{
						// Give the cookie five seconds to show up before storing an empty one
						Runnable runnable = new Runnable()
						{
							@Override
							public void run()
							{
								if (StringUtils.isEmpty(cookieValue) && !hasResponded.get())
								{
									authData.setOktaSessionCookie("");
									Preferences.setOAuthToken(authData);
									hasResponded.set(true);

									OktaLoginService.this.stopSelf();
								}
							}
						};

						// Only the first cookie-less page schedules a check. For example, a page
						// at t=0 s schedules a check for t=5 s; if a page at t=2 s finds the
						// cookie, hasResponded is already true and the check does nothing.
						if (failedCounter == 0)
						{
							new Handler().postDelayed(runnable, 5000);
						}

						failedCounter++;
					}
				}
				else
				{
					L.log(AppPart.LOGIN, LogLevel.WARNING, OktaLoginTask.class, "onPageFinished()", "Response URL " +
					                                                                                            url + " does not match redirect URL " +
					                                                                                            redirectUrl);
				}
			}

			@Override
			public void onReceivedError(WebView wv, WebResourceRequest request, WebResourceError error)
			{
				super.onReceivedError(wv, request, error);

				L.log(AppPart.SYNC, LogLevel.INFO, OktaLoginService.class, "onCreate()", "Error fetching new OKTA session cookie: " + error.toString());

				// A load error ends the flow with an empty cookie unless a result was already
				// saved.
				if (!hasResponded.get())
				{
					authData.setOktaSessionCookie("");
					Preferences.setOAuthToken(authData);
					hasResponded.set(true);

					OktaLoginService.this.stopSelf();
				}
			}
		});

		ExecutorService executor = Executors.newSingleThreadExecutor();
		// Built on the main thread in onCreate, so its posts run after onCreate has returned and
		// the WebView has been added to the window.
		final Handler mainHandler = new Handler();

		// OktaLoginJob runs on its own thread, so onCreate does not wait for the network. The
		// redirect page is loaded on the main thread once the job has finished; a failed job gives
		// an empty token, and the page is then loaded with it.
		executor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				// OktaLoginJob.execute blocks this worker thread; its result is put into the URL
				// as the token.
				final String fullOktaRedirectUrl = String.format("https://%1$s.okta.com/login/sessionCookieRedirect?token=%2$s&redirectUrl=%3$s",
				                                                 webDavStorageDataText.getOktaConfiguration().getSubdomain(),
				                                                 OktaLoginJob.execute(webDavStorageDataText, authData),
				                                                 redirectUrl);

				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						wv.loadUrl(fullOktaRedirectUrl);
					}
				});
			}
		});

		// shutdown lets the submitted task finish but takes no new tasks, so the thread ends after
		// it.
		executor.shutdown();

		windowManager.addView(wv, params);
	}

	@Override
	public void onDestroy()
	{
		// Runs after stopSelf; the view is taken out of the window before the WebView is
		// destroyed.
		windowManager.removeView(wv);
		wv.destroy();
		super.onDestroy();
	}

	/**
	 * Returns the text after the first "=" of the last cookie entry named cookieKey, or ""
	 * when there is none. For example, "a=1; sid=x=y" with key "sid" gives "x=y".
	 */
	private static String getCookieValue(String url, String cookieKey)
	{
		String result = "";
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieValue = cookieManager.getCookie(url);

		if (!StringUtils.isEmpty(cookieValue))
		{
			String[] cookies = cookieValue.split(";");

			for (String cookie : cookies)
			{
				// Entries after a ";" start with a space, so trim is needed for the prefix match;
				// when several entries match, the last one wins.
				if (cookie.trim().startsWith(cookieKey + "="))
				{
					// The limit of 2 keeps any further "=" in the value; a leading space stays in
					// the name part only.
					String value = cookie.split("=", 2)[1];

					result = value;
				}
			}
		}

		return result;
	}
}
