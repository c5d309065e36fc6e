package com.fentatix.cloudprovider.provider.box.decorator.services;

import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollection;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollectionItem;

import java.util.Iterator;

/**
 * Abstract notion of a storage item. Provides the functionality used in the context of the {@link File}, {@link Folder}
 * and {@link User} services.
 *
 */
public abstract class AbstractItem {
  /**
   * Mark to surround queries with, so that the search endpoint of Box's API matches them precisely.
   */
  protected static String QUOTE = "\"";
  /**
   * Identifier for the root folder of Box.
   */
  public static final String ROOT_FOLDER_PATH = "";

  /**
   * Surrounds the given query with the defined {@link AbstractItem#QUOTE quotes} to ensure that the Box search endpoint
   * will not perform a fuzzy search.
   * 
   * @param query to surround with quotes.
   *
   * @return the given query surrounded with quotes.
   */
  protected static String matchQueryPrecisely(String query) {
    // Example: photos becomes "photos", with the quote marks as part of the string.
    return QUOTE + query + QUOTE;
  }

  /**
   * Given the {@link BoxCollection collection} belonging to an item, builds the full path to that item.
   *
   * @param pathCollection to build path from.
   * @param name of the corresponding item at the end of the path being built.
   *
   * @return the full path of the item corresponding to the given path collection.
   */
  protected static String getPath(BoxCollection pathCollection, String name) {
    String path = "";

    // The first entry is always skipped, so with fewer than two entries the result is just the
    // name. Example: entries [root, A, B] and name c give A/B/c.
    int positionOfLastEntry = pathCollection.getEntries().size() - 1;
    if (positionOfLastEntry > 0) {
      // The sublist end is exclusive, so this covers entry 1 up to the one before the last. The
      // last entry is appended next.
      Iterator<BoxCollectionItem> iterator = pathCollection.getEntries().subList(1, positionOfLastEntry).iterator();
      while (iterator.hasNext()) {
        path += iterator.next().getName() + "/";
      }
      path += pathCollection.getEntries().get(positionOfLastEntry).getName() + "/";
    }

    path += name;

    return path;
  }

  /**
   * Builds the path to one {@link BoxCollectionItem item} underneath a parent.
   *
   * @param parentPath of the item being built a path to.
   * @param childItem being built a path to.
   *
   * @return the path to the given item underneath the given parent path, or only the item's name if the parent path is
   *         null or empty.
   */
  public static String getChildPath(String parentPath, BoxCollectionItem childItem) {
    if (parentPath == null || parentPath.isEmpty()) {
      return childItem.getName();
    } else {
      return parentPath + "/" + childItem.getName();
    }
  }

  /**
   * Provides the name of an item given the full path to that item.
   *
   * @param path to parse and derive item's name from.
   *
   * @return the name of the item provided by the given path.
   */
  public static String getName(String path) {
    // Example: a/b/c gives c. A path without a slash is returned whole, and a trailing slash gives
    // an empty name.
    boolean isNested = path.lastIndexOf("/") != -1;

    if (isNested) {
      return path.substring(path.lastIndexOf("/") + 1);
    } else {
      return path;
    }
  }

  /**
   * Provides the name of the parent of a given item using that item's path.
   *
   * @param path of the child item.
   *
   * @return the name of the parent item.
   */
  protected static String getParentFolderName(String path) {
    // Example: a/b/c gives b. A path without a slash returns the path itself, not the root's name.
    boolean isNested = path.lastIndexOf("/") != -1;

    if (isNested) {
      String parentPath = path.substring(0, path.lastIndexOf("/"));

      return getName(parentPath);
    } else {
      return path;
    }
  }

  /**
   * Provides the path of the parent of a given item using that item's path.
   *
   * @param path of the child item.
   *
   * @return the path of the parent item.
   */
  public static String getParentFolderPath(String path) {
    boolean isNested = path.lastIndexOf("/") != -1;

    if (isNested) {
      return path.substring(0, path.lastIndexOf("/"));
    } else {
      // A top-level item's parent is the root, whose path is the empty string, the same as
      // ROOT_FOLDER_PATH.
      return "";
    }
  }
}
