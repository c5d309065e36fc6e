/*
 * Splits a slash-separated filing path into a drive type, an optional team drive name, a folder
 * list and an optional filename, each held in a mutable field. Both public parse methods delegate
 * to one private parser, which fills a new instance instead of the receiver. It throws
 * InvalidFilingPathException when the first segment is not TEAM or PERSONAL, or when segments are
 * missing.
 */
package com.fentatix.storage.google_drive.client.util

import com.fentatix.storage.ms_graph.client.InvalidFilingPathException

class FilingPath {
    val PERSONAL_DRIVE_ROOT = "root"
    var driveType: DriveType? = null
    var teamDriveName: String? = null
    var folders: List<String>? = null
    var filename: String? = null

    fun parse(filingPath: String): FilingPath {
        return parse(filingPath, true)
    }

    fun parseFolderPath(filingPath: String): FilingPath {
        return parse(filingPath, false)
    }

    private fun parse(filingPath: String, containsFilename: Boolean): FilingPath {
        val segments = filingPath.split("/").toTypedArray()
        var idx = 0 // index of the next path segment to read
        val fp = FilingPath()

        when {
            segments[idx].equals("TEAM", ignoreCase = true) -> fp.driveType = DriveType.Team
            segments[idx].equals("PERSONAL", ignoreCase = true) -> fp.driveType = DriveType.Personal
            else -> throw InvalidFilingPathException("Unexpected drive type (${segments[idx]})")
        }
        idx++
        if (fp.driveType == DriveType.Team) {
            if (segments.size < 2)
                throw InvalidFilingPathException("Team drive filing path must have at least 2 segments")

            fp.teamDriveName = segments[idx]
            idx++
        }
        if (containsFilename) {
            // A lone PERSONAL segment leaves nothing to read as a filename.
            if (segments.size <= idx)
                throw InvalidFilingPathException("Filing path must include a filename")
            fp.filename = segments[segments.size - 1]
        }

        // Folders are the segments between the drive prefix and the filename. For example,
        // TEAM/Docs/a/b.txt gives folders [a] and filename b.txt, while PERSONAL/x.txt gives no
        // folders.
        fp.folders = segments.copyOfRange(idx, segments.size - if (containsFilename) 1 else 0).toList()

        return fp
    }
}
