/*
 * Keeps two PhotoTags lists in static fields, in memory only and shared across the process.
 * Getters replace a null list with a new empty ArrayList and return that live list, setters store
 * the given reference, and clear methods reset the field to null.
 */
package com.fentatix.storage.json.temp_tags;

import com.fentatix.common.domain.tag.PhotoTags;

import java.util.ArrayList;
import java.util.List;

public class TemporaryTagStorage {

    private static List<PhotoTags> rememberedPhotoTags;
    private static List<PhotoTags> tempPhotoTags;

    public static void setRememberedPhotoTags(List<PhotoTags> tags) {
        rememberedPhotoTags = tags;
    }

    public static void setTempPhotoTags(List<PhotoTags> tags) {
        tempPhotoTags = tags;
    }

    public static List<PhotoTags> getRememberedPhotoTags() {
        if (rememberedPhotoTags == null)
            rememberedPhotoTags = new ArrayList<PhotoTags>();

        return rememberedPhotoTags;
    }

    public static List<PhotoTags> getTempPhotoTags() {
        if (tempPhotoTags == null)
            tempPhotoTags = new ArrayList<PhotoTags>();

        return tempPhotoTags;
    }

    public static void clearRememberedPhotoTags() {
        // Sets the field to null rather than emptying the list, so lists already handed out keep
        // their contents.
        rememberedPhotoTags = null;
    }

    public static void clearTempPhotoTags() {
        tempPhotoTags = null;
    }

}
