/*
 * Flow layout that places added views left to right and wraps them onto a new row when the current
 * row is full. The layout itself is a vertical stack of horizontal row layouts. Added views are
 * kept in childElements and are placed into rows only after a first global layout makes the width
 * known. Any removal empties every row and rebuilds all rows from childElements in their original
 * order.
 */
package com.fentatix.photo_editor.dialog.tag_editor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HorizontalMultilineLayout extends LinearLayout{
    /**
     * Set by the first global layout and never cleared; until then addRowItemView places nothing,
     * and views wait in childElements.
     */
    private final AtomicBoolean IS_WIDTH_AVAILABLE = new AtomicBoolean(false);
    /**
     * Views in the order they were added, whatever row holds them; removeViewAt indexes this list,
     * not the rows.
     */
    private final List<View> childElements = new ArrayList<>();
    /**
     * Horizontal gap in pixels, used as the left margin of every view except the first in its row;
     * it also counts in the wrap test.
     */
    private int dividerSpace;

    public HorizontalMultilineLayout(Context context) {
        super(context);
        setWidthObserver();
    }

    public HorizontalMultilineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidthObserver();
    }

    public HorizontalMultilineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidthObserver();
    }

    public HorizontalMultilineLayout(Context context, int dividerSpace){
        this(context);
        this.dividerSpace = dividerSpace ;
    }

    public void setDividerSpace(int dividerSpace) {
        this.dividerSpace = dividerSpace;
    }

    private void setWidthObserver() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if(!IS_WIDTH_AVAILABLE.get()) {
                    IS_WIDTH_AVAILABLE.set(true);
                    // The first layout redraws everything, so views added before the width was
                    // known get placed.
                    reDrawLayout();
                }
            }
        });
        setOrientation(VERTICAL);
    }

    @Override
    public void setOrientation(int orientation) {
        // Any requested orientation is replaced by vertical, since the rows must stack.
        super.setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child) {
        childElements.add(child);
        addRowItemView(child);
    }

    @Override
    public void removeView(View view) {
        childElements.remove(view);
        reDrawLayout();
    }

    @Override
    public void removeViewAt(int index) {
        childElements.remove(index);
        reDrawLayout();
    }

    @Override
    public void removeAllViews() {
        childElements.clear();
        removeAllViewsIncludingChildViews();
    }

    private void removeAllViewsIncludingChildViews(){
        if (getChildCount() > 0){
            // Each row is emptied first so its item views lose their parent; Android refuses to
            // add a view that still has one, and reDrawLayout re-adds these same views.
            for (int i = 0; i < getChildCount(); i++){
                ((LinearLayout)getChildAt(i)).removeAllViews();
            }
        }
        super.removeAllViews();
    }

    private void reDrawLayout() {
        removeAllViewsIncludingChildViews();
        for (View currentView : childElements) {
            addRowItemView(currentView);
        }
    }

    private void addRowItemView(View view) {
        if (IS_WIDTH_AVAILABLE.get()) {
            LinearLayout currentRow;
            if (getChildCount() > 0) {
                currentRow = (LinearLayout) getChildAt(getChildCount() - 1);
            } else {
                currentRow = getNewRow();
                super.addView(currentRow);
            }
            // Measuring with 0, an unspecified spec, gives the natural widths of the row so far
            // and of the new view.
            currentRow.measure(0, 0);
            view.measure(0, 0);

            // A non-empty row wraps when width ≤ row + view + gap. Example: width 300, row 200,
            // view 90 and gap 10 give 300 ≤ 300, so the view starts a new row; a view alone in its
            // row is never wrapped, however wide it is.
            if (currentRow.getChildCount() > 0
                    && getWidth() <= currentRow.getMeasuredWidth() + view.getMeasuredWidth() + dividerSpace) {
                LinearLayout linearLayout = getNewRow();
                super.addView(linearLayout);
                linearLayout.addView(view);
                // A view that starts a row gets no left margin, which clears any gap left over
                // from an earlier placement.
                if (dividerSpace > 0) {
                    ((LayoutParams) view.getLayoutParams()).leftMargin = 0;
                }
            } else {
                currentRow.addView(view);
                if (dividerSpace  > 0 && currentRow.getChildCount() > 1) {
                    ((LayoutParams) view.getLayoutParams()).setMargins(dividerSpace, 0, 0, 0);
                } else if (dividerSpace > 0) {
                    ((LayoutParams) view.getLayoutParams()).leftMargin = 0;
                }
            }
        }
    }

    private LinearLayout getNewRow() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rows get 5 px above and 15 px below, in raw pixels.
        layoutParams.setMargins(0,5,0,15);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(HORIZONTAL);
        return linearLayout;
    }
}
