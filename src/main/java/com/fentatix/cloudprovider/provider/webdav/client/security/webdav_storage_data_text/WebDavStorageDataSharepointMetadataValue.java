package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

/**
 * What a SharePoint column is filled with: a fixed text (source TEXT), or a property of the photo
 * named by the source. For TAG the text names the tag whose value is written.
 */
public class WebDavStorageDataSharepointMetadataValue {

    public enum WebDavStorageDataSharePointMetadataValueSource {
        TEXT,
        TITLE,
        PROJECT_NAME,
        LOCATION,
        DEVICE_NAME,
        COMMENTS,
        DATE_CREATED,
        TAG,
        TAGS,
        ANNOTATIONS,
        LATITUDE,
        LONGITUDE,
        GEOLOCATION
    }

    private String text;
    private WebDavStorageDataSharePointMetadataValueSource source;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public WebDavStorageDataSharePointMetadataValueSource getSource() {
        return source;
    }

    public void setSource(WebDavStorageDataSharePointMetadataValueSource source) {
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataSharepointMetadataValue that = (WebDavStorageDataSharepointMetadataValue) o;

        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        return source == that.source;
    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }
}
