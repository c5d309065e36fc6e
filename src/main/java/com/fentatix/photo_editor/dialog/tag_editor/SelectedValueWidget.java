/*
 * TextView styled as a selected-value chip: one line of text in the app colour on a tag
 * background, with a close image drawn at the right. Every constructor applies the same styling,
 * and both drawables are loaded through the application context.
 */
package com.fentatix.photo_editor.dialog.tag_editor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentatix.app.FotoInApplication;
import com.fentatix.construction.R;

public class SelectedValueWidget extends TextView {

    public SelectedValueWidget(Context context) {
        super(context);
        customizeView();
    }

    public SelectedValueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        customizeView();
    }

    public SelectedValueWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        customizeView();
    }

    private void customizeView() {
        Drawable crossImage = ContextCompat.getDrawable(FotoInApplication.getAppContext(), R.drawable.tag_widget_close_button);
        Drawable backgroundDrawable = ContextCompat.getDrawable(FotoInApplication.getAppContext(),R.drawable.selected_tag_value);
        setCompoundDrawablesWithIntrinsicBounds(null, null, crossImage, null);
        // A 20 px gap separates the text from the close image, and the padding below adds 10 px on
        // the left and right sides only, all in raw pixels.
        setCompoundDrawablePadding(20);
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(backgroundDrawable);
        } else {
            //noinspection deprecation
            setBackgroundDrawable(backgroundDrawable);
        }
        setTextColor(getResources().getColor(R.color.fotoin_color));
        setPadding(10,0,10,0);
        setLines(1);
    }
}
