package com.fentatix.storage.cloud.activity;

import android.content.Context;
import android.content.Intent;

import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.cloud.activity.box.BoxAuthenticationActivity;
import com.fentatix.storage.cloud.activity.egnyte.EgnyteAuthenticationActivity;
import com.fentatix.storage.cloud.activity.ms_graph.MsGraphAuthenticationActivity;
import com.fentatix.storage.cloud.activity.sharefile.ShareFileAuthentication;
import com.fentatix.storage.cloud.activity.webdav.WebDavAuthenticationActivity;
import com.fentatix.storage.cloud.provider.EnvironmentFactory;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

/**
 * The sign-in activity of the registered cloud provider, started for a result that carries the
 * new token.
 */
public class CloudProviderActivityFactory {

    private static final String KEY_PROMPT_FOR_USER = "com.fentatix.cloud_provider_auth.prompt_for_user";

    private CloudProviderActivityFactory() {
    }

    /**
     * promptForUser asks Microsoft sign-in to show the account picker even when an account is
     * known; the other sign-ins always show their page (WebDAV and SharePoint: the user's own
     * storage credentials). Providers without a sign-in activity of their own (S3, Google Drive)
     * and an unknown provider give null.
     */
    public static Intent getActivity(Context context, boolean promptForUser) {
        String providerName = DeviceRegistrationInfoStorage.getCloudProvider();
        CloudProvider provider = null;
        for (CloudProvider candidate : CloudProvider.values()) {
            if (candidate.name().equalsIgnoreCase(providerName)) {
                provider = candidate;
            }
        }
        if (provider == null) {
            L.log(AppPart.LOGIN, LogLevel.ERROR, CloudProviderActivityFactory.class, "getActivity()",
                    "No sign-in activity for cloud provider " + providerName);
            return null;
        }

        switch (provider) {
            case BOX:
                return BoxAuthenticationActivity.createBoxAuthActivityIntent(context,
                        EnvironmentFactory.getClientIdByProviderType(CloudProvider.BOX),
                        EnvironmentFactory.getClientSecretByProviderType(CloudProvider.BOX));
            case EGNYTE: {
                // The Egnyte domain is kept as the cloud user name.
                Intent intent = new Intent(context, EgnyteAuthenticationActivity.class);
                intent.putExtra(EgnyteAuthenticationActivity.KEY_API, EnvironmentFactory.getClientIdByProviderType(CloudProvider.EGNYTE));
                intent.putExtra(EgnyteAuthenticationActivity.KEY_DOMAIN, DeviceRegistrationInfoStorage.getCloudUsername());
                return intent;
            }
            case SHAREFILE:
                return ShareFileAuthentication.createSharefileAuthActivityIntent(context);
            case MSGRAPH: {
                Intent intent = new Intent(context, MsGraphAuthenticationActivity.class);
                intent.putExtra(KEY_PROMPT_FOR_USER, promptForUser);
                return intent;
            }
            case WEBDAV:
            case SHAREPOINT:
                return new Intent(context, WebDavAuthenticationActivity.class);
            default:
                L.log(AppPart.LOGIN, LogLevel.ERROR, CloudProviderActivityFactory.class, "getActivity()",
                        "No sign-in activity for cloud provider " + providerName);
                return null;
        }
    }
}
