/*
 * Gson maps a Box file JSON body onto these fields by their SerializedName keys, and a key the
 * body lacks leaves its field null. Besides the inherited members, only size and the path
 * collection can be read back here. Every field has a final setter, so code can also fill an
 * instance by hand, and subclasses cannot override these accessors.
 */
package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

/**
 * Response shape for a full file, filled by Gson through the SerializedName keys. The id, name,
 * type, sequence id and etag are inherited; timestamps stay the raw response strings.
 */
public class BoxFile extends BoxMiniFile {

    /**
     * Boxed Long, so a body without size leaves null rather than 0; a caller unboxing it into a
     * long gets a NullPointerException in that case.
     */
    @SerializedName("size")
    private Long size;

    @SerializedName("sha1")
    private String sha1;

    @SerializedName("description")
    private String description;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("modified_at")
    private String modifiedAt;

    @SerializedName("content_created_at")
    private String contentCreatedAt;

    @SerializedName("content_modified_at")
    private String contentModifiedAt;

    /**
     * Null both when the key is absent and when the body sends JSON null, so these two fields
     * cannot tell those cases apart.
     */
    @SerializedName("trashed_at")
    private String trashedAt;

    @SerializedName("purged_at")
    private String purgedAt;

    /**
     * Holds whatever BoxCollection Gson builds from path_collection; it is null when the body has
     * none.
     */
    @SerializedName("path_collection")
    private BoxCollection pathCollection;

    @SerializedName("created_by")
    private BoxMiniUser createdBy;

    @SerializedName("modified_by")
    private BoxMiniUser modifiedBy;

    @SerializedName("owned_by")
    private BoxMiniUser ownedBy;

    @SerializedName("parent")
    private BoxMiniFolder parent;

    @SerializedName("item_status")
    private String itemStatus;

    /**
     * May return null, as described for the field.
     */
    public final Long getSize() {
        return this.size;
    }

    public final void setSize(Long size) {
        this.size = size;
    }

    public final void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public final void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public final void setContentCreatedAt(String contentCreatedAt) {
        this.contentCreatedAt = contentCreatedAt;
    }

    public final void setContentModifiedAt(String contentModifiedAt) {
        this.contentModifiedAt = contentModifiedAt;
    }

    public final void setTrashedAt(String trashedAt) {
        this.trashedAt = trashedAt;
    }

    public final void setPurgedAt(String purgedAt) {
        this.purgedAt = purgedAt;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this file.
     */
    public final BoxCollection getPathCollection() {
        return this.pathCollection;
    }

    public final void setPathCollection(BoxCollection pathCollection) {
        this.pathCollection = pathCollection;
    }

    public final void setCreatedBy(BoxMiniUser createdBy) {
        this.createdBy = createdBy;
    }

    public final void setModifiedBy(BoxMiniUser modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public final void setOwnedBy(BoxMiniUser ownedBy) {
        this.ownedBy = ownedBy;
    }

    public final void setParent(BoxMiniFolder parent) {
        this.parent = parent;
    }

    public final void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }
}
