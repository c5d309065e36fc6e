/*
 * Builds a text question row with an EditText, fills it from the default answer and writes every
 * edit back into the report's answer for this question. When the question has an input mask with a
 * hint, a masked listener stores only the extracted value of a completed or emptied input. A
 * static flag records a partial masked input, and a toast is shown when the field then loses
 * focus. A touch listener forwards clicks to the question container and lets a long text scroll
 * inside the field.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.InputMask;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import java.util.List;

public class TextDataView extends AbstractReportContentView {

    /**
     * Static, so it is shared by every text row this class builds: the mask listener of any row
     * sets or clears it, and any row's focus loss reads it.
     */
    private static boolean showMaskNotCompletedToast;

    private TextDataView() {
    }

    public static void generate(final ViewContext viewContext, final ViewGroup contentLayout) {
        LayoutInflater inflater = viewContext.getInflater();
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.report_text_question, contentLayout, false);
        final EditText editText = (EditText) relativeLayout
                .findViewById(R.id.report_text_question_text);
        // The layout's maxLines is read once and used as the visible height, to tell when the text
        // needs to scroll inside the field.
        final int numberOfVisibleLinesText = editText.getMaxLines();

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Set onClick to view group
                final ViewGroup viewGroup = getClickableQuestionContainer(contentLayout);
                // Posted so the container's click runs after this touch event has been handled.
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                if (v.getId() == editText.getId()) {
                    // For example, with maxLines 4 and a 6-line text, the parent is kept from
                    // taking over the gesture, so a vertical drag scrolls the field instead of the
                    // surrounding list.
                    if (editText.getLineCount() > numberOfVisibleLinesText) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masking drops the pointer index bits, so a multi-touch action still
                        // matches ACTION_UP.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                // On release the parent may intercept again, so later gestures
                                // outside the field scroll the list as usual.
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                // Returning false leaves the touch to the EditText, so focus, cursor placement and
                // scrolling still work.
                return false;
            }
        });

        // The text is set before any change listener is installed, so prefilling does not write
        // back into the answer.
        List<AnswerValue> possibleAnswerValues = filterValuesByType(viewContext.getDefaultAnswer(), AnswerValueType.PLAIN_ANSWER);
        if (!possibleAnswerValues.isEmpty()) {
            editText.setText(possibleAnswerValues.get(0).getValue());
        }

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only on focus loss; gaining focus shows nothing.
                if (!b) {
                    if (showMaskNotCompletedToast) {
                        CharSequence text = "Value is not complete or not the required format";
                        Toast toast = Toast.makeText(viewContext.getContext(), text, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });

        InputMask inputMask = viewContext.getQuestion().getInputMask();
        // The mask is used only when it has a non-empty user hint and a non-empty mask value;
        // otherwise every change is stored as typed.
        if (inputMask != null && inputMask.getUserHint() != null && !inputMask.getUserHint().isEmpty() && !inputMask.getValue().isEmpty()) {
            editText.setHint(inputMask.getUserHint());
            MaskedTextChangedListener.Companion.installOn(editText, inputMask.getValue(), new MaskedTextChangedListener.ValueListener() {
                @Override
                public void onTextChanged(boolean completed, String extractedValue, String formattedValue) {
                    // Only a completed mask stores a value, and it stores the extracted value
                    // rather than the formatted one. While the input is incomplete but not empty,
                    // the stored answer stays as it was.
                    if (completed || extractedValue.isEmpty()) {
                        // A completed or empty input clears the warning for the next focus loss.
                        showMaskNotCompletedToast = false;
                        Answer answer = viewContext.getReport().findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(), viewContext.getQuestion().getId());
                        AnswerValue answerValue = new AnswerValue(extractedValue, 0, AnswerValueType.PLAIN_ANSWER);
                        // The answer's values are rebuilt: all values of other types are kept and
                        // the PLAIN_ANSWER value is replaced. For example, an emptied field leaves
                        // only the non-plain values, so the plain answer is removed.
                        List<AnswerValue> answerValues = answer.getAllValuesWithDifferentType(AnswerValueType.PLAIN_ANSWER);
                        if (!answerValue.getValue().isEmpty()) {
                            answerValues.add(answerValue);
                        }
                        answer.attachValues(answerValues);
                    } else {
                        if (!extractedValue.isEmpty()) {
                            // A partial input such as only some of the masked digits sets the
                            // flag; the stored answer keeps its last complete value.
                            showMaskNotCompletedToast = true;
                        }
                    }
                }
            });
        } else {
            // Without a mask, every keystroke replaces the plain value with the field's full
            // current text.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Answer answer = viewContext.getReport().findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(), viewContext.getQuestion().getId());
                    AnswerValue answerValue = new AnswerValue(editText.getText().toString(), 0, AnswerValueType.PLAIN_ANSWER);
                    List<AnswerValue> answerValues = answer.getAllValuesWithDifferentType(AnswerValueType.PLAIN_ANSWER);
                    // An empty field adds no plain value, which removes the previous one from the
                    // answer.
                    if (!answerValue.getValue().isEmpty()) {
                        answerValues.add(answerValue);
                    }
                    answer.attachValues(answerValues);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
        contentLayout.addView(relativeLayout);
    }
}
