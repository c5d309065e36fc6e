/*
 * Shows a multiple-choice question as a single button and appends it to the content layout. The
 * button lists every stored PLAIN_ANSWER value joined by ", ", or shows the question label or a
 * default string when none is stored. Tapping it defers a click on the clickable question
 * container and opens the shared choice dialog with PLAIN_ANSWER as the value type. The dialog
 * uses the same tag as the double-question view. Rich content is not added here;
 * RichMultichoiceView adds it after this row.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.multi_choice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.choice_dialog.AnswerChoiceListDialogFragment;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.util.List;

public class MultiChoiceView extends AbstractReportContentView {

    private MultiChoiceView() {
    }

    public static void generate(final ViewContext viewContext, final ViewGroup contentLayout) {
        final RelativeLayout rl = (RelativeLayout) viewContext.getInflater().inflate(
                R.layout.report_multi_choice_list_question, contentLayout, false);

        Button multichoiceButton = (Button) rl.findViewById(
                R.id.report_multi_choice_list_btn);

        List<AnswerValue> answerValues = filterValuesByType(viewContext.getDefaultAnswer(),
                                                            AnswerValueType.PLAIN_ANSWER);

        if (!answerValues.isEmpty()) {
            // Several values are joined onto the button's current text: with values "A", "B", "C"
            // the text becomes "A", then "A, B", then "A, B, C".
            if (answerValues.size() > 1) {
                for (AnswerValue answerValue : answerValues) {
                    // The join reads the button text back on each pass, so it relies on the
                    // inflated button starting empty; text set by the layout would stay as a
                    // leading item.
                    String currentText = multichoiceButton.getText().toString();
                    if (StringUtils.isEmpty(currentText)) {
                        multichoiceButton.setText(answerValue.getValue());
                    }
                    else {
                        multichoiceButton.setText(
                                currentText + ", " + answerValue.getValue());
                    }
                }
            }
            else {
                // A single value is set directly, with no separator.
                multichoiceButton.setText(answerValues.get(0).getValue());
            }

            // Primary text colour marks stored answers; the label fallback below keeps the
            // layout's colour.
            multichoiceButton.setTextColor(
                    ContextCompat.getColor(viewContext.getContext(),
                                           R.color.fotoin_material_primary_text));
        }
        else {
            // An empty label selects the default multi-choice string; getLabel() must not return
            // null, as it is dereferenced directly.
            if (viewContext.getQuestion().getLabel().isEmpty()) {
                multichoiceButton.setText(S.get(R.string.custom_report_buton_multi_choice_default));
            }
            else {
                multichoiceButton.setText(viewContext.getQuestion().getLabel());
            }
        }

        multichoiceButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The container click is posted so it runs on a later pass of the UI message
                // queue, after this handler returns.
                final ViewGroup viewGroup = getClickableQuestionContainer(contentLayout);
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                // A new dialog is created only when no fragment is found under the dialog's tag.
                AnswerChoiceListDialogFragment multiSingleChoiceDialogFragment = (AnswerChoiceListDialogFragment) viewContext
                        .getFragmentManagerProvider().getFragmentManager()
                        .findFragmentByTag("multi_single_choice_dialog");

                // The tag matches the one the double-question buttons use, so a dialog still
                // registered from either view stops a second one opening here.
                if (multiSingleChoiceDialogFragment == null) {
                    // PLAIN_ANSWER is passed as its enum ordinal, so reordering AnswerValueType
                    // constants would change the number the dialog receives.
                    multiSingleChoiceDialogFragment = AnswerChoiceListDialogFragment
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

                    multiSingleChoiceDialogFragment.show(
                            viewContext.getFragmentManagerProvider().getFragmentManager(),
                            "multi_single_choice_dialog");
                }
            }
        });

        contentLayout.addView(rl);
    }
}
