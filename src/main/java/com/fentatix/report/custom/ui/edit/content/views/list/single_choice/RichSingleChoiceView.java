/*
 * Builds a single-choice question row followed by the extra rich-data part, both added in turn to
 * the same content layout.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.single_choice;

import android.view.ViewGroup;

import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;
import com.fentatix.report.custom.ui.edit.content.views.list.rich_question.RichDataView;

public class RichSingleChoiceView extends AbstractReportContentView {

    private RichSingleChoiceView() {
    }

    /**
     * Order matters: the choice button row is added first, so it sits above the rich-data views in
     * the layout.
     */
    public static void generate(ViewContext viewContext, ViewGroup contentLayout) {
        SingleChoiceView.generate(viewContext, contentLayout);
        RichDataView.generate(viewContext, contentLayout);
    }
}
