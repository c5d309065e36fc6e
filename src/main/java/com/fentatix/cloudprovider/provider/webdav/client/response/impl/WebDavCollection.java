/*
 * Wraps a parsed multistatus reply and turns its response entries into typed views. getFolderItems
 * and getFileItems sort entries by isDirectory and copy each match into a WebDavFolder or
 * WebDavFile through their create methods. getFolderByName and getFileByName rebuild those lists
 * on every call and scan them in order, so a lookup costs a full pass over the reply. The raw
 * accessors read straight from the list Multistatus holds.
 */
package com.fentatix.cloudprovider.provider.webdav.client.response.impl;

import com.fentatix.cloudprovider.provider.webdav.client.response.model.Multistatus;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Root;

/**
 * Collection model implementation
 *
 */
@Root(name="multistatus")
public class WebDavCollection extends Multistatus {

    public final List<WebDavCollectionItem> getItems() {
        return getResponse();
    }

    /**
     * Skips index 0, the entry for the requested folder itself, before filtering. The list
     * getResponse returns is left as it is.
     */
    public final List<WebDavFolder> getFolderItems() {
        List<WebDavFolder> folders = new ArrayList<WebDavFolder>();
        List<WebDavCollectionItem> response = getResponse();

        // Skip the first object from collection because it's the parent folder object
        if (!response.isEmpty()) {
            // subList is a view over the same list, so the entries are not copied; a one-element
            // reply leaves an empty view and yields no folders.
            response = response.subList(1, response.size());
        }

        for (WebDavCollectionItem item : response) {
            if (item.isDirectory())
                folders.add(WebDavFolder.create(item));
        }
        return folders;

    }

    /**
     * Unlike getFolderItems, no entry is skipped here, so the first entry counts as a file if it
     * is not a directory.
     */
    public final List<WebDavFile> getFileItems() {
        List<WebDavFile> files = new ArrayList<WebDavFile>();

        for (WebDavCollectionItem item : getResponse()) {
            if (!item.isDirectory())
                files.add(WebDavFile.create(item));
        }
        return files;
    }

    /**
     * Returns the first exact, case-sensitive match, or null when no file has that name.
     */
    public final WebDavFile getFileByName(String name) {
        WebDavFile webdavFile = null;
        for (WebDavFile file : getFileItems()) {
            if (file.getName().equals(name)) {
                webdavFile = file;
                break;
            }
        }
        return webdavFile;
    }

    public final WebDavFolder getFolderByName(String name) {
        WebDavFolder webdavFolder = null;
        for (WebDavFolder folder : getFolderItems()) {
            if (folder.getName().equals(name)) {
                webdavFolder = folder;
                break;
            }
        }
        return webdavFolder;
    }

    /**
     * An index equal to or past the size returns null instead of throwing, e.g. get(3) on a
     * three-entry reply is null.
     */
    public WebDavCollectionItem get(int index) {
        if (index < getResponse().size())
            return getResponse().get(index);

        return null;
    }

    public int getSize() {
        return getResponse().size();
    }

    public boolean isEmpty() {
        return getResponse().isEmpty();
    }
}
