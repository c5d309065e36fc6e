/*
 * Asks the user to confirm deleting a report. On OK it posts a DeleteReportDialogResultEvent
 * carrying true on the shared FotoINEvent bus and dismisses. Cancel only dismisses and posts
 * nothing. The flag passed to newInstance decides whether the fragment appears in its own dialog
 * window or as an embedded view.
 */
package com.fentatix.report.custom.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.ui.dialog.event.DeleteReportDialogResultEvent;

public class DeleteReportConfirmationDialogFragment extends AbstractFotoInDialog {
	
	private static final String BUNDLE_DELETE_REPORT_SHOW_AS_DIALOG = "com.fentatix.report.custom.ui.dialog.delete_report_show_as_dialog";
	
	/**
	 * The showAsDialog flag is stored in the arguments so it survives fragment recreation, and
	 * onCreate reads it back from there.
	 */
	public static AbstractFotoInDialog newInstance(boolean showAsDialog) {
		AbstractFotoInDialog deleteReportPageDialog = new DeleteReportConfirmationDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean(BUNDLE_DELETE_REPORT_SHOW_AS_DIALOG, showAsDialog);
		deleteReportPageDialog.setArguments(bundle);

		return deleteReportPageDialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the flag is false, the fragment has no dialog window and getDialog() returns null,
		// which is why onCreateView checks it.
		setShowsDialog(getArguments().getBoolean(BUNDLE_DELETE_REPORT_SHOW_AS_DIALOG));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The window settings apply only in dialog mode; in embedded mode the same layout is
		// returned without them.
		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		View view = inflater.inflate(R.layout.delete_report_confirmation_dialog, container, false);
		
		TextView dialogTitleTextView = (TextView) view.findViewById(R.id.dialog_title_text);
		dialogTitleTextView.setText(S.get(R.string.delete_report_confirmation_dialog_title));

		Button okTextView = (Button) view.findViewById(R.id.dialog_editor_ok_button);
		okTextView.setVisibility(View.VISIBLE);
		okTextView.setText(S.get(R.string.delete_report_confirmation_dialog_ok));
		okTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is always posted with true, because the cancel path posts nothing.
				// Subscribers therefore never see a false result from this dialog.
				FotoINEvent.getInstance().post(new DeleteReportDialogResultEvent(true));
				dismiss();				
			}
		});
		
		Button cancelTextView = (Button) view.findViewById(R.id.dialog_editor_negative_button);
		cancelTextView.setText(S.get(R.string.delete_report_confirmation_dialog_cancel));
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}
}
