/*
 * Holds a subchapter's title and its position number, with value-based equality and hashing over
 * both fields.
 */
package com.fentatix.report.custom.json;

public class SubchapterJson {
    private String subchapterTitle;

    private int subchapterOrder;

    public final String getSubchapterTitle() {
        return subchapterTitle;
    }

    public final void setSubchapterTitle(String subchapterTitle) {
        this.subchapterTitle = subchapterTitle;
    }

    public final int getSubchapterOrder() {
        return subchapterOrder;
    }

    public final void setSubchapterOrder(int subchapterOrder) {
        this.subchapterOrder = subchapterOrder;
    }

    @Override
    public String toString() {
        return "SubchapterJson [subchapterTitle=" + subchapterTitle + ", subchapterOrder=" + subchapterOrder + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash starts from 1 and folds in the order, then the title. For order 3 and a null
        // title: (31*1+3)*31+0 = 1054.
        result = prime * result + subchapterOrder;
        result = prime * result
                + ((subchapterTitle == null) ? 0 : subchapterTitle.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses instanceof, not an exact class check, so an instance of a subclass with the same
        // title and order counts as equal.
        if (!(obj instanceof SubchapterJson)) {
            return false;
        }
        SubchapterJson other = (SubchapterJson) obj;
        if (subchapterOrder != other.subchapterOrder) {
            return false;
        }
        if (subchapterTitle == null) {
            if (other.subchapterTitle != null) {
                return false;
            }
        } else if (!subchapterTitle.equals(other.subchapterTitle)) {
            return false;
        }
        return true;
    }

}
