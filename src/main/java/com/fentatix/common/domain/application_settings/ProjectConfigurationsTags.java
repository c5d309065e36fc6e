package com.fentatix.common.domain.application_settings;

/**
 * One tag of a project configuration: the company tag id and where the tag is shown among the
 * configuration's tags.
 */
@SuppressWarnings("UnusedDeclaration")
public class ProjectConfigurationsTags {

    private Long id;
    private Integer displayOrder;

    public ProjectConfigurationsTags(Long pId, Integer pDisplayOrder) {
        id = pId;
        displayOrder = pDisplayOrder;
    }

    /**
     * Unboxes the id, so it throws NullPointerException when the id is null.
     */
    public long getId() {
        return id;
    }

    /**
     * A missing display order counts as 0.
     */
    public int getDisplayOrder() {
        return displayOrder != null ? displayOrder : 0;
    }

    @Override public String toString() {
        return "ProjectConfigurationsTags{" +
                "id=" + id +
                ", displayOrder=" + displayOrder +
                '}';
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProjectConfigurationsTags)) return false;

        ProjectConfigurationsTags that = (ProjectConfigurationsTags) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return !(displayOrder != null ? !displayOrder.equals(that.displayOrder) : that.displayOrder != null);
    }

    @Override public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (displayOrder != null ? displayOrder.hashCode() : 0);
        return result;
    }
}
