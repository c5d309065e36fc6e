/*
 * Shows a question as a two-way radio switch and labels its two buttons from the first two option
 * values. It pre-checks a button whose text equals a stored answer value and appends the row to
 * the content layout. A later check change rewrites the report's answer for this subchapter and
 * question, keeping the other-type values and putting the checked button's text in as the plain
 * answer. Pre-checking runs before the listener is set, so restoring a saved answer writes nothing
 * back to the report.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.flip_switch;

import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.util.List;

public class FlipSwitch extends AbstractReportContentView {

    private FlipSwitch() {
    }

    public static void generate(final ViewContext viewContext, final ViewGroup contentLayout) {
        RelativeLayout rl = (RelativeLayout) viewContext.getInflater().inflate(
                R.layout.report_flip_switch_question, contentLayout, false);

        List<OptionConfig> options = viewContext.getQuestion().getOptions();

        RadioGroup radioGroup = (RadioGroup) rl.findViewById(R.id.report_flip_switch_radio_group);

        RadioButton flipSwitchLeftRadioBtn = (RadioButton) rl
                .findViewById(R.id.report_flip_switch_left_radio_btn);
        RadioButton flipSwitchRightRadioBtn = (RadioButton) rl
                .findViewById(R.id.report_flip_switch_right_radio_btn);

        // With null or empty options both buttons keep their layout text; with one option only the
        // left button is relabelled.
        if (options != null && !options.isEmpty()) {
            flipSwitchLeftRadioBtn.setText(options.get(0).getValue());
            if (options.size() > 1) {
                flipSwitchRightRadioBtn.setText(options.get(1).getValue());
            }
        }

        // Every child of the group is cast to RadioButton here and in the listener, so the group
        // must hold nothing else.
        int cntRadioButtons = radioGroup.getChildCount();

        if (!viewContext.getDefaultAnswer().isEmpty()) {
            for (int i = 0; i < cntRadioButtons; i++) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                for (AnswerValue av : viewContext.getDefaultAnswer()) {
                    // Matching is by displayed text, so a stored value must equal an option string
                    // exactly: "Yes" does not match "yes". The break stops at the first matching
                    // value for this button.
                    if (rb.getText().toString().equals(av.getValue())) {
                        rb.setChecked(true);
                        break;
                    }
                }
            }
        }

        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int selectedButtonId) {
                        final ViewGroup viewGroup = getClickableQuestionContainer(
                                contentLayout);
                        viewGroup.post(new Runnable() {
                            @Override
                            public void run() {
                                viewGroup.performClick();
                            }
                        });
                        // currentAnswer is used without a null check, so the report must already
                        // hold an answer for this subchapter and question when a check changes.
                        Answer currentAnswer = viewContext.getReport()
                                                          .findAnswerBySubchapterAndQuestionId(
                                                                  viewContext.getSubchapterId(),
                                                                  viewContext.getQuestion().getId());

                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) radioGroup
                                    .getChildAt(i);
                            if (rb.isChecked()) {
                                String selectedValue = rb.getText()
                                                         .toString();
                                AnswerValue answerValue = new AnswerValue(
                                        selectedValue, 0,
                                        AnswerValueType.PLAIN_ANSWER);

                                // If getAllValuesWithDifferentType returns the non-PLAIN_ANSWER
                                // values, an answer holding COMMENT "late" and PLAIN_ANSWER "Yes"
                                // gets [COMMENT "late", PLAIN_ANSWER "No"] attached when "No" is
                                // checked.
                                List<AnswerValue> list = currentAnswer
                                        .getAllValuesWithDifferentType(AnswerValueType.PLAIN_ANSWER);

                                // A button with empty text adds no plain value, so checking it
                                // attaches only the other-type values.
                                if (!answerValue.getValue().isEmpty()) {
                                    list.add(answerValue);
                                }
                                currentAnswer.attachValues(list);
                                // Only the first checked button found is written.
                                break;
                            }
                        }

                    }
                });

        contentLayout.addView(rl);
    }
}
