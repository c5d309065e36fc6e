/*
 * Builds and shows a popup list of text rows anchored to a view, with a rounded colored body and
 * an arrow pointing at the anchor. The constructor inflates a vertical or horizontal layout and
 * colors it. addActionItem and remove keep actionItems and the track's child views in the same
 * order. show measures the content, chooses a screen position above or below the anchor, and may
 * cap the scroller's height to the free space. Static setters change colors for popups created
 * afterwards; onDismiss forwards window dismissal to an optional listener.
 */
package com.fentatix.guides;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentatix.construction.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup window showing a list of text items. Supports vertical and horizontal layout.
 */
@SuppressWarnings("unused")
public class FotoINTooltip extends PopupWindows implements PopupWindow.OnDismissListener {

    /**
     * The orientation for this quick action
     */
    private final int orientation;
    /**
     * Our popup window container that contains our scroller
     */
    private ViewGroup scroller;
    /**
     * The track
     */
    private LinearLayout track;
    private OnDismissListener dismissListener;
    private View rootView;
    private View arrowDown;
    private View arrowUp;
    private LayoutInflater inflater;
    private WindowManager windowManager;
    private Resources resource;
    /**
     * Static defaults are shared by all instances; each constructor reads defaultColor from
     * resources until setDefaultColor sets defaultColorSet, and from then on the stored value is
     * used.
     */
    private static int defaultColor;
    private static boolean defaultColorSet;
    private static int defaultTextColor = Color.WHITE;
    private static int defaultDividerColor = Color.argb(32, 0, 0, 0);
    /**
     * Item order matches the track's child order: item i is child i of track, and addActionItem
     * and remove rely on that.
     */
    private List<FotoINTooltipItem> actionItems = new ArrayList<FotoINTooltipItem>();
    private boolean didAction;
    /**
     * Zero until the first show measures the popup, then reused by later calls, so items added
     * after that do not change the x placement.
     */
    private int rootWidth = 0;
    private final int shadowSize;
    private final int shadowColor;
    private boolean showAsDialog;
    /**
     * Copied from defaultTextColor when the instance is created, so later changes to the static
     * default do not reach existing popups.
     */
    private int textColor = defaultTextColor;

    /**
     * Listener for item click
     */
    private OnActionItemClickListener mItemClickListener;
    /**
     * Set once by the constructor; show positions against its own anchor argument, which may be a
     * different view.
     */
    private View anchorView;

    /**
     * Constructor for default vertical layout
     *
     * @param context Context
     * @param anchorView the target of the quick action, the popup window will be aligned
     *                   with the center of this view.
     */
    public FotoINTooltip(Context context, View anchorView) {
        this(context, VERTICAL, anchorView);
    }

    /**
     * Constructor allowing orientation override
     *
     * @param context     Context
     * @param orientation Layout orientation, can be vertical or horizontal
     * @param anchorView the target of the quick action, the popup window will be aligned
     *                   with the center of this view.
     */
    public FotoINTooltip(Context context, int orientation, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        this.orientation = orientation;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        resource = context.getResources();
        if (!defaultColorSet) {
            defaultColor = resource.getColor(R.color.tooltip_background_color);
        }
        shadowSize = resource.getDimensionPixelSize(R.dimen.quick_action_shadow_size);
        shadowColor = resource.getColor(R.color.tooltip_shadow_color);
        // Any orientation other than VERTICAL, HORIZONTAL included, gets the horizontal layout.
        int id = R.layout.tooltip_horizontal;
        if (orientation == VERTICAL) {
            id = R.layout.tooltip_vertical;
        }
        // Must come after resource, shadowSize and shadowColor are set, because setRootView ends
        // by calling setColor, which reads all three.
        setRootView(id);
    }

