package com.fentatix.common.domain.json.entity;

/**
 * One element of a filing path template: its type (a PathTemplateItemType name), its position in
 * the path and, for fixed text, its value.
 */
public class PathTemplateJson {

    private String itemType;
    private int ordinalPosition;
    private String itemValue;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public void setOrdinalPosition(int ordinalPosition) {
        this.ordinalPosition = ordinalPosition;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
