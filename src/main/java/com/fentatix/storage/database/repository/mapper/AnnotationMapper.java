/*
 * Converts annotations to and from database rows. toContentValues builds an insert row that links
 * an annotation to a photo id, and toAnnotation reads x, y and message back from the cursor's
 * current row.
 */
package com.fentatix.storage.database.repository.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.common.domain.annotation.Annotation;

public final class AnnotationMapper {
    private AnnotationMapper() {
    }

    public static ContentValues toContentValues(Annotation annotation, long photoId) {
        ContentValues values = new ContentValues();
        values.put("photo_id", photoId);
        values.put("message", annotation.getMessage());
        values.put("x", annotation.getX());
        values.put("y", annotation.getY());
        return values;
    }

    /**
     * Columns are looked up by name, so the cursor must be positioned on a row and its projection
     * must include x, y and message. The photo_id column is not read back.
     */
    public static Annotation toAnnotation(Cursor cursor) {
        int x = cursor.getInt(cursor.getColumnIndex("x"));
        int y = cursor.getInt(cursor.getColumnIndex("y"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        return new Annotation(x, y, message);
    }
}
