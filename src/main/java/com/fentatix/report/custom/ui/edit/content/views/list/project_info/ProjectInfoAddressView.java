package com.fentatix.report.custom.ui.edit.content.views.list.project_info;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.util.List;

/**
 * View for a project information question to display the address value.
 */
public class ProjectInfoAddressView extends AbstractReportContentView {

  private ProjectInfoAddressView() {
    // Prevent instances of view
  }

  /**
   * Generate the view for a given question.
   *
   * @param viewContext data to use for generating the view for the question
   * @param container   container to add view to
   */
  public static void generate(final ViewContext viewContext, final ViewGroup container) {
    // Inflated without attaching, so the container's layout params apply while the row is filled.
    // It is added to the container only at the end.
    RelativeLayout subchapterQuestionAnswerLayout =
        (RelativeLayout) viewContext.getInflater()
            .inflate(R.layout.report_project_info_address_question, container, false);

    EditText questionTextView = (EditText) subchapterQuestionAnswerLayout
        .findViewById(R.id.report_project_info_address_question_text);

    // Only the first PLAIN_ANSWER value of the default answer is shown and any further values are
    // ignored. With none, the unknown text is used.
    List<AnswerValue> defaultAnswerValues = filterValuesByType(viewContext.getDefaultAnswer(),
        AnswerValueType.PLAIN_ANSWER);
    String
        value =
        !defaultAnswerValues.isEmpty() ? defaultAnswerValues.get(0).getValue() :
            S.get(R.string.custom_report_unknown);
    questionTextView.setText(value);

    container.addView(subchapterQuestionAnswerLayout);
  }
}
