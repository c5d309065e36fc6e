package com.fentatix.report.custom.ui.edit.content.views.list.project_info;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.common.DateHelpers;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * View for a project information question to display the current date.
 */
public class ProjectInfoDateView extends AbstractReportContentView {

  private ProjectInfoDateView() {
    // Prevent instances of view
  }

  /**
   * Generate the view for a given question.
   *
   * @param viewContext data to use for generating the view for the question
   * @param container   container to add view to
   */
  public static void generate(final ViewContext viewContext, final ViewGroup container) {
    RelativeLayout subchapterQuestionAnswerLayout =
        (RelativeLayout) viewContext.getInflater()
            .inflate(R.layout.report_project_info_date_question, container, false);

    TextView questionTextView = (TextView) subchapterQuestionAnswerLayout
        .findViewById(R.id.report_project_info_date_question_text);
    // The timestamp is taken each time the view is generated, so generating it again stores the
    // new time over the old one.
    Date currentDate = new Date();
    String strCurrentDateTime = DateHelpers.toDateTime(currentDate);
    questionTextView.setText(strCurrentDateTime);

    // The answer for this subchapter and question must already exist in the report, because a null
    // result would throw below.
    Answer answer = viewContext.getReport().findAnswerBySubchapterAndQuestionId(
        viewContext.getSubchapterId(), viewContext.getQuestion().getId());
    // Stored as a single PLAIN_ANSWER value with order 1, using the same formatted string that is
    // displayed.
    AnswerValue newDateAnswerValue = new AnswerValue(strCurrentDateTime,
        1, AnswerValueType.PLAIN_ANSWER);
    List<AnswerValue> newAnswerValues = new ArrayList<>();
    newAnswerValues.add(newDateAnswerValue);
    answer.attachValues(newAnswerValues);

    container.addView(subchapterQuestionAnswerLayout);
  }
}
