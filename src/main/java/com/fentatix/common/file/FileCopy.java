/*
 * Copies one file to another through NIO channels and reports the outcome as a boolean instead of
 * throwing. Failures are logged, and the String overload only wraps its paths in File objects.
 */
package com.fentatix.common.file;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileCopy {

    private FileCopy(){};
    /**
     * Copy file from source to target location
     *
     * @param fromFile source file
     * @param toFile target file
     * @return success   true if file was copied, false if copying has failed
     */
    public static boolean copy(File fromFile, File toFile) {
        // Stays false when the source does not exist; in that case nothing is opened and nothing
        // is logged.
        boolean success = false;
        FileChannel source = null;
        FileChannel destination = null;
        try {
            if (fromFile.exists()) {
                source = new FileInputStream(fromFile).getChannel();
                // Opening the output stream creates the target, or truncates an existing one,
                // before any bytes are moved.
                destination = new FileOutputStream(toFile).getChannel();
                destination.transferFrom(source, 0, source.size());
                success = true;
            }
        } catch (Exception e) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, FileCopy.class,
                    "copy()", "Error copying file from: " + fromFile.getPath() + " to: " + toFile.getPath() + " with message: " + e.getMessage());
        } finally {
            // Each channel is closed on its own and close errors are ignored, so a failed close
            // cannot change the returned result.
            if (source != null) {
                try {
                    source.close();
                } catch (Exception e) {
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (Exception e) {
                }
            }
        }
        return success;
    }

    public static boolean copy(String from, String to){
        return copy(new File(from), new File(to));
    }
}
