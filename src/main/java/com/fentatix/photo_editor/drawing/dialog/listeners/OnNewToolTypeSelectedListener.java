package com.fentatix.photo_editor.drawing.dialog.listeners;

import com.fentatix.storage.json.DrawingPreferences;

/**
 * Interface that specifies what a listeners of tool change should do after a new tool type was selected in the list.
 */
public interface OnNewToolTypeSelectedListener {
    /**
     * Method called to notify the listener of the new selected tool type.
     *
     * @param newMarkupToolType The new selected tool type
     */
    public void onNewToolTypeSelected(DrawingPreferences.ToolType newMarkupToolType);
}
