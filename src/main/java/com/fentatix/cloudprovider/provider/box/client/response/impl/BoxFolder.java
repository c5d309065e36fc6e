/*
 * Holds the full description of a folder as read from JSON by Gson, adding sizes, timestamps,
 * users, trash state, a parent and two nested collections to the short folder form it extends.
 * Gson fills each field from the JSON key named in its annotation, and the plain getters and
 * setters let code read or replace any value afterwards. Timestamps stay as the raw strings from
 * the payload and are not parsed anywhere in this class. Equality and hashing combine the
 * inherited state, through the parent's methods, with all fifteen fields declared here, and
 * toString prints them along with the inherited type, id, sequence id, name and etag.
 */
package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

public class BoxFolder extends BoxMiniFolder {

    /**
     * A boxed Long, so a payload without this key leaves the field null rather than 0; equals and
     * hashCode then treat that null as its own value.
     */
    @SerializedName("size")
    private Long size;

    /**
     * Kept as the raw JSON string, like every timestamp here, so equals matches it character by
     * character and the same instant written two different ways counts as different.
     */
    @SerializedName("content_created_at")
    private String contentCreatedAt;

    @SerializedName("content_modified_at")
    private String contentModifiedAt;

    @SerializedName("description")
    private String description;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("modified_at")
    private String modifiedAt;

    /**
     * Uses the same collection type as itemCollection, and it is null when the payload omits the
     * key.
     */
    @SerializedName("path_collection")
    private BoxCollection pathCollection;

    @SerializedName("created_by")
    private BoxMiniUser createdBy;

    @SerializedName("modified_by")
    private BoxMiniUser modifiedBy;

    /**
     * Null when the key is absent; because equals compares the raw strings, a folder with a
     * trashed time never equals one without it, even if all other fields match.
     */
    @SerializedName("trashed_at")
    private String trashedAt;

    @SerializedName("purged_at")
    private String purgedAt;

    @SerializedName("owned_by")
    private BoxMiniUser ownedBy;

    /**
     * Held in the short folder form, so only the fields BoxMiniFolder inherits are available for
     * the parent, not the full set declared in this class.
     */
    @SerializedName("parent")
    private BoxMiniFolder parent;

    /**
     * Left as a plain string rather than mapped to a fixed set of values, so any status text in
     * the payload is stored and compared as it is.
     */
    @SerializedName("item_status")
    private String itemStatus;

    @SerializedName("item_collection")
    private BoxCollection itemCollection;


    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public final String getModifiedAt() {
        return this.modifiedAt;
    }

    public final void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final Long getSize() {
        return this.size;
    }

    public final void setSize(Long size) {
        this.size = size;
    }

    public final BoxCollection getPathCollection() {
        return this.pathCollection;
    }

    public final void setPathCollection(BoxCollection pathCollection) {
        this.pathCollection = pathCollection;
    }

    public final BoxMiniUser getCreatedBy() {
        return this.createdBy;
    }

    public final void setCreatedBy(BoxMiniUser createdBy) {
        this.createdBy = createdBy;
    }

    public final BoxMiniUser getModifiedBy() {
        return this.modifiedBy;
    }

