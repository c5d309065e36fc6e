package com.fentatix.app.interfaces;

/**
 * Called when the application goes into the background or to the foreground.
 */
public interface OnVisibilityChangeListener {
	void appInBackground();

	void appInForeground();

}
