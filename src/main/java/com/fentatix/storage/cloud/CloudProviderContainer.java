/*
 * Builds and holds the cloud storage adapter through a CloudProviderStorageFactory, wiring it to
 * app services for path caching, logging, client credentials and token storage. The factory is
 * created once per container with four callbacks; the cache and environment callbacks read the
 * company id and provider type at call time, so they follow later preference changes. Token,
 * storage data text and metadata config pass through the nested callback, which persists them in
 * Preferences or DeviceRegistrationInfoStorage and keeps lazily loaded in-memory copies. Removing
 * the provider clears the factory's adapter, the cached storage data text and the stored token.
 */
package com.fentatix.storage.cloud;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.cache.CacheDatabase;
import com.fentatix.cloudprovider.cache.PathAndId;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig;
import com.fentatix.cloudprovider.common.CloudProviderStorageDataText;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.EnvironmentCallback;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.logging.CloudProviderLog;
import com.fentatix.cloudprovider.logging.CloudProviderLogLevel;
import com.fentatix.cloudprovider.logging.CloudProviderLogging;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataText;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataText;
import com.fentatix.common.domain.json.mapper.CloudProviderMetadataConfigMapper;
import com.fentatix.common.domain.json.mapper.StorageDataTextMapper;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.cloud.provider.CloudProviderStorageFactory;
import com.fentatix.storage.cloud.provider.EnvironmentFactory;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.util.List;

public class CloudProviderContainer {

    /**
     * Must stay above factory: field initializers run in textual order, and moving it below would
     * hand the factory a null callback.
     */
    private final CloudProviderTokenCallbackImpl tokenCallback = new CloudProviderTokenCallbackImpl(this);
    /**
     * getLog and getEnvironmentCallback run while this field is still unassigned; their anonymous
     * classes read factory only when called, which is why getLogAppPart checks it for null.
     */
    private final CloudProviderStorageFactory factory = new CloudProviderStorageFactory(
            getLog(),
            getCache(),
            tokenCallback,
            getEnvironmentCallback()
    );

    /**
     * Returns whatever adapter the factory currently provides.
     */
    public CloudProviderAdapter getCloudProvider() {
        return factory.get();
    }

    public CloudProvider getCloudProviderType() {
        return factory.getCloudProviderType();
    }

    /**
     * Clears the factory's adapter, then the callback's cached storage data text and saved OAuth
     * token; the callback's metadata config is kept.
     */
    public void removeCloudProvider() {
        factory.clearCloudProvider();
        tokenCallback.reset();
    }

    public boolean isCloudProviderSet() {
        return factory.isProviderAvailable();
    }

    public boolean isCloudProviderValid(String cloudProviderName) {
        return CloudProviderStorageFactory.isValidCloudProvider(cloudProviderName);
    }

    /**
     * Persists the token first, then hands it to the current adapter, so a later getToken returns
     * the same token.
     */
    public void updateAccessToken(CloudProviderToken token) {
        tokenCallback.saveToken(token);
        getCloudProvider().setAccessToken(token);
    }

    /**
     * Unlike removeCloudProvider, leaves the factory's adapter in place and only clears the cached
     * storage data text and saved token.
     */
    public void reset() {
        tokenCallback.reset();
    }

    public void updateStorageDataText(final CloudProviderStorageDataText cloudProviderStorageDataText) {
        tokenCallback.saveStorageDataText(cloudProviderStorageDataText);
    }

    public void updateCloudProviderMetadataConfig(final CloudProviderMetadataConfig cloudProviderMetadataConfig) {
        tokenCallback.saveCloudProviderMetadataConfig(cloudProviderMetadataConfig);
    }

    /**
     * Each call returns a new adapter onto the app's path-id service that scopes every operation
     * to the current company.
     */
    private CacheDatabase getCache() {
        return new CacheDatabase() {

            @Override
            public void savePaths(List<PathAndId> listPathIdPair) {
                // The company id is read on every call, so entries follow a company switch; id 42
                // becomes the key "42".
                String companyId = Long.toString(Preferences.getCompanyId());
                FotoInApplication.getPathIdService().savePaths(listPathIdPair, companyId);
            }

            @Override
            public void savePath(PathAndId pathIdPair) {
                String companyId = Long.toString(Preferences.getCompanyId());
                FotoInApplication.getPathIdService().savePath(pathIdPair, companyId);
            }

            @Override
            public String getId(String path) {
                String companyId = Long.toString(Preferences.getCompanyId());
                return FotoInApplication.getPathIdService().getId(path, companyId);
            }

            @Override
            public void deletePath(PathAndId pathIdPair) {
                String companyId = Long.toString(Preferences.getCompanyId());
                FotoInApplication.getPathIdService().deletePath(pathIdPair, companyId);
            }
        };
    }

