/*
 * Describes one piece of a filing path template: its position, the kind of value it contributes,
 * and an optional value string. The kinds are project name or key, creation date, location, device
 * name, tag, fixed text or report template. Pieces sort by ordinalPosition through compareTo,
 * while equals and hashCode also weigh type and value. Two pieces at the same position therefore
 * compare as 0 yet are not equal if their type or value differs.
 */
package com.fentatix.common.domain.application_settings;

@SuppressWarnings("UnusedDeclaration")
public class ProjectConfigurationFilingPathTemplate implements Comparable<ProjectConfigurationFilingPathTemplate> {

    public enum PathTemplateItemType {
        PROJECT_NAME,
        PROJECT_KEY,
        DATE_CREATED,
        LOCATION,
        DEVICE_NAME,
        TAG,
        TEXT,
        REPORT_TEMPLATE
    }

    private int ordinalPosition;
    private PathTemplateItemType itemType;
    /**
     * Stored as given, null included; equals treats two null values as matching.
     */
    private String itemValue;

    public ProjectConfigurationFilingPathTemplate(int pOrdinalPosition, PathTemplateItemType pItemType, String pItemValue) {
        ordinalPosition = pOrdinalPosition;
        itemType = pItemType;
        itemValue = pItemValue;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public PathTemplateItemType getItemType() {
        return itemType;
    }

    public String getItemValue() {
        return itemValue;
    }

    @Override
    public int compareTo(ProjectConfigurationFilingPathTemplate pProjectConfigurationFilingPathTemplate) {
        // Returns the difference of the two positions, which is negative when this piece comes
        // first. Example: positions 2 and 5 give -3, so position 2 sorts earlier.
        return ordinalPosition - pProjectConfigurationFilingPathTemplate.ordinalPosition;
    }

    @Override public String toString() {
        return "ProjectConfigurationFilingPathTemplate{" +
                "ordinalPosition=" + ordinalPosition +
                ", itemType=" + itemType +
                ", itemValue='" + itemValue + '\'' +
                '}';
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProjectConfigurationFilingPathTemplate)) return false;

        ProjectConfigurationFilingPathTemplate that = (ProjectConfigurationFilingPathTemplate) o;

        if (ordinalPosition != that.ordinalPosition) return false;
        if (itemType != that.itemType) return false;
        return !(itemValue != null ? !itemValue.equals(that.itemValue) : that.itemValue != null);

    }

    @Override public int hashCode() {
        int result = ordinalPosition;
        result = 31 * result + (itemType != null ? itemType.hashCode() : 0);
        result = 31 * result + (itemValue != null ? itemValue.hashCode() : 0);
        return result;
    }
}
