package com.fentatix.camera;

/**
 * Contains preferences which can be modified by user
 */
public class CameraPreferences {

    /**
     * Options are held as enum names and parsed by valueOf in the getters. A string that is not an
     * exact constant name throws IllegalArgumentException, and null throws NullPointerException.
     */
    private String flash;
    private String openEditor;

    /**
     * Renaming a constant breaks parsing of strings that were created from the old name.
     */
    public enum FlashOption {
        AUTO,
        ON,
        OFF
    }

    public enum OpenEditor {
        ON,
        OFF
    }

    public CameraPreferences(String flash, String openEditor) {
        this.flash = flash;
        this.openEditor = openEditor;
    }

    public static CameraPreferences getDefault() {
        return new CameraPreferences(FlashOption.AUTO.name(), OpenEditor.OFF.name());
    }

    public FlashOption getFlash() {
        return FlashOption.valueOf(flash);
    }

    public void setFlash(FlashOption flashOption) {
        this.flash = flashOption.name();
    }

    public OpenEditor getOpenEditor() {
        return OpenEditor.valueOf(openEditor);
    }

    public void setOpenEditor(OpenEditor openEditorOption) {
        this.openEditor = openEditorOption.name();
    }

    /**
     * Flash option could be changed only in this order: AUTO -> OFF -> ON -> AUTO etc.
     */
    public FlashOption nextFlashOption() {
        FlashOption f = FlashOption.valueOf(flash);
        switch (f) {
            case OFF: return FlashOption.ON;
            case ON: return FlashOption.AUTO;
            case AUTO: return FlashOption.OFF;
        }
        return FlashOption.OFF; //just in case, dead code protection
    }

    /**
     * Returns the opposite of the current value without storing it.
     */
    public OpenEditor getNextOpenEditor() {
        OpenEditor o = OpenEditor.valueOf(openEditor);
        switch (o) {
            case OFF: return OpenEditor.ON;
            case ON: return OpenEditor.OFF;
        }
        return OpenEditor.ON; //just in case, dead code protection
    }
}
