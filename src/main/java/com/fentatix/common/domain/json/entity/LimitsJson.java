/*
 * Holds five optional text and count limits as boxed Integers, so a limit can be absent, while
 * every getter and setter works in plain int. A setter boxes its value; a getter unboxes the
 * field. equals and hashCode compare the boxed values, so an absent limit is unequal to a limit of
 * 0 even though both hash as 0.
 */
package com.fentatix.common.domain.json.entity;

import java.util.Objects;

public class LimitsJson {

    private Integer annotationNumberLimit;
    private Integer annotationTextLimit;
    private Integer projectNameTextLimit;
    private Integer locationNameTextLimit;
    private Integer commentTextLimit;

    /**
     * Unboxes the field, so calling this while annotationNumberLimit is still null throws
     * NullPointerException; the same holds for the other four getters.
     */
    public final int getAnnotationNumberLimit() {
        return annotationNumberLimit;
    }
    public final void setAnnotationNumberLimit(int annotationNumberLimit) {
        this.annotationNumberLimit = annotationNumberLimit;
    }

    public final int getAnnotationTextLimit() {
        return annotationTextLimit;
    }

    public final void setAnnotationTextLimit(int annotationTextLimit) {
        this.annotationTextLimit = annotationTextLimit;
    }

    public final int getProjectNameTextLimit() {
        return projectNameTextLimit;
    }

    public final void setProjectNameTextLimit(int projectNameTextLimit) {
        this.projectNameTextLimit = projectNameTextLimit;
    }

    /**
     * Reads and writes locationNameTextLimit despite the shorter name used by this pair.
     */
    public final int getLocationNameLimit() {
        return locationNameTextLimit;
    }

    public final void setLocationNameLimit(int locationNameLimit) {
        this.locationNameTextLimit = locationNameLimit;
    }

    public final int getCommentTextLimit() {
        return commentTextLimit;
    }

    public final void setCommentTextLimit(int commentTextLimit) {
        this.commentTextLimit = commentTextLimit;
    }

    @Override
    public String toString() {
        // Prints the label LimitJson and the key locationNameLimit for the locationNameTextLimit
        // field.
        return "LimitJson [annotationNumberLimit=" + annotationNumberLimit + ", annotationTextLimit=" + annotationTextLimit + ", projectNameTextLimit=" + projectNameTextLimit + ", locationNameLimit=" + locationNameTextLimit + ", commentTextLimit=" + commentTextLimit + "]";
    }

    @Override
    public int hashCode() {
        // Goes through Objects.hashCode, so unset limits count as 0, just as equals goes through
        // Objects.equals and accepts nulls. Both visit the fields in the same order, with comment
        // before location and project.
        final int prime = 31;
        // With every limit unset each step adds 0, so the result is 31 to the fifth power,
        // 28629151.
        int result = 1;
        result = prime * result + Objects.hashCode(annotationNumberLimit);
        result = prime * result + Objects.hashCode(annotationTextLimit);
        result = prime * result + Objects.hashCode(commentTextLimit);
        result = prime * result + Objects.hashCode(locationNameTextLimit);
        result = prime * result + Objects.hashCode(projectNameTextLimit);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // LimitsJson.
        if (getClass() != obj.getClass())
            return false;
        LimitsJson other = (LimitsJson) obj;
        if (!Objects.equals(annotationNumberLimit, other.annotationNumberLimit))
            return false;
        if (!Objects.equals(annotationTextLimit, other.annotationTextLimit))
            return false;
        if (!Objects.equals(commentTextLimit, other.commentTextLimit))
            return false;
        if (!Objects.equals(locationNameTextLimit, other.locationNameTextLimit))
            return false;
        if (!Objects.equals(projectNameTextLimit, other.projectNameTextLimit))
            return false;
        return true;
    }
}
