/*
 * Draws a divider drawable between RecyclerView children and reserves room for it. The constructor
 * reads the divider from the theme's listDivider attribute. The orientation set there or through
 * setOrientation decides two things: how much space getItemOffsets adds after each item, and
 * whether onDrawOver paints lines below rows or to the right of columns.
 */
package com.fentatix.gallery.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	public static final int HORIZONTAL_LIST = 0;
	public static final int VERTICAL_LIST = 1;
	/**
	 * Attribute array passed to obtainStyledAttributes; index 0 of the resulting TypedArray holds
	 * the theme's list divider drawable.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
	private Drawable mDivider;
	private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(ATTRS);
		mDivider = a.getDrawable(0);
		a.recycle();
		setOrientation(orientation);
	}

	public void setOrientation(int orientation) {
		// Only the two constants are accepted, so onDrawOver and getItemOffsets can treat any
		// value other than VERTICAL_LIST as horizontal.
		if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
			throw new IllegalArgumentException("invalid orientation");
		}
		mOrientation = orientation;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == VERTICAL_LIST) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}
	}

    public void drawVertical(Canvas c, RecyclerView parent) {
		// Each divider spans the parent's width minus its left and right padding.
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		// The loop stops at childCount - 2, so the last attached child gets no divider below it;
		// with zero or one child the body never runs.
		for (int i = 0; i <= childCount - 2; i++) {
			final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line starts just past the child's bottom margin and is as tall as the drawable's
			// intrinsic height, e.g. a child bottom of 300, margin 8 and a 2-pixel divider give
			// bounds from 308 to 310.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + mDivider.getIntrinsicHeight();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		// Here every attached child, including the last, gets a divider to its right.
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + mDivider.getIntrinsicWidth();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

    @Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == VERTICAL_LIST) {
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
		}
	}
}
