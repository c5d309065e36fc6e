package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Json object holding data returned by Box for authentication.
 */
public class BoxAuthData extends BoxBaseEntity implements Serializable, CloudProviderToken {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 313448441234816668L;

    /** The access token. */
    @SerializedName("access_token")
    private String accessToken;

    /** The number of seconds the access token is valid for. */
    @SerializedName("expires_in")
    private double expiresIn;

    /** The refresh token. */
    @SerializedName("refresh_token")
    private String refreshToken;

    /** The token type. */
    @SerializedName("token_type")
    private String tokenType;

    /**
     * This holds the absolute expiry time in epoch milliseconds, derived by setExpiresIn. Gson
     * sets fields directly without calling setters. A parsed object therefore keeps whatever value
     * the JSON holds, or 0 when the field is absent.
     */
    @SerializedName("privateTimestamp")
    private double privateTimestamp;

    @SerializedName("privateClientId")
    private String privateClientId;

    @SerializedName("privateClientSecret")
    private String privateClientSecret;

    /**
     * Gets the milis.
     *
     * @return the milis
     */
    public final double getMillis() {
        // This returns the expiry instant, not the creation time. It is 0 when no positive
        // lifetime was set.
        return this.privateTimestamp;
    }

    /**
     * Sets the milis.
     *
     * @param timestamp
     *            the new milis
     */
    public final void setMillis(final double timestamp) {
        this.privateTimestamp = timestamp;
    }

    /**
     * Gets the client id.
     *
     * @return the client id
     */
    public final String getClientId() {
        return this.privateClientId;
    }

    /**
     * Sets the client id.
     *
     * @param clientId
     *            the new client id
     */
    public void setClientId(final String clientId) {
        this.privateClientId = clientId;
    }

    /**
     * Gets the client secret.
     *
     * @return the client secret
     */
    public final String getClientSecret() {
        return this.privateClientSecret;
    }

    /**
     * Sets the client secret.
     *
     * @param clientSecret
     *            the new client secret
     */
    public void setClientSecret(final String clientSecret) {
        this.privateClientSecret = clientSecret;
    }

    /**
     * Creates an instance of a BoxAuthData.
     *
     * @param accessToken
     *            the access token
     * @param expiresIn
     *            the number of seconds the token is valid for
     * @param clientId
     *            the client id
     * @param clientSecret
     *            the client secret
     * @return the box auth data
     */
    public static BoxAuthData create(final String accessToken,
                                     final double expiresIn, final String clientId, final String clientSecret) {
        // setExpiresIn stamps the expiry from the current clock, so the expiry counts from when
        // this method runs.
        final BoxAuthData auth = new BoxAuthData();
        auth.setAccessToken(accessToken);
        auth.setExpiresIn(expiresIn);
        auth.setClientId(clientId);
        auth.setClientSecret(clientSecret);
        return auth;
    }

    /**
     * Copies and returns the provided auth data.
     *
     * @param src
     *            the auth to copy
     * @return the copied auth data
     */
    public static BoxAuthData copy(final BoxAuthData src) {
        // Null input gives null output.
        BoxAuthData authData = null;
        if (src != null) {
            authData = new BoxAuthData();
            authData.setAccessToken(src.getAccessToken());
            authData.setRefreshToken(src.getRefreshToken());
            authData.setTokenType(src.getTokenType());
            authData.setExpiresIn(src.getExpiresIn());
            // This must follow setExpiresIn. That call recomputes the expiry from now, and copying
            // the source's value afterwards restores the original expiry. Swapping the two lines
            // would give the copy a later expiry.
            authData.setMillis(src.getMillis());
            authData.setClientId(src.getClientId());
            authData.setClientSecret(src.getClientSecret());
        }

        return authData;
    }

    @Override
    public final String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Sets the access token.
     *
     * @param accessToken
     *            the new access token
     */
    public final void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public final double getExpiresIn() {
        return this.expiresIn;
    }

