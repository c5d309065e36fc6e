package com.fentatix.common.domain.tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A company tag as the device settings payload sends it (and as the application settings keep it):
 * its values, whether a photo must have it, and, for smart tags, its parent and children.
 */
public class CompanyTagFullDetails {

    /** Names match TagListItemType. */
    public enum TagType {
        SINGLE_CHOICE,
        MULTI_CHOICE
    }

    private Long id;
    private Long parentId;
    private String name;
    private TagType tagType;
    private boolean required;
    private Integer displayOrder;
    private List<CompanyTagValueFullDetails> tagValues = new ArrayList<>();
    private List<CompanyTagBasicDetails> children = new ArrayList<>();

    public Long getId() {
        return id;
    }

    /**
     * Null for a top-level tag.
     */
    public Long getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    /**
     * A tag sent without a type is a single choice.
     */
    public TagType getTagType() {
        return tagType != null ? tagType : TagType.SINGLE_CHOICE;
    }

    public boolean isRequired() {
        return required;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public List<CompanyTagValueFullDetails> getTagValues() {
        return tagValues != null ? tagValues : new ArrayList<CompanyTagValueFullDetails>();
    }

    public List<CompanyTagBasicDetails> getChildren() {
        return children != null ? children : new ArrayList<CompanyTagBasicDetails>();
    }

    public boolean hasDefaultValues() {
        return !getDefaultValues().isEmpty();
    }

    /**
     * The values marked as default, in the order the tag lists them; a new list on each call.
     */
    public List<CompanyTagValueFullDetails> getDefaultValues() {
        final List<CompanyTagValueFullDetails> defaultValues = new ArrayList<>();
        for (CompanyTagValueFullDetails value : getTagValues()) {
            if (value.isDefault()) {
                defaultValues.add(value);
            }
        }
        return defaultValues;
    }

    @Override
    public String toString() {
        return "CompanyTagFullDetails{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", name='" + name + '\'' +
                ", tagType=" + tagType +
                ", required=" + required +
                ", displayOrder=" + displayOrder +
                ", tagValues=" + tagValues +
                ", children=" + children +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CompanyTagFullDetails)) return false;
        CompanyTagFullDetails that = (CompanyTagFullDetails) o;
        return Objects.equals(id, that.id) && Objects.equals(parentId, that.parentId) && Objects.equals(name, that.name) && Objects.equals(tagType, that.tagType) && Objects.equals(required, that.required) && Objects.equals(displayOrder, that.displayOrder) && Objects.equals(tagValues, that.tagValues) && Objects.equals(children, that.children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, parentId, name, tagType, required, displayOrder, tagValues, children);
    }
}
