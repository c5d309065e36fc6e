/*
 * Persists a single ReportPhotosUpdate under a fixed key. save wraps it in an anonymous Savable
 * and runs a SaveJsonDataTask, cleanData saves the default in its place, and get reads it back
 * with the default as the fallback.
 */
package com.fentatix.storage.json.report;

import com.fentatix.report.custom.ui.edit.content.ReportPhotosUpdate;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;

public class ReportPhotosUpdateStorage extends AbstractJsonStorage {

    public static final String KEY = "com.fentatix.report.custom.ui.edit.content.ReportPhotosUpdate";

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
        // Resets by saving the default object, so the key stays present.
        save( ReportPhotosUpdate.getDefault() );
    }

    public static ReportPhotosUpdate get() {
        return getObject(KEY, ReportPhotosUpdate.class, ReportPhotosUpdate.getDefault());
    }
}
