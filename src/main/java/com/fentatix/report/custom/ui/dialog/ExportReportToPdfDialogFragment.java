/*
 * Generates a PDF for a report and, once a file path exists, enables the Preview and Email
 * buttons. onAttach stores the host activity as the sync callback, and onCreateDialog builds the
 * view and the button handlers. onActivityCreated reads the arguments and any saved state, then
 * either reuses a saved path or starts a CreatePdfReportTask whose observer updates the status
 * text. onStart applies the buttonsEnabled flag, and onSaveInstanceState keeps the path, title,
 * flag and project so that recreation does not regenerate a finished file. onDestroy cancels any
 * running task.
 */
package com.fentatix.report.custom.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.pdf.CreatePdfReportTask;
import com.fentatix.report.custom.pdf.actions.PdfEmail;
import com.fentatix.report.custom.pdf.actions.PdfPreview;

/**
 * Dialog used to preview and email the PDF report
 */
public class ExportReportToPdfDialogFragment extends AbstractFotoInDialog {

    @SuppressWarnings("unused")
    public static final String TAG = ExportReportToPdfDialogFragment.class.getSimpleName();

    /**
     * Keys
     */
    private final static String KEY_REPORT = "com.fentatix.fragment.CustomReportDialogFragment.custom_report";
    /**
     * These argument keys are written by newInstance and read again on every onActivityCreated.
     */
    private final static String KEY_PROJECT = "com.fentatix.report.custom.ui.dialog.key_project";

    /**
     * These saved-state keys are written in onSaveInstanceState and restored in onActivityCreated
     * only when savedInstanceState is non-null.
     */
    private final static String SAVED_INSTANCE_REPORT_FILENAME = "com.fentatix.fragment.CustomReportDialogFragment.saved_instance_custom_report_filename";
    private final static String SAVED_INSTANCE_BUTTONS_ENABLED = "com.fentatix.fragment.CustomReportDialogFragment.saved_instance_buttons_enabled";
    private final static String SAVED_INSTANCE_REPORT_TITLE = "com.fentatix.fragment.CustomReportDialogFragment.saved_instance_custom_report_title";
    private final static String SAVED_INSTANCE_PROJECT = "com.fentatix.fragment.CustomReportDialogFragment.saved_instance_project";
    
    private long reportDataId;
    private String reportTitle;
    /**
     * This stays null until generation succeeds; a non-null value means a finished file exists and
     * generation is skipped.
     */
    private String reportFilepath;
    /**
     * Tracks whether Preview and Email may be used. onStart copies it onto the buttons, so a
     * dialog recreated with a finished file starts with them enabled.
     */
    private boolean buttonsEnabled;

    private Button previewButton;
    private Button emailButton;
    private TextView statusText;
    private View progressView;
    
    private ProjectInfo projectInfo;
    /**
     * Only assigned when generation is started; when a saved path is reused it stays null.
     */
    private CreatePdfReportTask reportTask;
    
    /**
     * Stays null when the activity does not implement the interface, because the cast failure is
     * only logged.
     */
    private FinishAndUploadStartSyncDialogCallback startSyncCallback;

