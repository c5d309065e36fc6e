/*
 * Supplies an Android input filter that caps text at a given length.
 */
package com.fentatix.photo_editor.ui.drawer;

import android.text.InputFilter;

public class KeyboardInputFilter {

    public static InputFilter getLengthFilter(int maxLength){
        return new InputFilter.LengthFilter(maxLength);
    }

}
