package com.fentatix.cloudprovider.provider.box.decorator.services;

import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.box.client.BoxClient;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollection;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollectionItem;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFolder;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFile;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows operations to be understood and performed upon folders.
 *
 * @see AbstractItem
 */
public class Folder extends AbstractItem {
  /**
   * Identifier for the root folder.
   */
  public static final String ROOT_NAME = "root";
  /**
   * Identifier for the root folder.
   */
  public static final String ROOT_ID = "0";
  /**
   * Type of the root folder.
   */
  public static final String ROOT_TYPE = "folder";
  /**
   * Value for root folder's sequence.
   */
  public static final String ROOT_SEQUENCE_ID = null;
  /**
   * Value for root folder's tag.
   */
  public static final String ROOT_E_TAG = null;
  /**
   * Path to the root directory.
   */
  public static final String ROOT_PATH = "";
  /**
   * Number of items requested at a time from the Box API.
   */
  private static final int PAGE_SIZE = 1000;

  /**
   * Retrieves the ID of a target folder.
   *
   * @param path of the folder being searched for.
   *
   * @return the ID of the folder.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static String getId(String path) throws CloudProviderStorageException {
    if (ROOT_PATH.equals(path)) {
      return ROOT_ID;
    }
    BoxFolder folder = get(path);

    // null when no search hit matches both name and path.
    return folder == null ? null : folder.getId();
  }

  /**
   * Creates a folder and returns the resulting folder object.
   *
   * @param path of the folder being created.
   *
   * @return the folder object of the created folder.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxFolder create(String path) throws CloudProviderStorageException {
    String name = Folder.getName(path);
    String parentPath = Folder.getParentFolderPath(path);

    try {
      // The parent must already exist. Missing ancestors are not created, and the result is then
      // null.
      String parentId = getId(parentPath);

      return parentId != null ? BoxClient.createFolder(parentId, name) : null;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.CREATING_FOLDER, e);
    }
  }

  /**
   * Creates a folder and returns the resulting folder object.
   *
   * @param path of the folder being created.
   * @param parentId of the parent of the folder being created.
   *
   * @return the folder object of the created folder.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxFolder create(String path, String parentId) throws CloudProviderStorageException {
    String name = Folder.getName(path);
    String parentPath = Folder.getParentFolderPath(path);

    try {
      BoxFolder parent = get(parentId, parentPath);

      // When the parent cannot be confirmed by id and path, this falls back to resolving the
      // parent by path alone.
      return parent != null ? BoxClient.createFolder(parent.getId(), name) : create(path);
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.CREATING_FOLDER, e);
    }
  }

  /**
   * Retrieves the folder object corresponding to the supplied path.
   *
   * @param path of the folder being retrieved
   *
   * @return folder object relating to the supplied path.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxFolder get(String path) throws CloudProviderStorageException {
    String name = getName(path);
    // Quoting asks the search for an exact match, but the hits are still filtered below by name
    // and full path.
    String query = AbstractItem.matchQueryPrecisely(name);

    try {
      for (BoxCollectionItem item : BoxClient.search(query).getEntries()) {
        if (item.isFolder()) {
          BoxFolder folder = (BoxFolder) item;
          // The name must match including case, while the full path is compared ignoring case. The
          // first folder meeting both wins.
          if (folder.getName().equals(name)
              && path.equalsIgnoreCase(Folder.getPath(folder).toLowerCase())) {
            return folder;
          }
        }
      }
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.GETTING_FOLDER, e);
    }

    return null;
  }

  /**
   * Retrieves the folder object corresponding to the supplied ID and path.
   *
   * @param id of the folder being retrieved
   * @param path of the folder being retrieved
   *
   * @return folder object relating to the supplied path.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static BoxFolder get(String id, String path) throws CloudProviderStorageException {
    try {
      // Unlike the file lookup, the id is passed on without a null check.
      BoxFolder folder = BoxClient.getFolder(id);

      // When the folder with this id is not at the given path (ignoring case), this falls back to
      // a search by path.
      if (!path.equalsIgnoreCase(Folder.getPath(folder).toLowerCase())) {
        folder = get(path);
      }

      return folder;
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.GETTING_FOLDER, e);
    }
  }

  /**
   * Builds the full path to a folder object.
   *
   * @param folder to build path to.
   *
   * @return the full path of the given folder.
   */
  public static String getPath(BoxFolder folder) {
    BoxCollection pathCollection = folder.getPathCollection();
    String name = folder.getName();

    // An empty path collection marks the root itself, whose path is the empty string whatever its
    // name.
    if (pathCollection.getEntries().size() == 0) {
      name = ROOT_FOLDER_PATH;
    } else if (pathCollection.getEntries().size() == 1) {
      // The folder lies directly under the root, so its path is its name.
    } else {
      // Example: path collection [root, A] and name B give A/B.
      name = AbstractItem.getPath(pathCollection, name);
    }

    return name;
  }

