/*
 * Converts between LogData and the logMessages columns. toContentValues builds a full row that
 * includes a caller-supplied _id. toLogData reads the cursor's current row by column name and
 * rebuilds a record through the builder. Column names must match on both sides and in the table
 * schema.
 */
package com.fentatix.common.logging.repository.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.common.logging.domain.LogData;

public class LogDataMapper {

    public static ContentValues toContentValues(
            final long id,
            final LogData data ) {
        final ContentValues values = new ContentValues();
        // The repository passes the oldest row's id, so inserting these values replaces that row.
        values.put( "_id", id );
        values.put( "app_part", data.getAppPart() );
        values.put( "app_version", data.getAppVersion() );
        values.put( "log_level", data.getLogLevel() );
        values.put( "thread", data.getThread() );
        values.put( "timestamp", data.getTimestamp() );
        values.put( "class_name", data.getClassName() );
        values.put( "method_name", data.getMethodName() );
        values.put( "message", data.getMessage() );
        return values;
    }

    /**
     * Reads only the row the cursor is on; the caller moves the cursor. Because the builder
     * validates, a NULL stored in any text column except message makes build() throw
     * IllegalArgumentException, while a NULL message comes back as the placeholder text.
     */
    public static LogData toLogData( final Cursor rows ) {

        final String appPart = rows.getString( rows.getColumnIndex(
                "app_part" ) );
        final String appVersion = rows.getString( rows.getColumnIndex(
                "app_version" ) );
        final String logLevel = rows.getString( rows.getColumnIndex(
                "log_level" ) );
        final String thread = rows.getString( rows.getColumnIndex(
                "thread" ) );
        final long timestamp = rows.getLong( rows.getColumnIndex(
                "timestamp" ) );
        final String className = rows.getString( rows.getColumnIndex(
                "class_name" ) );
        final String methodName = rows.getString( rows.getColumnIndex(
                "method_name" ) );
        final String message = rows.getString( rows.getColumnIndex(
                "message" ) );

        // Setters are chained in any order; only build() checks completeness.
        return new LogData.LogDataBuidler()
                .setAppPart( appPart )
                .setAppVersion( appVersion )
                .setLogLevel( logLevel )
                .setThread( thread )
                .setTimestamp( timestamp )
                .setClassName( className )
                .setMethodName( methodName )
                .setMessage( message )
                .build();
    }

}
