/*
 * Stores one ReportPhotosUpdate under its own key, apart from ReportPhotosUpdateStorage, by
 * wrapping it in a Savable for a SaveJsonDataTask and reading it back by the same key.
 */
package com.fentatix.storage.json.report;

import com.fentatix.report.custom.ui.edit.content.ReportPhotosUpdate;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;

public class ReportPhotosFromGalleryUpdateStorage extends AbstractJsonStorage {

    /**
     * Extends ReportPhotosUpdateStorage.KEY with a suffix; it must stay distinct or the two stores
     * would write the same entry.
     */
    public static final String KEY = "com.fentatix.report.custom.ui.edit.content.ReportPhotosUpdate.Gallery";

    public static void save(final ReportPhotosUpdate pReportPhotosUpdate) {
        SaveJsonDataTask lSaveTask = new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return pReportPhotosUpdate;
            }

            @Override
            public String getKey() {
                return KEY;
            }
        });
        lSaveTask.execute();
    }

    public static void cleanData(){
        // Writes the default value instead of erasing the key.
        save( ReportPhotosUpdate.getDefault() );
    }

    public static ReportPhotosUpdate get() {
        return getObject(KEY, ReportPhotosUpdate.class, ReportPhotosUpdate.getDefault());
    }
}