    /**
     * Set root view.
     *
     * @param id Layout resource id
     */
    private void setRootView(int id) {
        rootView = inflater.inflate(id, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        track = (LinearLayout) rootView.findViewById(R.id.tracks);
        // HORIZONTAL and VERTICAL are 0 and 1, the same values as LinearLayout's constants, so the
        // orientation is passed through unchanged.
        track.setOrientation(orientation);
        arrowDown = rootView.findViewById(R.id.arrow_down);
        arrowUp = rootView.findViewById(R.id.arrow_up);
        scroller = (ViewGroup) rootView.findViewById(R.id.scroller);
        setContentView(rootView);
        // Applies the shared default; a later setColor or setColorRes call replaces it for this
        // popup.
        setColor(defaultColor);
    }

    public View getAnchorView() {
        return anchorView;
    }

    /**
     * The scroller body gets a rounded fill with a shadowSize stroke in shadowColor, and both
     * arrows get an ArrowDrawable with the same fill and stroke, so arrow and body match; the down
     * arrow is built with 2 and the up arrow with 1.
     */
    public void setColor(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setStroke(shadowSize, shadowColor);
        gd.setCornerRadius(resource.getDimension(R.dimen.quick_action_corner));
        arrowDown.setBackground(new ArrowDrawable(2, color, shadowSize, shadowColor));
        arrowUp.setBackground(new ArrowDrawable(1, color, shadowSize, shadowColor));
        scroller.setBackground(gd);
    }

    public static void setDefaultTextColor(int color) {
        FotoINTooltip.defaultTextColor = color;
    }

    public static void setDefaultTextColor(Context context, int resId) {
        FotoINTooltip.defaultTextColor = context.getResources().getColor(resId);
    }

    public static void setDefaultDividerColor(int color) {
        FotoINTooltip.defaultDividerColor = color;
    }

    public static void setDefaultDividerColor(Context context, int resId) {
        FotoINTooltip.defaultDividerColor = context.getResources().getColor(resId);
    }

    public static void setDefaultColor(int color) {
        FotoINTooltip.defaultColor = color;
        FotoINTooltip.defaultColorSet = true;
    }

    public static void setDefaultColor(Context context, int resId) {
        FotoINTooltip.defaultColor = context.getResources().getColor(resId);
        FotoINTooltip.defaultColorSet = true;
    }

    public void setColorRes(int colorRes) {
        setColor(resource.getColor(colorRes));
    }

    public void setTextColorRes(int colorRes) {
        setTextColor(resource.getColor(colorRes));
    }

    /**
     * Used only when a row view is created, so rows added before this call keep their old color.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public boolean isShowAsDialog() {
        return showAsDialog;
    }

    /**
     * When true, show centers the popup on the screen and hides both arrows instead of placing it
     * by the anchor.
     */
    public void setShowAsDialog(boolean showAsDialog) {
        this.showAsDialog = showAsDialog;
    }

    /**
     * Set listener for action item clicked.
     *
     * @param listener Listener
     */
    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addActionItem(FotoINTooltipItem... items) {
        for (FotoINTooltipItem item: items) {
            addActionItem(item);
        }
    }

    public void addActionItem(FotoINTooltipItem action) {
        // The new index is the current size, so the item is appended at the same position in the
        // list and in the track.
        final int actionId = actionItems.size();
        actionItems.add(action);
        addActionView(actionId, createViewFrom(action));
    }

    private void addActionView(int actionId, View actionView) {
        track.addView(actionView, actionId);
    }

    /**
     * Inflated with track as parent only to get its layout params, and not attached yet;
     * addActionView attaches it. The text is padded with a space on each side, so "Save" becomes "
     * Save ", and null text shows as "null".
     */
    private View createViewFrom(FotoINTooltipItem action) {
        final TextView text;
        if (action.isTitle()) {
            text = (TextView) inflater.inflate(R.layout.tooltip_title_item, track, false);
        } else {
            text = (TextView) inflater.inflate(R.layout.tooltip_item, track, false);
        }
        text.setTextColor(textColor);
        text.setText(String.format(" %s ", action.getText()));
        text.setClickable(false);
        return text;
    }

    /**
     * The index must be within 0 to the current size; the same index is used for the list and for
     * the track, which keeps both in step.
     */
    public void addActionItem(int index, FotoINTooltipItem action) {
        actionItems.add(index, action);
        addActionView(index, createViewFrom(action));
    }

    public FotoINTooltipItem getActionItem(int i) {
        return actionItems.get(i);
    }

    public FotoINTooltipItem remove(FotoINTooltipItem action) {
        // indexOf compares with FotoINTooltipItem.equals, so this removes the first item with the
        // same text and title flag, not necessarily the same instance; no match throws.
        int index = actionItems.indexOf(action);
        if (index == -1) {
            throw new RuntimeException("Not found action");
        }
        track.removeViewAt(index);
        return actionItems.remove(index);
    }

    /**
     * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
     *
     */
    @SuppressWarnings("deprecation")
    public void show(View anchor) {
        if (getContext() == null) {
            throw new IllegalStateException("Why context is null? It shouldn't be.");
        }
        // Runs the inherited preShow setup before measuring and placing the window.
        preShow();
        didAction = false;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());
        // This is needed because we need to get the size of the contentView
        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = rootView.getMeasuredHeight();

        // Width is measured only on the first call; height is measured on every call.
        if (rootWidth == 0) {
            rootWidth = rootView.getMeasuredWidth();
        }

        int screenWidth = 0;
        int screenHeight = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //automatically get X coord of popup (top left)
        int xPos;
        int arrowPos;
        // If the popup would run past the right edge, its right edge is aligned with the anchor's
        // right edge, clamped at 0. Example: screen 1080, anchor left 900 width 100, rootWidth 400
        // gives xPos 600 and arrowPos 950 - 600 = 350.
        if ((anchorRect.left + rootWidth) > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;
            arrowPos = anchorRect.centerX() - xPos;
        } else {
            // An anchor wider than the popup gets the popup centered on it: left 100, width 600,
            // rootWidth 400 gives centerX 400 and xPos 200. Otherwise the popup is left-aligned
            // with the anchor.
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
            arrowPos = anchorRect.centerX() - xPos;
        }
        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;
        // Goes above only when there is strictly more room above than below; a tie places it
        // below.
        boolean dyOnTop = dyTop > dyBottom ? true : false;
        int yPos;
        int arrowId = dyOnTop ? R.id.arrow_down : R.id.arrow_up;
        if (dyOnTop) {
            // Too tall for the room above: the window is placed at a fixed y of 15, and the
            // scroller's height is set to the space above minus the anchor height.
            if (rootHeight > dyTop) {
                yPos = 15;
                ViewGroup.LayoutParams lp = scroller.getLayoutParams();
                lp.height = dyTop - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            yPos = anchorRect.bottom;

            // Below the anchor, the scroller height is capped to the space under it when the
            // content is taller than that space.
            if (rootHeight > dyBottom) {
                ViewGroup.LayoutParams lp = scroller.getLayoutParams();
                lp.height = dyBottom;
            }
        }

        // In dialog mode the computed x, y and arrow position are not used, but any height cap set
        // above still applies.
        if (showAsDialog) {
            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.GONE);
            mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            showArrow(arrowId, arrowPos);
            mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        }
    }

