/*
 * Updates the in_use column of one stored report configuration row, selected by its _id.
 */
package com.fentatix.report.custom.repository.config.actions;

import android.content.ContentValues;

import com.fentatix.storage.database.repository.action.Update;

public class ReportConfigUpdate {

    private final Update update;

    public ReportConfigUpdate(Update update) {
        this.update = update;
    }

    /**
     * The id is passed as a bound selection argument for the "_id = ?" placeholder rather than
     * pasted into the where clause.
     */
    public boolean isInUse(long configId, boolean isInUse) {
        ContentValues values = new ContentValues();
        values.put("in_use", isInUse);

        update.update("custom_report_config", values, "_id = ?", new String[]{Long.toString(configId)});

        return false;
    }
}
