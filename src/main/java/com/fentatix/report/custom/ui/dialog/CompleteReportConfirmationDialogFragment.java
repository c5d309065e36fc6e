/*
 * Shows a confirmation dialog for completing a report. The report id arrives through the arguments
 * bundle from newInstance and is read in onCreate, so it is set before the OK handler can run. On
 * OK, the handler loads the report, picks a sync status from its FotoinId, posts a
 * SaveReportDialogResultEvent on the shared FotoINEvent bus and dismisses. Cancel only dismisses,
 * so nothing is posted and listeners hear only confirmations.
 */
package com.fentatix.report.custom.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.dialog.event.SaveReportDialogResultEvent;

public class CompleteReportConfirmationDialogFragment extends AbstractFotoInDialog {
	
	private static final String BUNDLE_REPORT_ID = "com.fentatix.report.custom.ui.dialog.bundle_report_id";

	private long reportId;

	/**
	 * The id travels in the fragment arguments rather than a constructor, because Android restores
	 * the arguments when it recreates the fragment and calls the no-argument constructor.
	 */
	public static AbstractFotoInDialog newInstance(long reportId) {
		AbstractFotoInDialog incompleteItemsDialog = new CompleteReportConfirmationDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putLong(BUNDLE_REPORT_ID, reportId);
		incompleteItemsDialog.setArguments(bundle);

		return incompleteItemsDialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fragment is always shown as a dialog, so getDialog() in onCreateView is used here
		// without the null check that the delete dialog needs.
		setShowsDialog(true);
		
		reportId = getArguments().getLong(BUNDLE_REPORT_ID);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Outside touches cannot dismiss the dialog, so it closes only through one of its two
		// buttons. The no-title feature must be requested before the dialog's content is added,
		// and onCreateView runs before that happens.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.complete_report_confirmation_dialog, container, false);
		
		TextView dialogTitleTextView = (TextView) view.findViewById(R.id.dialog_title_text);
		dialogTitleTextView.setText(S.get(R.string.complete_report_confirmation_dialog_title));

		Button okTextView = (Button) view.findViewById(R.id.dialog_editor_ok_button);
		okTextView.setVisibility(View.VISIBLE);
		okTextView.setText(S.get(R.string.complete_report_confirmation_dialog_ok));
		okTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				SaveReportDialogResultEvent saveReportDialogResultEvent = null;
				
				Report report = FotoInApplication.getReportDataService().get(reportId);				
				// A FotoinId above zero selects SYNC_FINAL_ONLY; an id of 0 or any negative value
				// selects SYNC_DRAFT_AND_FINAL. For example, FotoinId 42 gives SYNC_FINAL_ONLY and
				// FotoinId 0 gives SYNC_DRAFT_AND_FINAL.
				if (report.getFotoinId() > 0) {
					saveReportDialogResultEvent =  new SaveReportDialogResultEvent(ReportMetadataModifiedStatus.SYNC_FINAL_ONLY);
				} else {
					saveReportDialogResultEvent =  new SaveReportDialogResultEvent(ReportMetadataModifiedStatus.SYNC_DRAFT_AND_FINAL);
				}
				
				// The event is posted before dismiss, so subscribers receive it while the dialog
				// is still attached.
				FotoINEvent.getInstance().post(saveReportDialogResultEvent);
				dismiss();				
			}
		});
		
		Button cancelTextView = (Button) view.findViewById(R.id.dialog_editor_negative_button);
		cancelTextView.setText(S.get(R.string.complete_report_confirmation_dialog_cancel));
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}
}