    public final void setModifiedBy(BoxMiniUser modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public final String getTrashedAt() {
        return this.trashedAt;
    }

    public final void setTrashedAt(String trashedAt) {
        this.trashedAt = trashedAt;
    }

    public final String getPurgedAt() {
        return this.purgedAt;
    }

    public final void setPurgedAt(String purgedAt) {
        this.purgedAt = purgedAt;
    }

    public final String getContentCreatedAt() {
        return this.contentCreatedAt;
    }

    public final void setContentCreatedAt(String contentCreatedAt) {
        this.contentCreatedAt = contentCreatedAt;
    }

    public final String getContentModifiedAt() {
        return this.contentModifiedAt;
    }

    public final void setContentModifiedAt(String contentModifiedAt) {
        this.contentModifiedAt = contentModifiedAt;
    }

    public final BoxMiniUser getOwnedBy() {
        return this.ownedBy;
    }

    public final void setOwnedBy(BoxMiniUser ownedBy) {
        this.ownedBy = ownedBy;
    }

    public final BoxMiniFolder getParent() {
        return this.parent;
    }

    public final void setParent(BoxMiniFolder parent) {
        this.parent = parent;
    }

    public final String getItemStatus() {
        return this.itemStatus;
    }

    public final void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public final BoxCollection getItemCollection() {
        return this.itemCollection;
    }

    public final void setItemCollection(BoxCollection itemCollection) {
        this.itemCollection = itemCollection;
    }

    /**
     * Starts from the inherited hash and folds in each field in a fixed order as result = 31 *
     * result + fieldHash, with a null field adding 0; if every field here is null, the result is
     * the inherited hash multiplied by 31 fifteen times, and int overflow wraps silently. The
     * field list must stay the same as in equals so that equal objects keep equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result
                + ((this.contentCreatedAt == null) ? 0 : this.contentCreatedAt.hashCode());
        result = prime * result
                + ((this.contentModifiedAt == null) ? 0 : this.contentModifiedAt.hashCode());
        result = prime * result + ((this.createdAt == null) ? 0 : this.createdAt.hashCode());
        result = prime * result + ((this.createdBy == null) ? 0 : this.createdBy.hashCode());
        result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
        result = prime * result
                + ((this.itemCollection == null) ? 0 : this.itemCollection.hashCode());
        result = prime * result + ((this.itemStatus == null) ? 0 : this.itemStatus.hashCode());
        result = prime * result + ((this.modifiedAt == null) ? 0 : this.modifiedAt.hashCode());
        result = prime * result + ((this.modifiedBy == null) ? 0 : this.modifiedBy.hashCode());
        result = prime * result + ((this.ownedBy == null) ? 0 : this.ownedBy.hashCode());
        result = prime * result + ((this.parent == null) ? 0 : this.parent.hashCode());
        result = prime * result
                + ((this.pathCollection == null) ? 0 : this.pathCollection.hashCode());
        result = prime * result + ((this.purgedAt == null) ? 0 : this.purgedAt.hashCode());
        result = prime * result + ((this.size == null) ? 0 : this.size.hashCode());
        result = prime * result + ((this.trashedAt == null) ? 0 : this.trashedAt.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The inherited comparison runs before the type check, and this method has no null check
        // of its own, so a null obj goes straight to super.equals.
        if (!super.equals(obj)) {
            return false;
        }
        // Reached only when the inherited fields already match, so this is what keeps a plain
        // BoxMiniFolder with the same id, name and so on unequal to a BoxFolder.
        if (!(obj instanceof BoxFolder)) {
            return false;
        }
        BoxFolder other = (BoxFolder) obj;
        // Each block below follows one rule: two nulls count as equal, a single null fails, and
        // otherwise the field's own equals decides; the first mismatch returns false at once.
        if (this.contentCreatedAt == null) {
            if (other.contentCreatedAt != null) {
                return false;
            }
        } else if (!this.contentCreatedAt.equals(other.contentCreatedAt)) {
            return false;
        }
        if (this.contentModifiedAt == null) {
            if (other.contentModifiedAt != null) {
                return false;
            }
        } else if (!this.contentModifiedAt.equals(other.contentModifiedAt)) {
            return false;
        }
        if (this.createdAt == null) {
            if (other.createdAt != null) {
                return false;
            }
        } else if (!this.createdAt.equals(other.createdAt)) {
            return false;
        }
        if (this.createdBy == null) {
            if (other.createdBy != null) {
                return false;
            }
        } else if (!this.createdBy.equals(other.createdBy)) {
            return false;
        }
        if (this.description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!this.description.equals(other.description)) {
            return false;
        }
        if (this.itemCollection == null) {
            if (other.itemCollection != null) {
                return false;
            }
        } else if (!this.itemCollection.equals(other.itemCollection)) {
            return false;
        }
        if (this.itemStatus == null) {
            if (other.itemStatus != null) {
                return false;
            }
        } else if (!this.itemStatus.equals(other.itemStatus)) {
            return false;
        }
        if (this.modifiedAt == null) {
            if (other.modifiedAt != null) {
                return false;
            }
        } else if (!this.modifiedAt.equals(other.modifiedAt)) {
            return false;
        }
        if (this.modifiedBy == null) {
            if (other.modifiedBy != null) {
                return false;
            }
        } else if (!this.modifiedBy.equals(other.modifiedBy)) {
            return false;
        }
        if (this.ownedBy == null) {
            if (other.ownedBy != null) {
                return false;
            }
        } else if (!this.ownedBy.equals(other.ownedBy)) {
            return false;
        }
        if (this.parent == null) {
            if (other.parent != null) {
                return false;
            }
        } else if (!this.parent.equals(other.parent)) {
            return false;
        }
        if (this.pathCollection == null) {
            if (other.pathCollection != null) {
                return false;
            }
        } else if (!this.pathCollection.equals(other.pathCollection)) {
            return false;
        }
        if (this.purgedAt == null) {
            if (other.purgedAt != null) {
                return false;
            }
        } else if (!this.purgedAt.equals(other.purgedAt)) {
            return false;
        }
        // Long.equals compares the numeric value, so two separately boxed sizes of the same number
        // are equal even when they are different objects.
        if (this.size == null) {
            if (other.size != null) {
                return false;
            }
        } else if (!this.size.equals(other.size)) {
            return false;
        }
        if (this.trashedAt == null) {
            if (other.trashedAt != null) {
                return false;
            }
        } else if (!this.trashedAt.equals(other.trashedAt)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Lists the fields declared here first, then the inherited values through their getters,
        // so nested users, collections and the parent appear through their own toString output.
        return "BoxFolder [createdAt=" + this.createdAt + ", modifiedAt=" + this.modifiedAt
                + ", description=" + this.description + ", size=" + this.size + ", pathCollection="
                + this.pathCollection + ", createdBy=" + this.createdBy + ", modifiedBy="
                + this.modifiedBy + ", trashedAt=" + this.trashedAt + ", purgedAt=" + this.purgedAt
                + ", contentCreatedAt=" + this.contentCreatedAt + ", contentModifiedAt="
                + this.contentModifiedAt + ", ownedBy=" + this.ownedBy + ", parent=" + this.parent
                + ", itemStatus=" + this.itemStatus + ", itemCollection=" + this.itemCollection
                + ", getType()=" + this.getType() + ", getId()=" + this.getId()
                + ", getSequenceId()=" + this.getSequenceId() + ", getName()=" + this.getName()
                + ", getEtag()=" + this.getEtag() + "]";
    }

}
