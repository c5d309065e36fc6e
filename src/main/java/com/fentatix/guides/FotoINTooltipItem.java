/*
 * Holds one tooltip row: its text and a flag that makes FotoINTooltip use the title layout.
 * Equality and hash use both fields, null text included.
 */
package com.fentatix.guides;

/**
 * FotoIN Tooltip Action Item
 */

public class FotoINTooltipItem {

    private String text;
    private boolean isTitle;

    public FotoINTooltipItem(String text) {
        this.text = text;
    }

    public FotoINTooltipItem(String text, boolean isTitle) {
        this.text = text;
        this.isTitle = isTitle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FotoINTooltipItem that = (FotoINTooltipItem) o;

        if (isTitle != that.isTitle) return false;
        return text != null ? text.equals(that.text) : that.text == null;

    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (isTitle ? 1 : 0);
        return result;
    }
}
