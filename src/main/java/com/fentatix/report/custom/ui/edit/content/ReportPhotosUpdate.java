/*
 * Collects photos meant for one caller view's answer: the first added photo fixes the
 * CallerViewData, and every later photo must come with an equal one. Instances are made only
 * through getDefault, and readers take the photo list and the caller together. The fragment reads
 * such buffers on resume and clears them after reading.
 */
package com.fentatix.report.custom.ui.edit.content;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a buffer for report photos that update already existing report.
 */
public class ReportPhotosUpdate {
    /**
     * Stays null until the first addPhoto, and isEmpty is true until then.
     */
    private CallerViewData callerViewData = null;
    private final List<PhotoMetadata> reportPhotos = new ArrayList<>();

    private ReportPhotosUpdate() {

    }

    public static ReportPhotosUpdate getDefault() {
        return new ReportPhotosUpdate();
    }

    /**
     * A null caller is rejected every time, even for the first photo; a different caller throws,
     * so one buffer never mixes photos for two answers. For example, adding for A twice holds 2
     * photos, and then adding for B throws and leaves the list unchanged. The photo itself is not
     * checked.
     */
    public void addPhoto(CallerViewData photoCallerViewData, PhotoMetadata photo) {
        if (null == photoCallerViewData) {
            throw new NullPointerException("CallerViewData is null!");
        }
        if (null == callerViewData) {
            callerViewData = photoCallerViewData;
            reportPhotos.add(photo);
        } else if (callerViewData.equals(photoCallerViewData)) {
            reportPhotos.add(photo);
        } else {
            throw new IllegalArgumentException("Different CallerViewData is set. " +
                    "Did you forget to cleanData the data after reading it?");
        }
    }

    public boolean isEmpty() {
        return reportPhotos.size() == 0;
    }

    /**
     * Must not be called on an empty buffer: get(-1) throws IndexOutOfBoundsException.
     */
    public PhotoMetadata getLastPhoto() {
        return reportPhotos.get(reportPhotos.size() - 1);
    }

    /**
     * Returns the internal list itself, so changes made through it change the buffer.
     */
    public List<PhotoMetadata> getPhotos() {
        return reportPhotos;
    }

    public CallerViewData getCallerViewData() {
        return callerViewData;
    }
}
