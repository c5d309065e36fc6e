/*
 * Builds a text question row followed by the extra rich-data part, both added in turn to the same
 * content layout.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.text;

import android.view.ViewGroup;

import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;
import com.fentatix.report.custom.ui.edit.content.views.list.rich_question.RichDataView;

public class RichTextDataView extends AbstractReportContentView {

    private RichTextDataView() {
    }

    public static void generate(ViewContext viewContext, ViewGroup contentLayout) {
        // The text input row is added first, so the rich-data views appear below it.
        TextDataView.generate(viewContext, contentLayout);
        RichDataView.generate(viewContext, contentLayout);
    }
}
