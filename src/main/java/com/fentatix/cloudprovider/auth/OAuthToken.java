/*
 * Serializable OAuth token holding an access token with its lifetime in seconds and its absolute
 * expiry in milliseconds, plus a settable refresh token and token type. A static clock shared by
 * every instance drives countTimestampOfExpiration: when it is 0 the real time is used, otherwise
 * the value given to setTime. isValid reads the real clock directly, so setTime changes computed
 * expiry timestamps but not the validity check. equals and hashCode cover all seven fields.
 */
package com.fentatix.cloudprovider.auth;

import com.fentatix.cloudprovider.common.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class OAuthToken implements Serializable, CloudProviderToken {
    
    /**
     * Fixed so that serialized tokens stay readable; changing it makes earlier serialized tokens
     * fail to deserialize.
     */
    private static final long serialVersionUID = -7335285028355105984L;

    /**
     * Static and shared by all instances; 0 means use the real clock, which setRealTime restores.
     */
    private static long time;

    public static void setRealTime() {
        time = 0;
    }

    /**
     * Converts seconds to milliseconds and adds the clock, e.g. 3600 s with the clock at 1000000
     * ms gives 3600000 + 1000000 = 4600000.
     */
    private static double countTime(double secIn) {
        long toAdd = getTime();
        return (secIn * 1000) + toAdd;
    }

    protected static long getTime() {
        if (time == 0) {
            return new Date().getTime();
        }
        return time;
    }

    public static void setTime(long newTime) {
        time = newTime;
    }

    public static final String TOKEN_TYPE_BEARER = "bearer";

    /**
     * Public entry point for turning an expires-in value in seconds into the absolute expiry
     * timestamp passed to the constructor.
     */
    public static double countTimestampOfExpiration(double expiresInS) {
        return countTime(expiresInS);
    }

    private final String accessToken;
    private final double accessTokenExpiresInS;
    private final double accessTokenTimestampOfExpiration;

    public OAuthToken(String accessToken, double expiresInS, double timestampOfExpiration) {
        this.accessToken = accessToken;
        this.accessTokenExpiresInS = expiresInS;
        this.accessTokenTimestampOfExpiration = timestampOfExpiration;
    }

    @Override
    public String getAccessToken() {
        // A null token is reported as an empty string, so isValid treats null and empty the same.
        return accessToken == null ? "" : accessToken;
    }

    public boolean isValid() {
        if (StringUtils.isEmpty(getAccessToken())) {
            return false;
        }
        Date nowDate = new Date();
        // The cast to long drops any fractional millisecond.
        Date expirationDate = new Date((long) getTimestampOfExpiration());
        // Both conditions must hold: with a zero or negative lifetime the token is invalid even
        // when its timestamp is still in the future.
        return (nowDate.before(expirationDate)) && getExpiresIn() > 0;
    }

    @Override
    public double getExpiresIn() {
        return accessTokenExpiresInS;
    }

    /**
     * Not set by the constructor; it stays null until setTokenType is called.
     */
    private String tokenType;

    public double getTimestampOfExpiration() {
        return accessTokenTimestampOfExpiration;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    private String refreshToken;
    private double refreshTokenExpiresInS;
    private double refreshTokenTimestampOfExpiration;

    @Override
    public final String getRefreshToken() {
        return refreshToken;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Returns the lifetime in seconds stored by setRefreshTokenExpirationInSeconds; the absolute
     * refresh expiry is given by getRefreshTokenTimestampOfExpiration.
     */
    public final double getRefreshTokenExpirationTimestamp() {
        return refreshTokenExpiresInS;
    }

    public final void setRefreshTokenExpirationInSeconds(double refreshTokenExpirationTimestamp) {
        this.refreshTokenExpiresInS = refreshTokenExpirationTimestamp;
    }

    public final double getRefreshTokenTimestampOfExpiration() {
        return refreshTokenTimestampOfExpiration;
    }

    public final void setRefreshTokenTimestampOfExpiration(double refreshTokenTimestampOfExpiration) {
        this.refreshTokenTimestampOfExpiration = refreshTokenTimestampOfExpiration;
    }

    @Override
    public String toString() {
        // The two labels ending in ExpirationTimestamp print the lifetime-in-seconds fields.
        return "OAuthToken [accessToken=" + accessToken + ", accessTokenExpirationTimestamp="
                + accessTokenExpiresInS + ", accessTokenTimestampOfExpiration="
                + accessTokenTimestampOfExpiration + ", refreshToken=" + refreshToken
                + ", refreshTokenExpirationTimestamp=" + refreshTokenExpiresInS
                + ", refreshTokenTimestampOfExpiration=" + refreshTokenTimestampOfExpiration
                + ", tokenType=" + tokenType + "]";
    }

    @Override
    public int hashCode() {
        // Folds each field in with the multiplier 31; each double is hashed by folding its bit
        // pattern, high half XOR low half, which matches the bitwise comparison in equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((accessToken == null) ? 0 : accessToken.hashCode());
        long temp;
        temp = Double.doubleToLongBits(accessTokenExpiresInS);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(accessTokenTimestampOfExpiration);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((refreshToken == null) ? 0 : refreshToken.hashCode());
        temp = Double.doubleToLongBits(refreshTokenExpiresInS);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(refreshTokenTimestampOfExpiration);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((tokenType == null) ? 0 : tokenType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain OAuthToken.
        if (getClass() != obj.getClass()) {
            return false;
        }
        OAuthToken other = (OAuthToken) obj;
        if (accessToken == null) {
            if (other.accessToken != null) {
                return false;
            }
        } else if (!accessToken.equals(other.accessToken)) {
            return false;
        }
        // Doubles are compared by bit pattern, so NaN equals NaN but 0.0 and -0.0 are different.
        if (Double.doubleToLongBits(accessTokenExpiresInS) != Double
                .doubleToLongBits(other.accessTokenExpiresInS)) {
            return false;
        }
        if (Double.doubleToLongBits(accessTokenTimestampOfExpiration) != Double
                .doubleToLongBits(other.accessTokenTimestampOfExpiration)) {
            return false;
        }
        if (refreshToken == null) {
            if (other.refreshToken != null) {
                return false;
            }
        } else if (!refreshToken.equals(other.refreshToken)) {
            return false;
        }
        if (Double.doubleToLongBits(refreshTokenExpiresInS) != Double
                .doubleToLongBits(other.refreshTokenExpiresInS)) {
            return false;
        }
        if (Double.doubleToLongBits(refreshTokenTimestampOfExpiration) != Double
                .doubleToLongBits(other.refreshTokenTimestampOfExpiration)) {
            return false;
        }
        if (tokenType == null) {
            if (other.tokenType != null) {
                return false;
            }
        } else if (!tokenType.equals(other.tokenType)) {
            return false;
        }
        return true;
    }
}
