/*
 * Presents a modal dialog that lets the user choose how to save a report: sync as draft, save as
 * draft, or complete it. The report id comes in through the fragment arguments and is kept in
 * saved state when the fragment is recreated. onCreateView loads the report and its config to
 * decide which options to show. Saving as draft posts a SaveReportDialogResultEvent on the app
 * event bus and closes the dialog. The sync and complete choices instead open a follow-up
 * confirmation dialog and leave this one open behind it.
 */
package com.fentatix.report.custom.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.dialog.event.SaveReportDialogResultEvent;

public class SaveReportDialogFragment extends AbstractFotoInDialog {
    /**
     * Argument key read on first creation; the saved-state key below is read instead when the
     * fragment is recreated.
     */
    private static final String BUNDLE_REPORT_ID = "com.fentatix.report.custom.ui.dialog.bundle_report_id";
    private static final String SIS_REPORT_ID = "com.fentatix.report.custom.ui.dialog.sis_report_id";
    /**
     * Fragment-manager tags used to find a confirmation dialog that is already shown before
     * another is added.
     */
    private static final String COMPLETE_REPORT_DIALOG_TAG = "com.fentatix.report.custom.ui.dialog.complete_report_confirmation_dialog_tag";
    private static final String SYNC_DRAFT_DIALOG_TAG = "com.fentatix.report.custom.ui.dialog.sync_draft_confirmation_dialog_tag";

    /**
     * Id of the report being saved; onCreate sets it before onCreateView uses it to load the
     * report.
     */
    private long reportId;
    private RadioButton syncDraftBtn;
    private RadioButton saveDraftBtn;

    /**
     * Stores the id in the fragment arguments rather than a constructor, so the id is still
     * available after the framework recreates the fragment through its no-argument constructor.
     */
    public static AbstractFotoInDialog newInstance(long reportId) {
        AbstractFotoInDialog dialog = new SaveReportDialogFragment();

        Bundle args = new Bundle();
        args.putLong(BUNDLE_REPORT_ID, reportId);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // A null state means first creation, so the id comes from the arguments; otherwise it is
        // restored from what onSaveInstanceState wrote.
        if (state == null) {
            reportId = getArguments().getLong(BUNDLE_REPORT_ID);
        } else {
            reportId = state.getLong(SIS_REPORT_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SIS_REPORT_ID, reportId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Taps outside the window do not dismiss it, and the built-in title bar is dropped because
        // the layout supplies its own title view.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.save_report_dialog_fragment, container, false);

        TextView title = (TextView) view.findViewById(R.id.dialog_title_text);
        title.setText(S.get(R.string.save_report_dialog_title));

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.save_report_dialog_radio_group);
        final View okButton = view.findViewById(R.id.dialog_editor_ok_button);

        syncDraftBtn = (RadioButton) view.findViewById(R.id.sync_draft);
        saveDraftBtn = (RadioButton) view.findViewById(R.id.save_draft);

        // The report is fetched once here and captured by the OK listener below, which reuses it
        // for every click.
        final Report report = FotoInApplication.getReportDataService().get(reportId);
        // Sync as draft is hidden when the report's config disables it.
        if (FotoInApplication.getReportConfigService().get(report.getReportConfigId()).getCaptureOptions()
                .isDisableSyncAsDraft()) {
            syncDraftBtn.setVisibility(View.GONE);
        } else {
            syncDraftBtn.setVisibility(View.VISIBLE);
        }

        // Runs after the config check so it can override it: a config that allows syncing sets the
        // button VISIBLE above, but a report whose status lacks the unsynced-draft flag hides it
        // here, together with save as draft.
        if (!report.getModifiedStatus().contains(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_UNSYNCED_DRAFT)) {
            syncDraftBtn.setVisibility(View.GONE);
            saveDraftBtn.setVisibility(View.GONE);
        }

        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, which falls to the
                // default case and keeps the dialog open.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.sync_draft:

                        // The toast only warns; the sync confirmation is still opened whether or
                        // not the report can be completed.
                        if(!report.canCompleteReport()) {
                            FotoInToast.show("android.report.sync.draft.required.question.missing");
                        }

                        // Looking up the tag first keeps repeated OK taps from stacking a second
                        // confirmation dialog.
                        SyncDraftConfirmationDialogFragment existingSyncDraftFragment = (SyncDraftConfirmationDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(SYNC_DRAFT_DIALOG_TAG);
                        if (existingSyncDraftFragment == null) {
                            AbstractFotoInDialog dialog = SyncDraftConfirmationDialogFragment.newInstance();
                            dialog.show(getActivity().getSupportFragmentManager(), SYNC_DRAFT_DIALOG_TAG);
                        }
                        break;
                    case R.id.save_draft:
                        // Save as draft needs no confirmation: the result is posted with the
                        // unsynced-draft status set and this dialog closes.
                        FotoINEvent.getInstance().post(new SaveReportDialogResultEvent(ReportMetadataModifiedStatus.UNSYNCED_DRAFT));
                        dismiss();
                        break;
                    case R.id.complete_report:
                        // Completion is confirmed in a separate dialog that receives the report
                        // id; a report that cannot yet be completed only gets a toast, and this
                        // dialog stays open.
                        if(report.canCompleteReport()) {
                            CompleteReportConfirmationDialogFragment existingCommitFragment = (CompleteReportConfirmationDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(COMPLETE_REPORT_DIALOG_TAG);
                            if (existingCommitFragment == null) {
                                AbstractFotoInDialog dialog = CompleteReportConfirmationDialogFragment.newInstance(report.getId());
                                dialog.show(getActivity().getSupportFragmentManager(), COMPLETE_REPORT_DIALOG_TAG);
                            }
                        } else {
                            FotoInToast.show("android.report.complete.required.question.missing");
                        }
                        break;
                    default:
                        FotoInToast.show("android.report.save.report.option.not.selected", T.Show.ALWAYS);
                        break;
                }
            }
        });

        final View cancelButton = view.findViewById(R.id.dialog_editor_negative_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without posting any event.
                dismiss();
            }
        });

        return view;
    }
}
