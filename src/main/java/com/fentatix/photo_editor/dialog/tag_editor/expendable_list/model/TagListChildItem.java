/*
 * Holds one selectable tag value with its id, text, default flag, display order, checked state,
 * list of dependent tag value ids and a count of smart-tag references. Items sort by display order
 * and compare equal on their stored data, but not on checked state or reference count. They travel
 * through an Android Parcel by writeToParcel and the private Parcel constructor, which must keep
 * the same field order. The reference count is raised and lowered by callers and never drops below
 * zero.
 */
package com.fentatix.photo_editor.dialog.tag_editor.expendable_list.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TagListChildItem implements Parcelable, Comparable<TagListChildItem> {

  private Long id;
  private String value;
  private boolean isDefault;
  private int displayOrder;
  private boolean checked;
  private List<Long> dependentTagValueIds;
  /**
   * Counts how many smart-tag references point at this value; only zero versus nonzero is exposed,
   * through hasSmartTagReferences.
   */
  private int smartTagReferenceCounter = 0;

  public TagListChildItem(
      Long id, String value, boolean isDefault, int displayOrder, List<Long> dependentTagValueIds) {
    this.id = id;
    this.value = value;
    this.isDefault = isDefault;
    this.displayOrder = displayOrder;
    this.dependentTagValueIds = dependentTagValueIds;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one side without the
   * other misreads every later field. A null id was written as 0, so it comes back as 0 rather
   * than null.
   */
  private TagListChildItem(Parcel in) {
    id = in.readLong();
    value = in.readString();
    isDefault = in.readByte() == 1;
    displayOrder = in.readInt();
    checked = in.readByte() == 1;
    dependentTagValueIds = new ArrayList<>();
    in.readList(dependentTagValueIds, Long.class.getClassLoader());
    smartTagReferenceCounter = in.readInt();
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public int getDisplayOrder() {
    return displayOrder;
  }

  public Long getId() {
    return id;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public String getValue() {
    return value;
  }

  public List<Long> getDependentTagValueIds() {
    return dependentTagValueIds;
  }

  public boolean hasSmartTagReferences() {
    return smartTagReferenceCounter != 0;
  }

  public void increaseSmartTagReference() {
    smartTagReferenceCounter++;
  }

  /**
   * An unmatched decrease at 0 leaves the counter at 0 instead of going negative.
   */
  public void decreaseSmartTagReference() {
    if (smartTagReferenceCounter > 0) {
      smartTagReferenceCounter--;
    }
  }

  @Override
  public String toString() {
    return "TagListChildItem{" +
        "checked=" + checked +
        ", id=" + id +
        ", value='" + value + '\'' +
        ", isDefault=" + isDefault +
        ", displayOrder=" + displayOrder +
        '}';
  }

  /**
   * checked and smartTagReferenceCounter are left out, so a value equals a copy whose selection
   * state differs; hashCode uses the same fields to stay consistent with equals.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TagListChildItem)) {
      return false;
    }

    TagListChildItem that = (TagListChildItem) o;

    if (isDefault != that.isDefault) {
      return false;
    }
    if (displayOrder != that.displayOrder) {
      return false;
    }
    if (id != null ? !id.equals(that.id) : that.id != null) {
      return false;
    }
    if (value != null ? !value.equals(that.value) : that.value != null) {
      return false;
    }
    return dependentTagValueIds != null
        ? dependentTagValueIds.equals(that.dependentTagValueIds)
        : that.dependentTagValueIds == null;
  }

  @Override
  public int hashCode() {
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + (value != null ? value.hashCode() : 0);
    result = 31 * result + (isDefault ? 1 : 0);
    result = 31 * result + displayOrder;
    result = 31 * result + (dependentTagValueIds != null ? dependentTagValueIds.hashCode() : 0);
    return result;
  }

  /**
   * Orders by ascending displayOrder; for example, orders 2 and 5 give -3, which puts this item
   * first.
   */
  @Override
  public int compareTo(TagListChildItem tagListChildItem) {
    return this.displayOrder - tagListChildItem.displayOrder;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int i) {
    out.writeLong(id != null ? id : 0L);
    out.writeString(value);
    out.writeByte((byte) (isDefault ? 1 : 0));
    out.writeInt(displayOrder);
    out.writeByte((byte) (this.checked ? 1 : 0));
    out.writeList(dependentTagValueIds);
    out.writeInt(smartTagReferenceCounter);
  }

  public static final Parcelable.Creator<TagListChildItem> CREATOR
      = new Parcelable.Creator<TagListChildItem>() {

    @Override
    public TagListChildItem createFromParcel(Parcel in) {
      return new TagListChildItem(in);
    }

    @Override
    public TagListChildItem[] newArray(int size) {
      return new TagListChildItem[size];
    }
  };
}