  /**
   * Provides a list of folder objects contained inside of the folder found with the supplied path.
   *
   * @param path of the folder to retrieve items from.
   *
   * @return list of {@link BoxMiniFolder folders} under the given path.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static List<BoxMiniFolder> getFolders(String path) throws CloudProviderStorageException {
    try {
      return Folder.getItems(path, BoxMiniFolder.class);
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.GETTING_FOLDERS, e);
    }
  }

  /**
   * Constructs a list of mini file objects corresponding to the items listed within the target folder.
   *
   * @param path of the folder being searched for.
   *
   * @return the list of mini file objects within the requested directory.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static List<BoxMiniFile> getFiles(String path) throws CloudProviderStorageException {
    try {
      return Folder.getItems(path, BoxMiniFile.class);
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.GETTING_FILES, e);
    }
  }

  /**
   * Provides a list of folder objects contained inside of the folder with the supplied ID.
   *
   * @param id of the folder to retrieve items from.
   *
   * @return list of {@link BoxMiniFolder folders} under the given folder.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static List<BoxMiniFolder> getFoldersById(String id) throws CloudProviderStorageException {
    try {
      return Folder.getItems(id, BoxMiniFolder.class, new ArrayList<BoxMiniFolder>(), 0);
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.GETTING_FOLDERS, e);
    }
  }

  /**
   * Provides a list of all items contained inside of the folder with the supplied ID.
   *
   * @param id of the folder to retrieve items from.
   *
   * @return list of {@link BoxCollectionItem items} under the given folder.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static List<BoxCollectionItem> getItemsById(String id) throws CloudProviderStorageException {
    try {
      return Folder.getItemsThatAreFilesOrFolders(id, new ArrayList<BoxCollectionItem>(), 0);
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.GETTING_FOLDERS, e);
    }
  }

  /**
   * Constructs a list of mini file objects corresponding to the items listed within the target folder.
   *
   * @param id of the folder being searched for.
   *
   * @return the list of mini file objects within the requested directory.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static List<BoxMiniFile> getFilesById(String id) throws CloudProviderStorageException {
    try {
      return Folder.getItems(id, BoxMiniFile.class, new ArrayList<BoxMiniFile>(), 0);
    } catch (CloudProviderException e) {
      throw CloudProviderStorageException.create(e, Action.GETTING_FILES, e);
    }
  }

  /**
   * Retrieves the items of the given type within a parent folder found with the given path.
   */
  public static <T extends BoxCollectionItem> List<T> getItems(String path, Class<T> clazz) throws CloudProviderStorageException {
    String id = getId(path);

    // An unknown folder path yields an empty list, the same as an empty folder.
    if (id != null) {
      return Folder.getItems(id, clazz, new ArrayList<T>(), 0);
    } else {
      return new ArrayList<>();
    }
  }

  /**
   * Retrieves the items of the given type within a parent folder with the given ID, page by page starting at the given
   * offset, adding them to the supplied list.
   */
  public static <T extends BoxCollectionItem> List<T> getItems(String parentId, Class<T> clazz, List<T> listToAddTo, int offset) {
    // Fetches up to PAGE_SIZE entries from offset. Each further page adds one level of recursion.
    BoxCollection items = BoxClient.getFolderItems(parentId, PAGE_SIZE, offset);

    if (items != null) {
      for (BoxCollectionItem item : items.getEntries()) {
        if (clazz.isInstance(item)) {
          // listToAddTo is filled in place and returned, so callers get the same list back.
          listToAddTo.add(clazz.cast(item));
        }
      }
    }
    // Paging counts all entries, not only those of type clazz, so filtering never ends it early.
    // It stops at a short or null page, so exactly 1000 entries cost one extra empty request.
    if (items != null && items.getEntries().size() == PAGE_SIZE) {
      return Folder.getItems(parentId, clazz, listToAddTo, offset + PAGE_SIZE);
    }

    return listToAddTo;
  }

  /**
   * Retrieves all items within a parent folder with the given ID, page by page starting at the given offset, adding
   * them to the supplied list.
   */
  public static List<BoxCollectionItem> getItemsThatAreFilesOrFolders(String parentId, List<BoxCollectionItem> listToAddTo, int offset) {
    BoxCollection items = BoxClient.getFolderItems(parentId, PAGE_SIZE, offset);

    if (items != null) {
      for (BoxCollectionItem item : items.getEntries()) {
        // Every entry is added without a type check.
        listToAddTo.add(item);
      }
    }
    // Same paging rule as getItems: only a full page triggers the next request.
    if (items != null && items.getEntries().size() == PAGE_SIZE) {
      return Folder.getItemsThatAreFilesOrFolders(parentId, listToAddTo, offset + PAGE_SIZE);
    }

    return listToAddTo;
  }
}
