package com.fentatix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentatix.construction.R;

/**
 * A one-line tag value shown on the camera and photo screens, on the selected-tag background (the
 * tag editor's chip without its close icon).
 */
public class TagBadge extends TextView {

    public TagBadge(Context context) {
        super(context);
        customizeView();
    }

    public TagBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        customizeView();
    }

    private void customizeView() {
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_tag_value));
        setTextColor(ContextCompat.getColor(getContext(), R.color.fotoin_color));
        // Raw pixels, as in SelectedValueWidget.
        setPadding(10, 0, 10, 0);
        setLines(1);
    }
}
