package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

/**
 * Where the value of a SharePoint column comes from (a source name) and, for fixed text, the text.
 */
public class WebDavStorageDataSharePointMetadataValueJson {

    private String source;
    private String text;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
