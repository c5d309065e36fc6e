/*
 * Builds a flip-switch question row via FlipSwitch and then the rich data section via RichDataView
 * on the same content layout, in that order, so the rich content follows the switch.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.flip_switch;

import android.view.ViewGroup;

import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;
import com.fentatix.report.custom.ui.edit.content.views.list.rich_question.RichDataView;

public class RichFlipSwitch extends AbstractReportContentView {

    private RichFlipSwitch() {
    }

    public static void generate(final ViewContext viewContext, final ViewGroup contentLayout) {
        FlipSwitch.generate(viewContext, contentLayout);
        RichDataView.generate(viewContext, contentLayout);
    }
}
