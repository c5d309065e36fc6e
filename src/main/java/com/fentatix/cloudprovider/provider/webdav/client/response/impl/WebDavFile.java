/*
 * Typed file view of one response entry, made from a generic collection item by its factory and
 * printed with name, path and size.
 */
package com.fentatix.cloudprovider.provider.webdav.client.response.impl;

/**
 * File object implementation
 * 
 */
public class WebDavFile extends WebDavCollectionItem {
    /**
     * Returns null for null input; otherwise the new object takes the same href, propstat, status,
     * error and description references, so the two share one propstat.
     */
    public static WebDavFile create(WebDavCollectionItem webdavCollectionItem) {
        WebDavFile file = null;
        if (webdavCollectionItem != null) {
            file = new WebDavFile();
            file.setError(webdavCollectionItem.getError());
            file.setHref(webdavCollectionItem.getHref());
            file.setPropstat(webdavCollectionItem.getPropstat());
            file.setResponsedescription(webdavCollectionItem.getResponsedescription());
            file.setStatus(webdavCollectionItem.getStatus());
        }
        return file;
    }

    @Override
    public String toString() {
        return "WebDavFile [getName()=" + getName() + ", getPath()=" + getPath() + ", getSize()=" + getSize() + "]";
    }
}
