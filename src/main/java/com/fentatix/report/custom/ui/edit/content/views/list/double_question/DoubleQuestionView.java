/*
 * Builds a question row with two choice buttons and appends it to the given content layout,
 * followed by the rich data section. The left button is bound to PLAIN_ANSWER values and the right
 * button to PLAIN_ANSWER_SECONDARY values. Each button shows the first stored value of its type in
 * primary text colour. When none is stored, it shows the question's label (left) or secondary
 * label (right), and falls back to a default string when that label is empty. Tapping either
 * button defers a click on the clickable question container and opens one shared choice dialog,
 * whose last argument carries the value type the pick is for.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.double_question;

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
import com.fentatix.report.custom.ui.edit.content.views.list.rich_question.RichDataView;

import java.util.List;

public class DoubleQuestionView extends AbstractReportContentView {

    private DoubleQuestionView() {
    }

    /**
     * Inflates with attachToRoot false so rl can be configured fully before the explicit addView
     * near the end, which places it ahead of anything RichDataView adds.
     */
    public static void generate(final ViewContext viewContext, final ViewGroup contentLayout) {
        final RelativeLayout rl = (RelativeLayout) viewContext.getInflater().inflate(
                R.layout.report_double_list_single_choice_question, contentLayout, false);

        Button singleChoiceLeftButton = (Button) rl.findViewById(
                R.id.report_double_list_single_choice_left_btn);
        Button singleChoiceRightButton = (Button) rl.findViewById(
                R.id.report_double_list_single_choice_right_btn);

        // Only the first PLAIN_ANSWER value is shown: if the default answer holds two, for example
        // "Yes" then "No", the left button reads "Yes".
        List<AnswerValue> answerValues = filterValuesByType(viewContext.getDefaultAnswer(),
                                                            AnswerValueType.PLAIN_ANSWER);
        if (!answerValues.isEmpty()) {
            singleChoiceLeftButton.setText(answerValues.get(0).getValue());
            // Primary text colour marks a stored answer; the label fallback below keeps whatever
            // colour the layout gives the button.
            singleChoiceLeftButton.setTextColor(
                    ContextCompat.getColor(viewContext.getContext(),
                                           R.color.fotoin_material_primary_text));
        }
        else {
            // getLabel() is dereferenced directly, so the question must supply a non-null label;
            // an empty one selects the default single-choice string.
            if (viewContext.getQuestion().getLabel().isEmpty()) {
                singleChoiceLeftButton.setText(S.get(R.string.custom_report_buton_single_choice_default));
            }
            else {
                singleChoiceLeftButton.setText(viewContext.getQuestion().getLabel());
            }
        }

        // answerValues is reused for the right button, which mirrors the left one but reads
        // PLAIN_ANSWER_SECONDARY values and the secondary label.
        answerValues = filterValuesByType(
                viewContext.getDefaultAnswer(),
                AnswerValueType.PLAIN_ANSWER_SECONDARY);
        if (!answerValues.isEmpty()) {
            singleChoiceRightButton.setText(answerValues.get(0).getValue());
            singleChoiceRightButton.setTextColor(
                    ContextCompat.getColor(viewContext.getContext(),
                                           R.color.fotoin_material_primary_text));
        }
        else {
            if (viewContext.getQuestion().getSecondaryLabel().isEmpty()) {
                singleChoiceRightButton.setText(S.get(R.string.custom_report_buton_single_choice_default));
            }
            else {
                singleChoiceRightButton.setText(viewContext.getQuestion().getSecondaryLabel());
            }
        }

        singleChoiceLeftButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The container click is posted rather than run inline, so it happens on a later
                // pass of the UI message queue, after this handler returns.
                final ViewGroup viewGroup = getClickableQuestionContainer(contentLayout);
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                // A new dialog is created only when no fragment is found under the dialog's tag.
                AnswerChoiceListDialogFragment multiSingelChoiceDialogFragment = (AnswerChoiceListDialogFragment) viewContext
                        .getFragmentManagerProvider().getFragmentManager()
                        .findFragmentByTag("multi_single_choice_dialog");

                // Both buttons here, and the multi-choice view, look up the same tag, so a dialog
                // still registered from any of them stops another from opening.
                if (multiSingelChoiceDialogFragment == null) {
                    // The value type is passed as its enum ordinal, so reordering AnswerValueType
                    // constants changes the number the dialog receives; PLAIN_ANSWER marks a
                    // left-button pick.
                    multiSingelChoiceDialogFragment = AnswerChoiceListDialogFragment
                            .newInstance(
                                    viewContext.getViewId(),
                                    viewContext.getQuestion()
                                               .getTitle(),
                                    viewContext.getReport()
                                               .getId(),
                                    viewContext.getQuestion()
                                               .getChapterConfigId(),
                                    viewContext
                                            .getSubchapterId(),
                                    viewContext.getQuestion()
                                               .getId(),
                                    AnswerValueType.PLAIN_ANSWER.ordinal());

                    multiSingelChoiceDialogFragment.show(
                            viewContext.getFragmentManagerProvider().getFragmentManager(),
                            "multi_single_choice_dialog");
                }
            }
        });

        singleChoiceRightButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View view) {
                final ViewGroup viewGroup = getClickableQuestionContainer(contentLayout);
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                AnswerChoiceListDialogFragment multiSingelChoiceDialogFragment = (AnswerChoiceListDialogFragment) viewContext
                        .getFragmentManagerProvider().getFragmentManager()
                        .findFragmentByTag("multi_single_choice_dialog");

                // Same lookup and creation as the left button; only the ordinal passed differs,
                // PLAIN_ANSWER_SECONDARY instead of PLAIN_ANSWER.
                if (multiSingelChoiceDialogFragment == null) {
                    multiSingelChoiceDialogFragment = AnswerChoiceListDialogFragment
                            .newInstance(
                                    viewContext.getViewId(),
                                    viewContext.getQuestion()
                                               .getTitle(),
                                    viewContext.getReport()
                                               .getId(),
                                    viewContext.getQuestion()
                                               .getChapterConfigId(),
                                    viewContext
                                            .getSubchapterId(),
                                    viewContext.getQuestion()
                                               .getId(),
                                    AnswerValueType.PLAIN_ANSWER_SECONDARY.ordinal());

                    multiSingelChoiceDialogFragment.show(
                            viewContext.getFragmentManagerProvider().getFragmentManager(),
                            "multi_single_choice_dialog");
                }
            }
        });

        contentLayout.addView(rl);

        // Called after rl is added, so whatever RichDataView adds to contentLayout follows the
        // two-button row.
        RichDataView.generate(viewContext, contentLayout);
    }
}
