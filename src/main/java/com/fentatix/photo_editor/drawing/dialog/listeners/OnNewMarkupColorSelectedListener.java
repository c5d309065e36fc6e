package com.fentatix.photo_editor.drawing.dialog.listeners;

/**
 * Interface that specifies what a listeners of color change should do after a new color was selected in the list.
 */
public interface OnNewMarkupColorSelectedListener {
    /**
     * Method called to notify the listener of the new selected markup.
     *
     * @param newSelectedColorHexCode The new selected color in hexadecimal format
     */
    public void onNewMarkupColorSelected(String newSelectedColorHexCode);
}
