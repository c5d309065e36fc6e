/*
 * Describes one piece of an input mask: its position, an input type name, a fixed length or a
 * min/max length range, and a literal value. Segments sort by order, and
 * InputMaskJsonToDomainMapper relies on that sort to put them in sequence before building the mask
 * string. During that step the mapper may overwrite minLength and maxLength through the two
 * setters.
 */
package com.fentatix.report.custom.json;

public class SegmentJson implements Comparable<SegmentJson> {
    private int order;

    private String inputType;

    /**
     * When this is greater than 0, the mapper copies it into both minLength and maxLength, so it
     * takes precedence over any range that was given.
     */
    private int length;
    private int minLength;
    private int maxLength;

    private String value;

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getValue() {
        return value;
    }

    public int getOrder() {
        return order;
    }

    public String getInputType() {
        return inputType;
    }

    public int getLength() {
        return length;
    }

    /**
     * These two setters are the only mutators here. The mask mapper calls them to turn a fixed
     * length into an equal min and max.
     */
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SegmentJson that = (SegmentJson) o;

        if (order != that.order) return false;
        if (length != that.length) return false;
        if (minLength != that.minLength) return false;
        if (maxLength != that.maxLength) return false;
        if (inputType != null ? !inputType.equals(that.inputType) : that.inputType != null) return false;
        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        int result = order;
        result = 31 * result + (inputType != null ? inputType.hashCode() : 0);
        result = 31 * result + length;
        result = 31 * result + minLength;
        result = 31 * result + maxLength;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SegmentJson{" +
                "order=" + order +
                ", inputType='" + inputType + '\'' +
                ", length=" + length +
                ", minLength=" + minLength +
                ", maxLength=" + maxLength +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public int compareTo(SegmentJson another) {
        // Gives ascending order: a segment with order 2 compared to one with order 5 returns -3,
        // so the first sorts before the second.
        return order - another.order;
    }
}
