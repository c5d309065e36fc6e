/*
 * Holds one filter group for the dialog: its GalleryFilter, its value items, and a display order
 * that its comparison uses for sorting. The value list is kept by reference, so selecting values
 * changes this group in place.
 */
package com.fentatix.gallery.dialog.filter.model;

import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.gallery.dialog.filter.GalleryFilter;

import java.util.List;

public class GalleryFilterGroupItem implements Comparable<GalleryFilterGroupItem> {

    private GalleryFilter galleryFilter;
    private List<GalleryFilterValueItem> filterValues;
    /**
     * Stays 0 until setDisplayOrder is called.
     */
    private int displayOrder;

    public GalleryFilterGroupItem(GalleryFilter galleryFilter, List<GalleryFilterValueItem> filterValues) {
        this.galleryFilter = galleryFilter;
        this.filterValues = filterValues;
    }

    public GalleryFilter getGalleryFilter() {
        return galleryFilter;
    }

    public List<GalleryFilterValueItem> getFilterValues() {
        return filterValues;
    }

    /**
     * Returns the localized group label. Each of the four current constants has a case, so the
     * default is reached only by a constant added later.
     */
    public String getFilterGroupName() {
        switch (galleryFilter) {
            case DEVICE_NAME:
                return S.get(R.string.gallery_filter_device);
            case PROJECTS:
                return S.get(R.string.gallery_filter_account_construction);
            case LOCATION:
                return S.get(R.string.gallery_filter_location);
            case DATE:
                return S.get(R.string.gallery_filter_date);
            default:
                throw new IllegalArgumentException("Gallery filter does not exist!");
        }

    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public String toString() {
        return "GalleryFilterGroupItem{" +
                "galleryFilter=" + galleryFilter +
                ", filterValues=" + filterValues +
                ", displayOrder=" + displayOrder +
                '}';
    }

    /**
     * The display order and the value list both take part; whether two lists are equal depends on
     * how GalleryFilterValueItem compares.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GalleryFilterGroupItem)) return false;

        GalleryFilterGroupItem that = (GalleryFilterGroupItem) o;

        if (displayOrder != that.displayOrder) return false;
        if (galleryFilter != that.galleryFilter) return false;
        return filterValues != null ? filterValues.equals(that.filterValues) : that.filterValues == null;

    }

    @Override
    public int hashCode() {
        int result = galleryFilter != null ? galleryFilter.hashCode() : 0;
        result = 31 * result + (filterValues != null ? filterValues.hashCode() : 0);
        result = 31 * result + displayOrder;
        return result;
    }

    @Override
    public int compareTo(GalleryFilterGroupItem another) {
        // Sorts in ascending display order; with orders 1 to 4 the subtraction stays small. Two
        // groups with the same order compare as 0 even when equals is false.
        return this.displayOrder - another.displayOrder;
    }
}