    /**
     * Forwards each provider log entry to the app logger, tagged with the app part of the current
     * provider type and a mapped level.
     */
    private CloudProviderLogging getLog() {
        return new CloudProviderLogging() {
            @Override
            public void sendLog(CloudProviderLog cloudProviderLog) {
                L.log(getLogAppPart(), getLogLevel(cloudProviderLog.getLogLevel()),
                        cloudProviderLog.getClassLog(), cloudProviderLog.getMethodName(), cloudProviderLog.getMessage());
            }
        };
    }

    private EnvironmentCallback getEnvironmentCallback() {
        return new EnvironmentCallback() {
            @Override
            public String getClientSecret() {
                // The provider type is looked up at each call, so the credentials match whatever
                // provider the factory holds at that moment.
                return EnvironmentFactory.getClientSecretByProviderType(factory.getCloudProviderType());
            }

            @Override
            public String getClientId() {
                return EnvironmentFactory.getClientIdByProviderType(factory.getCloudProviderType());
            }
        };
    }

    /**
     * Maps level by level; any value not listed falls back to DEBUG.
     */
    private LogLevel getLogLevel(CloudProviderLogLevel cloudProviderLogLevel) {
        LogLevel logLevel;
        switch (cloudProviderLogLevel) {
            case VERBOSE:
                logLevel = LogLevel.VERBOSE;
                break;
            case DEBUG:
                logLevel = LogLevel.DEBUG;
                break;
            case INFO:
                logLevel = LogLevel.INFO;
                break;
            case WARNING:
                logLevel = LogLevel.WARNING;
                break;
            case ERROR:
                logLevel = LogLevel.ERROR;
                break;
            case WTF:
                logLevel = LogLevel.WTF;
                break;
            default:
                logLevel = LogLevel.DEBUG;
                break;
        }
        return logLevel;
    }

    private AppPart getLogAppPart() {
        // factory is null when a log arrives before the field is assigned, for example from inside
        // the factory's constructor; that case and a null provider type both give UNDEFINED.
        if (factory == null || factory.getCloudProviderType() == null) {
            return AppPart.UNDEFINED;
        }

        AppPart appPart;
        switch (factory.getCloudProviderType()) {

            case BOX:
                appPart = AppPart.STORAGE_PROVIDER_BOX;
                break;
            case WEBDAV:
                appPart = AppPart.STORAGE_PROVIDER_WEBDAV;
                break;
            case EGNYTE:
                appPart = AppPart.STORAGE_PROVIDER_EGNYTE;
                break;
            case SHAREFILE:
                appPart = AppPart.STORAGE_PROVIDER_SHAREFILE;
                break;
            case S3:
                appPart = AppPart.STORAGE_PROVIDER_S3;
                break;
            case MSGRAPH:
                appPart = AppPart.STORAGE_PROVIDER_MS_GRAPH;
                break;
            default:
                appPart = AppPart.UNDEFINED;
                break;
        }
        return appPart;
    }

    /**
     * Bridges the storage library to local persistence: OAuth tokens go through Preferences, while
     * storage data text, metadata config, user name and the company token flag go through
     * DeviceRegistrationInfoStorage. Holds a back reference to the container so token refresh can
     * act on it.
     */
    static class CloudProviderTokenCallbackImpl implements CloudProviderTokenCallback {
        private final CloudProviderContainer cloudProviderContainer;
        private CloudProviderStorageDataText storageDataText;
        private CloudProviderMetadataConfig cloudProviderMetadataConfig;
        private CloudProviderToken token;

        /**
         * Preloads storage data text for S3, MS Graph or WebDAV, chosen by a case-insensitive
         * match of the registered provider name; for any other name the field stays null.
         */
        public CloudProviderTokenCallbackImpl(CloudProviderContainer cloudProviderContainer) {
            this.cloudProviderContainer = cloudProviderContainer;

            if (CloudProvider.S3.toString().equalsIgnoreCase(DeviceRegistrationInfoStorage.getCloudProvider())) {
                this.storageDataText = StorageDataTextMapper.map(DeviceRegistrationInfoStorage.getS3StorageDataText());
            } else if (CloudProvider.MSGRAPH.toString().equalsIgnoreCase(DeviceRegistrationInfoStorage.getCloudProvider())) {
                this.storageDataText = StorageDataTextMapper.map(DeviceRegistrationInfoStorage.getMsGraphStorageDataText());
            } else if (CloudProvider.WEBDAV.toString().equalsIgnoreCase(DeviceRegistrationInfoStorage.getCloudProvider())) {
                this.storageDataText = StorageDataTextMapper.map(DeviceRegistrationInfoStorage.getWebDavStorageDataText());
            }
        }

