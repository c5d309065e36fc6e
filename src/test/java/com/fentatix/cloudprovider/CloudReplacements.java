package com.fentatix.cloudprovider;

import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.cache.CacheDatabase;
import com.fentatix.cloudprovider.cache.PathAndId;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.EnvironmentCallback;
import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig;
import com.fentatix.cloudprovider.common.CloudProviderStorageDataText;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the cloud storage tests share: the host's part of an OAuth sign-in, a photo, a path cache. */
public final class CloudReplacements {

    private CloudReplacements() {
    }

    /**
     * The user's part of a sign-in page the app shows in a WebView: the redirect the provider's
     * page gives after the user signed in (its Location header).
     */
    public static String signInRedirect(String pageUrl) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(pageUrl).openConnection();
        c.setInstanceFollowRedirects(false);
        try {
            if (c.getResponseCode() / 100 != 3) throw new IOException(pageUrl + " answered " + c.getResponseCode());
            return c.getHeaderField("Location");
        } finally {
            c.disconnect();
        }
    }

    /** A query or fragment parameter of a URL. */
    public static String param(String url, String name) {
        for (String part : url.split("[?#&]")) {
            if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
        }
        return null;
    }

    public static File photo(byte... content) throws IOException {
        File f = File.createTempFile("photo", ".jpg");
        f.deleteOnExit();
        Files.write(f.toPath(), content);
        return f;
    }

    /** The app keeps these paths and ids in its database; here in memory. */
    public static CacheDatabase cache() {
        Map<String, String> ids = new ConcurrentHashMap<>();
        return new CacheDatabase() {
            @Override public String getId(String path) { return ids.get(path); }
            @Override public void savePath(PathAndId p) { ids.put(p.path, p.id); }
            @Override public void deletePath(PathAndId p) { ids.remove(p.path); }
            @Override public void savePaths(List<PathAndId> list) { for (PathAndId p : list) savePath(p); }
        };
    }

    public static final EnvironmentCallback CLIENT = new EnvironmentCallback() {
        @Override public String getClientId() { return "fotoin"; }
        @Override public String getClientSecret() { return "secret"; }
    };

    /** What the app's token store gives a provider: the token, the cloud user name (domain, subdomain) and storage data. */
    public static CloudProviderTokenCallback tokens(CloudProviderToken token, String cloudUsername, CloudProviderStorageDataText data) {
        return new CloudProviderTokenCallback() {
            @Override public <T> CloudProviderToken getToken(Class<T> clazz) { return token; }
            @Override public void saveToken(CloudProviderToken t) { }
            @Override public void removeToken() { }
            @Override public CloudProviderStorageDataText getStorageDataText() { return data; }
            @Override public void saveStorageDataText(CloudProviderStorageDataText d) { }
            @Override public CloudProviderMetadataConfig getCloudProviderMetadataConfig() { return null; }
            @Override public void saveCloudProviderMetadataConfig(CloudProviderMetadataConfig c) { }
            @Override public String getCloudUsername() { return cloudUsername; }
            @Override public boolean useCompanyToken() { return false; }
            @Override public void refreshToken() { }
        };
    }
}
