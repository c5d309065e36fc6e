package com.fentatix.report.custom.ui.edit.content.views.list.project_info;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatix.common.DateHelpers;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerDialogFragment;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.util.Date;
import java.util.List;

/**
 * Project info content view. It contains a title, current date, an address, the selected or
 * unknown project and the device name.
 */
public final class ProjectInfoView extends AbstractReportContentView {

  /**
   * This tag differs from the one in ProjectInfoProjectView, so the open-picker check here does
   * not see a picker shown from that view, and the reverse is also true.
   */
  private static final String PROJECT_PICKER_DIALOG_TAG = "PROJECT_DAILOG_TAG";

  private ProjectInfoView() {
    // Prevent instances of view
  }

  /**
   * Generate the view for a given question.
   *
   * @param viewContext data to use for generating the view for the question
   * @param container   container to add view to
   */
  public static void generate(final ViewContext viewContext, final ViewGroup container) {
    LinearLayout subchapterQuestionAnswerLayout =
        (LinearLayout) viewContext.getInflater()
            .inflate(R.layout.report_project_info_view, container, false);

    final TextView titleTextView =
        (TextView) subchapterQuestionAnswerLayout.findViewById(R.id.report_project_info_view_title);
    final TextView projectTextView = (TextView) subchapterQuestionAnswerLayout
        .findViewById(R.id.report_project_info_view_project);
    EditText addressEditText = (EditText) subchapterQuestionAnswerLayout
        .findViewById(R.id.report_project_info_view_address);
    TextView userTextView =
        (TextView) subchapterQuestionAnswerLayout.findViewById(R.id.report_project_info_view_user);
    TextView dateTextView =
        (TextView) subchapterQuestionAnswerLayout.findViewById(R.id.report_project_info_view_date);

    // The title is picked by PROJECT_INFO_TITLE_ORDER from the default answer. When no value has
    // that order, photo_meta_unknown is used.
    AnswerValue
        titleAnswerValue =
        getAnswerValueByOrder(viewContext.getDefaultAnswer(), Answer.PROJECT_INFO_TITLE_ORDER);
    String
        value =
        (titleAnswerValue == null) ? S.get(R.string.photo_meta_unknown) :
            titleAnswerValue.getValue();
    // The text is set before the watcher is attached, so showing the initial title does not write
    // it back into the answer.
    titleTextView.setText(value);

    titleTextView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence charSequence, final int i, final int i2,
                                    final int i3) {
        //not needed
      }

      @Override
      public void onTextChanged(final CharSequence charSequence, final int i, final int i2,
                                final int i3) {

        // Every text change replaces the title value in this question's answer, so the latest text
        // is what is stored.
        String title = titleTextView.getText().toString();
        //make sure text is updated in answer
        updateTitleValue(viewContext, title);

      }

      @Override
      public void afterTextChanged(final Editable editable) {
        //not needed
      }
    });

    // Distribute the known project info fields through out the view, deal with possibly unknown values, etc
    /*
     * Note that we expect the value of the default answer to be stored in the plain answer value with
     *  the following orders:
     *  - Order 0: The project name
     *  - Order 1: The address
     */
    String projectTitle = S.get(R.string.custom_report_unknown);
    String projectAddress = S.get(R.string.custom_report_unknown);
    // Later values with the same order overwrite earlier ones. Orders other than 0 and 1 are
    // ignored, and a missing order keeps the unknown text.
    List<AnswerValue> defaultAnswerValues = filterValuesByType(viewContext.getDefaultAnswer(),
        AnswerValueType.PLAIN_ANSWER);
    if (!defaultAnswerValues.isEmpty()) {
      for (AnswerValue answerValue : defaultAnswerValues) {
        if (answerValue.getOrder() == 0) {
          projectTitle = answerValue.getValue();
        } else if (answerValue.getOrder() == 1) {
          projectAddress = answerValue.getValue();
        }
      }
    }

    AnswerValue
        projectNameAnswerValue =
        getAnswerValueByOrder(viewContext.getDefaultAnswer(),
            Answer.PROJECT_INFO_PROJECT_NAME_ORDER);
    // A value at PROJECT_INFO_PROJECT_NAME_ORDER takes precedence over the order 0 value for the
    // project field.
    if (projectNameAnswerValue != null) {
      projectTextView.setText(projectNameAnswerValue.getValue());
    } else {
      projectTextView.setText(projectTitle);
    }

    projectTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        ProjectPickerDialogFragment projectPickerDialogFragment =
            (ProjectPickerDialogFragment) viewContext.getFragmentManagerProvider()
                .getFragmentManager().findFragmentByTag(PROJECT_PICKER_DIALOG_TAG);

        //show picker only if it's not showing
        if (projectPickerDialogFragment == null) {
          projectPickerDialogFragment =
              (ProjectPickerDialogFragment) ProjectPickerDialogFragment.newInstance(0, 0,
                  ProjectInfo.UNKNOWN, viewContext.getReportConfig().getReportConfigId(), true);

          projectPickerDialogFragment.show(viewContext.getFragmentManagerProvider()
              .getFragmentManager(), PROJECT_PICKER_DIALOG_TAG);
        }

      }
    });

    // The address shows the order 1 value or the unknown text.
    addressEditText.setText(projectAddress);
    // The device name and date are written into the report each time the view is generated,
    // replacing the values stored at their orders.
    userTextView.setText(DeviceRegistrationInfoStorage.getDeviceName());

    // add device name and set it as instance value
    viewContext.getReport().findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(),
        viewContext.getQuestion().getId())
        .replaceExistingValue(new AnswerValue(userTextView.getText().toString(),
            Answer.PROJECT_INFO_DEVICE_ORDER, AnswerValueType.PLAIN_ANSWER));

    // The displayed string and the stored value are the same formatted timestamp.
    String strCurrentDateTime = DateHelpers.toDateTime(new Date());
    dateTextView.setText(strCurrentDateTime);
    viewContext.getReport().findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(),
        viewContext.getQuestion().getId())
        .replaceExistingValue(new AnswerValue(dateTextView.getText().toString(),
            Answer.PROJECT_INFO_DATE_ORDER, AnswerValueType.PLAIN_ANSWER));

    // Widgets are requested if the project or the address is empty or matches
    // custom_report_unknown, ignoring case. The title is not checked, but it is still passed
    // along.
    if (projectTextView.getText().toString().isEmpty() ||
        addressEditText.getText().toString().isEmpty() ||
        S.get(R.string.custom_report_unknown)
            .equalsIgnoreCase(projectTextView.getText().toString()) ||
        S.get(R.string.custom_report_unknown)
            .equalsIgnoreCase(addressEditText.getText().toString())) {
      //show project info widgets
      viewContext.getProjectInfoWidgetListener()
          .setProjectInfoWidgets(titleTextView, projectTextView, addressEditText);

    }

    container.addView(subchapterQuestionAnswerLayout);
  }

  /**
   * Updates the title value
   *
   * @param viewContext used for accessing the report
   * @param title       project property title to be displayed
   */
  private static void updateTitleValue(final ViewContext viewContext, final String title) {
    // The answer for this subchapter and question must exist. It is looked up again on every call
    // rather than being held by the watcher.
    viewContext.getReport().findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(),
        viewContext.getQuestion().getId())
        .replaceExistingValue(new AnswerValue(title,
            Answer.PROJECT_INFO_TITLE_ORDER, AnswerValueType.PLAIN_ANSWER));
  }

}
