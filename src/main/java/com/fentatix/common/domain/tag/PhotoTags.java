/*
 * Pairs a tag name with its chosen values and carries them through a Parcel. The name is written
 * first and then the list, and the private constructor that CREATOR calls reads them back in that
 * order. Equality and hashing accept null in either field.
 */
package com.fentatix.common.domain.tag;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One tag set on a photo: the tag's name and the values chosen for it. The value list is kept by
 * reference, not copied.
 */
public class PhotoTags implements Parcelable {

    private String tagName;
    private List<String> tagValues;

    public static final Parcelable.Creator<PhotoTags> CREATOR = new Creator<PhotoTags>() {
        @Override
        public PhotoTags createFromParcel(Parcel source) {
            return new PhotoTags(source);
        }

        @Override
        public PhotoTags[] newArray(int size) {
            return new PhotoTags[size];
        }
    };

    public PhotoTags(String tagName, List<String> tagValues) {
        this.tagName = tagName;
        this.tagValues = tagValues;
    }

    /**
     * createStringArrayList builds a new ArrayList, so the received object no longer shares its
     * list with the sender. A null list written by writeStringList reads back as null.
     */
    private PhotoTags(Parcel source) {
        this.tagName = source.readString();
        this.tagValues = source.createStringArrayList();
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in equals and hashCode.
     */
    public List<String> getTagValues() {
        return tagValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagName);
        dest.writeStringList(tagValues);
    }

    @Override
    public String toString() {
        return "PhotoTags{" +
                "tagName='" + tagName + '\'' +
                ", tagValues=" + tagValues +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoTags)) return false;

        PhotoTags that = (PhotoTags) o;

        // Two null names match, but a null name never equals a non-null one. The lists must hold
        // equal strings in the same order.
        if (tagName != null ? !tagName.equals(that.tagName) : that.tagName != null) return false;
        return !(tagValues != null ? !tagValues.equals(that.tagValues) : that.tagValues != null);
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, in line with how equals treats nulls.
        int result = tagName != null ? tagName.hashCode() : 0;
        result = 31 * result + (tagValues != null ? tagValues.hashCode() : 0);
        return result;
    }
}