    private void showArrow(int whichArrow, int requestedX) {
        final View showArrow = (whichArrow == R.id.arrow_up) ? arrowUp : arrowDown;
        final View hideArrow = (whichArrow == R.id.arrow_up) ? arrowDown
                : arrowUp;

        // The up arrow's measured width is used for either arrow, so both arrows are assumed to be
        // the same width.
        final int arrowWidth = arrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
                .getLayoutParams();

        // Centers the arrow on the requested x: an arrowPos of 350 with a 40 px arrow gives a left
        // margin of 330.
        param.leftMargin = requestedX - arrowWidth / 2;

        hideArrow.setVisibility(View.GONE);
    }

    /**
     * Set listener for window dismissed.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        // this implements PopupWindow.OnDismissListener, not FotoINTooltip.OnDismissListener, so
        // the call goes to the overload inherited from PopupWindows instead of recursing, and
        // window dismissals then reach onDismiss below.
        setOnDismissListener(this);

        dismissListener = listener;
    }

    @Override
    public void onDismiss() {
        // Forwards only if a listener was given and didAction is false; show resets didAction to
        // false each time.
        if (!didAction && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Listener interface, quick action item click.
     */
    public interface OnActionItemClickListener {
        void onItemClick(FotoINTooltipItem item);
    }

    public static interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Orientation values for the three-argument constructor.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
}