        static interface GetCloudProvider {
            CloudProviderAdapter get();
        }

        /**
         * Reads the token from Preferences on every call, typed by the requested class, rather
         * than from an in-memory copy.
         */
        @Override
        public <T> CloudProviderToken getToken(Class<T> tokenClass) {
            return Preferences.getOAuthToken(tokenClass);
        }

        @Override
        public void saveToken(CloudProviderToken token) {
            Preferences.setOAuthToken(token);
        }

        @Override
        public void removeToken() {
            Preferences.removeOAuthToken();
        }

        /**
         * Refresh is handed to the listener held in RefreshTokenListener.getRefreshTokenListener,
         * together with the container; its exceptions propagate to the caller.
         */
        @Override
        public void refreshToken() throws CloudProviderStorageException {
            RefreshTokenListener.getRefreshTokenListener.refreshToken(cloudProviderContainer);
        }

        @Override
        public String getCloudUsername() {
            return DeviceRegistrationInfoStorage.getCloudUsername();
        }

        @Override
        public boolean useCompanyToken() {
            return Boolean.valueOf(DeviceRegistrationInfoStorage.getUseCompanyToken());
        }

        /**
         * Reloads from storage after reset or when the constructor found nothing, using the same
         * provider match; for an unmatched provider it returns null on every call.
         */
        @Override
        public CloudProviderStorageDataText getStorageDataText() {
            if (this.storageDataText == null) {
                if (CloudProvider.S3.toString().equalsIgnoreCase(DeviceRegistrationInfoStorage.getCloudProvider())) {
                    this.storageDataText = StorageDataTextMapper.map(DeviceRegistrationInfoStorage.getS3StorageDataText());
                } else if (CloudProvider.MSGRAPH.toString().equalsIgnoreCase(DeviceRegistrationInfoStorage.getCloudProvider())) {
                    this.storageDataText = StorageDataTextMapper.map(DeviceRegistrationInfoStorage.getMsGraphStorageDataText());
                } else if (CloudProvider.WEBDAV.toString().equalsIgnoreCase(DeviceRegistrationInfoStorage.getCloudProvider())) {
                    this.storageDataText = StorageDataTextMapper.map(DeviceRegistrationInfoStorage.getWebDavStorageDataText());
                }
            }
            return this.storageDataText;
        }

        /**
         * Persists only the three known concrete types, each through its own mapper; any other
         * type is kept in memory only and is lost with this object.
         */
        @Override
        public void saveStorageDataText(final CloudProviderStorageDataText cloudProviderStorageDataText) {
            if (cloudProviderStorageDataText instanceof S3StorageDataText) {
                DeviceRegistrationInfoStorage.setS3StorageDataText(StorageDataTextMapper.map((S3StorageDataText) cloudProviderStorageDataText));
            } else if (cloudProviderStorageDataText instanceof MsGraphStorageDataText) {
                DeviceRegistrationInfoStorage.setMsGraphStorageDataText(StorageDataTextMapper.map((MsGraphStorageDataText) cloudProviderStorageDataText));
            } else if (cloudProviderStorageDataText instanceof WebDavStorageDataText) {
                DeviceRegistrationInfoStorage.setWebDavStorageDataText(StorageDataTextMapper.map((WebDavStorageDataText) cloudProviderStorageDataText));
            }
            this.storageDataText = cloudProviderStorageDataText;
        }

        @Override
        public void saveCloudProviderMetadataConfig(final CloudProviderMetadataConfig cloudProviderMetadataConfig) {
            DeviceRegistrationInfoStorage.setCloudProviderMetadataConfig(CloudProviderMetadataConfigMapper.map(cloudProviderMetadataConfig));
            this.cloudProviderMetadataConfig = cloudProviderMetadataConfig;
        }

        /**
         * Loaded from storage on first use and cached; saveCloudProviderMetadataConfig replaces
         * both copies, and reset leaves it untouched.
         */
        @Override
        public CloudProviderMetadataConfig getCloudProviderMetadataConfig() {
            if (this.cloudProviderMetadataConfig == null) {
                this.cloudProviderMetadataConfig = CloudProviderMetadataConfigMapper.map(DeviceRegistrationInfoStorage.getCloudProviderMetadataConfig());
            }
            return this.cloudProviderMetadataConfig;
        }

        /**
         * Only the in-memory copy is cleared, so the next getStorageDataText reloads from storage,
         * while the token is removed from Preferences itself.
         */
        public void reset() {
            storageDataText = null;
            removeToken();
        }
    }
}
