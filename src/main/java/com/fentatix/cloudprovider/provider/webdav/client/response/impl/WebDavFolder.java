/*
 * Typed folder view of one response entry, made from a generic collection item by its factory and
 * printed with name and path.
 */
package com.fentatix.cloudprovider.provider.webdav.client.response.impl;

/**
 * Folder object implementation
 * 
 */
public class WebDavFolder extends WebDavCollectionItem {
    /**
     * Returns null for null input; otherwise the new folder takes the source's field references as
     * they are, so both objects share one propstat.
     */
    public static WebDavFolder create(WebDavCollectionItem webdavCollectionItem) {
        WebDavFolder folder = null;
        if (webdavCollectionItem != null) {
            folder = new WebDavFolder();
            folder.setHref(webdavCollectionItem.getHref());
            folder.setPropstat(webdavCollectionItem.getPropstat());
            folder.setStatus(webdavCollectionItem.getStatus());
            folder.setError(webdavCollectionItem.getError());
            folder.setResponsedescription(webdavCollectionItem.getResponsedescription());
        }
        return folder;
    }
    @Override
    public String toString() {
        return "WebDavFolder [getName()=" + getName() + ", getPath()=" + getPath() + "]";
    }
}
