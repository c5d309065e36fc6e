package com.fentatix.cloudprovider.provider.box.decorator.services;

import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.box.client.BoxClient;
import com.fentatix.cloudprovider.provider.box.client.metadata.BoxMetadata;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFile;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFolder;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFile;

import java.util.List;

/**
 * Provides access to Box storage at the file level. Performs the deletion, renaming, movement and uploading of files,
 * in addition to retrieving file content and details.
 *
 */
public class File extends AbstractItem {
  /**
   * Retrieves the details of a file object.
   *
   * @param path of file location.
   *
   * @return the file object.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxFile get(String path) throws CloudProviderStorageException {
    // This lists the whole parent folder, one request per thousand entries, after resolving that
    // folder by search. A parent that cannot be found gives an empty list.
    List<BoxMiniFile> files = Folder.getFiles(File.getParentFolderPath(path));

    String name = getName(path);
    BoxMiniFile fileWithGivenName = null;
    for (BoxMiniFile file : files) {
      // The name match is case-sensitive, and the first match wins if several entries share a
      // name.
      if (name.equals(file.getName())) {
        fileWithGivenName = file;
        break;
      }
    }

    if (fileWithGivenName != null) {
      // The id found here is used to load the file details by id.
      try {
        return BoxClient.getFile(fileWithGivenName.getId());
      } catch (CloudProviderException e) {
        throw CloudProviderStorageException.create(e, Action.GETTING_FILE, e);
      }
    } else {
      // null covers both a missing file and a missing parent folder.
      return null;
    }
  }

  /**
   * Retrieves the details of a file object.
   *
   * @param id of file location.
   *
   * @return the file object.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxFile get(String id, String path) throws CloudProviderStorageException {
    BoxFile file = null;

    try {
      // A null id yields null without touching the path.
      if (id != null) {
        file = BoxClient.getFile(id);

        // The comparison ignores case, so a path that differs only in case still counts as this
        // file.
        if (!path.equalsIgnoreCase(File.getPath(file).toLowerCase())) {
          // The file with the given ID is not at the given path, so look the file up by its path instead.
          file = get(path);
        }
      }
    } catch (CloudProviderException e) {
      // Only the unchecked client exception is wrapped. A storage exception from the fallback
      // lookup passes through unchanged.
      throw CloudProviderStorageException.create(e, Action.GETTING_FILE, e);
    }

    return file;
  }

  /**
   * Deletes a file.
   *
   * @param path of file location.
   *
   * @return {@code true} if the file was able to be deleted and {@code false} if it was not.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static boolean delete(String path) throws CloudProviderStorageException {
    try {
      // The path is first resolved to an id through a listing of the parent folder.
      String id = getId(path);

      if (id != null) {
        BoxClient.deleteFile(id);

        return true;
      }
      return false;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.DELETING_FILE, e);
    }
  }

  /**
   * Deletes a file.
   *
   * @param id of file location.
   *
   * @return {@code true} if the file was able to be deleted and {@code false} if it was not.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static boolean delete(String id, String path) throws CloudProviderStorageException {
    try {
      BoxFile file = get(id, path);
      if (file != null) {
        // The file found by the lookup is the one that gets deleted.
        BoxClient.deleteFile(file.getId());

        return true;
      }
      return false;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.DELETING_FILE, e);
    }
  }

  /**
   * Moves a file to a target location using its path.
   *
   * @param sourcePath of file.
   * @param targetPath location to move the file to.
   *
   * @return mini file object of the new file.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxMiniFile move(String sourcePath, String targetPath) throws CloudProviderStorageException {
    try {
      BoxMiniFile file = get(sourcePath);

      // When the source is missing, this returns null without resolving the target.
      String fileId = file != null ? file.getId() : null;
      if (fileId != null) {
        String folderId = Folder.getId(targetPath);

        // A missing target folder also gives null, so null does not tell which side was missing.
        if (folderId != null) {
          file = BoxClient.moveFile(fileId, folderId);
        } else {
          file = null;
        }
      }

      return file;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.MOVING_FILE, e);
    }
  }

  /**
   * Moves a file to a target location using its ID and path.
   *
   * @param sourceId of file.
   * @param sourcePath of file.
   * @param targetId of the folder to move the file to.
   * @param targetPath of the folder to move the file to.
   *
   * @return mini file object of the new file.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxMiniFile move(String sourceId, String sourcePath, String targetId, String targetPath)
      throws CloudProviderStorageException {
    try {
      BoxMiniFile file = get(sourceId, sourcePath);

      if (file != null) {
        // When the folder with targetId is not at targetPath, this falls back to a path search.
        BoxFolder targetFolder = Folder.get(targetId, targetPath);

        if (targetFolder != null) {
          String fileId = file.getId();
          String folderId = targetFolder.getId();

          file = BoxClient.moveFile(fileId, folderId);
        } else {
          file = null;
        }
      }

      return file;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.MOVING_FILE, e);
    }
  }

  /**
   * Renames a file using its path.
   *
   * @param path of file location.
   * @param newName new name of the file.
   *
   * @return file object of the renamed file.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxFile rename(String path, String newName) throws CloudProviderStorageException {
    try {
      String id = getId(path);

      // null when no file exists at the path. newName goes to the client unchanged.
      return id != null ? BoxClient.renameFile(id, newName) : null;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.RENAMING_FILE, e);
    }
  }

  /**
   * Renames a file using its ID and path.
   *
   * @param id of file location.
   * @param path of file location.
   * @param newName new name of the file.
   *
   * @return file object of the renamed file.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxFile rename(String id, String path, String newName) throws CloudProviderStorageException {
    try {
      BoxMiniFile file = get(id, path);

      if (file != null) {
        return BoxClient.renameFile(file.getId(), newName);
      } else {
        return null;
      }
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.RENAMING_FILE, e);
    }
  }

  /**
   * Downloads the content of a file into a local file.
   *
   * @param path of the file requested.
   * @param localFile to write the file content to.
   *
   * @return the downloaded file, or {@link CloudProviderFile#EMPTY} if no file was found.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static CloudProviderFile download(String path, java.io.File localFile, TransferProgress transferProgress)
      throws CloudProviderStorageException {
    try {
      BoxMiniFile file = get(path);

      CloudProviderFile downloadedFile;
      if (file != null) {
        // The content is written into localFile. The returned object carries only the remote path.
        BoxClient.downloadFile(file.getId(), localFile, transferProgress);
        downloadedFile = new CloudProviderFile(path);
      } else {
        // A missing file is marked by EMPTY, never by null.
        downloadedFile = CloudProviderFile.EMPTY;
      }

      return downloadedFile;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.DOWNLOADING_FILE, e);
    }
  }

  /**
   * Downloads the content of a file into a local file.
   *
   * @param id of the file requested.
   * @param path of the file requested.
   * @param localFile to write the file content to.
   *
   * @return the downloaded file, or {@link CloudProviderFile#EMPTY} if no file was found.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static CloudProviderFile download(String id, String path, java.io.File localFile,
      TransferProgress transferProgress) throws CloudProviderStorageException {
    try {
      BoxMiniFile file = get(id, path);

      CloudProviderFile downloadedFile;
      if (file != null) {
        BoxClient.downloadFile(file.getId(), localFile, transferProgress);
        downloadedFile = new CloudProviderFile(path);
      } else {
        downloadedFile = CloudProviderFile.EMPTY;
      }

      return downloadedFile;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.DOWNLOADING_FILE, e);
    }
  }

  /**
   * Uploads a file to a specified destination using the path to the file location.
   *
   * @param path of the file to upload to.
   * @param parentFolderId of the file location.
   * @param fileToUpload local file to upload.
   * @param metadata metadata to attach to the file.
   *
   * @return mini file object of the uploaded file.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxMiniFile upload(String path, String parentFolderId, java.io.File fileToUpload,
      TransferProgress transferProgress, BoxMetadata metadata) throws CloudProviderStorageException {
    try {
      // An existing file at the path gets a new version. Otherwise a new file is created in
      // parentFolderId, which is not checked against the parent of path.
      BoxMiniFile file = get(path);
      String fileName = File.getName(path);

      BoxMiniFile uploadedFile;
      if (file == null) {
        uploadedFile = BoxClient.uploadFile(parentFolderId, fileToUpload, fileName, transferProgress);
        // Metadata errors are swallowed, so the upload result is returned even when attaching
        // metadata failed.
        uploadMetadata(uploadedFile.getId(), metadata);
      } else {
        uploadedFile = BoxClient.uploadNewVersionFile(file.getId(), fileToUpload, fileName, transferProgress);
        // Old metadata is removed before the new set is attached, so the file ends up with only
        // the given metadata. With null metadata, the existing metadata is kept.
        deleteMetadata(file.getId(), metadata);
        uploadMetadata(file.getId(), metadata);
      }

      return uploadedFile;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.UPLOADING_FILE, e);
    }
  }

  /**
   * Uploads a file to a specified destination using the ID of the destination folder.
   *
   * @param id of the existing file, if any.
   * @param path of the file to upload to.
   * @param parentFolderId of the file location.
   * @param fileToUpload local file to upload.
   * @param metadata metadata to attach to the file.
   *
   * @return mini file object of the uploaded file.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxMiniFile upload(String id, String path, String parentFolderId,
      java.io.File fileToUpload, TransferProgress transferProgress, BoxMetadata metadata)
      throws CloudProviderStorageException {
    try {
      // A null id skips the lookup, so the upload always creates a new file.
      BoxMiniFile file = get(id, path);
      String fileName = File.getName(path);

      BoxMiniFile uploadedFile;
      if (file == null) {
        uploadedFile = BoxClient.uploadFile(parentFolderId, fileToUpload, fileName, transferProgress);
        uploadMetadata(uploadedFile.getId(), metadata);
      } else {
        String fileId = file.getId();
        uploadedFile = BoxClient.uploadNewVersionFile(fileId, fileToUpload, fileName, transferProgress);
        deleteMetadata(fileId, metadata);
        uploadMetadata(fileId, metadata);
      }

      return uploadedFile;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.UPLOADING_FILE, e);
    }
  }

  /**
   * Does nothing for null metadata. Client errors are dropped so they never fail the upload.
   */
  private static void uploadMetadata(String fileId, BoxMetadata metadata) {
    try {
      if (metadata != null) {
        BoxClient.uploadMetadata(fileId, metadata);
      }
    } catch (CloudProviderException ignored) {

    }
  }

  /**
   * Removes the file's metadata as a whole. The argument only decides whether to act.
   */
  private static void deleteMetadata(String fileId, BoxMetadata metadata) {
    try {
      if (metadata != null) {
        BoxClient.deleteMetadata(fileId);
      }
    } catch (CloudProviderException ignored) {

    }
  }

  /**
   * Retrieves the ID of a target file.
   *
   * @param path of the file being searched for.
   *
   * @return the ID of the file.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static String getId(String path) throws CloudProviderStorageException {
    // null when the parent folder holds no file with that exact name.
    BoxMiniFile file = get(path);

    return file == null ? null : file.getId();
  }

  /**
   * Builds the full path to a file object.
   *
   * @param file to build path to.
   *
   * @return the full path of the given file.
   */
  public static String getPath(BoxFile file) {
    // A null file maps to the root path instead of throwing.
    return file != null ? getPath(file.getPathCollection(), file.getName()) : ROOT_FOLDER_PATH;
  }
}