    /**
     * Sets the expires in.
     *
     * @param expiresIn
     *            the new expires in
     */
    public final void setExpiresIn(final double expiresIn) {
        if (expiresIn > 0) {
            // The cast truncates fractional seconds before multiplying. At now = 1,000,000 ms,
            // expiresIn 3600.9 gives 1,000,000 + 3,600 × 1000 = 4,600,000.
            setMillis(new Date().getTime() + (long) expiresIn * 1000L);
        } else {
            // Zero, negative and NaN lifetimes all store 0.
            setMillis(0);
        }
        // The raw lifetime is kept alongside the computed expiry. Both take part in equals and
        // hashCode.
        this.expiresIn = expiresIn;
    }

    @Override
    public final String getRefreshToken() {
        return this.refreshToken;
    }

    /**
     * Sets the refresh token.
     *
     * @param refreshToken
     *            the new refresh token
     */
    public final void setRefreshToken(final String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Gets the token type.
     *
     * @return the token type
     */
    public final String getTokenType() {
        return this.tokenType;
    }

    /**
     * Sets the token type.
     *
     * @param tokenType
     *            the new token type
     */
    public final void setTokenType(final String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Calculated hash code for this auth.
     *
     * @return int hashcode
     */
    @Override
    public int hashCode() {
        // This hashes all seven fields that equals compares. Doubles are hashed by their bit
        // pattern, matching the bit comparison in equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.accessToken == null) ? 0 : this.accessToken.hashCode());
        long temp;
        temp = Double.doubleToLongBits(this.expiresIn);
        result = prime * result + (int) (temp ^ temp >>> 32);
        result = prime * result + ((this.privateClientId == null) ? 0 : this.privateClientId.hashCode());
        result = prime * result + ((this.privateClientSecret == null) ? 0 : this.privateClientSecret.hashCode());
        temp = Double.doubleToLongBits(this.privateTimestamp);
        result = prime * result + (int) (temp ^ temp >>> 32);
        result = prime * result + ((this.refreshToken == null) ? 0 : this.refreshToken.hashCode());
        result = prime * result + ((this.tokenType == null) ? 0 : this.tokenType.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class check means a subclass instance never equals a BoxAuthData.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BoxAuthData other = (BoxAuthData) obj;
        if (this.accessToken == null) {
            if (other.accessToken != null) {
                return false;
            }
        } else if (!this.accessToken.equals(other.accessToken)) {
            return false;
        }
        // Comparing bits makes NaN equal NaN and makes 0.0 differ from -0.0, consistent with
        // hashCode.
        if (Double.doubleToLongBits(this.expiresIn) != Double.doubleToLongBits(other.expiresIn)) {
            return false;
        }
        if (this.privateClientId == null) {
            if (other.privateClientId != null) {
                return false;
            }
        } else if (!this.privateClientId.equals(other.privateClientId)) {
            return false;
        }
        if (this.privateClientSecret == null) {
            if (other.privateClientSecret != null) {
                return false;
            }
        } else if (!this.privateClientSecret.equals(other.privateClientSecret)) {
            return false;
        }
        // The timestamp is compared too. Two objects built from the same response at different
        // moments via setExpiresIn are therefore unequal.
        if (Double.doubleToLongBits(this.privateTimestamp) != Double.doubleToLongBits(other.privateTimestamp)) {
            return false;
        }
        if (this.refreshToken == null) {
            if (other.refreshToken != null) {
                return false;
            }
        } else if (!this.refreshToken.equals(other.refreshToken)) {
            return false;
        }
        if (this.tokenType == null) {
            if (other.tokenType != null) {
                return false;
            }
        } else if (!this.tokenType.equals(other.tokenType)) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "BoxAuthData [accessToken=" + this.accessToken + ", expiresIn="
                + this.expiresIn + ", refreshToken=" + this.refreshToken
                + ", tokenType=" + this.tokenType + ", timestamp="
                + this.privateTimestamp + ", clientId=" + this.privateClientId
                + ", clientSecret=" + this.privateClientSecret + "]";
    }

}
