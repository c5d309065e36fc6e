package com.fentatix.gallery.interfaces;

import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.gallery.activity.GalleryView;

import java.util.List;

/**
 * A fragment that shows the gallery's photos, as a list or on a map. GalleryActivity hands it the
 * loaded photos (null when the loader is reset).
 */
public interface GalleryFragment {

    GalleryView getViewType();

    void setPhotos(List<PhotoSummary> photos);

    void setDrawerLockerListener(GalleryActivity.DrawerLockerListener drawerLockerListener);
}
