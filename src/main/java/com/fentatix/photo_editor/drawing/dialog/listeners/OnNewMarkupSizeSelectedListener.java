package com.fentatix.photo_editor.drawing.dialog.listeners;

/**
 * Interface that specifies what a listeners of size change should do after a new markup was selected in the list.
 */
public interface OnNewMarkupSizeSelectedListener {
    /**
     * Method called to notify the listener of the new selected markup.
     *
     * @param newMarkupSize The new selected markup's size
     */
    public void OnNewMarkupSizeSelected(int newMarkupSize);
}
