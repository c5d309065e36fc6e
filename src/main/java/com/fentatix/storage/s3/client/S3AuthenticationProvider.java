/*
 * Supplies a Cognito developer identity provider whose identity id, provider name and token are
 * set from outside rather than fetched. The constructor and setToken store the three values, and
 * the overridden getters and refresh hand them back to the AWS credential code.
 */
package com.fentatix.storage.s3.client;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;

public class S3AuthenticationProvider extends AWSAbstractCognitoDeveloperIdentityProvider {
    private String defaultIdentityId;
    private String developerProviderName;
    private String token;

    public S3AuthenticationProvider(
            String accountId,
            String identityPoolId,
            String defaultIdentityId,
            String developerProviderName,
            String token,
            final Regions region) {
        super(accountId, identityPoolId, region);
        setToken(defaultIdentityId, developerProviderName, token);
    }

    public void setToken(String defaultIdentityId, String developerProviderName, String token) {
        this.defaultIdentityId = defaultIdentityId;
        this.developerProviderName = developerProviderName;
        this.token = token;
    }

    @Override
    public String getProviderName() {
        return developerProviderName;
    }

    @Override
    public String getIdentityId() {
        return defaultIdentityId;
    }

    /**
     * Clears the superclass token, then passes this class's stored identity id and token to
     * update, so refresh returns whatever setToken last stored.
     */
    @Override
    public String refresh() {
        setToken(null);
        update(getIdentityId(), token);
        return token;
    }
}
