/*
 * Works on '/'-separated path strings: stripping slashes, splitting off parent and name, testing
 * endings, and guessing MIME type and extension. Each method handles null and empty input
 * differently, so check the one you call.
 */
package com.fentatix.cloudprovider.common;

import java.net.URLConnection;

public class FilePathHelper {

  private static final String FILE_SEPARATOR = "/";
  
  /**
   * Remove all leading and trailing slash characters from file/folder
   * path.
   */
  public static final String removeAllLeadingAndTrailingBackslashes(String path) {

    if (StringUtils.isEmpty(path)) {
      return StringUtils.EMPTY;
    }

    // Both helpers strip '/' despite their names: "//a/b//" becomes "a/b".
    path = removeAllLeadingBackslashes(path);
    path = removeAllTrailingBackslashes(path);

    return path;
  }

  /**
   * Remove all trailing slash characters.
   */
  public static final String removeAllTrailingBackslashes(String path) {
    // Expects non-null input; an all-slash path such as "///" becomes "".
    while (!path.isEmpty() && path.charAt(path.length() - 1) == '/') {
      path = path.substring(0, path.length() - 1);
    }

    return path;
  }

  /**
   * Remove all leading slash characters from path.
   */
  public static final String removeAllLeadingBackslashes(String path) {
    if(path == null) {
      return StringUtils.EMPTY;
    }

    while (!path.isEmpty() && path.charAt(0) == '/') {
      path = path.substring(1);
    }

    return path;
  }
  
  public static String getFileNameFromFilePath(String filePath) {
    // "a/b/c.txt" gives "c.txt"; no slash returns the input; a trailing slash gives "".
    int idx = filePath.lastIndexOf(FILE_SEPARATOR);
    boolean containsFileSeparator = idx != -1;
    if (containsFileSeparator) {
      return filePath.substring(idx + 1);
    }
    return filePath;
  }
  
  public static String getParentFolderPath(String path) {
    return getSubstringFromBeginningToLastFileSeparator(path, StringUtils.EMPTY);
  }
  
  /**
   * "a/b/c" gives "a/b" and "/c" gives ""; null or a path without '/' gives the substitute, which
   * getParentFolderPath sets to "".
   */
  private static String getSubstringFromBeginningToLastFileSeparator(String path, String nullValueSubstitute) {
    if (path == null) {
      return nullValueSubstitute;
    }
    int idx = path.lastIndexOf(FilePathHelper.FILE_SEPARATOR);
    boolean containsFileSeparator = idx != -1;
    if (containsFileSeparator) {
      return path.substring(0, idx);
    }
    
    return nullValueSubstitute;
  }
  
  public static String getPathWithoutTheFilename(String path) {
    if (path == null) {
      return "";
    }
    return path.substring(0, path.lastIndexOf("/"));
  }
  
  public static String getFilenameFromPath(String path) {
    if (path == null) {
      return "";
    }
    // lastIndexOf's -1 plus one is 0, so a path without '/' is returned whole.
    return path.substring(path.lastIndexOf("/") + 1, path.length());
  }
  
  public static String addSlashAtTheEndOfFolderPath(String path) {
    // Null or empty gives "", never "/"; "a" gives "a/" and "a/" stays.
    if (StringUtils.isEmpty(path)) {
      return "";
    } else if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
      path += "/";
    }
    
    return path;
  }
  
  public static String removeSlashAtTheEndOfFolderPath(String path) {
    if (StringUtils.isEmpty(path)) {
      return "";
    } else if (path.length() > 0 && path.charAt(path.length() - 1) == '/') {
      path = path.substring(0, path.length() - 1);
    }
    
    return path; 
  }
  
  public static boolean isFile(String filename) {
    if (filename == null || filename.isEmpty()) {
      return false;
    }
    String fileNameFormatInLowerCase = filename.toLowerCase();
    
    // Case-insensitive: "X.JPG" is true, while ".png" or ".mp4" is false.
    return fileNameFormatInLowerCase.endsWith(".jpg") || fileNameFormatInLowerCase.endsWith(".pdf");
  }

  public static boolean isVideoFile(String filename) {
    if (filename == null || filename.isEmpty()) {
      return false;
    }
    String fileNameFormatInLowerCase = filename.toLowerCase();
    
    return fileNameFormatInLowerCase.endsWith(".mp4");
  }
  
  public static String getContentType(String filename) {
    // The JDK guesses from the name's ending; a null or empty guess falls back to
    // application/octet-stream.
    String contentType = URLConnection.guessContentTypeFromName(filename);
    return (StringUtils.isEmpty(contentType)) ? ContentType.OCTET_STREAM.getValue() : contentType;
  }
  
  public static String getFileExtension(String filePath) {
    if (filePath != null) {
      int idx = filePath.lastIndexOf(".");
      
      // The dot must come after the last '/' and not at index 0: "a/c.tar.gz" gives ".gz", while
      // "a.b/c" and ".env" give null.
      if (idx > 0 && idx > filePath.lastIndexOf(FILE_SEPARATOR)) {
    	return filePath.substring(idx, filePath.length());
      }
    }
    
    return null;
  }

}
