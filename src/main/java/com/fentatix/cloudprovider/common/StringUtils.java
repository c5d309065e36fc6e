/*
 * Small string helpers: emptiness, numbered placeholders, list joining, and name and hash
 * escaping.
 */
package com.fentatix.cloudprovider.common;

import java.util.List;

public class StringUtils {

  public static final String EMPTY = "";
  
  public static final String SPACE = " ";
  
  public static final String NEW_LINE = "\n";
  
  /**
   * Only null and "" count as empty; " " does not.
   */
  public static final boolean isEmpty(String value) {
    if (value == null) { 
      return true;
    }
    
    if(value.isEmpty()) {
      return true;
    }
    
    return false;
  }
  
  public static String insertParams(String template, String... params) {
    if (isEmpty(template)) {
      return template;
    }

    if (params.length == 0) {
      return template;
    }

    // Placeholder %1s takes params[0], %2s params[1]: insertParams("%1s/%2s", "a", "b") gives
    // "a/b"; a null param leaves its placeholder.
    for (int i = 0; i < params.length; i++) {
      if (params[i] != null) {
        template = template.replace("%" + (i + 1) + "s", params[i]);
      }
    }
    return template;
  }
  
  public static String convertListToCommaSeparatedString(List<String> list) {
    return convertListToSeparatedString(list, ", ");
  }
  
  public static String convertListToPipeSeparatedString(List<String> list) {
    return convertListToSeparatedString(list, " | ");
  }

  public static String convertListToSeparatedString(List<String> list, String separator) {
    String separatedString = EMPTY;

    if (list != null && !list.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      int counter = 0;
      for (String listItem : list) {
        // The separator follows every item but the last: [a, b, c] gives "a, b, c"; null items
        // print as "null"; null or empty lists give "".
        if (counter < list.size() - 1) {
          sb.append(listItem + separator);
        } else {
          sb.append(listItem);
        }
        counter++;
      }

      separatedString = sb.toString();
    }

    return separatedString;
  }
  
  /**
   * Replace characters that are invalid in path names with dashes.
   */
  public static String replaceSpecialCharacters(String name) {
    if (name == null) {
      return name;
    }

    // Same character set as the encoder's ShareFile rule, but matches become '-' instead of being
    // dropped: "a/b" gives "a-b".
    return name.replaceAll("[/\\\\\\?\"<>\\:*\\|\\n\\t]", "-");
  }
  
  public static String encodeHash(String url) {
    if (isEmpty(url) || !url.contains("#")) {
      return url;
    }

    // Every '#' becomes "%23": "a#b" gives "a%23b".
    url = url.replace("#", "%23");

    return url;
  }

  public static String decodeHash(String url) {
    // Returns unchanged unless "%2523" appears; "a%2523b" gives "a%23b", while a lone "%23" stays.
    if (isEmpty(url) || !url.contains("%2523")) {
      return url;
    }

    // replace the double-encoded hash with a single-encoded one
    url = url.replace("%2523", "%23");

    return url;
  }
  
}
