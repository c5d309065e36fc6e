/*
 * A GestureDetector turns raw touches into taps and long presses, and indexAt maps a point to a
 * cell both for taps and for drops. The fields dragged, dragX and dragY are the state shared by
 * the gesture callbacks, onTouchEvent, onLayout and getChildDrawingOrder. Each finger move
 * requests a new layout so that the dragged child follows the finger. onMeasure settles cellSize
 * and columns, and onLayout and indexAt both rely on those values.
 */
package com.fentatix.report.custom.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Lays its children out in a grid of equal square cells and lets the user rearrange them. A tap
 * on a child goes to the single tap listener. A long press picks a child up: dropping it on
 * another child swaps the two and tells the rearrange listener, dropping it outside the grid goes
 * to the item click listener (which removes it), dropping it anywhere else puts it back.
 * The AdapterView argument of both click listeners is null.
 */
public class DraggableGridView extends ViewGroup {

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    /**
     * Means both that no drag is in progress and that indexAt found no child under the point.
     */
    private static final int NOT_DRAGGING = -1;
    private static final int DEFAULT_CELL_SIZE_DP = 96;
    private static final int SPACING_DP = 4;

    private final GestureDetector gestureDetector;
    private final int spacing;
    /**
     * Starts at 96 dp; onMeasure replaces it with the first child's layout width when that width
     * is positive, and the result then applies to every cell.
     */
    private int cellSize;
    /**
     * Recomputed on every measure, and onLayout and indexAt use the latest value.
     */
    private int columns = 1;
    private int dragged = NOT_DRAGGING;
    /**
     * The finger position in this view's coordinates, on which the dragged child is centred.
     */
    private int dragX;
    private int dragY;
    private OnRearrangeListener onRearrangeListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemClickListener onSingleTapListener;

    public DraggableGridView(Context context) {
        this(context, null);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        spacing = (int) (SPACING_DP * density);
        cellSize = (int) (DEFAULT_CELL_SIZE_DP * density);
        // Without this flag getChildDrawingOrder would not be consulted.
        setChildrenDrawingOrderEnabled(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the later events, including the long
                // press, reach the detector.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = indexAt((int) e.getX(), (int) e.getY());
                if (index != NOT_DRAGGING && onSingleTapListener != null) {
                    // The child index is passed as both position and id.
                    onSingleTapListener.onItemClick(null, getChildAt(index), index, index);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = indexAt((int) e.getX(), (int) e.getY());
                if (index != NOT_DRAGGING) {
                    dragged = index;
                    dragX = (int) e.getX();
                    dragY = (int) e.getY();
                    // The picked-up child is dimmed, and endDrag restores full alpha.
                    getChildAt(index).setAlpha(0.6f);
                    if (getParent() != null) {
                        // Keeps a scrolling parent from taking over the moves that follow.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    requestLayout();
                }
            }
        });
    }

    public void setOnRearrangeListener(OnRearrangeListener onRearrangeListener) {
        this.onRearrangeListener = onRearrangeListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnSingleTapListener(AdapterView.OnItemClickListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildCount() > 0 && getChildAt(0).getLayoutParams() != null
                && getChildAt(0).getLayoutParams().width > 0) {
            cellSize = getChildAt(0).getLayoutParams().width;
        }
        // With no width limit, all children go on one row. Otherwise the code fits as many cells
        // as it can, counting the spacing after every cell except the last; for example, 400 px of
        // inner width with 96 px cells and 4 px spacing gives (400 + 4) / 100 = 4 columns.
        columns = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Math.max(1, getChildCount())
                : Math.max(1, (width - getPaddingLeft() - getPaddingRight() + spacing) / (cellSize + spacing));
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // The row count is rounded up, and the height leaves out the trailing spacing; 5 children
        // in 4 columns make 2 rows, so 2 * 100 - 4 = 196 px plus padding.
        int rows = (getChildCount() + columns - 1) / columns;
        int height = getPaddingTop() + getPaddingBottom() + Math.max(0, rows * (cellSize + spacing) - spacing);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getPaddingLeft() + getPaddingRight() + columns * (cellSize + spacing);
        }
        // The height is clamped to the parent's limit through resolveSize, while the width is
        // taken as given unless the mode was unspecified.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left;
            int top;
            // The dragged child is centred on the finger instead of sitting in its cell, and the
            // other children keep their cells, so its own slot looks empty.
            if (i == dragged) {
                left = dragX - cellSize / 2;
                top = dragY - cellSize / 2;
            } else {
                left = getPaddingLeft() + (i % columns) * (cellSize + spacing);
                top = getPaddingTop() + (i / columns) * (cellSize + spacing);
            }
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The dragged child is drawn last, so it floats above the others.
        if (dragged == NOT_DRAGGING || dragged >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return dragged;
        }
        // For example, with 4 children and index 1 being dragged, the drawing order is 0, 2, 3, 1.
        return i >= dragged ? i + 1 : i;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. Until a long press sets dragged, nothing else
        // handles the event.
        gestureDetector.onTouchEvent(event);
        if (dragged == NOT_DRAGGING) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragX = (int) event.getX();
                dragY = (int) event.getY();
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                drop((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void drop(int x, int y) {
        // The index and the view are read before endDrag resets the drag state.
        int from = dragged;
        View child = getChildAt(from);
        endDrag();
        // A point outside the view's own bounds counts as a drop outside the grid.
        if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, child, from, from);
            }
            return;
        }
        int to = indexAt(x, y);
        // Dropping on its own cell, on a gap or on an empty cell changes nothing, because endDrag
        // has already put the child back.
        if (to != NOT_DRAGGING && to != from) {
            swapChildren(from, to);
            if (onRearrangeListener != null) {
                onRearrangeListener.onRearrange(from, to);
            }
        }
    }

    private void endDrag() {
        if (dragged != NOT_DRAGGING && dragged < getChildCount()) {
            getChildAt(dragged).setAlpha(1f);
        }
        dragged = NOT_DRAGGING;
        requestLayout();
    }

    private void swapChildren(int first, int second) {
        int low = Math.min(first, second);
        int high = Math.max(first, second);
        View lowView = getChildAt(low);
        View highView = getChildAt(high);
        // The higher index is removed first so that the lower index still names the right child;
        // swapping 1 and 3 in A B C D gives A D C B.
        removeViewAt(high);
        removeViewAt(low);
        addView(highView, low);
        addView(lowView, high);
    }

    /**
     * Index of the child whose cell holds the point, or -1 when the point is between or past the
     * cells.
     */
    private int indexAt(int x, int y) {
        int cellX = x - getPaddingLeft();
        int cellY = y - getPaddingTop();
        if (cellX < 0 || cellY < 0) {
            return NOT_DRAGGING;
        }
        int column = cellX / (cellSize + spacing);
        int row = cellY / (cellSize + spacing);
        // Points in the spacing after a cell, or to the right of the last column, fall between
        // cells; with a 100 px pitch and 96 px cells, x = 98 gives -1 and x = 150 gives column 1.
        if (column >= columns || cellX % (cellSize + spacing) >= cellSize || cellY % (cellSize + spacing) >= cellSize) {
            return NOT_DRAGGING;
        }
        int index = row * columns + column;
        // Cells past the last child in a partly filled row hold no child.
        return index < getChildCount() ? index : NOT_DRAGGING;
    }
}
