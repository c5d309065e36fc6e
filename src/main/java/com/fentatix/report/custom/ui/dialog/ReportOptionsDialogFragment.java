/*
 * Shows a menu of report actions as radio buttons; each one posts a ReportOptionsDialogResultEvent
 * constant on the shared FotoINEvent bus and dismisses. onCreateView loads the report and its
 * config from reportId, then handleButtonsVisibility decides which options appear and how they are
 * labelled. The options depend on the report's modified status, its archived flag, the config's
 * copy permission and whether a file name exists. setOnClickListeners must run after the radio
 * buttons are found and the report is loaded, because the PDF handler reads the report when
 * clicked.
 */
package com.fentatix.report.custom.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.dialog.event.ReportOptionsDialogResultEvent;

public class ReportOptionsDialogFragment extends AbstractFotoInDialog {

	private static final String BUNDLE_REPORT_ID = "com.fentatix.report.custom.ui.dialog.bundle_report_options_report_id";
	private static final String SIS_REPORT_ID = "com.fentatix.report.custom.ui.dialog.sis_report_options_report_id";
	
	/**
	 * This comes from the arguments on first creation and from the saved state after recreation;
	 * onSaveInstanceState writes the same value back.
	 */
	private long reportId;
	private RadioButton completeReportBtn;
	private RadioButton downloadOrViewPdfBtn;
	private RadioButton openReadOnlyReportBtn;
	private RadioButton editAsNewReportBtn;
	private RadioButton archiveReportBtn;
	
	/**
	 * Loaded on each onCreateView and read later by the PDF click handler to choose between
	 * download and view.
	 */
	private Report report;
	private ReportConfig reportConfig;

	public static ReportOptionsDialogFragment newInstance(long reportId) {
		ReportOptionsDialogFragment Options = new ReportOptionsDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putLong(BUNDLE_REPORT_ID, reportId);
		Options.setArguments(bundle);

		return Options;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState == null) {
			reportId = getArguments().getLong(BUNDLE_REPORT_ID);
		} else {
			reportId = savedInstanceState.getLong(SIS_REPORT_ID);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(SIS_REPORT_ID, reportId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.report_options_dialog_fragment, container, false);

		TextView titleTV = (TextView) view.findViewById(R.id.dialog_title_text);
		titleTV.setText("Report Options"); 
		
		Button cancelBtn = (Button) view.findViewById(R.id.dialog_editor_negative_button);
		cancelBtn.setText(S.get(R.string.report_options_dialog_cancel));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// The report and config must be loaded before handleButtonsVisibility, which reads both.
		report = FotoInApplication.getReportDataService().get(reportId);
		reportConfig = FotoInApplication.getReportConfigService().get(report.getReportConfigId());
		
		completeReportBtn = (RadioButton) view.findViewById(R.id.complete_report);
		openReadOnlyReportBtn = (RadioButton) view.findViewById(R.id.open_read_only_report);
		editAsNewReportBtn = (RadioButton) view.findViewById(R.id.edit_as_new_report);
		archiveReportBtn = (RadioButton) view.findViewById(R.id.archive_report);
		downloadOrViewPdfBtn = (RadioButton) view.findViewById(R.id.download_or_view_pdf);
		
		handleButtonsVisibility();
		
		setOnClickListeners();
		
		return view;
	}

	private void setOnClickListeners() {
		completeReportBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FotoINEvent.getInstance().post(ReportOptionsDialogResultEvent.COMPLETE_REPORT);
				dismiss();
			}
		});
		
		downloadOrViewPdfBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the file name is empty, DOWNLOAD_PDF is posted; otherwise VIEW_PDF. This
				// matches the label chosen in handleButtonsVisibility.
				if (StringUtils.isEmpty(report.getFileName())){
					FotoINEvent.getInstance().post(ReportOptionsDialogResultEvent.DOWNLOAD_PDF);	
				} else {
					FotoINEvent.getInstance().post(ReportOptionsDialogResultEvent.VIEW_PDF);						
				}
				dismiss();
			}
		});
		
		openReadOnlyReportBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FotoINEvent.getInstance().post(ReportOptionsDialogResultEvent.OPEN_READ_ONLY);
				dismiss();
			}
		});
		
		editAsNewReportBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FotoINEvent.getInstance().post(ReportOptionsDialogResultEvent.EDIT_AS_NEW);
				dismiss();
			}
		});
		
		archiveReportBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FotoINEvent.getInstance().post(ReportOptionsDialogResultEvent.ARCHIVE);
				dismiss();
			}
		});
	}

	private void handleButtonsVisibility() {
		// Both sides are compared through getStatusValue. For SYNC_DRAFT or SYNC_DRAFT_COMPLETE,
		// Complete shows only when the report is not archived and the PDF option is hidden.
		// Edit-as-new keeps its layout visibility in this branch.
		if (ReportMetadataModifiedStatus.getStatusValue(report.getModifiedStatus()) == 
				ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_DRAFT) ||
				ReportMetadataModifiedStatus.getStatusValue(report.getModifiedStatus()) == 
				ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_DRAFT_COMPLETE)) {
			if (!report.isArchived()) {
				completeReportBtn.setVisibility(View.VISIBLE);
			} else {
				completeReportBtn.setVisibility(View.GONE);
			}
			
			downloadOrViewPdfBtn.setVisibility(View.GONE);
		} else {
			// For every other status, Edit-as-new follows the config's isAllowCopyFrom, Complete
			// is hidden and the PDF option is shown.
			if (reportConfig.getCaptureOptions().isAllowCopyFrom()) {
				editAsNewReportBtn.setVisibility(View.VISIBLE);
			} else {
				editAsNewReportBtn.setVisibility(View.GONE);
			}
		
			completeReportBtn.setVisibility(View.GONE);
			
			downloadOrViewPdfBtn.setVisibility(View.VISIBLE);
			
			if (StringUtils.isEmpty(report.getFileName())){	
				downloadOrViewPdfBtn.setText("Download PDF");
			} else {
				downloadOrViewPdfBtn.setText("View PDF");
			}
		}
		
		// Only the label toggles here; the same ARCHIVE event is posted whether the report is
		// archived or not.
		if (!report.isArchived()) {
			archiveReportBtn.setText("Archive");
		} else {
			archiveReportBtn.setText("Unarchive");
		}
	}

}
