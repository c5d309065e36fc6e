/*
 * Holds an OAuth-style token for ShareFile: access and refresh tokens, token type, lifetime, the
 * apicp, appcp and subdomain values, and the client id and secret. It serves as a ShareFile
 * response, a CloudProviderToken and a Serializable value. setExpiresIn does more than store the
 * lifetime: it also turns it into an absolute expiry in epoch milliseconds from the current clock.
 * create builds a fresh token this way, while copy duplicates an existing one.
 * ShareFileAuthDataValidator reads the stored lifetime and tokens. ShareFileTokenMapper builds
 * instances from a generic OAuthToken.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.security;

import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.provider.sharefile.client.response.ShareFileResponse;

import java.io.Serializable;
import java.util.Date;

public class ShareFileAuthData implements ShareFileResponse, Serializable, CloudProviderToken
{
	private static final long serialVersionUID = 3482695485106299569L;

	private String access_token;
	private String refresh_token;
	private double expires_in;
	private String token_type;

	private String apicp;
	private String appcp;
	private String subdomain;

	/**
	 * Stored as epoch milliseconds in a double. A value of 0 means no positive lifetime was given.
	 */
	private double validUntilInMiliseconds;

	private String clientId;
	private String clientSecret;

	/**
	 * The refresh token is not set here and stays null. A null expiresIn throws a
	 * NullPointerException when it is unboxed for setExpiresIn.
	 */
	public static ShareFileAuthData create(String accessToken, String tokenType, Long expiresIn, String apicp, String appcp, String subdomain, String clientId, String clientSecret)
	{
		ShareFileAuthData retVal = new ShareFileAuthData();

		retVal.setAccessToken(accessToken);
		retVal.setTokenType(tokenType);
		retVal.setExpiresIn(expiresIn);
		retVal.setApicp(apicp);
		retVal.setAppcp(appcp);
		retVal.setSubdomain(subdomain);
		retVal.setClientId(clientId);
		retVal.setClientSecret(clientSecret);

		return retVal;
	}

	public static ShareFileAuthData copy(final ShareFileAuthData authData)
	{
		// A null source yields null rather than an empty instance.
		ShareFileAuthData retVal = null;
		if (authData != null)
		{
			retVal = new ShareFileAuthData();

			retVal.setAccessToken(authData.getAccessToken());
			retVal.setRefreshToken(authData.getRefreshToken());
			retVal.setExpiresIn(authData.getExpiresIn());
			retVal.setTokenType(authData.getTokenType());
			retVal.setApicp(authData.getApicp());
			retVal.setAppcp(authData.getAppcp());
			retVal.setSubdomain(authData.getSubdomain());
			retVal.setValidUntilInMiliseconds(authData.getValidUntil());
			retVal.setClientId(authData.getClientId());
			retVal.setClientSecret(authData.getClientSecret());
		}
		return retVal;
	}

	@Override
	public final String getAccessToken()
	{
		return access_token;
	}

	public final void setAccessToken(String access_token)
	{
		this.access_token = access_token;
	}

	@Override
	public final String getRefreshToken()
	{
		return refresh_token;
	}

	public final void setRefreshToken(String refresh_token)
	{
		this.refresh_token = refresh_token;
	}

	@Override
	public final double getExpiresIn()
	{
		return expires_in;
	}

	public final void setExpiresIn(double expiresIn)
	{
		if (expiresIn > 0)
		{
			// The cast applies to expiresIn before the multiply, so fractions are dropped. For
			// example, 3600.7 becomes 3600, which gives now plus 3,600,000 ms.
			setValidUntilInMiliseconds(new Date().getTime() + (long) expiresIn * 1000L);
		}
		else
		{
			// A zero or negative lifetime resets the expiry to 0 instead of keeping an earlier
			// deadline.
			setValidUntilInMiliseconds(0);
		}
		this.expires_in = expiresIn;
	}

	public final String getTokenType()
	{
		return token_type;
	}

	public final void setTokenType(String token_type)
	{
		this.token_type = token_type;
	}

	public final String getApicp()
	{
		return apicp;
	}

	public final void setApicp(String apicp)
	{
		this.apicp = apicp;
	}

	public final String getAppcp()
	{
		return appcp;
	}

	public final void setAppcp(String appcp)
	{
		this.appcp = appcp;
	}

	public final String getSubdomain()
	{
		return subdomain;
	}

	public final void setSubdomain(String subdomain)
	{
		this.subdomain = subdomain;
	}

	/**
	 * Returns the stored milliseconds as is; nothing here compares them with the clock.
	 */
	public double getValidUntil()
	{
		return validUntilInMiliseconds;
	}

	public final void setValidUntilInMiliseconds(double validUntilInMiliseconds)
	{
		this.validUntilInMiliseconds = validUntilInMiliseconds;
	}

	public final String getClientId()
	{
		return clientId;
	}

	public final void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public final String getClientSecret()
	{
		return clientSecret;
	}

	public final void setClientSecret(String clientSecret)
	{
		this.clientSecret = clientSecret;
	}

	@Override
	public String toString()
	{
		// The output includes both tokens but leaves out clientId and clientSecret.
		return "ShareFileAuthData [access_token=" + access_token + ", refresh_token=" + refresh_token + ", expires_in=" + expires_in + ", token_type=" + token_type + ", apicp=" + apicp
				+ ", appcp=" + appcp + ", subdomain=" + subdomain + ", validUntilInMiliseconds=" + validUntilInMiliseconds + "]";
	}

}
