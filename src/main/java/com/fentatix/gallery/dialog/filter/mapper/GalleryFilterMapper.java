/*
 * Converts between the dialog's group and value items and a map from each GalleryFilter to value
 * strings. One direction builds the groups from every available value, marking as selected those
 * stored by FilterDataStorage, and sorts the groups into a fixed display order. The other
 * direction collects only the selected values per filter for posting.
 */
package com.fentatix.gallery.dialog.filter.mapper;

import com.fentatix.gallery.dialog.filter.GalleryFilter;
import com.fentatix.gallery.dialog.filter.model.GalleryFilterGroupItem;
import com.fentatix.gallery.dialog.filter.model.GalleryFilterValueItem;
import com.fentatix.storage.json.filter.FilterDataStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryFilterMapper {


    /**
     * Filters with no selected value are absent from the result rather than mapped to an empty
     * list. Example: PROJECTS with A selected, B not and C selected gives {PROJECTS=[A, C]}.
     */
    public static Map<GalleryFilter, List<String>> map(List<GalleryFilterGroupItem> data) {
        Map<GalleryFilter, List<String>> galleryFilters = new HashMap<>();
        if (data != null) {
            for (GalleryFilterGroupItem galleryFilterGroupItem : data) {
                List<GalleryFilterValueItem> filterValues = galleryFilterGroupItem.getFilterValues();
                for (GalleryFilterValueItem filterValueItem : filterValues) {
                    if (filterValueItem.isSelected()) {
                        // The first selected value of a filter creates its list; later ones append
                        // to it.
                        List<String> selectedValuesForFilter = galleryFilters.get(galleryFilterGroupItem.getGalleryFilter());
                        if (selectedValuesForFilter == null) {
                            selectedValuesForFilter = new ArrayList<>();
                            selectedValuesForFilter.add(filterValueItem.getValue());
                            galleryFilters.put(galleryFilterGroupItem.getGalleryFilter(), selectedValuesForFilter);
                        } else {
                            selectedValuesForFilter.add(filterValueItem.getValue());
                        }

                    }
                }
            }
        }

        return galleryFilters;
    }

    /**
     * Builds one group per entry of allValues and marks the values that the stored filter map
     * lists for that filter. Expects the stored map to be non-null.
     */
    public static List<GalleryFilterGroupItem> map(Map<GalleryFilter, List<String>> allValues) {
        Map<GalleryFilter, List<String>> selectedValues = FilterDataStorage.getGalleryFilters();
        List<GalleryFilterGroupItem> mappedFilterGroups = new ArrayList<>();

        // all groups
        for (Map.Entry<GalleryFilter, List<String>> filter : allValues.entrySet()) {
            List<String> allValuesForFilter = filter.getValue();
            // Null when nothing is stored for this filter; mapValues treats that as no selection.
            List<String> selectedValuesForFilter = selectedValues.get(filter.getKey());
            mappedFilterGroups.add(mapGroup(filter.getKey(), allValuesForFilter, selectedValuesForFilter));
        }

        // sort the groups
        Collections.sort(mappedFilterGroups);

        return mappedFilterGroups;
    }

    private static GalleryFilterGroupItem mapGroup(GalleryFilter filterGroup, List<String> allValuesForFilterGroup, List<String> selectedValuesForFilterGroup) {
        List<GalleryFilterValueItem> mappedFilterValues = mapValues(filterGroup, allValuesForFilterGroup, selectedValuesForFilterGroup);
        GalleryFilterGroupItem galleryFilterGroupItem = new GalleryFilterGroupItem(filterGroup, mappedFilterValues);

        // Sets the order PROJECTS, DATE, LOCATION, DEVICE_NAME. A constant without a case keeps
        // the default 0 and would sort first.
        switch (filterGroup) {
            case PROJECTS:
                galleryFilterGroupItem.setDisplayOrder(1);
                break;
            case DATE:
                galleryFilterGroupItem.setDisplayOrder(2);
                break;
            case LOCATION:
                galleryFilterGroupItem.setDisplayOrder(3);
                break;
            case DEVICE_NAME:
                galleryFilterGroupItem.setDisplayOrder(4);
                break;
        }

        return galleryFilterGroupItem;
    }

    /**
     * Makes one item per value, in the given order, then selects each item whose value equals an
     * entry in the selected list. Example: all [A, B, A] with selected [A] selects both A items.
     */
    private static List<GalleryFilterValueItem> mapValues(GalleryFilter filterGroup, List<String> allValuesForFilterGroup, List<String> selectedValuesForFilterGroup) {
        List<GalleryFilterValueItem> filterValues = new ArrayList<>();
        for (String value : allValuesForFilterGroup) {
            filterValues.add(new GalleryFilterValueItem(value));
        }

        if (selectedValuesForFilterGroup != null && !selectedValuesForFilterGroup.isEmpty()) {
            for (GalleryFilterValueItem filterValue : filterValues) {
                if (selectedValuesForFilterGroup.contains(filterValue.getValue())) {
                    filterValue.setSelected(true);
                }
            }
        }

        return filterValues;
    }
}
