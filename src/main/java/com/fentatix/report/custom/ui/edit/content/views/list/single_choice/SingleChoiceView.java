/*
 * Builds one single-choice question row and appends it to the given content layout. A button shows
 * the current plain answer or a placeholder, and tapping it opens a choice-list dialog that edits
 * this question's answer. The tap also forwards a click to the surrounding question container. If
 * a dialog is already showing under the shared tag, no second one is opened.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.single_choice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.choice_dialog.AnswerChoiceListDialogFragment;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.util.List;

public class SingleChoiceView extends AbstractReportContentView {

    private SingleChoiceView() {
    }

    public static void generate(final ViewContext viewContext, final ViewGroup contentLayout) {
        LayoutInflater inflater = viewContext.getInflater();
        // Inflated without attaching so the row is added to the layout only once it is fully set
        // up, at the end of this method.
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.report_single_choice_list_question, contentLayout, false);
        final Button singleChoiceListButton = (Button) relativeLayout
                .findViewById(R.id.report_single_choice_btn);

        // Only PLAIN_ANSWER values from the default answer count; when there are several, the
        // first is shown.
        List<AnswerValue> possibleAnswerValues = filterValuesByType(viewContext.getDefaultAnswer(), AnswerValueType.PLAIN_ANSWER);
        if (!possibleAnswerValues.isEmpty()) {
            singleChoiceListButton.setText(possibleAnswerValues.get(0).getValue());
            // The primary text color marks a real answer; the placeholder branches keep the color
            // set in the layout.
            singleChoiceListButton.setTextColor(ContextCompat.getColor(viewContext.getContext(), R.color.fotoin_material_primary_text));
        } else {
            // With no answer, the question label is used as placeholder, and a fixed default
            // string is used when the label is empty.
            if (viewContext.getQuestion().getLabel().isEmpty()) {
                singleChoiceListButton.setText(S.get(R.string.custom_report_buton_single_choice_default));
            } else {
                singleChoiceListButton.setText(viewContext.getQuestion().getLabel());

            }
        }

        singleChoiceListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click on the container is posted, not performed at once, so it runs after
                // this click handler returns and runs even when the dialog is not opened below.
                final ViewGroup viewGroup = getClickableQuestionContainer(contentLayout);
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                String tag = "multi_single_choice_dialog";
                // Looking the dialog up by tag stops a quick double tap from stacking two dialogs
                // for the same question.
                AnswerChoiceListDialogFragment choiceListDialogFragment = (AnswerChoiceListDialogFragment) viewContext.getFragmentManagerProvider().getFragmentManager().findFragmentByTag(tag);
                if (choiceListDialogFragment != null)
                    return;

                // The button id, report, chapter config, subchapter and question ids tell the
                // dialog which answer to edit, and the PLAIN_ANSWER ordinal tells it which value
                // type to write.
                final AnswerChoiceListDialogFragment newFragment = AnswerChoiceListDialogFragment.newInstance(singleChoiceListButton.getId(), viewContext.getQuestion().getTitle(), viewContext.getReport().getId(), viewContext.getQuestion().getChapterConfigId(), viewContext.getSubchapterId(), viewContext.getQuestion().getId(), AnswerValueType.PLAIN_ANSWER.ordinal());
                newFragment.show(viewContext.getFragmentManagerProvider().getFragmentManager(), "multi_single_choice_dialog");
            }
        });

        contentLayout.addView(relativeLayout);
    }

    public enum SingleChoiceViewButtonType {
        PLAIN, DOUBLE_MAIN, DOUBLE_SECONDARY
    }
}
