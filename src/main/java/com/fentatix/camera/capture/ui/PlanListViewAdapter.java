/*
 * Array adapter that lists PlanInfo items with the given row layout resource, keeping the activity
 * and the backing list in fields.
 */
package com.fentatix.camera.capture.ui;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.fentatix.common.domain.project.PlanInfo;

import java.util.List;

public class PlanListViewAdapter extends ArrayAdapter<PlanInfo> {

    private Activity activity;
    List<PlanInfo> plans;

    public PlanListViewAdapter(Activity activity, int resource, List<PlanInfo> planList) {
        super(activity, resource, planList);
        this.activity = activity;
        this.plans = planList;
    }
}
