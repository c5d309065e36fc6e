/*
 * Dialog fragment for editing one report comment. newInstance stores the question id, subchapter
 * id, initial text and show-as-dialog flag in the arguments bundle, and onCreate reads them back,
 * so instances must come from newInstance. OK sends the text, capped at the stored comment length
 * limit, to the host activity's ReportContentListener as a comment answer and closes. The neutral
 * button clears the field, and the negative button closes without notifying. The host activity
 * must implement ReportContentListenerHolder.
 */
package com.fentatix.report.custom.ui.edit.content.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.limit.Limits;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.drawer.KeyboardInputFilter;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.ReportContentListenerHolder;
import com.fentatix.storage.json.limits.LimitsStorage;

import java.util.ArrayList;
import java.util.List;

public class ReportCommentDialogFragment extends AbstractFotoInDialog {
  /**
   * Argument bundle keys written in newInstance and read in onCreate.
   */
  private static final String BUNDLE_REPORT_COMMENT_SUBCHAPTER_ID = "com.fentatix.report.custom.ui.edit.content.views.subchapter_id";
  private static final String BUNDLE_REPORT_COMMENT_QUESTION_ID = "com.fentatix.report.custom.ui.edit.content.views.report_question_id";
  private static final String BUNDLE_REPORT_COMMENT_EDITOR_SHOW_AS_DIALOG = "com.fentatix.report.custom.ui.edit.content.views.report_show_as_dialog";
  private static final String BUNDLE_REPORT_COMMENT_ANSWER_VALUE = "com.fentatix.report.custom.ui.edit.content.views.comment_answer_values";

  private TextView reportCommentView;
  private long questionId;
  private long subchapterId;
  private String commentAnswerValue;

  /**
   * Passing values as fragment arguments lets them survive fragment recreation, which constructor
   * fields would not.
   */
  public static AbstractFotoInDialog newInstance(
      final boolean showDialog, final long questionId, final long subchapterId, final String commentAnswerValue) {
    final AbstractFotoInDialog fragment = new ReportCommentDialogFragment();

    final Bundle args = new Bundle();
    args.putBoolean(BUNDLE_REPORT_COMMENT_EDITOR_SHOW_AS_DIALOG, showDialog);
    args.putLong(BUNDLE_REPORT_COMMENT_QUESTION_ID, questionId);
    args.putLong(BUNDLE_REPORT_COMMENT_SUBCHAPTER_ID, subchapterId);
    args.putString(BUNDLE_REPORT_COMMENT_ANSWER_VALUE, commentAnswerValue);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When false, the fragment shows embedded instead of as a dialog, and getDialog returns null
    // later.
    setShowsDialog(getArguments().getBoolean(BUNDLE_REPORT_COMMENT_EDITOR_SHOW_AS_DIALOG));
    questionId = getArguments().getLong(BUNDLE_REPORT_COMMENT_QUESTION_ID);
    subchapterId = getArguments().getLong(BUNDLE_REPORT_COMMENT_SUBCHAPTER_ID);
    commentAnswerValue = getArguments().getString(BUNDLE_REPORT_COMMENT_ANSWER_VALUE);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // getDialog is null when the fragment is embedded, so the dialog-only settings are skipped.
    if (getDialog() != null) {
      getDialog().setCanceledOnTouchOutside(false);
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    final View view = inflater.inflate(R.layout.report_comment_editor_dialog_fragment, container, false);

    final TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title_text);
    dialogTitle.setText("Comment");
    // The view is cast to EditText but kept in a TextView field, which is enough for the getText
    // and setText calls here.
    reportCommentView = (EditText) view.findViewById(R.id.report_comments_editor_view);
    final Limits limits = LimitsStorage.getLimits();
    // setFilters replaces any input filters declared in the layout with this single length limit.
    final InputFilter filters[] = {KeyboardInputFilter.getLengthFilter(limits.getCommentTextLimit())};
    reportCommentView.setFilters(filters);

    reportCommentView.setText(commentAnswerValue);

    // The keyboard is raised only for an empty comment. The 100 ms delay on the current thread's
    // Handler lets the focus request take effect before showSoftInput is called.
    if (reportCommentView.getText().toString().isEmpty()) {
      reportCommentView.requestFocus();
      final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      final Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          imm.showSoftInput(reportCommentView, InputMethodManager.SHOW_IMPLICIT);
        }
      }, 100);
    }

    final View neutralButton = view.findViewById(R.id.dialog_editor_neutral_button);
    neutralButton.setVisibility(View.VISIBLE);
    neutralButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Clears the field only; nothing is sent to the listener until OK is pressed.
        reportCommentView.setText("");
      }
    });

    final View okButton = view.findViewById(R.id.dialog_editor_ok_button);
    okButton.setVisibility(View.VISIBLE);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {

        // getActivity must implement ReportContentListenerHolder, or the cast fails.
        final ReportContentListener listener = ((ReportContentListenerHolder) getActivity()).getReportContentListener();
        final List<String> reportComment = new ArrayList<>();
        // The reply is always a one-element list, which may hold an empty string.
        reportComment.add(reportCommentView.getText().toString());
        listener.notifyContentChanged(questionId, subchapterId,
                reportComment, AnswerValueType.values()[AnswerValueType.COMMENT.getValue()]);
        dismiss();
      }
    });

    reportCommentView.setVisibility(View.VISIBLE);

    // Cancel closes the fragment without notifying the listener.
    view.findViewById(R.id.dialog_editor_negative_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    return view;
  }
}
