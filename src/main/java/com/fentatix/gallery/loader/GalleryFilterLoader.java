/*
 * Runs as a background loader: it reads the current company id, asks the photo service for that
 * company's projects, photo dates, locations and devices, and collects the lists that have values
 * in a map keyed by filter. GalleryFilterMapper then turns that map into the group items the
 * filter dialog shows.
 */
package com.fentatix.gallery.loader;

import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.BaseLoader;
import com.fentatix.gallery.dialog.filter.GalleryFilter;
import com.fentatix.gallery.dialog.filter.mapper.GalleryFilterMapper;
import com.fentatix.gallery.dialog.filter.model.GalleryFilterGroupItem;
import com.fentatix.service.photo.PhotoService;
import com.fentatix.storage.json.Preferences;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the values the gallery can be filtered by, from the company's photos: their projects,
 * days, locations and devices, with the stored selection marked (see GalleryFilterMapper).
 * Filters without any value get no group.
 */
public class GalleryFilterLoader extends BaseLoader<List<GalleryFilterGroupItem>> {

    public GalleryFilterLoader(Context context) {
        super(context);
    }

    @Override
    public List<GalleryFilterGroupItem> loadInBackground() {
        long companyId = Preferences.getCompanyId();
        PhotoService photoService = FotoInApplication.getPhotoService();

        // An EnumMap iterates its keys in GalleryFilter's declaration order, whatever order they
        // were put in.
        Map<GalleryFilter, List<String>> allValues = new EnumMap<>(GalleryFilter.class);
        putIfNotEmpty(allValues, GalleryFilter.PROJECTS, photoService.getAccounts(companyId));
        putIfNotEmpty(allValues, GalleryFilter.DATE, photoService.getPhotoDates(companyId));
        putIfNotEmpty(allValues, GalleryFilter.LOCATION, photoService.getLocations(companyId));
        putIfNotEmpty(allValues, GalleryFilter.DEVICE_NAME, photoService.getDevices(companyId));

        return GalleryFilterMapper.map(allValues);
    }

    private static void putIfNotEmpty(Map<GalleryFilter, List<String>> map, GalleryFilter filter, List<String> values) {
        // A null list and an empty list are both left out, so the map handed to the mapper never
        // holds an empty list.
        if (values != null && !values.isEmpty()) {
            map.put(filter, values);
        }
    }
}
