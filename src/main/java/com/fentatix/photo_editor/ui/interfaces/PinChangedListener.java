/*
 * Callback contract that reports the new plan-location list when a pin changes.
 */
package com.fentatix.photo_editor.ui.interfaces;

import com.fentatix.common.domain.plan.PlanLocationList;

public interface PinChangedListener {
    void onPinChanged(PlanLocationList plan_locations);
}
