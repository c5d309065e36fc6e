package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

/**
 * Json object holding response data for a single file or folder in a collection on Box
 */
public class BoxCollectionItem extends BoxBaseEntity {

    /**
     * Only the exact strings "file" and "folder" are recognized. Any other value, or null, makes
     * both isFile and isFolder false.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    /**
     * The sequence id is kept as a string exactly as Box sends it. No numeric parsing is done.
     */
    @SerializedName("sequence_id")
    private String sequenceId;

    @SerializedName("name")
    private String name;

    @SerializedName("etag")
    private String etag;

    /**
     * Gets the type.
     *
     * @return the type
     */
    public final String getType() {
        return this.type;
    }

    /**
     * Sets the type.
     *
     * @param type
     *            the new type
     */
    public final void setType(final String type) {
        this.type = type;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public final String getId() {
        return this.id;
    }

    /**
     * Sets the id.
     *
     * @param id
     *            the new id
     */
    public final void setId(final String id) {
        this.id = id;
    }

    /**
     * Gets the sequence id.
     *
     * @return the sequence id
     */
    public final String getSequenceId() {
        return this.sequenceId;
    }

    /**
     * Sets the sequence id.
     *
     * @param sequenceId
     *            the new sequence id
     */
    public final void setSequenceId(final String sequenceId) {
        this.sequenceId = sequenceId;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     *
     * @param name
     *            the new name
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets the etag.
     *
     * @return the etag
     */
    public final String getEtag() {
        return this.etag;
    }

    /**
     * Sets the etag.
     *
     * @param etag
     *            the new etag
     */
    public final void setEtag(final String etag) {
        this.etag = etag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // This hashes all five fields, in the same set that equals compares.
        result = prime * result + ((this.etag == null) ? 0 : this.etag.hashCode());
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + ((this.sequenceId == null) ? 0 : this.sequenceId.hashCode());
        result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof lets a subclass instance equal a plain item with the same field values.
        if (!(obj instanceof BoxCollectionItem)) {
            return false;
        }
        final BoxCollectionItem other = (BoxCollectionItem) obj;
        if (this.etag == null) {
            if (other.etag != null) {
                return false;
            }
        } else if (!this.etag.equals(other.etag)) {
            return false;
        }
        if (this.id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!this.id.equals(other.id)) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (this.sequenceId == null) {
            if (other.sequenceId != null) {
                return false;
            }
        } else if (!this.sequenceId.equals(other.sequenceId)) {
            return false;
        }
        if (this.type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!this.type.equals(other.type)) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "BoxCollectionItem [type=" + this.type + ", id=" + this.id
                + ", sequenceId=" + this.sequenceId + ", name=" + this.name
                + ", etag=" + this.etag + "]";
    }

    public boolean isFile() {
        // Putting the constant first makes a null type return false instead of throwing.
        return "file".equals(this.type);
    }

    public boolean isFolder() {
        return "folder".equals(this.type);
    }

    /**
     * The type is not checked here, so a folder entry also converts. Callers should test isFile
     * first. All five fields are copied unchanged.
     */
    public BoxMiniFile toMiniFile() {
        final BoxMiniFile file = new BoxMiniFile();
        file.setId(this.getId());
        file.setName(this.getName());
        file.setSequenceId(this.getSequenceId());
        file.setType(this.getType());
        file.setEtag(this.getEtag());

        return file;
    }

    /**
     * Like toMiniFile, this does not check the type, and callers should test isFolder first. The
     * same five fields are copied.
     */
    public BoxMiniFolder toMiniFolder() {
        final BoxMiniFolder folder = new BoxMiniFolder();
        folder.setId(this.getId());
        folder.setName(this.getName());
        folder.setSequenceId(this.getSequenceId());
        folder.setType(this.getType());
        folder.setEtag(this.getEtag());

        return folder;
    }
}
