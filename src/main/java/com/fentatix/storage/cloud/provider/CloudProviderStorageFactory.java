package com.fentatix.storage.cloud.provider;

import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.cache.CacheDatabase;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.EnvironmentCallback;
import com.fentatix.cloudprovider.logging.CloudProviderLogging;
import com.fentatix.cloudprovider.provider.box.BoxCloudStorageProvider;
import com.fentatix.cloudprovider.provider.egnyte.EgnyteCloudStorageProvider;
import com.fentatix.cloudprovider.provider.sharefile.ShareFileCloudStorageProvider;
import com.fentatix.cloudprovider.provider.webdav.WebDavCloudStorageProvider;
import com.fentatix.storage.google_drive.GoogleDriveCloudStorageProvider;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.ms_graph.MsGraphCloudStorageProvider;
import com.fentatix.storage.s3.S3CloudStorageProvider;

/**
 * Creates the storage provider that the company's registration names and keeps it until it is
 * cleared or the registration names another provider.
 */
public class CloudProviderStorageFactory {

    /**
     * The providers this factory can create; SHAREPOINT is only a naming rule set of WebDAV.
     */
    private static final CloudProvider[] SUPPORTED = {
            CloudProvider.BOX,
            CloudProvider.WEBDAV,
            CloudProvider.EGNYTE,
            CloudProvider.SHAREFILE,
            CloudProvider.S3,
            CloudProvider.MSGRAPH,
            CloudProvider.GOOGLE_DRIVE
    };

    private final CloudProviderLogging log;
    private final CacheDatabase cache;
    private final CloudProviderTokenCallback tokenCallback;
    private final EnvironmentCallback environmentCallback;

    private CloudProviderAdapter cloudProvider;
    private CloudProvider cloudProviderType;

    public CloudProviderStorageFactory(CloudProviderLogging log,
                                       CacheDatabase cache,
                                       CloudProviderTokenCallback tokenCallback,
                                       EnvironmentCallback environmentCallback) {
        this.log = log;
        this.cache = cache;
        this.tokenCallback = tokenCallback;
        this.environmentCallback = environmentCallback;
    }

    /**
     * Name matching ignores case. Null, empty and unknown names are not valid.
     */
    public static boolean isValidCloudProvider(String cloudProviderName) {
        return toCloudProvider(cloudProviderName) != null;
    }

    /**
     * The provider instance for the registered provider, made on first use and again when the
     * registration names another one. Null when no supported provider is registered.
     */
    public synchronized CloudProviderAdapter get() {
        CloudProvider type = getCloudProviderType();
        if (cloudProvider == null || type != cloudProviderType) {
            cloudProvider = type == null ? null : create(type);
            cloudProviderType = type;
        }
        return cloudProvider;
    }

    /**
     * The registered provider, or null when none (or an unsupported one) is registered.
     */
    public CloudProvider getCloudProviderType() {
        return toCloudProvider(DeviceRegistrationInfoStorage.getCloudProvider());
    }

    /**
     * Drops the instance; the next get() makes a new one.
     */
    public synchronized void clearCloudProvider() {
        cloudProvider = null;
        cloudProviderType = null;
    }

    /**
     * True when a supported provider is registered. The provider itself is not created here.
     */
    public boolean isProviderAvailable() {
        return getCloudProviderType() != null;
    }

    private CloudProviderAdapter create(CloudProvider type) {
        switch (type) {
            case BOX:
                return new BoxCloudStorageProvider(log, cache, tokenCallback, environmentCallback);
            case WEBDAV:
                return new WebDavCloudStorageProvider(tokenCallback);
            case EGNYTE:
                return new EgnyteCloudStorageProvider(log, tokenCallback);
            case SHAREFILE:
                return new ShareFileCloudStorageProvider(log, tokenCallback, environmentCallback);
            case S3:
                return new S3CloudStorageProvider(log, cache, tokenCallback, environmentCallback);
            case MSGRAPH:
                return new MsGraphCloudStorageProvider(log, cache, tokenCallback, environmentCallback);
            case GOOGLE_DRIVE:
                return new GoogleDriveCloudStorageProvider(tokenCallback, environmentCallback);
            default:
                return null;
        }
    }

    private static CloudProvider toCloudProvider(String name) {
        if (name != null) {
            for (CloudProvider provider : SUPPORTED) {
                if (provider.name().equalsIgnoreCase(name.trim())) {
                    return provider;
                }
            }
        }
        return null;
    }
}
