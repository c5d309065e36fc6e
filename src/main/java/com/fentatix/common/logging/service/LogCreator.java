/*
 * Builds a plain-text error report: every stored log record, formatted by LogConfiguration,
 * followed by a "logcat -d" dump, written to error_report.txt in FileStorage's log directory. The
 * public create() wraps the private steps and returns null instead of throwing when file storage
 * or I/O fails, so callers must check for null. Each call overwrites the previous report, since
 * the file is opened without append.
 */
package com.fentatix.common.logging.service;

import android.util.Log;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.configuration.LogConfiguration;
import com.fentatix.common.logging.domain.LogData;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class LogCreator {

    //region Constants

    private static final String LOGS_SEPARATOR =
            "\n\n__________________________________\n\n\n\n\n\n";
    /**
     * Puts a blank line after each section heading.
     */
    private static final String DBNL = "\n\n";
    private static final String LOG_FILENAME = "error_report.txt";
    /**
     * -d makes logcat dump its current buffer and exit, so reading its output reaches end of
     * stream.
     */
    private static final String LOGCAT_EXECUTION_COMMAND = "logcat -d";

    //endregion

    //region Constructors

    private LogCreator() {
    }

    //endregion

    //region Public methods

    public static File create() {
        try {
            return create( LOG_FILENAME );
        }
        catch( final FileStorageException e ) {
            // Failures are written straight to Log, not through L, so they are not stored in the
            // log table.
            Log.wtf( "LogCreator", "FileStorageException: +" + e.getMessage() );
        }
        catch( final IOException e ) {
            Log.wtf( "LogCreator", "IOException: +" + e.getMessage() );
        }
        return null;
    }

    //endregion

    //region Helper methods

    private static File create( final String fileName ) throws FileStorageException, IOException {
        // Content is gathered before the file is opened, so a failure while reading logcat leaves
        // any existing report untouched.
        final String logMessages = getLogMessages();
        final File logFile = getLogFile( fileName );
        writeMessagesToFile( logMessages, logFile );

        return logFile;
    }

    private static String getLogMessages() throws IOException {
        // Layout: "Messages: ", blank line, one record per line, separator, "Logcat output: ",
        // blank line, then the dump.
        return "Messages: " + DBNL + getLogMessagesFromDatabase() + LOGS_SEPARATOR
                + "Logcat output: " + DBNL + getLogMessagesFromLogcat();
    }

    private static File getLogFile( final String fileName ) throws FileStorageException {
        // May throw FileStorageException, which create() catches and turns into null.
        final File logPath = FileStorage.getLogDir();
        return new File( logPath, fileName );
    }

    private static String getLogMessagesFromDatabase() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Records come from the repository in ascending timestamp order, so the report reads
        // oldest first.
        final List<LogData> logDataList = FotoInApplication.getLogService().getAll();
        for(final LogData logData : logDataList) {
            stringBuilder.append( LogConfiguration.constructMessage( logData ) );
            stringBuilder.append( "\n" );
        }
        return stringBuilder.toString();
    }

    private static void writeMessagesToFile( final String messages,
                                      final File logFile )
            throws IOException {
        final FileOutputStream fileOutputStream = new FileOutputStream( logFile );
        try {
            // getBytes() encodes with the platform default charset.
            fileOutputStream.write( messages.getBytes() );
        }
        finally {
            // Closing in finally releases the stream even when the write fails.
            fileOutputStream.close();
        }
    }

    private static String getLogMessagesFromLogcat() throws IOException {
        final Process process = Runtime.getRuntime().exec( LOGCAT_EXECUTION_COMMAND );
        try {
            final BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( process
                    .getInputStream() ) );
            try {
                final StringBuilder stringBuilder = new StringBuilder();

                String line;
                // readLine strips line endings, so each line gets "\n" back.
                while( ( line = bufferedReader.readLine() ) != null ) {
                    stringBuilder.append( line );
                    stringBuilder.append( "\n" );
                }

                return stringBuilder.toString();
            }
            finally {
                bufferedReader.close();
            }
        }
        finally {
            // The outer finally ends the logcat process even if reading or closing the reader
            // throws.
            process.destroy();
        }
    }

    //endregion

}
