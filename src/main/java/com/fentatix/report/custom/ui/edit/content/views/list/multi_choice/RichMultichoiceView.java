/*
 * Builds a multiple-choice question row via MultiChoiceView and then the rich data section via
 * RichDataView on the same content layout, in that order, so the rich content follows the choice
 * button.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.multi_choice;

import android.view.ViewGroup;

import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;
import com.fentatix.report.custom.ui.edit.content.views.list.rich_question.RichDataView;

public class RichMultichoiceView extends AbstractReportContentView {

    private RichMultichoiceView() {
    }

    public static void generate(final ViewContext viewContext, final ViewGroup contentLayout) {
        MultiChoiceView.generate(viewContext, contentLayout);
        RichDataView.generate(viewContext, contentLayout);
    }
}
