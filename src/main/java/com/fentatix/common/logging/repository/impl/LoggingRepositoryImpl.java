/*
 * Keeps log records in the logMessages table as a fixed set of rows: save never adds a row but
 * overwrites the row with the oldest timestamp, reusing its _id with replace-on-conflict. An empty
 * table therefore makes save write nothing. getAll reads rows in ascending timestamp order,
 * skipping rows whose log_level is the literal text 'log_level', and maps each one through
 * LogDataMapper. Database access goes through the insert and get actions passed to
 * AbstractRepository.
 */
package com.fentatix.common.logging.repository.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fentatix.common.logging.domain.LogData;
import com.fentatix.common.logging.repository.LoggingRepository;
import com.fentatix.common.logging.repository.mapper.LogDataMapper;
import com.fentatix.storage.database.repository.AbstractRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;

import java.util.ArrayList;
import java.util.List;

public final class LoggingRepositoryImpl
        extends AbstractRepository
        implements LoggingRepository {

    // region Constants

    private static final String MINIMUM_TIMESTAMP_QUERY = " SELECT MIN( timestamp ) FROM logMessages";
    private static final String ASC = " ASC";

    /**
     * Marks "no row found"; save writes only when the lookup returns something else.
     */
    private static long NO_RESULT = -1;

    // endregion

    // region Constructors

    public LoggingRepositoryImpl( final Insert insert, final Update update, final Get get,
                                  final Delete delete ) {
        super( insert, update, get, delete );
    }

    // endregion

    @Override
    public final List<LogData> getAll() {
        return convertRowsToList( getAllLogDataRows() );
    }

    private List<LogData> convertRowsToList( final Cursor rows ) {
        final List<LogData> loglist = new ArrayList<>();
        try {
            // moveToFirst is false on an empty result, so an empty table yields an empty list.
            if( rows.moveToFirst() ) {
                do {
                    loglist.add( LogDataMapper.toLogData( rows ) );
                } while( rows.moveToNext() );
            }
        }
        finally {
            if( rows != null ) {
                rows.close();
            }
        }
        return loglist;

    }

    private Cursor getAllLogDataRows() {
        // Rows come back oldest first; the <> test also drops rows whose log_level is NULL,
        // because SQL does not treat NULL <> 'x' as true.
        return get.select( "logMessages", null,
                "log_level <> 'log_level'", null, null,
                null, "timestamp" + ASC, null );
    }

    @Override
    public final void save( final LogData logData ) {

        // Locking on the class object serialises save across all instances, so finding the oldest
        // id and overwriting it act as one step; otherwise two threads could pick the same row and
        // one record would be lost.
        synchronized( LoggingRepositoryImpl.class ) {
            final long id = getIdOfTheOldestEntry();
            Log.d( "Logging Repository", "id: " + id );
            if( id != NO_RESULT ) {
                final ContentValues values = LogDataMapper.toContentValues( id, logData );
                // CONFLICT_REPLACE swaps out the existing row with this _id, so the oldest entry
                // is replaced and the row count stays the same.
                insert.insertWithOnConflict( "logMessages", values, SQLiteDatabase.CONFLICT_REPLACE );
            }
        }
    }

    private long getIdOfTheOldestEntry() {
        long id = NO_RESULT;
        // The inner query finds the smallest timestamp and the outer one the ids carrying it; if
        // several rows share that timestamp, only the first one returned is used.
        final Cursor cursor = get.selectRaw(
                "SELECT _id FROM logMessages WHERE timestamp" +
                        " IN ( " +
                        MINIMUM_TIMESTAMP_QUERY +
                        " );", new String[0] );
        try {
            if( cursor.moveToFirst() ) {
                id = cursor.getLong( 0 );
            }
        }
        finally {
            if( cursor != null ) {
                cursor.close();
            }
        }
        return id;
    }
}
