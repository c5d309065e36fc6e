/*
 * Exchanges an Okta session token for a session cookie and reports the result through a
 * caller-supplied callback. execute runs OktaLoginJob on a worker thread, then moves to the
 * activity's UI thread to call executeWebViewRequest. That method loads the Okta
 * sessionCookieRedirect URL in a WebView that is never attached to a window. When a page under the
 * redirect URL finishes, the configured cookie is read from CookieManager and passed to onSuccess;
 * no cookie within five seconds, or a load error, goes to onFailure. A per-request hasResponded
 * flag keeps each WebView client to at most one callback.
 */
package com.fentatix.log_in_user.job.okta;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.okta.OktaLoginJob;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class OktaLoginTask
{
	/**
	 * Calls arrive on different threads: an empty token fails on the worker thread, an interrupt
	 * fails on the thread that called execute, and the WebView results arrive on the UI thread.
	 */
	public interface OktaLoginTaskCallback
	{
		public void onSuccess(String cookie);

		public void onFailure(String error);
	}

	/**
	 * Blocks the calling thread until the worker ends or 60 seconds pass. The WebView step is
	 * posted to the UI thread and is not waited for, so if the UI thread is the caller, that step
	 * runs only after execute returns.
	 */
	public static void execute(final Activity activity, final WebDavAuth authData, final WebDavStorageDataText webDavStorageDataText,
	                           final  OktaLoginTaskCallback oktaLoginTaskCallback)
	{
		ExecutorService executor = Executors.newSingleThreadExecutor();

		executor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				// An empty token ends the flow here with onFailure; no WebView is created.
				final String cookieToken = OktaLoginJob.execute(webDavStorageDataText, authData);

				if(StringUtils.isEmpty(cookieToken))
				{
        	L.log(AppPart.LOGIN, LogLevel.ERROR, OktaLoginTask.class, "OktaLoginJob" +
	                                                                                        ".execute()", "Failed to retrieve cookie token");
					oktaLoginTaskCallback.onFailure("Failed to retrieve cookie token");
				}
				else
				{
					// The WebView is created on the UI thread
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							executeWebViewRequest(activity, cookieToken, webDavStorageDataText, oktaLoginTaskCallback);
						}
					});
				}
			}
		});

		executor.shutdown();

		try
		{
			// The boolean result is not checked: after 60 seconds execute returns without a
			// callback, and the job can still call back later.
			executor.awaitTermination(60, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			// Only an interrupt of the waiting thread reaches here.
			oktaLoginTaskCallback.onFailure("Timeout waiting for Okta login to complete");
		}
	}

	/**
	 * Must run on a thread with a Looper, as execute arranges, because it creates a WebView and
	 * new Handler() uses the current thread. An empty token fails at once.
	 */
	public static void executeWebViewRequest(Context context, String cookieToken, final WebDavStorageDataText webDavStorageDataText,
	                                            final OktaLoginTaskCallback oktaLoginTaskCallback)
	{
		if(!StringUtils.isEmpty(cookieToken))
		{

			final String redirectUrl = OktaLoginJob.generateOktaRedirectUrl(webDavStorageDataText);

			WebView wv = new WebView(context);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new WebViewClient()
			{
				// cookieValue keeps the latest lookup for the delayed check; hasResponded guards
				// all callbacks; failedCounter counts matching pages without the cookie.
				String cookieValue;
				final AtomicBoolean hasResponded = new AtomicBoolean(false);
				int failedCounter = 0;

				@Override
				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);

					// Intermediate pages are only logged; only pages under redirectUrl decide the
					// result.
					if (!StringUtils.isEmpty(url) && url.startsWith(redirectUrl))
					{
						cookieValue = getCookieValue(url, webDavStorageDataText.getOktaConfiguration().getSessionCookieName());

						L.log(AppPart.LOGIN, LogLevel.DEBUG, OktaLoginTask.class, "onPageFinished()",
						"OKTA Cookie token for url: " + url);

						if (!StringUtils.isEmpty(cookieValue))
						{
							// Stops a later matching page from calling onSuccess a second time.
							if(!hasResponded.get())
							{
								L.log(AppPart.LOGIN, LogLevel.DEBUG, OktaLoginTask.class, "onPageFinished()",
								        "Okta login callback success! Returning cookie value");
								oktaLoginTaskCallback.onSuccess(cookieValue);
								hasResponded.set(true);
							}
						}
						else
						{
							// Give the cookie five seconds to show up before reporting a failure
							Runnable runnable = new Runnable()
							{
								@Override
								public void run()
								{
									if (StringUtils.isEmpty(cookieValue) && !hasResponded.get())
									{
										L.log(AppPart.LOGIN, LogLevel.DEBUG, OktaLoginTask.class, "onPageFinished()",
										        "Okta login callback failed!");
										oktaLoginTaskCallback.onFailure("Cookie could not be found!");
										hasResponded.set(true);
									}
								}
							};

							// Only the first cookie-less page schedules a check. For example, a
							// page at t=0 s schedules a check for t=5 s; if a page at t=3 s finds
							// the cookie, onSuccess runs first and the check stays silent.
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

					L.log(AppPart.LOGIN, LogLevel.ERROR, OktaLoginTask.class,
					                  "onReceivedError()", "Okta webview failed to load");

					if (!hasResponded.get())
					{
						oktaLoginTaskCallback.onFailure(error.toString());
					}
					// Set even when a callback was already sent, so the pending five-second check
					// cannot report a second failure.
					hasResponded.set(true);

				}
				// The older error overload shares hasResponded with the request-based one, so
				// errors reported through both give at most one onFailure.
				@Override
				public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl)
				{
					super.onReceivedError(wv, errorCode, description, failingUrl);
					L.log(AppPart.LOGIN, LogLevel.ERROR, OktaLoginTask.class, "onReceivedError()", "Okta " +
					                                                                                            "webview failed to load: (" + Integer.toString(errorCode) + ") " + description);
					if (!hasResponded.get())
					{
						oktaLoginTaskCallback.onFailure("Error code: " + errorCode + " " + description + " Failing Url: " + failingUrl);
					}

					hasResponded.set(true);
				}

			});

			String fullOktaRedirectUrl = String.format("https://%1$s.okta.com/login/sessionCookieRedirect?token=%2$s&redirectUrl=%3$s",
			                                           webDavStorageDataText.getOktaConfiguration().getSubdomain(),
			                                           cookieToken,
			                                           redirectUrl);
			// The token is replaced with *** so it does not appear in the log.
			L.log(AppPart.LOGIN, LogLevel.DEBUG, OktaLoginTask.class, "executeWebViewRequest()",
			                  "Url to fetch OKTA token: " + fullOktaRedirectUrl.replace(cookieToken, "***"));

			wv.loadUrl(fullOktaRedirectUrl);
		}
		else
		{
			oktaLoginTaskCallback.onFailure("Cookie token is empty!");
		}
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
				// Trim handles the space after each ";"; when several entries match, the last one
				// wins.
				if (cookie.trim().startsWith(cookieKey + "="))
				{
					// The limit of 2 keeps any further "=" inside the value.
					String value = cookie.split("=", 2)[1];

					result = value;
				}
			}
		}

		return result;
	}
}
