/*
 * Stores the last drawing settings (tool, brush size, brush color string, color position and a
 * don't-show-save-dialog flag) through the inherited cached preference helpers. Each getter
 * supplies a default when nothing has been saved.
 */
package com.fentatix.storage.json;

public class DrawingPreferences extends AbstractJsonStorage {

    private static final String PREF_LAST_SELECTED_TOOL = "com.fentatix.photo_editor.drawing.dialog.SaveDrawingDialogFragment.lastSelectedTool";
    private static final String PREF_LAST_BRUSH_SIZE = "com.fentatix.photo_editor.drawing.dialog.SaveDrawingDialogFragment.lastBrushSize";
    private static final String PREF_BRUSH_COLOR_POSITION = "com.fentatix.photo_editor.drawing.dialog.SaveDrawingDialogFragment.brushColorPosition";
    private static final String PREF_LAST_BRUSH_COLOR = "com.fentatix.photo_editor.drawing.dialog.SaveDrawingDialogFragment.lastBrushColor";
    public static final String PREF_DONT_SHOW_SAVE_DIALOG = "com.fentatix.photo_editor.drawing.dialog.SaveDrawingDialogFragment.dont_show_save_drawing_dialog";



    public static void setDontShowSaveDialog(boolean value) {
        // The boolean is autoboxed to Boolean, so save routes it to saveBoolean.
        save(PREF_DONT_SHOW_SAVE_DIALOG, value);
    }

    public static boolean getDontShowSaveDialog() {
        return getBoolean(PREF_DONT_SHOW_SAVE_DIALOG, false);
    }

    public static void setLastSelectedTool(ToolType toolType) {
        // Stored as the constant's name, which getLastSelectedTool reads back with valueOf. A
        // stored name that matches no constant makes valueOf throw IllegalArgumentException.
        save(PREF_LAST_SELECTED_TOOL, toolType.name());
    }

    public static ToolType getLastSelectedTool() {
        // A missing key gives the null default, which is not cached, so the result falls back to
        // Draw.
        String tool = getString(PREF_LAST_SELECTED_TOOL, null);
        ToolType toolType;
        if (tool != null) {
            toolType = ToolType.valueOf(tool);
        } else {
            toolType = ToolType.Draw;
        }

        return toolType;
    }

    public static void setLastMarkupSize(int size) {
        save(PREF_LAST_BRUSH_SIZE, size);
    }

    public static int getLastMarkupSize() {
        // Returns 10 when nothing is saved. The Integer is unboxed to int.
        return getInteger(PREF_LAST_BRUSH_SIZE, 10);
    }

    public static void setLastMarkupColor(String color) {
        save(PREF_LAST_BRUSH_COLOR, color);
    }

    public static String getLastMarkupColor() {
        return getString(PREF_LAST_BRUSH_COLOR, "#000000");
    }

    public static void setBrushColorPosition(int position) {
        save(PREF_BRUSH_COLOR_POSITION, position);
    }

    public static int getBrushColorPosition() {
        return getInteger(PREF_BRUSH_COLOR_POSITION, 0);
    }


    public enum ToolType {Draw, Text}
}
