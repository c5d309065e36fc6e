/*
 * Builds two shared FrameLayout params that fill the parent, each reserving a margin of the arrow
 * strip's height: UP on the top and DOWN on the bottom, matching where the path creator draws the
 * arrow. They are built when the class loads, from MinimizedConfig's values, and every content
 * that is given them holds the same instance.
 */
package com.fentatix.photo_editor.ui.annotation.view.minimized;

import android.widget.FrameLayout;

public class MinimizedContentLayoutParams {

    public static FrameLayout.LayoutParams UP = getLayoutParamsUp();
    public static FrameLayout.LayoutParams DOWN = getLayoutParamsDown();

    private static FrameLayout.LayoutParams getLayoutParamsUp() {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, MinimizedConfig.BOX_HEIGHT, 0, 0);
        return layoutParams;
    }

    private static FrameLayout.LayoutParams getLayoutParamsDown() {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, MinimizedConfig.BOX_HEIGHT);
        return layoutParams;
    }
}
