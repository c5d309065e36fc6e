/*
 * Turns a filing path string into its target, its Sharepoint site parts, drive name, folder list
 * and optional filename, and also rebuilds the string. parse and parseFolderPath share one private
 * parser, which differs only in whether the last segment becomes the filename. The parser trims
 * and collapses slashes and picks the target from the first segment. It then slices segments by
 * fixed positions: five leading segments for Sharepoint and two for OneDrive. siteRelativePath
 * joins the site parts and skips the "root" placeholder, and toString writes out the target, site
 * parts, drive and folders.
 */
package com.fentatix.storage.ms_graph.client.util;

import android.text.TextUtils;

import com.fentatix.storage.ms_graph.client.InvalidFilingPathException;
import com.fentatix.storage.ms_graph.client.MicrosoftGraphFilingTarget;

import java.util.Arrays;
import java.util.List;

public class FilingPath {

    // SHAREPOINT PATH EXAMPLE: /SHAREPOINT/Sites/CustomerNAME01/SiteName/SubSiteName/default/SCIType/Category01/SubCategory01/2023
    // ONE DRIVE PATH EXAMPLE:  /ONEDRIVE/default/SCIType/Category01/SubCategory01/2023
    public static final String MS_GRAPH_FILING_PLACEHOLDER_ROOT = "root";

    /**
     * toString calls equals on this, so it must be set, which parse always does.
     */
    private MicrosoftGraphFilingTarget target;

    // These are all single directories (to keep parsing logic a little more clear and easy)
    // If drivingFilingPath gets in multi-directory component, then it will break the Class...
    private String siteCollectionName;
    /**
     * The site fields stay null when a OneDrive path is parsed.
     */
    private String siteName;
    private String subSiteName;

    private String driveName;
    /**
     * Segments after the drive name and before the filename, or up to the end for folder paths.
     * The list may be empty and is fixed-size because it comes from Arrays.asList.
     */
    private List<String> folders;
    /**
     * Null when parsed by parseFolderPath.
     */
    private String filename;

    /**
     * The last segment becomes the filename.
     */
    public static FilingPath parse(String path) throws InvalidFilingPathException {
        return parse(path, true);
    }
    /**
     * Every segment after the drive name becomes a folder.
     */
    public static FilingPath parseFolderPath(String path) throws InvalidFilingPathException {
        return parse(path, false);
    }

    public MicrosoftGraphFilingTarget getTarget() {
        return target;
    }
    public void setTarget(MicrosoftGraphFilingTarget target) {
        this.target = target;
    }

    public String getSiteCollectionName() {
        return siteCollectionName;
    }
    public void setSiteCollectionName(String siteCollectionName) {
        this.siteCollectionName = siteCollectionName;
    }

    public String getSiteName() {
        return siteName;
    }
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSubSiteName() {
        return subSiteName;
    }
    public void setSubSiteName(String subSiteName) {
        this.subSiteName = subSiteName;
    }

    public String getDriveName() {
        return driveName;
    }
    public void setDriveName(String driveName) {
        this.driveName = driveName;
    }

    public List<String> getFolders() {
        return folders;
    }
    public void setFolders(List<String> folders) {
        this.folders = folders;
    }

