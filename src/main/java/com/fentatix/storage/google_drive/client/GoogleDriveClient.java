/*
 * Resolves a list of path segments to Google Drive item ids and uses those ids to delete, move,
 * rename, download and upload files, in either the user's own drive or a team drive picked by
 * name. Each public method first chooses the team drive when the path's drive type is Team. It
 * then walks the folder list through getItemId, which calls search once per segment and passes
 * each found id on as the next parent. search runs a one-result files.list query ordered by
 * creation time, and it can create a missing folder. Upload updates an existing file of the same
 * name in the target folder, or creates a new one when there is none.
 */
package com.fentatix.storage.google_drive.client;

import android.text.TextUtils;

import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.google_drive.client.util.DriveType;
import com.fentatix.storage.google_drive.client.util.FilingPath;
import com.fentatix.storage.ms_graph.client.InvalidFilingPathException;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.TeamDrive;
import com.google.api.services.drive.model.TeamDriveList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;

public class GoogleDriveClient {

    /**
     * Resolves segments left to right by recursion: each call searches parts[0] under rootId and
     * then recurses with the found id as the new parent. Only the last segment is searched as a
     * file, and only when isFile is true. For example, ["A","B","c.pdf"] with isFile true searches
     * folder A under rootId, then folder B under A's id, then a PDF named c.pdf under B's id. An
     * empty list throws from get(0).
     */
    public String getItemId(Drive googleDriveService, List<String> parts, String rootId, TeamDrive googleTeamDrive, boolean create, boolean isFile) throws IOException {
        String id = search(googleDriveService, parts.get(0), rootId, googleTeamDrive, create, isFile && parts.size() == 1);

        if (parts.size() <= 1) {
            return id;
        }

        // Removes from the list passed in, so the caller's list shrinks to one element by the end
        // of the walk.
        parts.remove(0);
        return getItemId(googleDriveService, parts, id, googleTeamDrive, create, isFile);
    }

    /**
     * Every element of getFolders() is resolved with isFile true, so the last element is searched
     * as a file and its id is deleted. supportsAllDrives lets the delete reach items in team
     * drives.
     */
    public void delete(Drive googleDriveService, FilingPath filingPath, String fileName) throws IOException {
        TeamDrive googleTeamDrive = getTeamDrive(googleDriveService, filingPath);
        String id = getItemId(googleDriveService, filingPath.getFolders(), "root", googleTeamDrive, false, true);

        googleDriveService.files().delete(id).set("supportsAllDrives", true)
                .execute();
    }

    /**
     * Looks up the file id, reads its current parents, and resolves the destination folder chain,
     * creating folders as needed. One update then adds the new parent and removes all the old
     * ones.
     */
    public void move(Drive googleDriveService, FilingPath oldFilePath, String fileName, FilingPath newFilePath) throws IOException {
        TeamDrive googleTeamDrive = getTeamDrive(googleDriveService, oldFilePath);
        String fileId = getItemId(googleDriveService, oldFilePath.getFolders(), "root", googleTeamDrive, false, true);
        List<String> oldParents = googleDriveService.files().get(fileId).setFields("parents").set("supportsAllDrives", true).execute().getParents();

        // The destination's team drive is chosen from newFilePath on its own, so the source and
        // the destination may lie in different drives. A null value makes search treat "root" as
        // the user's drive.
        TeamDrive newGoogleTeamDrive = (DriveType.Team.equals(newFilePath.getDriveType())) ? getTeamDriveByName(googleDriveService, newFilePath.getTeamDriveName()) : null;

        String parentsId = getItemId(googleDriveService, newFilePath.getFolders(), "root", newGoogleTeamDrive, true, false);

        googleDriveService.files().update(fileId, null)
                .setAddParents(parentsId)
                .setRemoveParents(TextUtils.join(",", oldParents))
                .setFields("id, parents")
                .set("supportsAllDrives", true).
                execute();
    }

    /**
     * The folder list is resolved with its last element searched as a file. The filename is then
     * looked up under that id, and only the name is sent as new metadata.
     */
    public File rename(Drive googleDriveService, FilingPath currentFilePath, String newName) throws IOException {
        TeamDrive googleTeamDrive = getTeamDrive(googleDriveService, currentFilePath);
        String parentId = getItemId(googleDriveService, currentFilePath.getFolders(), "root", googleTeamDrive, false, true);
        String fileId = findFile(googleDriveService, currentFilePath.getFilename(), parentId, googleTeamDrive);
        File fileMetadata = new File();
        fileMetadata.setName(newName);
        return googleDriveService.files().update(fileId, fileMetadata)
                .set("supportsAllDrives", true).execute();
    }

