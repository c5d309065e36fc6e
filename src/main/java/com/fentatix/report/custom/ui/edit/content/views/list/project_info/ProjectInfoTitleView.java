package com.fentatix.report.custom.ui.edit.content.views.list.project_info;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.util.List;

/**
 * View for a project information question to display the title value.
 */
public class ProjectInfoTitleView extends AbstractReportContentView {

  private ProjectInfoTitleView() {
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
            .inflate(R.layout.report_project_info_title_question, container, false);

    TextView questionTextView = (TextView) subchapterQuestionAnswerLayout
        .findViewById(R.id.report_project_info_title_question_text);

    List<AnswerValue> defaultAnswerValues = filterValuesByType(viewContext.getDefaultAnswer(),
        AnswerValueType.PLAIN_ANSWER);
    // Only the first PLAIN_ANSWER value is used. With none, the photo_meta_unknown text is shown.
    String
        value =
        !defaultAnswerValues.isEmpty() ? defaultAnswerValues.get(0).getValue() :
            S.get(R.string.photo_meta_unknown);
    questionTextView.setText(value);

    // Widgets are requested when the title is empty or equals custom_report_unknown, ignoring
    // case. The check reads back the text just set. Only the title view is passed, and project and
    // address are null.
    if (questionTextView.getText().toString().isEmpty() ||
        S.get(R.string.custom_report_unknown)
            .equalsIgnoreCase(questionTextView.getText().toString())) {
      //show project info widgets
      viewContext.getProjectInfoWidgetListener()
          .setProjectInfoWidgets(questionTextView, null, null);

    }

    // Added last, after the widget listener has received the view.
    container.addView(subchapterQuestionAnswerLayout);
  }
}
