/*
 * Holds one set of search results as read by Gson: the total count and the list of result items.
 * Equality and hashing use only these two fields and ignore any state inherited from
 * BoxBaseEntity, and toString prints both.
 */
package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoxSearchCollection extends BoxBaseEntity {

    /**
     * Boxed, so a payload without total_count leaves null here instead of 0.
     */
    @SerializedName("total_count")
    private Long totalCount;

    @SerializedName("entries")
    private List<BoxSearchResultItem> entries;


    public final Long getTotalCount() {
        return this.totalCount;
    }

    public final void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public final List<BoxSearchResultItem> getEntries() {
        return this.entries;
    }

    public final void setEntries(List<BoxSearchResultItem> entries) {
        this.entries = entries;
    }

    /**
     * Starts from 1 rather than the parent's hash; with both fields null the result is 31 * (31 *
     * 1 + 0) + 0 = 961, and with only totalCount set to 5 it is 961 + 5 = 966.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.entries == null) ? 0 : this.entries.hashCode());
        result = prime * result + ((this.totalCount == null) ? 0 : this.totalCount.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BoxSearchCollection)) {
            return false;
        }
        BoxSearchCollection other = (BoxSearchCollection) obj;
        // List equality goes element by element in order, using each BoxSearchResultItem's own
        // equals, so the same results in a different order make the collections unequal.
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

    @Override
    public String toString() {
        return "BoxSearchCollection [totalCount=" + this.totalCount + ", entries=" + this.entries
                + "]";
    }

}
