/*
 * Builds the input row for a numeric question and keeps the report's answer in step with what is
 * typed. The question config supplies an optional suffix and a range hint, and the field is
 * prefilled from the first plain value of the default answer. Each text change replaces the
 * answer's plain values with the current text, rounded first when the config asks for decimal
 * places. When focus leaves the field, a value outside the configured range is rejected: the field
 * is cleared and the listener gets an empty answer. The touch handler also clicks the question
 * container and lets a field with many lines scroll its own text.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.number;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class NumberDataView extends AbstractReportContentView {

    private NumberDataView() { }

    public static void generate(final ViewContext viewContext, final ViewGroup contentLayout) {

        final LinearLayout numberDataView = (LinearLayout) viewContext.getInflater().inflate(
                R.layout.report_number_question, contentLayout, false);

        final EditText numberEditText = (EditText) numberDataView.findViewById(R.id.report_number_text);
        final TextView numberSuffix = (TextView) numberDataView.findViewById(R.id.report_number_suffix);

        // The line count read here is the threshold the touch listener compares against to decide
        // whether the field holds more text than it shows.
        final int numberOfVisibleLinesNumberEditText = numberEditText.getMaxLines();
        numberEditText.setMaxLines(numberOfVisibleLinesNumberEditText);

        numberEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // The container click is posted rather than called, so it runs after this touch
                // event has been handled.
                final ViewGroup viewGroup = getClickableQuestionContainer(contentLayout);

                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                // Only when the text needs more lines than are visible does the parent stop
                // intercepting touches, so the field can scroll its own content. ACTION_UP gives
                // interception back.
                if (view.getId() == numberEditText.getId() && numberEditText.getLineCount() >
                        numberOfVisibleLinesNumberEditText) {

                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Masking strips the pointer index bits, so the up action matches for any
                    // pointer.
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the touch to the field's own handling, so focus, cursor
                // placement and scrolling still happen.
                return false;
            }
        });

        final QuestionConfig questionConfig = viewContext.getQuestion();

        // Without a format or suffix, the suffix view keeps the visibility set in the layout.
        if (questionConfig.getAnswerFormat() != null && questionConfig.getAnswerFormat().getSuffix() != null) {
            numberSuffix.setVisibility(View.VISIBLE);
            numberSuffix.setText(questionConfig.getAnswerFormat().getSuffix());
        }
        // Both bounds give a range hint, for example min 0 and max 10 give "Enter a value between
        // 0 and 10". With one bound set, a one-sided hint is shown. With neither, the field has no
        // hint.
        if (questionConfig.getAnswerValidation() != null) {
            if (questionConfig.getAnswerValidation().getMaxValue() != null &&
                    questionConfig.getAnswerValidation().getMinValue() != null) {
                numberEditText.setHint("Enter a value between " + questionConfig.getAnswerValidation().getMinValue() +
                        " and " + questionConfig.getAnswerValidation().getMaxValue());
            }
            else if (questionConfig.getAnswerValidation().getMinValue() != null) {
                numberEditText.setHint("Enter a value of at least " + questionConfig.getAnswerValidation().getMinValue());
            }
            else if (questionConfig.getAnswerValidation().getMaxValue() != null) {
                numberEditText.setHint("Enter a value no greater than " + questionConfig.getAnswerValidation().getMaxValue());
            }
        }

        // setting the default answer value
        List<AnswerValue> defaultAnswerPainAnswers =
                filterValuesByType(viewContext.getDefaultAnswer(), AnswerValueType.PLAIN_ANSWER);
        // Only the first plain value is used. The text watcher is added further down, so this
        // prefill does not rewrite the answer.
        if (!defaultAnswerPainAnswers.isEmpty())
            numberEditText.setText(defaultAnswerPainAnswers.get(0).getValue());

        numberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Range checks run only when focus leaves the field, not while typing.
                if (!hasFocus) {
                    // An empty field, a lone "-", "." or "-." is skipped because Double.valueOf
                    // throws on them.
                    if (!numberEditText.getText().toString().isEmpty() && !numberEditText.getText().toString().equals("-")
                            && !numberEditText.getText().toString().equals(".")
                            && !numberEditText.getText().toString().equals("-.")) {
                        if (questionConfig.getAnswerValidation() != null) {
                            double numberValue = Double.valueOf(numberEditText.getText().toString());
                            // A value equal to the minimum or to the maximum passes.
                            if (questionConfig.getAnswerValidation().getMinValue() != null &&
                                    numberValue <
                                            questionConfig.getAnswerValidation().getMinValue()) {
                                // For example, with a minimum of 5, typing 3 and leaving the field
                                // shows this toast and empties the field.
                                Toast.makeText(view.getContext(),
                                        "Value must be greater than " + questionConfig.getAnswerValidation().getMinValue(),
                                        Toast.LENGTH_LONG).show();

                                // Clearing the text fires the text watcher, which drops the plain
                                // values from the answer. The listener is then sent an empty list
                                // for this question.
                                numberEditText.setText("");

                                viewContext.getSendReportDataListener().notifyContentChanged(
                                        viewContext.getQuestion().getId(), viewContext.getSubchapterId(),
                                        new ArrayList<>(), AnswerValueType.PLAIN_ANSWER
                                );
                            }
                            else if (questionConfig.getAnswerValidation().getMaxValue() != null &&
                                    numberValue >
                                            questionConfig.getAnswerValidation().getMaxValue()) {
                                Toast.makeText(view.getContext(),
                                        "Value must be less than " + questionConfig.getAnswerValidation().getMaxValue(),
                                        Toast.LENGTH_LONG).show();

                                numberEditText.setText("");

                                viewContext.getSendReportDataListener().notifyContentChanged(
                                        viewContext.getQuestion().getId(), viewContext.getSubchapterId(),
                                        new ArrayList<>(), AnswerValueType.PLAIN_ANSWER
                                );
                            }
                        }
                    }
                }
            }
        });
        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The answer for this subchapter and question must already exist, because it is
                // used without a null check.
                Answer answer = viewContext.getReport().findAnswerBySubchapterAndQuestionId(
                        viewContext.getSubchapterId(),
                        viewContext.getQuestion().getId());

                AnswerValue answerValue;

                // Rounding applies only when the format sets more than zero decimal places.
                // Otherwise the text is stored exactly as typed.
                if (questionConfig.getAnswerFormat() != null && questionConfig.getAnswerFormat().getDecimalPlaces() > 0) {
                    int decimalPlaces = questionConfig.getAnswerFormat().getDecimalPlaces();
                    // Empty text, a lone "-", "." or "-." is stored as typed, since they cannot be parsed.
                    if (!numberEditText.getText().toString().isEmpty() && !numberEditText.getText().toString().equals("-")
                            && !numberEditText.getText().toString().equals(".")
                            && !numberEditText.getText().toString().equals("-.")) {
                        // The text is parsed as a double and then given the configured scale with
                        // half-even rounding. With 2 places, "3.14159" is stored as "3.14" and "7"
                        // as "7.00".
                        BigDecimal numberText = new BigDecimal(Double.valueOf(numberEditText.getText().toString()));
                        numberText = numberText.setScale(decimalPlaces, RoundingMode.HALF_EVEN);
                        answerValue = new AnswerValue(String.valueOf(numberText), 0, AnswerValueType.PLAIN_ANSWER);
                    }
                    else {
                                answerValue = new AnswerValue(numberEditText.getText().toString(), 0, AnswerValueType.PLAIN_ANSWER);
                    }
                }
                else {
                    answerValue = new AnswerValue(numberEditText.getText().toString(), 0, AnswerValueType.PLAIN_ANSWER);
                }

                // All values of other types are kept, so only the plain value is replaced.
                List<AnswerValue> allPainEditTextAnswers =
                        answer.getAllValuesWithDifferentType(AnswerValueType.PLAIN_ANSWER);

                // Empty text adds no value, so clearing the field removes the plain answer. A lone
                // "-" is kept as typed.
                if(!answerValue.getValue().isEmpty())
                    allPainEditTextAnswers.add(answerValue);

                answer.attachValues(allPainEditTextAnswers);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // The row is added to the content layout only after all listeners are in place.
        contentLayout.addView(numberDataView);
    }
}
