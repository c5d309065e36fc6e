/*
 * Has TextDataView generate the view for a TEXT question with a date input mask, then types into
 * the field it made and checks both the field text and the values of the answer. Typing is
 * formatted at once, but a value is stored only when the mask is filled, and clearing the field
 * removes the stored value.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.InputMask;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A text question with an input mask: the field is formatted and only a complete value is stored. */
@RunWith(RobolectricTestRunner.class)
public class TextDataViewTest {

    @Test
    public void aMaskedDateIsFormattedAndStoredOnlyWhenComplete() {
        // Subchapter 3 and question 7 are the ids the helper puts into the view context, so the
        // view writes into this answer.
        Answer answer = new Answer(1L, 3L, 7L);
        EditText field = maskedDateField(answer);
        assertEquals("MM/DD/YYYY", field.getHint().toString());
        // Four digits fill the first two groups, and the mask adds a slash after each filled
        // group, giving "12/25/". Nothing is stored while the year group is empty.
        field.getText().append("1225");
        assertEquals("12/25/", field.getText().toString());
        assertTrue(answer.getValues().isEmpty());

        field.getText().append("2025");
        assertEquals("12/25/2025", field.getText().toString());
        assertEquals(1, answer.getValues().size());
        // The stored value holds only the typed digits, without the slashes the field shows.
        assertEquals("12252025", answer.getValues().get(0).getValue());
    }

    @Test
    public void clearingAMaskedFieldRemovesTheStoredValue() {
        Answer answer = new Answer(1L, 3L, 7L);
        EditText field = maskedDateField(answer);
        field.getText().append("12252025");
        assertEquals(1, answer.getValues().size());

        // Clearing the field leaves the mask incomplete, and the stored value is removed instead
        // of being kept.
        field.getText().clear();
        assertTrue(answer.getValues().isEmpty());
    }

    /** The field TextDataView generates for a masked date question whose answer is the one given. */
    private static EditText maskedDateField(Answer answer) {
        Application context = RuntimeEnvironment.getApplication();
        // The app theme is set before the view is inflated, so the layout's attributes resolve.
        context.setTheme(R.style.AppTheme);
        Report report = new Report(1L);
        // The answer is added to the report that the view context carries, so the view works on
        // this same instance.
        report.getAnswers().add(answer);
        // The mask's first argument is the hint shown in the empty field, and the second is the
        // pattern of digit groups and slashes.
        QuestionConfig question = new QuestionConfig("Inspection date", QuestionType.TEXT, null, null, null, null, 1,
                false, null, null, new InputMask("MM/DD/YYYY", "[00]/[00]/[0000]"));
        question.setId(7L);
        LinearLayout content = new LinearLayout(context);
        TextDataView.generate(new ViewContext.ViewContextBuilder()
                .setContext(context).setInflater(LayoutInflater.from(context))
                .setQuestion(question).setSubchapterId(3L).setReport(report).setDefaultAnswer(new ArrayList<AnswerValue>())
                .build(), content);
        // generate adds its views to the content layout, and the text field is found in it by id.
        return (EditText) content.findViewById(R.id.report_text_question_text);
    }
}
