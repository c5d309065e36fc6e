/*
 * Persists gallery screen state through the static helpers of AbstractJsonStorage. The gallery and
 * report gallery filter maps are written as JSON via SaveJsonDataTask and read back with a Gson
 * TypeToken. The last selected photo id, search query and view type go through plain save calls
 * and typed getters. Each value has its own fixed key, and removeFilterData clears only the photo
 * id and both filter maps, leaving the search query and view type in place.
 */
package com.fentatix.storage.json.filter;

import com.fentatix.gallery.activity.GalleryView;
import com.fentatix.gallery.dialog.filter.GalleryFilter;
import com.fentatix.report.custom.ui.choose.filter.ReportGalleryFilter;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterDataStorage extends AbstractJsonStorage {

    private static final String PREF_GALLERY_FILTERS = "com.fentatix.activity.GalleryActivity.gallery_filter";
    private static final String PREF_LAST_SELECTED_PHOTO = "com.fentatix.activity.GalleryActivity.last_selected_photo";
    private static final String PREF_SEARCH_QUERY = "com.fentatix.activity.GalleryActivity.search_query";
    private static final String PREF_REPORT_GALLERY_FILTERS = "com.fentatix.activity.GalleryActivity.report_gallery_filter";
    private static final String PREF_GALLERY_VIEW_TYPE = "com.fentatix.activity.GalleryActivity.gallery_view_type";

    /**
     * Wraps the caller's map itself, not a copy, in a Savable whose key tells the SaveJsonDataTask
     * where to store it.
     */
    public static void setGalleryFilters(final Map<GalleryFilter, List<String>> filters) {
        new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return filters;
            }

            @Override
            public String getKey() {
                return PREF_GALLERY_FILTERS;
            }
        }).execute();
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic map type so Gson can rebuild the
     * GalleryFilter keys and string lists; a new empty HashMap is the fallback value.
     */
    public static Map<GalleryFilter, List<String>> getGalleryFilters() {
        return getObject(PREF_GALLERY_FILTERS, new TypeToken<Map<GalleryFilter, List<String>>>() {
        }, new HashMap<GalleryFilter, List<String>>());
    }

    public static void setReportGalleryFilters(final Map<ReportGalleryFilter, List<String>> galleryFilters) {
        new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return galleryFilters;
            }

            @Override
            public String getKey() {
                return PREF_REPORT_GALLERY_FILTERS;
            }
        }).execute();
    }

    public static Map<ReportGalleryFilter, List<String>> getReportGalleryFilters() {
        return getObject(PREF_REPORT_GALLERY_FILTERS, new TypeToken<Map<ReportGalleryFilter, List<String>>>() {
        }, new HashMap<ReportGalleryFilter, List<String>>());
    }

    public static void removeFilterData() {
        eraseAll(PREF_LAST_SELECTED_PHOTO, PREF_GALLERY_FILTERS, PREF_REPORT_GALLERY_FILTERS);
    }

    public static void removeLastSelectedPhoto() {
        erase(PREF_LAST_SELECTED_PHOTO);
    }

    /**
     * Returns 0 as the fallback when no id has been stored.
     */
    public static Long getLastSelectedPhoto() {
        return getLong(PREF_LAST_SELECTED_PHOTO, 0l);
    }

    public static void setLastSelectedPhoto(final Long id) {
        save(PREF_LAST_SELECTED_PHOTO, id);
    }

    public static void setSearchQuery(String searchQuery) {
        save(PREF_SEARCH_QUERY, searchQuery);
    }

    public static String getSearchQuery() {
        return getString(PREF_SEARCH_QUERY, null);
    }

    public static void removeSearchQuery() {
        erase(PREF_SEARCH_QUERY);
    }

    /**
     * Stores the enum constant's name, so a null viewType throws NullPointerException here.
     */
    public static void setViewType(GalleryView viewType) {
        save(PREF_GALLERY_VIEW_TYPE, viewType.name());
    }

    /**
     * Reads the stored name back through valueOf, so the text must match a GalleryView constant
     * exactly or an IllegalArgumentException is thrown; LIST is the fallback when nothing is
     * stored.
     */
    public static GalleryView getViewType() {
        return GalleryView.valueOf(getString(PREF_GALLERY_VIEW_TYPE, GalleryView.LIST.name()));
    }
}
