/*
 * Callback PinWidget invokes after each drag move updates its position.
 */
package com.fentatix.photo_editor.ui.plan_pin.widget;

public interface PinWidgetListener {
    public void onChangedPosition(final PinWidget pinWidget);
}
