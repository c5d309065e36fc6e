/*
 * Short folder entry, built from a generic collection item through create, with a toString listing
 * the inherited type, id, sequence id and name.
 */
package com.fentatix.cloudprovider.provider.box.client.response.impl;

public class BoxMiniFolder extends BoxCollectionItem {


    /**
     * Copies only the id, name, type and sequence id; the etag and any other inherited fields keep
     * their defaults, and a null item throws.
     */
    public static BoxMiniFolder create(final BoxCollectionItem item) {
        final BoxMiniFolder folder = new BoxMiniFolder();
        folder.setId(item.getId());
        folder.setName(item.getName());
        folder.setType(item.getType());
        folder.setSequenceId(item.getSequenceId());
        return folder;
    }


    @Override
    public String toString() {
        return "BoxMiniFolder [getType()=" + this.getType() + ", getId()=" + this.getId()
                + ", getSequenceId()=" + this.getSequenceId() + ", getName()=" + this.getName()
                + "]";
    }
}
