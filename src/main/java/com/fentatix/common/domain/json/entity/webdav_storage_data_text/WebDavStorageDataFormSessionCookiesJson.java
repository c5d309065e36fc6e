/*
 * Keeps one cookie with its path, domain and expiry. Fields are set only by the full constructor,
 * and there are no setters. The no-argument constructor leaves every field null.
 */
package com.fentatix.common.domain.json.entity.webdav_storage_data_text;

import java.util.Date;

/**
 * A session cookie a form sign-in handed back, kept so that later requests stay signed in.
 */
public class WebDavStorageDataFormSessionCookiesJson {

    private String name;
    private String value;
    private String path;
    private String domain;
    /**
     * A java.util.Date, so its JSON form depends on how the mapper writes dates. It may be null.
     */
    private Date expiryDate;

    public WebDavStorageDataFormSessionCookiesJson() {
    }

    public WebDavStorageDataFormSessionCookiesJson(String name, String value, String path, String domain, Date expiryDate) {
        this.name = name;
        this.value = value;
        this.path = path;
        this.domain = domain;
        this.expiryDate = expiryDate;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getPath() {
        return path;
    }

    public String getDomain() {
        return domain;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }
}
