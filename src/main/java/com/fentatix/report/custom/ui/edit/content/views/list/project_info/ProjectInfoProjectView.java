/*
 * Inflates a project row, fills its text with the first plain-answer value of the question's
 * default answer or an unknown-value string, and appends the row to the container. Tapping the
 * text opens a project picker dialog through the fragment manager, and the dialog tag keeps a
 * second copy from opening.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.project_info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerDialogFragment;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.util.List;

/**
 * View for a project information question to display the project name.
 */
public class ProjectInfoProjectView extends AbstractReportContentView {

  /**
   * The same tag is used both to find an open picker and to register a new one, so both calls must
   * share this constant.
   */
  private static final String PROJECT_PICKER_DIALOG_TAG =
      "com.fentatix.report.custom.ui.edit.content.views.list.project_info_projectPickerDialogTag";

  private ProjectInfoProjectView() {
    // Prevent instances of view
  }

  /**
   * Generate the view for a given question.
   *
   * @param viewContext data to use for generating the view for the question
   * @param container   container to add view to
   */
  public static void generate(final ViewContext viewContext, final ViewGroup container) {
    // Inflated with attachToRoot false so the container supplies layout params, while the addView
    // call at the end does the attaching.
    RelativeLayout subchapterQuestionAnswerLayout =
        (RelativeLayout) viewContext.getInflater()
            .inflate(R.layout.report_project_info_project_question, container, false);

    TextView questionTextView = (TextView) subchapterQuestionAnswerLayout
        .findViewById(R.id.report_project_info_project_question_text);

    List<AnswerValue> defaultAnswerValues = filterValuesByType(viewContext.getDefaultAnswer(),
        AnswerValueType.PLAIN_ANSWER);
    // Only the first filtered value is shown; if two plain values exist, the one at index 0 of the
    // filtered list wins.
    String
        value =
        !defaultAnswerValues.isEmpty() ? defaultAnswerValues.get(0).getValue() :
            S.get(R.string.custom_report_unknown);
    questionTextView.setText(value);

    questionTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        ProjectPickerDialogFragment projectPickerDialogFragment =
            (ProjectPickerDialogFragment) viewContext.getFragmentManagerProvider()
                .getFragmentManager().findFragmentByTag(PROJECT_PICKER_DIALOG_TAG);

        // While a fragment with this tag is still registered, a tap does nothing, so repeated taps
        // never stack dialogs.
        if (projectPickerDialogFragment == null) {
          // The picker starts from ProjectInfo.UNKNOWN and receives this report configuration's
          // id.
          projectPickerDialogFragment =
              (ProjectPickerDialogFragment) ProjectPickerDialogFragment.newInstance(0, 0,
                  ProjectInfo.UNKNOWN, viewContext.getReportConfig().getReportConfigId(), true);

          projectPickerDialogFragment.show(viewContext.getFragmentManagerProvider()
              .getFragmentManager(), PROJECT_PICKER_DIALOG_TAG);
        }
      }
    });

    container.addView(subchapterQuestionAnswerLayout);
  }
}
