/*
 * Lists the two kinds of tag group; each constant's value string equals its own name.
 */
package com.fentatix.photo_editor.dialog.tag_editor.expendable_list.model;

public enum TagListItemType {

  SINGLE_CHOICE("SINGLE_CHOICE"), MULTI_CHOICE("MULTI_CHOICE");

  private final String value;

  TagListItemType(String valueToSet) {
    value = valueToSet;
  }

  public String getValue() {
    return value;
  }
}
