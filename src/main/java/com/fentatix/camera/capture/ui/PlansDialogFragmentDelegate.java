/*
 * Callback receiving the plan location list chosen on save.
 */
package com.fentatix.camera.capture.ui;

import com.fentatix.common.domain.plan.PlanLocationList;

public interface PlansDialogFragmentDelegate {

    void onPlanSaved(PlanLocationList planLocationList);
}