    /**
     * Streams the media content into localFile, overwriting it. Try-with-resources closes the
     * stream even when the download throws. It returns true on completion, and failures come out
     * as IOException.
     */
    public boolean download(Drive googleDriveService, String fileId, java.io.File localFile) throws IOException {
        try (OutputStream outputStream = new FileOutputStream(localFile)) {
            googleDriveService.files().get(fileId).set("supportsAllDrives", true).executeMediaAndDownloadTo(outputStream);
        }

        return true;
    }

    public boolean download(Drive googleDriveService, FilingPath filingPath, java.io.File localFile) throws IOException {
        TeamDrive googleTeamDrive = getTeamDrive(googleDriveService, filingPath);
        String fileId = getItemId(googleDriveService, filingPath.getFolders(), "root", googleTeamDrive, false, true);

        return download(googleDriveService, fileId, localFile);
    }


    /**
     * For a team drive the walk starts at the team drive id instead of "root". Folders are created
     * as needed, because create is true and isFile is false.
     */
    public File upload(Drive googleDriveService, FilingPath filingPath, java.io.File fileToUpload, String fileName) throws IOException, InvalidFilingPathException {
        TeamDrive googleTeamDrive = getTeamDrive(googleDriveService, filingPath);

        String rootId = googleTeamDrive != null ? googleTeamDrive.getId() : "root";
        String folderId = getItemId(googleDriveService, filingPath.getFolders(), rootId, googleTeamDrive, true, false);

        // When duplicates exist, the search returns the oldest match by createdTime, and that file
        // gets the new content.
        String fileId = findFile(googleDriveService, fileName, folderId, googleTeamDrive);
        if (fileId != null) {
            return updateFile(googleDriveService, fileId, fileName, fileToUpload);
        } else {
            return uploadFile(googleDriveService, folderId, fileName, fileToUpload, googleTeamDrive);
        }
    }

    /**
     * Returns null for any non-team drive type, and also when no team drive has that name. All
     * helpers then treat null as the user's own drive.
     */
    private TeamDrive getTeamDrive(Drive googleDriveService, FilingPath filingPath) throws IOException {
        return (filingPath.getDriveType().equals(DriveType.Team)) ? getTeamDriveByName(googleDriveService, filingPath.getTeamDriveName()) : null;
    }

    private File uploadFile(Drive googleDriveService, String folderId, String fileName, java.io.File localFile, TeamDrive googleTeamDrive) {
        // Infers the MIME type from the name's extension.
        String mimeType = URLConnection.guessContentTypeFromName(fileName);

        File fileMetadata = new File();
        fileMetadata.setName(fileName);
        fileMetadata.setParents(Collections.singletonList(folderId));

        if (googleTeamDrive != null) {
            fileMetadata.setTeamDriveId(googleTeamDrive.getId());
        }

        FileContent fileContent = new FileContent(mimeType, localFile);
        try {
            Drive.Files.Create createRequest = googleDriveService.files().create(fileMetadata, fileContent).setFields("id");

            // supportsAllDrives is set here only for team drive uploads, unlike the update and
            // delete requests.
            if (googleTeamDrive != null) {
                createRequest.set("supportsAllDrives", true);
            }

            // Because of setFields("id"), the returned File has only its id filled in.
            return createRequest.execute();
        } catch (IOException e) {
            L.log(AppPart.GOOGLE_DRIVE, LogLevel.ERROR, GoogleDriveClient.class, "uploadFile()", e.getMessage());
            // The checked IOException is logged and then rethrown unchecked, so callers of upload
            // see a CloudProviderException.
            throw new CloudProviderException("Failed to upload file: " + e.getMessage(), e);
        }
    }

    /**
     * Replaces the content and sends the same name again. The parents are left as they are, and
     * the returned File carries its id and parents.
     */
    private File updateFile(Drive googleDriveService, String fileId, String fileName, java.io.File localFile) {
        String mimeType = URLConnection.guessContentTypeFromName(fileName);

        File fileMetadata = new File();
        fileMetadata.setName(fileName);

        FileContent fileContent = new FileContent(mimeType, localFile);
        try {
            return googleDriveService.files().update(fileId, fileMetadata, fileContent)
                    .setFields("id, parents")
                    .set("supportsAllDrives", true)
                    .execute();
        } catch (IOException e) {
            L.log(AppPart.GOOGLE_DRIVE, LogLevel.ERROR, GoogleDriveClient.class, "updateFile()", e.getMessage());
            throw new CloudProviderException("Failed to update file: " + e.getMessage(), e);
        }
    }

    private String findFile(Drive googleDriveService, String fileName, String parentId, TeamDrive googleTeamDrive) throws IOException {
        return search(googleDriveService, fileName, parentId, googleTeamDrive, false, true);
    }

