/*
 * Holds one tag group: its id, name, single- or multi-choice type, required flag, display order,
 * optional parent id and the TagListChildItem values it owns. The parent id decides how children
 * are exposed as smart tags. With no parent every value counts; with a parent only values whose
 * smart-tag reference count is nonzero are counted and indexed. getSmartTagCount and
 * getChildSmartTag apply the same rule, so a position below the count maps to a value. Groups sort
 * by display order and pass through an Android Parcel with their values nested.
 */
package com.fentatix.photo_editor.dialog.tag_editor.expendable_list.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TagListGroupItem implements Parcelable, Comparable<TagListGroupItem> {

  private int displayOrder;
  private Long id;
  private String name;
  private TagListItemType tagType;
  private boolean isRequired;
  private List<TagListChildItem> tagValues;
  private Long parentId;

  public TagListGroupItem(Long id, String name, TagListItemType tagType,
                          List<TagListChildItem> tagValues, boolean isRequired,
                          int displayOrder, Long parentId) {
    this.id = id;
    this.name = name;
    this.tagType = tagType;
    this.tagValues = tagValues;
    this.isRequired = isRequired;
    this.displayOrder = displayOrder;
    this.parentId = parentId;
  }

  public int getDisplayOrder() {
    return displayOrder;
  }

  public Long getId() {
    return id;
  }

  public boolean isRequired() {
    return isRequired;
  }

  public String getName() {
    return name;
  }

  public TagListItemType getTagType() {
    return tagType;
  }

  public List<TagListChildItem> getTagValues() {
    return tagValues;
  }

  public Long getParentId() {
    return parentId;
  }

  /**
   * Returns true as soon as any child is checked; a null or empty value list gives false.
   */
  public boolean hasSelectedValues() {
    boolean hasSelectedChild = false;
    if (tagValues != null && !tagValues.isEmpty()) {
      for (TagListChildItem tv : tagValues) {
        if (tv.isChecked()) {
          hasSelectedChild = true;
          break;
        }
      }
    }
    return hasSelectedChild;
  }

  /**
   * Example: with a parent and values A (referenced), B (not referenced) and C (referenced), the
   * count is 2; without a parent it would be 3. A null or empty list gives 0.
   */
  public int getSmartTagCount() {
    int count = 0;
    if (tagValues != null && !tagValues.isEmpty()) {
      if (parentId == null) {
        count = tagValues.size();
      } else {
        for (TagListChildItem tagValue : tagValues) {
          if (tagValue.hasSmartTagReferences()) {
            count++;
          }
        }
      }
    }
    return count;
  }

  /**
   * Walks the referenced children and counts only those, so in the A, B, C example position 1
   * returns C. With no parent, or when fewer referenced children exist than position + 1, it falls
   * back to plain indexing of the whole list.
   */
  public TagListChildItem getChildSmartTag(int position) {
    if (parentId != null) {
      int counter = 0;
      for (TagListChildItem tagValue : this.tagValues) {
        if (tagValue.hasSmartTagReferences()) {
          if (counter == position) {
            return tagValue;
          }
          counter++;
        }
      }
    }
    return getTagValues().get(position);
  }

  @Override
  public String toString() {
    return "TagListGroupItem{" +
        "displayOrder=" + displayOrder +
        ", id=" + id +
        ", name='" + name + '\'' +
        ", tagType=" + tagType +
        ", isRequired=" + isRequired +
        ", tagValues=" + tagValues +
        '}';
  }

  /**
   * parentId is not compared or hashed, so two groups that differ only in parent are equal; child
   * lists compare element by element through TagListChildItem.equals.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TagListGroupItem)) {
      return false;
    }

    TagListGroupItem that = (TagListGroupItem) o;

    if (isRequired != that.isRequired) {
      return false;
    }
    if (displayOrder != that.displayOrder) {
      return false;
    }
    if (id != null ? !id.equals(that.id) : that.id != null) {
      return false;
    }
    if (name != null ? !name.equals(that.name) : that.name != null) {
      return false;
    }
    if (tagType != that.tagType) {
      return false;
    }
    return tagValues != null ? tagValues.equals(that.tagValues) : that.tagValues == null;
  }

  @Override
  public int hashCode() {
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (tagType != null ? tagType.hashCode() : 0);
    result = 31 * result + (isRequired ? 1 : 0);
    result = 31 * result + (displayOrder);
    result = 31 * result + (tagValues != null ? tagValues.hashCode() : 0);
    return result;
  }

  @Override
  public int compareTo(TagListGroupItem tagListGroupItem) {
    return this.displayOrder - tagListGroupItem.displayOrder;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Reads id, name, type, values, required flag, displayOrder and parentId, the same order
   * writeToParcel writes them.
   */
  private TagListGroupItem(Parcel in) {
    id = in.readLong();
    name = in.readString();
    // The type travels as its name(); valueOf throws if the string matches no constant.
    tagType = TagListItemType.valueOf(in.readString());
    tagValues = new ArrayList<>();
    in.readList(tagValues, TagListChildItem.class.getClassLoader());

    isRequired = (in.readInt() == 1);
    displayOrder = (in.readInt());
    // readValue pairs with writeValue, which records a type marker, so a null parentId survives
    // the round trip as null.
    parentId = (Long) in.readValue(Long.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel out, int i) {
    out.writeLong(id);
    out.writeString(name);
    out.writeString(tagType.name());
    out.writeList(tagValues);
    out.writeInt(isRequired ? 1 : 0);
    out.writeInt(displayOrder);
    out.writeValue(parentId);
  }

  public static final Parcelable.Creator<TagListGroupItem> CREATOR
      = new Parcelable.Creator<TagListGroupItem>() {

    @Override
    public TagListGroupItem createFromParcel(Parcel in) {
      return new TagListGroupItem(in);
    }

    @Override
    public TagListGroupItem[] newArray(int size) {
      return new TagListGroupItem[size];
    }
  };
}
