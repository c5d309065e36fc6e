/*
 * Builds the check-list question widget: inflates its layout without attaching it, fills its
 * RecyclerView with a CheckListQuestionViewAdapter for the current question's options, and only
 * then adds the result to the given container.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.check_list;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.util.List;

/**
 * Has only static members and a private constructor, so it is never instantiated.
 */
public class CheckListQuestionView extends AbstractReportContentView {
    private CheckListQuestionView() {
    }

    @SuppressLint("WrongViewCast")
    public static void generate(ViewContext viewContext, ViewGroup contentLayout) {
        LinearLayout root = (LinearLayout) viewContext.getInflater()
                .inflate(R.layout.report_check_list_question, contentLayout, false);
        List<OptionConfig> options = viewContext.getQuestion()
                .getOptions();
        RecyclerView recyclerView = root.findViewById(R.id.report_check_list_rv);
        // The list size is set once from the question's options and is not expected to change
        // while shown.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewContext.getContext());
        recyclerView.setLayoutManager(layoutManager);
        CheckListQuestionViewAdapter checkListQuestionViewAdapter = new CheckListQuestionViewAdapter(viewContext);
        recyclerView.setAdapter(checkListQuestionViewAdapter);
        // The adapter's constructor already loads the same options, so this call reassigns that
        // list and refreshes the rows.
        checkListQuestionViewAdapter.setItems(options);
        contentLayout.addView(root);
    }
}
