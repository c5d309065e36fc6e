package com.fentatix.report.custom.ui.edit.content.views.list.project_info;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * View for a project information question to display the current user.
 */
public class ProjectInfoUserView extends AbstractReportContentView {

  private ProjectInfoUserView() {
    // Prevent instances of view
  }

  /**
   * Generate the view for a given question.
   *
   * @param viewContext data to use for generating the view for the question
   * @param container   container to add view to
   */
  public static void generate(final ViewContext viewContext, final ViewGroup container) {
    // Inflated unattached and added to the container only once it is filled and its value stored.
    RelativeLayout subchapterQuestionAnswerLayout =
        (RelativeLayout) viewContext.getInflater()
            .inflate(R.layout.report_project_info_user_question, container, false);

    TextView questionTextView = (TextView) subchapterQuestionAnswerLayout
        .findViewById(R.id.report_project_info_user_question_text);
    // The device name is read from storage each time the view is generated.
    String user = DeviceRegistrationInfoStorage.getDeviceName();
    questionTextView.setText(user);

    // The answer for this subchapter and question must already exist, because a null result would
    // throw below.
    Answer answer = viewContext.getReport().findAnswerBySubchapterAndQuestionId(
        viewContext.getSubchapterId(), viewContext.getQuestion().getId());
    // Stored as one PLAIN_ANSWER value with order 1, holding exactly the displayed name.
    AnswerValue newUserAnswerValue = new AnswerValue(user, 1,
        AnswerValueType.PLAIN_ANSWER);
    List<AnswerValue> newAnswerValues = new ArrayList<>();
    newAnswerValues.add(newUserAnswerValue);
    answer.attachValues(newAnswerValues);

    container.addView(subchapterQuestionAnswerLayout);
  }
}
