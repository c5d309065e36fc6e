/*
 * Converts a pin widget's position on the displayed photo into a plan location by undoing the
 * display scale and copying the plan id.
 */
package com.fentatix.photo_editor.ui.plan_pin;

import com.fentatix.common.Point;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinImageScale;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinWidget;

public class PinWidgetToPinMapper {

    final PinImageScale imageScale;

    public PinWidgetToPinMapper(PinImageScale imageScale) {
        this.imageScale = imageScale;
    }

    public PlanLocation map(PinWidget widget) {
        PlanLocation planLocation = new PlanLocation();

        Point pinPositionOnPhoto = widget.getPinPositionOnPhoto();
        // Dividing by the scale maps the position back to unscaled coordinates, and the int cast
        // truncates: x 301 at a width scale of 1.5 gives 200.67, then 200.
        planLocation.setX((int) ((double) pinPositionOnPhoto.getX() / imageScale.getWidthScale()));
        planLocation.setY((int) ((double) pinPositionOnPhoto.getY() / imageScale.getHeightScale()));
        planLocation.setPlanUuid(widget.getPlanUuid());

        return planLocation;
    }
}
