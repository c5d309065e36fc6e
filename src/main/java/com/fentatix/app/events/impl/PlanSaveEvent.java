/*
 * Event carrying a plan location list to save. The nested CancelEvent is an empty marker type for
 * the cancel case.
 */
package com.fentatix.app.events.impl;

import com.fentatix.common.domain.plan.PlanLocationList;

public class PlanSaveEvent {
    private PlanLocationList planLocationList;

    public PlanSaveEvent( PlanLocationList planLocationList ) {
        this.planLocationList = planLocationList;
    }

    public PlanLocationList getPlanLocationList() {
        return planLocationList;
    }

    public static class CancelEvent {

    }
}
