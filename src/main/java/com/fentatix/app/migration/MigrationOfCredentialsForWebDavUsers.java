/*
 * Converts WebDAV credentials kept as separate username and password preferences into an
 * OAuthToken whose value is the Base64 of "username:password". It stores that token through
 * Preferences and then deletes both old keys. Nothing happens unless the registered provider name
 * equals WEBDAV ignoring case and both keys are present.
 */
package com.fentatix.app.migration;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.lowagie.text.pdf.codec.Base64;

public class MigrationOfCredentialsForWebDavUsers {
	
	public static void execute() {
		
		String cloudProviderName = DeviceRegistrationInfoStorage.getCloudProvider();
		if (CloudProvider.WEBDAV.name().equalsIgnoreCase(cloudProviderName)) {
			Context c = FotoInApplication.getAppContext();
			String username = PreferenceManager.getDefaultSharedPreferences(c).getString("wd_username", null);
			String password = PreferenceManager.getDefaultSharedPreferences(c).getString("wd_password", null);
			if (username != null && password != null) {
				L.log(AppPart.UNDEFINED, LogLevel.INFO, MigrationOfCredentialsForWebDavUsers.class, "onAppVersionUpdate()", "migrating credentials for a WebDAV user: '"+username+"'");
				
				// The same number serves as the token timestamp and as the input to
				// countTimestampOfExpiration, whose double result is truncated to a long.
				double applicationDeprecationDate = 1576800000;
				Long expiration = (long) OAuthToken.countTimestampOfExpiration(applicationDeprecationDate);
				// basic auth credentials stored as the token value
				String token = Base64.encodeBytes((username + ":" + password).getBytes());
				OAuthToken oAuth = new OAuthToken(token, applicationDeprecationDate, expiration.longValue());
				Preferences.setOAuthToken(oAuth);
				// Removing both keys makes a later run skip this block, because the null check
				// then fails.
				PreferenceManager.getDefaultSharedPreferences(c).edit().remove("wd_username").apply();
				PreferenceManager.getDefaultSharedPreferences(c).edit().remove("wd_password").apply();
			}
		}
	}

}
