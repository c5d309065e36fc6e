/*
 * Builds PinWidgets for plan locations, all sharing this factory's context, container, plan uuid
 * and listener. Each widget takes the next id from a counter that starts at 0, so ids run 1, 2, 3
 * for this factory.
 */
package com.fentatix.photo_editor.ui.plan_pin.widget;

import android.content.Context;

import com.fentatix.common.Point;
import com.fentatix.common.domain.plan.PlanLocation;

public class PinWidgetFactory {
    private final Context context;
    private final PinWidgetContainer pinWidgetContainer;
    private final PinWidgetListener pinListener;
    int pinIdCounter;
    private boolean arePinsAllowed;
    private String planUuid;
    private PinImageScale imageScale;

    public PinWidgetFactory(Context context, PinWidgetContainer pinWidgetContainer, String planUuid, PinWidgetListener pinListener) {
        this.context = context;
        this.pinWidgetContainer = pinWidgetContainer;
        this.pinListener = pinListener;
        this.pinIdCounter = 0;
        this.planUuid = planUuid;
        this.imageScale = PinImageScale.DEFAULT;
    }

    /**
     * Affects only widgets created afterwards.
     */
    public final void setImageScale(PinImageScale pinImageScale) {
        this.imageScale = pinImageScale;
    }

    private int getNextPinId() {
        return ++pinIdCounter;
    }

    public PinWidget create(PlanLocation planLocation) {
        Point pinPositionOnPhoto = calculatePinPositionOnPhoto(planLocation);
        PinWidget pinWidget
                = new PinWidget.Builder(context)
                .setPinPositionOnPhoto(pinPositionOnPhoto)
                .setPinWidgetContainer(pinWidgetContainer)
                .setId(getNextPinId())
                .setPlanUuid(planUuid)
                .setPinListener(pinListener)
                .create();
        return pinWidget;
    }

    private Point calculatePinPositionOnPhoto(PlanLocation planLocation) {
        // Location coordinates are multiplied by the scale and truncated toward zero; (10.7, 20)
        // with scale (2.0, 0.5) gives (21, 10).
        double pinX = planLocation.getX() * imageScale.getWidthScale();
        double pinY = planLocation.getY() * imageScale.getHeightScale();
        return new Point((int) pinX, (int) pinY);
    }
}
