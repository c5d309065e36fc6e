/*
 * Provides the two frame layout params for maximized content, both filling the parent: UP reserves
 * BOX_HEIGHT at the top for a pointer above the box, and DOWN reserves it at the bottom for a
 * pointer below. Both are shared static instances.
 */
package com.fentatix.photo_editor.ui.annotation.view.maximized;

import android.widget.FrameLayout;

public class MaximizedContentLayoutParams {
	
	public static FrameLayout.LayoutParams UP = getLayoutParamsUp();
	public static FrameLayout.LayoutParams DOWN = getLayoutParamsDown();
	
	private static FrameLayout.LayoutParams getLayoutParamsUp(){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0,
				MaximizedConfig.BOX_HEIGHT, 
				0,
				0);
		return layoutParams;
	}
	
	private static FrameLayout.LayoutParams getLayoutParamsDown(){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0,
				0, 
				0,
				MaximizedConfig.BOX_HEIGHT);
		return layoutParams;
	}
}
