/*
 * Wraps the inflated layout shown inside an expanded annotation box: it finds the text view, the
 * three action buttons and the controls row in that layout, and lets callers read or set the text,
 * attach button listeners and show or hide the controls. Tapping the text reveals the controls
 * only when annotations were allowed at construction. A private no-argument instance with null
 * views serves as EMPTY, on which text reads give an empty string, text writes do nothing and
 * listener setters throw. Equality and hashing compare the views and layout params by their own
 * equals and hashCode.
 */
package com.fentatix.photo_editor.ui.annotation.view.maximized;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBoxContent;
import com.fentatix.photo_editor.ui.annotation.view.minimized.MinimizedContentLayoutParams;

/**
 * Wrapper for view displayed inside of annotation box.
 */
public class AnnotationMaximizedContent implements AnnotationBoxContent {
	
	/* 
	 * Null object, used when a box has no content set.
	 */
	public static AnnotationMaximizedContent EMPTY = new AnnotationMaximizedContent();
	
	private RelativeLayout view;
	private final TextView textView;
	private final Button editButton;
	private final Button deleteButton;
	private final Button duplicateButton;
	private ViewGroup.LayoutParams layoutParams;
	private LinearLayout annotationControls;
	private boolean areAnnotationsAllowed;
	
	/**
	 * The layout must hold the controls row, text view and three buttons under their ids, since
	 * the text view is used at once; the params start at the minimized DOWN value until a box
	 * assigns its own.
	 */
	public AnnotationMaximizedContent(RelativeLayout view, String text, boolean areAnnotationsAllowed) {
		super();
		this.view = view;

		this.annotationControls = (LinearLayout) view.findViewById(R.id.annotation_controls);

		this.textView = (TextView) this.view.findViewById(R.id.annotation_edit_content_text);
		textView.setMovementMethod(new ScrollingMovementMethod());
		textView.setOnClickListener(createOnClickListenerForTextView());
		
		this.editButton = (Button) this.view.findViewById(R.id.annotation_edit_content_edit);
		this.deleteButton = (Button) this.view.findViewById(R.id.annotation_edit_content_delete);
		this.duplicateButton = (Button) this.view.findViewById(R.id.annotation_edit_content_duplicate);

		this.areAnnotationsAllowed = areAnnotationsAllowed;
		this.textView.setText(text);
		this.layoutParams = MinimizedContentLayoutParams.DOWN;
	}
	
	private AnnotationMaximizedContent() {
		this.view = null;
		this.textView = null;
		this.editButton = null;
		this.deleteButton = null;
		this.duplicateButton = null;
		this.layoutParams = MinimizedContentLayoutParams.DOWN;
	}
	
	private View.OnClickListener createOnClickListenerForTextView() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// The flag is read on each click, so on content built with annotations disallowed
				// a tap never shows the controls.
				if(areAnnotationsAllowed) showButtonControls();
			}
		};
	}
	
	public void setEditButtonClickListener(View.OnClickListener listener) {
		// EMPTY has null buttons, so this comparison rejects it before the button would be
		// dereferenced; content built from a real layout differs from it at least in its non-null
		// view.
		if (EMPTY.equals(this)) throw new IllegalArgumentException("Cannot set edit button click listener on empty content!");
		editButton.setOnClickListener(listener);
	}
	
	public void setDeleteButtonClickListener(View.OnClickListener listener) {
		if (EMPTY.equals(this)) throw new IllegalArgumentException("Cannot set cleanData button click listener on empty content!");
		deleteButton.setOnClickListener(listener);
	}
	
	public void setDuplicateButtonClickListener(View.OnClickListener listener) {
		if (EMPTY.equals(this)) throw new IllegalArgumentException("Cannot set duplicate button click listener on empty content!");
		duplicateButton.setOnClickListener(listener);
	}

	@Override
	public final View getView() {
		return view;
	}

	public final void setView(RelativeLayout view) {
		this.view = view;
	}

	@Override
	public final String getText() {
		return getTextInternal();
	}

	public void setText(String text) { 
		if (textView != null) {
			this.textView.setText(text);
		}
	}
	
	private String getTextInternal(){
		// EMPTY has no text view, so its text reads as an empty string.
		return textView == null ? "" : textView.getText().toString();
	}

	public void hideButtonControls() {
		// Hiding the controls gives their space back to the text, which may then use four lines
		// instead of the three allowed while the controls show.
		this.annotationControls.setVisibility(View.GONE);
		textView.setMaxLines(4);
	}
	
	public void showButtonControls() {
		textView.setMaxLines(3);
		this.annotationControls.setVisibility(View.VISIBLE);
	}

	@Override
	public final ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * The params take part in hashCode, so changing them changes the hash as well.
	 */
	public final void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((deleteButton == null) ? 0 : deleteButton.hashCode());
		result = prime * result
				+ ((duplicateButton == null) ? 0 : duplicateButton.hashCode());
		result = prime * result
				+ ((editButton == null) ? 0 : editButton.hashCode());
		result = prime * result
				+ ((layoutParams == null) ? 0 : layoutParams.hashCode());
		result = prime * result
				+ ((textView == null) ? 0 : textView.hashCode());
		result = prime * result + ((view == null) ? 0 : view.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Views are compared with their own equals, so two wrappers are equal when they hold the
		// same view objects and equal layout params.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof AnnotationMaximizedContent)) {
			return false;
		}
		AnnotationMaximizedContent other = (AnnotationMaximizedContent) obj;
		if (deleteButton == null) {
			if (other.deleteButton != null) {
				return false;
			}
		} else if (!deleteButton.equals(other.deleteButton)) {
			return false;
		}
		if (duplicateButton == null) {
			if (other.duplicateButton != null) {
				return false;
			}
		} else if (!duplicateButton.equals(other.duplicateButton)) {
			return false;
		}
		if (editButton == null) {
			if (other.editButton != null) {
				return false;
			}
		} else if (!editButton.equals(other.editButton)) {
			return false;
		}
		if (layoutParams == null) {
			if (other.layoutParams != null) {
				return false;
			}
		} else if (!layoutParams.equals(other.layoutParams)) {
			return false;
		}
		if (textView == null) {
			if (other.textView != null) {
				return false;
			}
		} else if (!textView.equals(other.textView)) {
			return false;
		}
		if (view == null) {
			if (other.view != null) {
				return false;
			}
		} else if (!view.equals(other.view)) {
			return false;
		}
		return true;
	}
}
