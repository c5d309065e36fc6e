/*
 * Wraps the TextView that shows an annotation's text, together with the layout params used to
 * place it in a minimized box. Text reads and writes go straight to the view, and a missing view
 * makes reads return "" and writes do nothing, which is how the shared EMPTY instance behaves.
 * Equality and hashing use only the layout params and the view object, never the text.
 */
package com.fentatix.photo_editor.ui.annotation.view.minimized;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentatix.photo_editor.ui.annotation.view.AnnotationBoxContent;

public class AnnotationMinimizedContent implements AnnotationBoxContent {

    /**
     * A single shared instance with no view, returned as a placeholder by boxes that have no
     * content; it is not final and can be reassigned.
     */
    public static AnnotationMinimizedContent EMPTY = new AnnotationMinimizedContent();

    private TextView textView;
    /**
     * Starts as the shared DOWN params, and is replaced by the owning box when its orientation is
     * applied.
     */
    private ViewGroup.LayoutParams layoutParams;

    public AnnotationMinimizedContent(TextView textView, String text) {
        this.textView = textView;
        // The text is pushed into the view at once, so the view rather than a field holds the
        // current text.
        this.textView.setText(text);
        this.layoutParams = MinimizedContentLayoutParams.DOWN;
    }

    private AnnotationMinimizedContent() {
        this.textView = null;
        this.layoutParams = MinimizedContentLayoutParams.DOWN;
    }

    @Override
    public final View getView() {
        return textView;
    }

    public final void setView(TextView textView) {
        // Swapping the view does not carry the old text over; later reads return whatever the new
        // view shows.
        this.textView = textView;
    }

    @Override
    public final String getText() {
        return getTextInternal();
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    private String getTextInternal() {
        return this.textView == null ? "" : this.textView.getText().toString();
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    public final void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal contents hash alike.
        result = prime * result + ((layoutParams == null) ? 0 : layoutParams.hashCode());
        result = prime * result + ((textView == null) ? 0 : textView.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AnnotationMinimizedContent))
            return false;
        AnnotationMinimizedContent other = (AnnotationMinimizedContent) obj;
        if (layoutParams == null) {
            if (other.layoutParams != null)
                return false;
        } else if (!layoutParams.equals(other.layoutParams))
            return false;
        if (textView == null) {
            if (other.textView != null)
                return false;
        } else if (!textView.equals(other.textView))
            return false;
        return true;
    }

}
