/*
 * Builds a date question: inflates a text field, shows the first plain-answer default value in it,
 * and opens a date picker when it is tapped. One Calendar is shared by the picker's listener and
 * the click handler. It starts at the current time and afterwards holds the last picked date,
 * which the dialog then opens on. Each picked date is formatted into the field and saved as the
 * question's only answer value.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.date;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Has only static members and a private constructor, so it is never instantiated.
 */
public class DateDataView extends AbstractReportContentView {
    private DateDataView() {
    }

    @SuppressLint("WrongViewCast")
    public static void generate(ViewContext viewContext, ViewGroup contentWrapper) {
        RelativeLayout root = (RelativeLayout) viewContext.getInflater()
                .inflate(R.layout.report_date_question, contentWrapper, false);

        TextView dateField = (TextView) root.findViewById(R.id.report_date_question_text);

        // Load default date if user previously set it
        List<AnswerValue> defaultAnswer = filterValuesByType(viewContext.getDefaultAnswer(), AnswerValueType.PLAIN_ANSWER);
        if (!defaultAnswer.isEmpty()) {
            AnswerValue answerValue = defaultAnswer.get(0);
            dateField.setText(answerValue.getValue());
        }

        final Calendar calendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, as Calendar.MONTH expects, so index 0 formats as "01"
                // in the pattern below.
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                // Formatting uses the device's default locale, so digits may differ between
                // devices.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                dateField.setText(sdf.format(calendar.getTime()));

                Answer answer = viewContext.getReport()
                        .findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(),
                                viewContext.getQuestion()
                                        .getId());

                // The saved value is the formatted text read back from the field, always with
                // order 1, and the list passed to attachValues holds only this one value.
                AnswerValue answerValue = new AnswerValue(dateField.getText().toString(), 1, AnswerValueType.PLAIN_ANSWER);
                List<AnswerValue> answerValues = new ArrayList<>();
                answerValues.add(answerValue);

                answer.attachValues(answerValues);
            }

        };


        // Each tap creates a new dialog initialised from the shared calendar.
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(viewContext.getContext(), date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The root was inflated with attachToRoot false, so it is added here once everything is
        // wired.
        contentWrapper.addView(root);
    }
}
