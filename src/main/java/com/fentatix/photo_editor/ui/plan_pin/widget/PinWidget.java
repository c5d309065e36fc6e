/*
 * Draggable pin image that tracks its point in photo coordinates and in container coordinates,
 * converting between them through the PinWidgetContainer's matrix. A drag shifts the container
 * position by the change in raw touch position and clamps it into the container rectangle. It then
 * moves the view through its layout margins, maps the result back to photo coordinates and
 * notifies the listener. refresh recomputes the container position from the stored photo position,
 * for use after the container's matrix changes.
 */
package com.fentatix.photo_editor.ui.plan_pin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.fentatix.common.Point;
import com.fentatix.construction.R;

public class PinWidget extends AppCompatImageView {
    private final int widgetId;
    private final PinWidgetContainer container;
    private final Positions positions;
    private final PinWidgetListener listener;
    private String planUuid;
    private RelativeLayout.LayoutParams widgetLayoutParams;


    public PinWidget(Context context, Point pinPositionOnPhoto,
                     PinWidgetContainer container, int widgetId,
                     String planUuid, PinWidgetListener listener) {
        super(context);
        setImageResource(R.drawable.ic_plan_pin);
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
        // Layout params must exist before setPinPosition below, which writes margins into them.
        setLayoutParamsForWidget(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        positions = new Positions();
        this.widgetId = widgetId;
        this.planUuid = planUuid;
        this.container = container;
        this.positions.pinPositionOnPhoto = pinPositionOnPhoto;
        // The container must already hold its matrix and rectangle, since both are read here and
        // in setPinPosition.
        this.positions.pinPositionInContainer = this.container.calculateContainerPosition(positions.pinPositionOnPhoto);
        this.listener = listener;
        setPinPosition(this.container, positions);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Returning the widget id makes View.getId and getWidgetId agree, which PinContainer relies on
     * when keying entries.
     */
    @Override
    public int getId() {
        return getWidgetId();
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getPlanUuid() {
        return planUuid;
    }

    public final Point getPinPositionOnPhoto() {
        return positions.pinPositionOnPhoto;
    }

    private void setLayoutParamsForWidget(int layoutWidth, int layoutHeight) {
        widgetLayoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        setLayoutParams(widgetLayoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs the default view handling; returning true for down, move and up keeps
        // the gesture's later events coming here, while other actions return false.
        super.onTouchEvent(event);
        boolean touchHandled = false;
        if (isActionSupported(event)) {
            respondOnTouchEvent(event);
            touchHandled = true;
        }
        return touchHandled;
    }

    private void respondOnTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because the view itself moves during a drag, which would
        // shift view-relative coordinates.
        positions.currentTouchPosition = new Point(event.getRawX(), event.getRawY());
        // Only moves shift the pin; a down just records the start so the first move measures from
        // it.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Point vector = Point.getConnectingVector(positions.lastTouchPosition, positions.currentTouchPosition);
            Point movedPinPositionInContainer = Point.addVectors(positions.pinPositionInContainer, vector);
            positions.pinPositionInContainer = container.getClosestPositionInsideContainer(movedPinPositionInContainer);
            setPinPosition(container, positions);
            // The photo position comes from the clamped container position through the inverse
            // matrix, so the listener sees the final value.
            positions.pinPositionOnPhoto = container.calculatePhotoPosition(positions.pinPositionInContainer);
            listener.onChangedPosition(this);
        }
        positions.lastTouchPosition = positions.currentTouchPosition;
        invalidate();
    }

    private static boolean isActionSupported(MotionEvent event) {
        return (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_MOVE
                || event.getActionMasked() == MotionEvent.ACTION_UP);
    }

    /**
     * Outside the container the pin is hidden and its margins are left as they were.
     */
    private void setPinPosition(PinWidgetContainer container, Positions positions) {
        if (container.contains(positions.pinPositionInContainer)) {
            this.setVisibility(VISIBLE);
            setLayoutParamsMargins();
        } else {
            this.setVisibility(INVISIBLE);
        }
    }

    public void refresh() {
        positions.pinPositionInContainer = container.calculateContainerPosition(positions.pinPositionOnPhoto);
        setPinPosition(container, positions);
    }

    /**
     * Margins are the container position minus fixed offsets, truncated to int; position (129.7,
     * 267.2) gives margins (100, 200).
     */
    private void setLayoutParamsMargins() {
        int leftMargin = (int) (positions.pinPositionInContainer.getX() - 29);
        int topMargin = (int) (positions.pinPositionInContainer.getY() - 67);
        widgetLayoutParams.setMargins(leftMargin, topMargin, 0, 0);
        this.setLayoutParams(widgetLayoutParams);
    }

    /**
     * Mutable holder; the touch positions stay null until the first supported touch event.
     */
    private class Positions {
        public Point pinPositionOnPhoto;
        public Point pinPositionInContainer;
        public Point lastTouchPosition;
        public Point currentTouchPosition;
    }

    /**
     * Fields default to null and 0; the container must be set before create, because the
     * constructor maps the position through it.
     */
    public static class Builder {
        final Context context;
        private Point pinPositionOnPhoto;
        private PinWidgetContainer container;
        private int widgetId;
        private String planUuid;
        private PinWidgetListener listener;

        public Builder(Context context) {
            this.context = context;
            this.pinPositionOnPhoto = null;
            this.container = null;
            this.widgetId = 0;
            this.planUuid = null;
            this.listener = null;
        }

        public Builder setPinPositionOnPhoto(Point pinPositionOnPhoto) {
            this.pinPositionOnPhoto = pinPositionOnPhoto;
            return this;
        }

        public Builder setPinWidgetContainer(PinWidgetContainer container) {
            this.container = container;
            return this;
        }

        public Builder setPinListener(PinWidgetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * setId and setWidgetId write the same field.
         */
        public Builder setId(int widgetId) {
            this.widgetId = widgetId;
            return this;
        }

        public Builder setPlanUuid(String planUuid) {
            this.planUuid = planUuid;
            return this;
        }

        public final int getWidgetId() {
            return this.widgetId;
        }

        public final void setWidgetId(int widgetId) {
            this.widgetId = widgetId;
        }

        public PinWidget create() {
            return new PinWidget(context, pinPositionOnPhoto, container, widgetId, planUuid, listener);
        }
    }
}