    /**
     * Builds a query on name, parent and an optional MIME type. For example, folder "Photos" under
     * "root" in team drive T gives: mimeType = 'application/vnd.google-apps.folder' and name =
     * 'Photos' and 'T' in parents. A page size of 1 with ascending createdTime returns the oldest
     * match.
     */
    private String search(Drive googleDriveService, String folderName, String parentId, TeamDrive googleTeamDrive, boolean isCreate, boolean isFile) throws IOException {
        String mimeType = getMimeTypeFromFileName(folderName, isFile);
        Drive.Files.List listRequest = googleDriveService.files().list()
                .setOrderBy("createdTime")  // asc order
                .setPageSize(1) // only need one file
                .setSpaces("drive");

        // The query replaces the alias "root" with the team drive id, while createFolder still
        // receives the original parentId.
        String queryParentId = parentId;
        if (googleTeamDrive != null) {
            // teamDriveId together with corpora "drive" limits the listing to that one team drive.
            listRequest.setTeamDriveId(googleTeamDrive.getId())
                    .setIncludeTeamDriveItems(true)
                    .setSupportsTeamDrives(true)
                    .setCorpora("drive");


            if ("root".equals(parentId)) {
                queryParentId = googleTeamDrive.getId(); // Use team drive's id as parent if parentId is root
            }
        }

        // Escape backslashes and quotes so the name cannot break out of the query string
        String escapedName = folderName.replace("\\", "\\\\").replace("'", "\\'");
        // For example, the name Bob's is sent as 'Bob\'s'. With a null MIME type, the match uses
        // only the name and the parent.
        String query = (mimeType != null)
                ? String.format("mimeType = '%s' and name = '%s' and '%s' in parents", mimeType, escapedName, queryParentId)
                : String.format("name = '%s' and '%s' in parents", escapedName, queryParentId);

        listRequest.setQ(query);
        FileList result = listRequest.execute();
        List<File> folders = result.getFiles();

        if (!folders.isEmpty()) {
            return folders.get(0).getId(); // Return the first file found
        } else {
            // If nothing exists, create it as a folder if specified
            if (!isFile && isCreate) {
                // A missing folder is created only when isCreate is true and the segment is not
                // the file; otherwise the method returns null.
                File newFolder = createFolder(googleDriveService, folderName, parentId, googleTeamDrive);
                return newFolder.getId();
            } else {
                return null;
            }
        }
    }

    /**
     * The suffix test is case-sensitive and has no dot, so "scan.PDF" and "a.jpeg" give null,
     * while "mypdf" gives application/pdf.
     */
    private String getMimeTypeFromFileName(String fileName, boolean isFile) {
        if (isFile) {
            if (fileName.endsWith("pdf")) {
                return "application/pdf";
            } else if (fileName.endsWith("jpg")) {
                return "image/jpeg";
            } else {
                return null; // Unknown type: search without a mime type filter
            }
        } else {
            return "application/vnd.google-apps.folder"; // MIME type for a folder
        }
    }

    /**
     * In a team drive, a "root" parent is replaced with an empty string and the team drive id is
     * set on the metadata. The returned File has only its id.
     */
    private File createFolder(Drive googleDriveService, String folderName, String parentId, TeamDrive googleTeamDrive) throws IOException {
        File folderMetadata = new File();

        if (googleTeamDrive != null) {
            if (parentId.equals("root")) {
                parentId = "";
            }
            folderMetadata.setTeamDriveId(googleTeamDrive.getId());
        }

        folderMetadata.setName(folderName)
                .setMimeType("application/vnd.google-apps.folder")
                .setParents(Collections.singletonList(parentId));

        final Drive.Files.Create createRequest = googleDriveService.files().create(folderMetadata)
                .set("supportsAllDrives", true)
                .setFields("id");

        return createRequest.execute();
    }

    /**
     * Pages through every team drive visible to the account and returns the first one whose name
     * matches, ignoring case, so "marketing" matches "Marketing". A null page token asks for the
     * first page, and the loop ends when no next page token comes back. It returns null if nothing
     * matches.
     */
    private TeamDrive getTeamDriveByName(Drive googleDriveService, String name) throws IOException {
        String pageToken = null;
        do {
            TeamDriveList driveList = googleDriveService.teamdrives().list().setPageToken(pageToken).execute();
            for (TeamDrive teamDrive : driveList.getTeamDrives()) {
                if (teamDrive.getName().equalsIgnoreCase(name)) {
                    return teamDrive;
                }
            }
            pageToken = driveList.getNextPageToken();
        } while (pageToken != null);
        return null;
    }
}
