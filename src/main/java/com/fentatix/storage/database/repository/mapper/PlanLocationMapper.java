/*
 * Converts plan locations to and from rows. toContentValues ties a point on a plan, given by plan
 * uuid and x/y, to a photo id. toPlanLocation rebuilds that point from the cursor's current row by
 * column name.
 */
package com.fentatix.storage.database.repository.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.common.domain.plan.PlanLocation;

public class PlanLocationMapper {
    private PlanLocationMapper() {
    }

    public static ContentValues toContentValues(PlanLocation planLocation, long photoId) {
        ContentValues values = new ContentValues();
        values.put("photo_id", photoId);
        values.put("plan_uuid", planLocation.getPlanUuid());
        values.put("x", planLocation.getX());
        values.put("y", planLocation.getY());
        return values;
    }

    /**
     * The cursor must be on a row whose projection includes x, y and plan_uuid. photo_id is
     * written but not read back, so the result carries only the point and the plan uuid.
     */
    public static PlanLocation toPlanLocation(Cursor cursor) {
        int x = cursor.getInt(cursor.getColumnIndex("x"));
        int y = cursor.getInt(cursor.getColumnIndex("y"));
        String planUuid = cursor.getString(cursor.getColumnIndex("plan_uuid"));
        return new PlanLocation(x, y, planUuid);
    }
}
