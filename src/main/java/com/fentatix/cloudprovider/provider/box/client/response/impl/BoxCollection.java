package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Json object holding response data for a collection of file and folders on Box
 */
public class BoxCollection extends BoxBaseEntity {

    /**
     * The value is boxed so that an absent total_count stays null rather than reading as 0.
     */
    @SerializedName("total_count")
    private Long totalCount;

    /**
     * This stays null when the JSON has no entries array.
     */
    @SerializedName("entries")
    private List<BoxCollectionItem> entries;

    /**
     * Gets the total count.
     *
     * @return the total count
     */
    public final Long getTotalCount() {
        return this.totalCount;
    }

    /**
     * Sets the total count.
     *
     * @param totalCount
     *            the new total count
     */
    public final void setTotalCount(final Long totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Gets the entries.
     *
     * @return the entries
     */
    public final List<BoxCollectionItem> getEntries() {
        // The getter never returns null. When the field is null, though, it returns a new empty
        // list that is not stored, so items added to it are lost.
        return (this.entries == null) ? new ArrayList<BoxCollectionItem>() :	this.entries;
    }

    /**
     * Sets the entries.
     *
     * @param entries
     *            the new entries
     */
    public final void setEntries(final List<BoxCollectionItem> entries) {
        this.entries = entries;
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
        // hashCode and equals use the raw field. An object with null entries and one with an empty
        // list are unequal, even though getEntries returns an empty list for both.
        result = prime * result + ((this.entries == null) ? 0 : this.entries.hashCode());
        result = prime * result + ((this.totalCount == null) ? 0 : this.totalCount.hashCode());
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
        // instanceof lets subclass instances compare equal, as long as the entries and totalCount
        // match.
        if (!(obj instanceof BoxCollection)) {
            return false;
        }
        final BoxCollection other = (BoxCollection) obj;
        if (this.entries == null) {
            if (other.entries != null) {
                return false;
            }
        } else if (!this.entries.equals(other.entries)) {
            return false;
        }
        if (this.totalCount == null) {
            if (other.totalCount != null) {
                return false;
            }
        } else if (!this.totalCount.equals(other.totalCount)) {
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
        return "BoxCollection [totalCount=" + this.totalCount + ", entries="
                + this.entries + "]";
    }

}
