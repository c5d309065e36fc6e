/*
 * Has no constructor or setter, so its fields keep Java's defaults unless something else fills
 * them. The getters hand the fields back unchanged. Ordering uses only displayOrder, while
 * equality and hashing use all five fields.
 */
package com.fentatix.common.domain.tag;

import java.util.List;
import java.util.Objects;

/**
 * One value a company tag offers, as the settings payload sends it. Sorted by displayOrder;
 * dependentTagValueIds are the values of child (smart) tags that choosing this value shows.
 */
public class CompanyTagValueFullDetails implements Comparable<CompanyTagValueFullDetails> {

    private Long id;
    private String value;
    private boolean isDefault;
    private int displayOrder;
    private List<Long> dependentTagValueIds;

    public Long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    /**
     * May be null; the list itself is returned, so a caller's changes reach this object and its
     * equals and hashCode.
     */
    public List<Long> getDependentTagValueIds() {
        return dependentTagValueIds;
    }

    /**
     * Integer.compare avoids the overflow a subtraction would give, e.g. Integer.MIN_VALUE against
     * 1. Two values with the same order compare as 0 even when equals is false.
     */
    @Override
    public int compareTo(CompanyTagValueFullDetails other) {
        // Ascending displayOrder, like TagListChildItem.
        return Integer.compare(displayOrder, other.displayOrder);
    }

    @Override
    public String toString() {
        return "CompanyTagValueFullDetails{" +
                "id=" + id +
                ", value='" + value + '\'' +
                ", isDefault=" + isDefault +
                ", displayOrder=" + displayOrder +
                ", dependentTagValueIds=" + dependentTagValueIds +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CompanyTagValueFullDetails)) return false;
        CompanyTagValueFullDetails that = (CompanyTagValueFullDetails) o;
        // The list comparison goes element by element in order, so the same ids in another order
        // make the values unequal.
        return Objects.equals(id, that.id) && Objects.equals(value, that.value) && Objects.equals(isDefault, that.isDefault) && Objects.equals(displayOrder, that.displayOrder) && Objects.equals(dependentTagValueIds, that.dependentTagValueIds);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        return Objects.hash(id, value, isDefault, displayOrder, dependentTagValueIds);
    }
}