    /**
     * Builds a new instance for the specified report
     * @param reportDataId The report ID
     * @param projectInfo The project of the report
     * @return A new instance of the dialog with the specified data
     */
    public static AbstractFotoInDialog newInstance(long reportDataId, ProjectInfo projectInfo) {
    	AbstractFotoInDialog customReportDialogFragment = new ExportReportToPdfDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_REPORT, reportDataId);
        bundle.putParcelable(KEY_PROJECT, projectInfo);
        customReportDialogFragment.setArguments(bundle);
        return customReportDialogFragment;
    }

    @Override
    public void onDestroy() {
    	// Stops a generation that is still running when the fragment is destroyed. Clearing the
    	// path afterwards means a late result is not reused by this instance.
    	if (reportTask != null) {
            reportTask.cancel(true);
        }
        reportFilepath = null;
    	
    	super.onDestroy();
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	try {
    		startSyncCallback = (FinishAndUploadStartSyncDialogCallback) activity;
    	} catch (ClassCastException e) {
    		// The ClassCastException is logged at WTF level rather than rethrown, so the fragment
    		// still attaches, with a null callback.
    		L.log(AppPart.CUSTOM_REPORT, LogLevel.WTF, ExportReportToPdfDialogFragment.class, "onAttach()", activity.toString() + " must implement FinishAndUploadStartSyncDialogCallback");	
    	}
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// The Preview and Email buttons come from the inflated layout, not from the AlertDialog's
    	// own button slots.
    	FotoinAlertDialogBuilder fotoinAlertDialogBuilder = new FotoinAlertDialogBuilder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);

        previewButton = (Button)view.findViewById(R.id.dialog_editor_negative_button);
        previewButton.setText(R.string.report_dialog_preview);
        previewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// reportFilepath is null until generation finishes; the button stays disabled
				// until then through onStart and enableDialogButtons.
				PdfPreview.show(getActivity(), reportFilepath);				
			}
		});
        
        emailButton = (Button)view.findViewById(R.id.dialog_editor_neutral_button);
        emailButton.setText(R.string.report_dialog_email);
        emailButton.setVisibility(View.VISIBLE);
        emailButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The email action receives the file path, the report id, the title resolved in
				// onActivityCreated, and this fragment.
				PdfEmail.send(reportFilepath, reportDataId, reportTitle, ExportReportToPdfDialogFragment.this);				
			}
		});
        
        statusText = (TextView) view.findViewById(R.id.report_status);
        progressView = view.findViewById(R.id.report_progress);
        
        fotoinAlertDialogBuilder.setView(view, S.get(R.string.report_dialog_title));

        return fotoinAlertDialogBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Apply the current enabled state to the buttons
        previewButton.setEnabled(buttonsEnabled);
        emailButton.setEnabled(buttonsEnabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);

        reportDataId = getArguments().getLong(KEY_REPORT);
        projectInfo = (ProjectInfo) getArguments().getParcelable(KEY_PROJECT);

        // Restored values replace the defaults. projectInfo from the saved state overrides the
        // value just read from the arguments.
        if (savedInstanceState != null) {        
        	reportFilepath = savedInstanceState.getString(SAVED_INSTANCE_REPORT_FILENAME);
        	buttonsEnabled = savedInstanceState.getBoolean(SAVED_INSTANCE_BUTTONS_ENABLED);
        	reportTitle = savedInstanceState.getString(SAVED_INSTANCE_REPORT_TITLE);
        	projectInfo = (ProjectInfo) savedInstanceState.getParcelable(SAVED_INSTANCE_PROJECT);
        }
        
        // The title is always re-read from the report's config, so it overwrites any title
        // restored from the saved state.
        Report report = FotoInApplication.getReportDataService().get(reportDataId);
        reportTitle = FotoInApplication.getReportConfigService().get(report.getReportConfigId()).getTitle();
        // A saved path means the PDF already exists, so the buttons are enabled and no new task
        // runs.
        if (reportFilepath != null) {
        	statusText.setText(R.string.report_dialog_report_done);
        	enableDialogButtons();
        	progressView.setVisibility(View.GONE);
        } else {
        	// The buttons are disabled while the task runs; onStart applies this false value to
        	// them.
        	buttonsEnabled = false;
        	progressView.setVisibility(View.VISIBLE);
        	statusText.setText(R.string.report_dialog_generating);
        	reportTask = new CreatePdfReportTask(reportDataId, new CreatePdfReportTask.ReportCreationObserver() {
				@Override
				public void onCreate(String reportFilename) {
					// An empty filename signals failure. The status shows an error, the path stays
					// null and both buttons stay disabled.
					if (reportFilename.isEmpty()) {
						statusText.setText(R.string.report_dialog_report_error);
					} else {
						statusText.setText(R.string.report_dialog_report_done);

						// The path is stored and the buttons enabled only while the fragment is
						// still attached. The status text is updated in either case.
						if (getActivity() != null) {
							reportFilepath = reportFilename;
							enableDialogButtons();
						}
					}

					// The progress view is hidden on both success and failure.
					progressView.setVisibility(View.GONE);
				}
			});
        	reportTask.execute();
        }         
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
    	// A null path is saved as null, so a recreation before generation finishes starts the task
    	// again.
    	outState.putString(SAVED_INSTANCE_REPORT_FILENAME, reportFilepath);
    	outState.putString(SAVED_INSTANCE_REPORT_TITLE, reportTitle);
    	outState.putBoolean(SAVED_INSTANCE_BUTTONS_ENABLED, buttonsEnabled);
    	outState.putParcelable(SAVED_INSTANCE_PROJECT, projectInfo);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Enables the buttons on the dialog.
     */
    private void enableDialogButtons() {
    	// When no dialog exists, nothing changes and buttonsEnabled keeps its current value.
    	AlertDialog dialog = (AlertDialog)getDialog();
        if (dialog != null) {
        	// If the view references are null, the AlertDialog's negative and neutral buttons are
        	// used instead.
        	if (previewButton == null) {
        		previewButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        	}

            if (emailButton == null) {
            	emailButton = dialog.getButton(Dialog.BUTTON_NEUTRAL);
            }

            buttonsEnabled = true;
            previewButton.setEnabled(buttonsEnabled);
            emailButton.setEnabled(buttonsEnabled);	     
        }
}
}