    public String getFilename() {
        return filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Only for Sharepoint paths: a null part, as on a parsed OneDrive path, throws
     * NullPointerException. For example, parts "root", "Sales" and "EU" give "Sales/EU", and three
     * "root" parts give an empty string.
     */
    public String siteRelativePath() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String entry : Arrays.asList(
                this.getSiteCollectionName(),
                this.getSiteName(),
                this.getSubSiteName()
        )) {
            if (!entry.equals(MS_GRAPH_FILING_PLACEHOLDER_ROOT)) {
                // A slash goes only between kept parts, never at the start.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("/");
                }
                stringBuilder.append(entry);
            }
        }
        return stringBuilder.toString();
    }

    // The driving path is the first half of a path
    //      /ONEDRIVE/driveName/
    //   OR ...
    //      /SHAREPOINT/siteCollectionName/siteName/subSiteName/driveName/
    // The rest follows the following format:
    //      [/ONEDRIVE|/SHAREPOINT]
    //      /directory.(one or more) The last directory will the be the destination filename
    // Example:
    //      /ONEDRIVE/DRIVE_NAME/category01/category02/filingPath.pdf
    private static FilingPath parse(String path, boolean isFile) throws InvalidFilingPathException {
        // Remove leading slash
        // Remove trailing slash
        // Replace double slashes with single slashes
        path = path.replaceAll("^/+", "").replaceAll("/+$", "")
                .replaceAll("//", "/");

        // For example, "/ONEDRIVE/d/a/b.pdf" becomes "ONEDRIVE/d/a/b.pdf" and splits into four
        // segments. An empty path yields one empty segment and fails the target check below.
        String[] segments = path.split("/");
        // Index of the last segment, which is the filename for file paths.
        int fileIndex = segments.length - 1;
        // Sharepoint uses indices 0 to 4 for SHAREPOINT, collection, site, subsite and drive;
        // OneDrive resets this to 2 below.
        int folderStartIndex = 5; // sharepoint has at minimum 5 segments

        FilingPath drivingFilingPath = new FilingPath();

        // The match ignores case, so "SharePoint" and "sharepoint" both match.
        if (segments[0].equalsIgnoreCase("sharepoint")) {
            drivingFilingPath.setTarget(MicrosoftGraphFilingTarget.Sharepoint);
        } else if (segments[0].equalsIgnoreCase("onedrive")) {
            drivingFilingPath.setTarget(MicrosoftGraphFilingTarget.OneDrive);
            folderStartIndex = 2;
        } else {
            throw new InvalidFilingPathException("Unexpected target (" + segments[0] + ")");
        }

        if (drivingFilingPath.getTarget() == MicrosoftGraphFilingTarget.Sharepoint){
            // With exactly five segments, a folder path has no folders and a file path is rejected
            // below.
            if (segments.length < 5) {
                throw new InvalidFilingPathException("Sharepoint filing path must have at least 5 segments");
            } else {
                drivingFilingPath.setSiteCollectionName(segments[1]);
                drivingFilingPath.setSiteName(segments[2]);
                drivingFilingPath.setSubSiteName(segments[3]);
                drivingFilingPath.setDriveName(segments[4]);
            }
        } else {
            // OneDrive needs the drive name at index 1.
            if (segments.length < 2) {
                throw new InvalidFilingPathException("OneDrive filing path must have at least 2 segments");
            } else {
                drivingFilingPath.setDriveName(segments[1]);
            }
        }

        if (isFile) {
            // A file path needs at least one segment after the drive name.
            if (fileIndex < folderStartIndex) {
                throw new InvalidFilingPathException("File path must have a filename after the drive name");
            }
            drivingFilingPath.setFilename(segments[fileIndex]);
        } else {
            // If it's a folder path then the entire string is part of the folder component
            fileIndex = segments.length;
        }

        // The end index is exclusive, so "/ONEDRIVE/d/a/b/f.pdf" yields folders [a, b] and
        // filename f.pdf.
        drivingFilingPath.setFolders(
                Arrays.asList(Arrays.copyOfRange(segments, folderStartIndex, fileIndex))
        );

        return drivingFilingPath;
    }

    @Override
    public String toString() {
        // The target is written in upper case whatever its case in the parsed text. The filename
        // is not included, and an empty folder list leaves a trailing slash, as in "/ONEDRIVE/d/".
        if (this.getTarget().equals(MicrosoftGraphFilingTarget.OneDrive)) {
            return "/ONEDRIVE/" + this.getDriveName() + "/" + TextUtils.join("/", this.getFolders());
        } else {
            // Site parts are written as stored, including any "root" placeholders.
            return "/SHAREPOINT/"
                    + this.getSiteCollectionName() + "/"
                    + this.getSiteName() + "/"
                    + this.getSubSiteName() + "/"
                    + this.getDriveName() + "/"
                    + TextUtils.join("/", this.getFolders());
        }
    }
}
