/*
 * Moves a cloud provider's sign-in token from loose default-preference keys into the single
 * OAuthToken kept by Preferences, then deletes the old keys. execute resolves the registered
 * provider name to a CloudProvider and calls migrate, which reads the old token in the form that
 * provider used and saves it. eraseOldToken runs only after that, because it removes the values
 * migrate reads. BOX takes its data from the stored box auth, SHAREFILE is mapped into a
 * provider-specific token, and SHAREPOINT, WEBDAV and EGNYTE are saved as read.
 */
package com.fentatix.app.migration;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileTokenMapper;
import com.fentatix.storage.cloud.provider.EnvironmentFactory;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class MigrationOfOAuthToken {

	/**
	 * These key strings must match the stored preference keys exactly, including their spelling.
	 */
	private static final String PREF_OAUTH_TOKEN_TIMESTAMP = "pref_oauth_timstamp";
	private static final String PREF_OAUTH_TOKEN_EXPIRATION_TIMESTAMP = "pref_oauth_expiration_timstamp";
	private static final String PREF_OAUTH_REFRESH_TOKEN = "prefs_refresh_token";
	private static final String PREF_OAUTH_REFRESH_TOKEN_TIMESTAMP = "prefs_refresh_timestamp";
	private static final String PREF_OAUTH_REFRESH_TOKEN_EXPIRATION_TIMESTAMP = "prefs_refresh_expiration_timestamp";
	private static final String PREF_OAUTH_TOKEN_TYPE = "pref_oauth_token_type";
	
	public static void execute() {
		
		String cloudProviderAsName = DeviceRegistrationInfoStorage.getCloudProvider();
		if (! StringUtils.isEmpty(cloudProviderAsName)) {
			// An empty or missing name skips the whole migration. valueOf needs the trimmed name
			// to match a constant exactly, so a name that differs in case or is unknown throws
			// IllegalArgumentException.
			CloudProvider cloudProvider = CloudProvider.valueOf(cloudProviderAsName.trim());
			if (cloudProvider != null) {
				MigrationOfOAuthToken.migrate(cloudProvider);
				MigrationOfOAuthToken.eraseOldToken();
			}
		}
		
	}
	
	private static void migrate(CloudProvider cloudProvider) {
		switch (cloudProvider) {
			case BOX:
				MigrationOfOAuthToken.saveBoxToken(MigrationOfOAuthToken.getOldTokenForBox());
				break;
			case SHAREFILE:
				MigrationOfOAuthToken.saveSharefileToken(MigrationOfOAuthToken.getOldToken());
				break;
			case SHAREPOINT:
			case WEBDAV:
			case EGNYTE:
				MigrationOfOAuthToken.saveOAuthToken(MigrationOfOAuthToken.getOldToken());
				break;
			// Other providers save nothing, but execute still erases the old keys afterwards.
			default:
				break;
		}
	}
	
	private static void saveBoxToken(BoxAuthData token) {
		Preferences.setOAuthToken(token);
	}
	
	private static void saveSharefileToken(OAuthToken token) {
		// The mapper receives the generic token, the registered cloud username, and the provider's
		// client id and secret from EnvironmentFactory.
		String CLIENT_ID = EnvironmentFactory.getClientIdByProviderType(CloudProvider.SHAREFILE);
		String CLIENT_SECRET = EnvironmentFactory.getClientSecretByProviderType(CloudProvider.SHAREFILE);
		Preferences.setOAuthToken(ShareFileTokenMapper.mapToShareFileToken(token, DeviceRegistrationInfoStorage.getCloudUsername(), CLIENT_ID, CLIENT_SECRET));
	}
	
	private static void saveOAuthToken(OAuthToken token) {
		Preferences.setOAuthToken(token);
	}
	
	/**
	 * Clears the six listed keys in one asynchronous apply, then the stored box auth. For BOX this
	 * must follow saveBoxToken, which has already copied that data.
	 */
	private static void eraseOldToken() {
		
		SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(FotoInApplication.getAppContext());
		SharedPreferences.Editor editor = old.edit();
		editor.remove(PREF_OAUTH_TOKEN_TIMESTAMP);
		editor.remove(PREF_OAUTH_TOKEN_EXPIRATION_TIMESTAMP);
		editor.remove(PREF_OAUTH_REFRESH_TOKEN);
		editor.remove(PREF_OAUTH_REFRESH_TOKEN_TIMESTAMP);
		editor.remove(PREF_OAUTH_REFRESH_TOKEN_EXPIRATION_TIMESTAMP);
		editor.remove(PREF_OAUTH_TOKEN_TYPE);
		editor.apply();
		Preferences.eraseBoxAuth();
	}

	
	/**
	 * Each missing timestamp key reads as "" and becomes 0, while a non-numeric string makes
	 * Double.parseDouble throw NumberFormatException. A missing token, refresh token or type
	 * becomes an empty string.
	 */
	private static OAuthToken getOldToken() {
		
		SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(FotoInApplication.getAppContext());
		String tokenValue = old.getString("pref_oauth_token", "");
		String tokenTimestampAsString = old.getString(PREF_OAUTH_TOKEN_TIMESTAMP, "");
		double tokenTimestamp = (tokenTimestampAsString.equals("")) ? 0d : Double.parseDouble(tokenTimestampAsString);
		String tokenTimestampOfExpirationAsString = old.getString(PREF_OAUTH_TOKEN_EXPIRATION_TIMESTAMP, "");
		double tokenTimestampOfExpiration = (tokenTimestampOfExpirationAsString.equals("")) ? 0d : Double.parseDouble(tokenTimestampOfExpirationAsString);
		String refreshTokenValue = old.getString(PREF_OAUTH_REFRESH_TOKEN, "");
		String expirationTimestampAsString = old.getString(PREF_OAUTH_REFRESH_TOKEN_TIMESTAMP, "");
		double refreshTokenExpirationTimestamp = (expirationTimestampAsString.equals("")) ? 0d : Double.parseDouble(expirationTimestampAsString);
		String refreshTokenTimestampOfExpirationAsString = old.getString(PREF_OAUTH_REFRESH_TOKEN_EXPIRATION_TIMESTAMP, "");
		double refreshTokenTimestampOfExpiration = (refreshTokenTimestampOfExpirationAsString.equals("")) ? 0d : Double.parseDouble(refreshTokenTimestampOfExpirationAsString);
		String tokenType = old.getString(PREF_OAUTH_TOKEN_TYPE, "");
		
		OAuthToken token = new OAuthToken(tokenValue, tokenTimestamp, tokenTimestampOfExpiration);
		token.setRefreshToken(refreshTokenValue);
		// The value stored under PREF_OAUTH_REFRESH_TOKEN_TIMESTAMP becomes the refresh expiration
		// in seconds, while the one under PREF_OAUTH_REFRESH_TOKEN_EXPIRATION_TIMESTAMP becomes
		// the refresh timestamp of expiration.
		token.setRefreshTokenExpirationInSeconds(refreshTokenExpirationTimestamp);
		token.setRefreshTokenTimestampOfExpiration(refreshTokenTimestampOfExpiration);
		token.setTokenType(tokenType);
		
		return token;
	}
	
	private static BoxAuthData getOldTokenForBox() {
		return Preferences.getBoxAuth();
	}
	
	
}
