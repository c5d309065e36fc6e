package com.fentatix.storage.cloud.provider;

import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.storage.cloud.environment.GoogleEnvironment;
import com.fentatix.storage.cloud.environment.MsGraphEnvironment;
import com.fentatix.storage.cloud.environment.ShareFileEnvironment;

/**
 * The OAuth client id and secret of each provider. Box and Egnyte keep theirs here; their real
 * values are not known, so these are placeholders. Providers without a client of their own
 * (WebDAV, S3), and a null provider, get null.
 */
public class EnvironmentFactory {

    private static final String BOX_CLIENT_ID = "PLACEHOLDER-box-client-id";
    private static final String BOX_CLIENT_SECRET = "PLACEHOLDER-box-client-secret";
    /**
     * Egnyte's implicit grant needs only the API key.
     */
    private static final String EGNYTE_CLIENT_ID = "PLACEHOLDER-egnyte-api-key";

    private EnvironmentFactory() {
    }

    public static String getClientIdByProviderType(CloudProvider cloudProvider) {
        if (cloudProvider == null) {
            return null;
        }
        switch (cloudProvider) {
            case BOX:
                return BOX_CLIENT_ID;
            case EGNYTE:
                return EGNYTE_CLIENT_ID;
            case SHAREFILE:
                return ShareFileEnvironment.getClientId();
            case MSGRAPH:
                return MsGraphEnvironment.getClientId();
            case GOOGLE_DRIVE:
                return GoogleEnvironment.getClientId();
            default:
                return null;
        }
    }

    public static String getClientSecretByProviderType(CloudProvider cloudProvider) {
        if (cloudProvider == null) {
            return null;
        }
        switch (cloudProvider) {
            case BOX:
                return BOX_CLIENT_SECRET;
            case SHAREFILE:
                return ShareFileEnvironment.getClientSecret();
            default:
                return null;
        }
    }
}
