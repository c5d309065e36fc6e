/*
 * Lists the locally stored custom reports, loaded in the background by a ReportListLoader and
 * narrowed by a status filter before they reach the list adapter. Tapping a row does one of three
 * things: it opens an unsynced draft in the editor, asks the server for the status of a report
 * still being processed, or opens an options dialog. The options dialog answers through the
 * FotoINEvent bus, and the fragment acts on that answer using the report id it remembered from the
 * last tap. Bus registration spans onResume to onPause. The filter and the last tapped id survive
 * recreation through saved state.
 */
package com.fentatix.report.custom.ui.choose;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.DownloadReportPdfEvent;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.authentication.FotoInAuthenticationProviderFactory;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.gallery.service.report.ReportDownloadService;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.pdf.actions.PdfPreview;
import com.fentatix.report.custom.repository.data.ReportMetadataSyncStatus;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.dialog.ReportOptionsDialogFragment;
import com.fentatix.report.custom.ui.dialog.event.ReportOptionsDialogResultEvent;
import com.fentatix.report.custom.ui.edit.EditReportActivity;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own loader callback, so the loader's results go to onLoadFinished and are filtered
 * there on each delivery.
 */
public class ReportGalleryListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Report>> {
    /**
     * The tag lets startDownloadPdfDialog find an already shown download dialog, so a second
     * request does not stack another one.
     */
    private final static String PDF_REPORT_DOWNLOAD_TAG = "com.fentatix.report.custom.ui.choose.pdf_report_download_tag";
    private static final String REPORT_OPTIONS_DIALOG_TAG = "com.fentatix.report.custom.ui.choose.report_options_dialog_tag";
    /**
     * Keys for the saved-state bundle; onCreate reads back the same keys that onSaveInstanceState
     * writes.
     */
    private final static String SIS_STATUS_FILTER = "com.fentatix.report.custom.ui.choose.sis_status_filter";
    private final static String SIS_ITEM_CLICKED_REPORT_ID = "com.fentatix.report.custom.ui.choose.sis.item_clicked_report_id";
    /**
     * The same id is used by initLoader and by getReportListLoader, so both refer to one loader.
     */
    private final static int REPORT_LOADER_ID = 1;

    /**
     * This is null until onCreateView runs, which is why the loader callbacks check it before
     * touching the adapter.
     */
    private ListView listView;
    /**
     * Holds one of the localized filter strings, compared with equals in performStatusFiltering; a
     * value matching none of them shows every report, archived ones included.
     */
    private String statusFilter;
    private LinearLayout reportStatusProgress;

    /**
     * The pending server status request, kept so that onPause can cancel it.
     */
    private Disposable disposable;
    /**
     * Set on every tap and read by the options-dialog event handler; it stays 0 on a fresh start
     * until the first tap.
     */
    private long itemClickedReportId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the filter defaults to the all-reports string and itemClickedReportId
        // keeps its default of 0.
        if (savedInstanceState == null) {
            this.statusFilter = S.get(R.string.report_gallery_top_toolbar_filter_values_all_reports);
        }
        else {
            this.statusFilter = savedInstanceState.getString(SIS_STATUS_FILTER);
            this.itemClickedReportId = savedInstanceState.getLong(SIS_ITEM_CLICKED_REPORT_ID);
        }

        // After recreation initLoader reuses the existing loader with this id and its cached list;
        // otherwise it calls onCreateLoader.
        getLoaderManager().initLoader(REPORT_LOADER_ID, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SIS_STATUS_FILTER, statusFilter);
        outState.putLong(SIS_ITEM_CLICKED_REPORT_ID, itemClickedReportId);
    }

    @Override
    public void onResume() {
        super.onResume();
        FotoINEvent.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Disposing drops the pending status result, so its callbacks never run on a paused
        // fragment. The spinner is hidden here because those callbacks would normally hide it.
        if (disposable != null) {
            disposable.dispose();
            showReportStatusProgress(false);
        }
        // Unregistering means option results and download events posted while paused are not
        // handled by this fragment.
        FotoINEvent.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_gallery_report, container, false);

        this.listView = (ListView) view.findViewById(android.R.id.list);
        this.listView.setSelector(android.R.color.transparent);
        // Lets the list filter its rows by typed text, on top of the status filtering done in
        // performStatusFiltering.
        this.listView.setTextFilterEnabled(true);
        this.reportStatusProgress = (LinearLayout) view.findViewById(R.id.report_status_progress);
        // The spinner starts hidden and is shown only while a status request is pending.
        showReportStatusProgress(false);

        // The adapter starts without data; onLoadFinished fills it once the loader delivers.
        ReportGalleryListAdapter adapter = new ReportGalleryListAdapter(getContext());
        this.listView.setAdapter(adapter);

        return view;
    }

    /**
     * Assumes onCreateView has already set reportStatusProgress.
     */
    private void showReportStatusProgress(boolean show) {
        reportStatusProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {


        // The row id passed in is used directly as the report id for the data-service lookup.
        Report report = FotoInApplication.getReportDataService().get(id);
        // Remembered so that the later ReportOptionsDialogResultEvent can find the report again,
        // even after recreation.
        this.itemClickedReportId = id;

        // Statuses are compared by their getStatusValue results, not by the sets themselves, both
        // here and in the filters below.
        if (ReportMetadataModifiedStatus.getStatusValue(report.getModifiedStatus())
                == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.UNSYNCED_DRAFT)) {

            ProjectInfo project = ProjectSettingsStorage.findProject(report.getProjectExternalId());

            // The project address is used as the Location's provider name, and the report's stored
            // coordinates become the editor's starting location.
            Location startingLocation = new Location(report.getProjectAddress());
            startingLocation.setLatitude(report.getLatitude());
            startingLocation.setLongitude(report.getLongitude());

            final Intent intent = EditReportActivity.createIntent(
                    getActivity(), report.getId(), report.getReportConfigId(), project, startingLocation);

            // Started from the activity, so the result with request code 827 goes to the activity
            // and not to this fragment. All three editor launches in this class use the same code.
            getActivity().startActivityForResult(intent, 827);
        } else if (shouldCheckReportStatus(report.getModifiedStatus())) {
            //check report status
            showReportStatusProgress(true);
            // The callable builds a fresh REST client for each tap and runs on the io scheduler;
            // its result is handled on the main thread.
            disposable = Observable.fromCallable(() -> {

                FotoInRestClient restClient = new FotoInRestClient(Preferences.getEnvironment(), FotoInAuthenticationProviderFactory.newAuthenticationProvider());

                // A failed request is logged and null is returned. Both the null branch and the
                // error callback show the same not-ready message, so to the user a failure looks
                // the same as an unfinished report.
                try {
                    return restClient.getSingleReportStatus(report.getFotoinId());
                } catch (Exception e){
                    L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportGalleryListFragment.class, "onListItemClick()","Failed to fetch single report status " + e.getMessage());
                    return null;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if(result != null) {
                            // Once the server reports COMPLETED, the local status is saved as
                            // SYNC_COMPLETED. SYNC_COMPLETED is not in shouldCheckReportStatus, so
                            // later taps on this report go straight to the options dialog without
                            // a network call.
                            if (ReportMetadataSyncStatus.COMPLETED.equals(result.getData().getStatus())) {
                                //update report status and show options dialog
                                report.setModifiedStatus(ReportMetadataModifiedStatus.SYNC_COMPLETED);
                                FotoInApplication.getReportDataService().updateReportModifiedStatus(report);

                                showReportOptionsDialog(id);
                                showReportStatusProgress(false);
                            } else {
                                //report is not completed yet, show message
                                showReportNotReadyMesage();
                                showReportStatusProgress(false);
                            }
                        } else {
                            showReportNotReadyMesage();
                            showReportStatusProgress(false);
                        }
                    }, error -> {
                        showReportNotReadyMesage();
                        showReportStatusProgress(false);
                    });
        }
        else {
            // Any status that is neither an unsynced draft nor one of the four pending states
            // opens the options dialog at once. Examples are SYNC_COMPLETED and SYNC_DRAFT.
            this.showReportOptionsDialog(id);
        }
    }

    /**
     * True for the four statuses SYNC_FINAL_COMPLETE, SYNC_FINAL_ONLY, SYNC_RENDERING and
     * SYNC_DRAFT_AND_FINAL, which need a server check before the options are offered.
     * isReportCompleted accepts these four plus SYNC_COMPLETED.
     */
    private boolean shouldCheckReportStatus(Set<ReportMetadataModifiedStatus> status) {
        return ReportMetadataModifiedStatus.getStatusValue(status) == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_FINAL_COMPLETE) ||
        ReportMetadataModifiedStatus.getStatusValue(status) == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_FINAL_ONLY) ||
        ReportMetadataModifiedStatus.getStatusValue(status) == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_RENDERING) ||
        ReportMetadataModifiedStatus.getStatusValue(status) == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_DRAFT_AND_FINAL);
    }

    /**
     * Looks the dialog up by tag in the activity's support fragment manager, so a quick double tap
     * does not open two options dialogs.
     */
    private void showReportOptionsDialog(long id) {
        final ReportOptionsDialogFragment reportOptionsDialogFragment = (ReportOptionsDialogFragment)
                getActivity().getSupportFragmentManager().findFragmentByTag(REPORT_OPTIONS_DIALOG_TAG);

        if (reportOptionsDialogFragment == null) {
            ReportOptionsDialogFragment.newInstance(id).show(getActivity().getSupportFragmentManager(), REPORT_OPTIONS_DIALOG_TAG);
        }
    }

    private void showReportNotReadyMesage() {
        // The fixed English message and title are set directly. Making the dialog non-cancelable
        // means only the positive button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        String msg = "This report is still processing and cannot be downloaded now.\n\nPlease try again later or try from Web portal";
        builder
                .setMessage(msg)
                .setCancelable(false)
                .setTitle("Report Processing")
                .setPositiveButton(getString(R.string.plan_info_dialog_positive_btn), new DialogInterface.OnClickListener() {
                    /**
                     * @see DialogInterface.OnClickListener#onClick(DialogInterface, int)
                     */
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton returns the button only after show() has created the dialog, so the text color
        // is set after show.
        final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.BLACK);
    }

    /**
     * Shown through this fragment's own fragment manager, unlike the options dialog, which uses
     * the activity's support fragment manager. The tag lookup happens in that same manager.
     */
    private void startDownloadPdfDialog(Report report) {
        DownloadReportPdfDialog downloadReportPdfDialog = (DownloadReportPdfDialog)
                getFragmentManager().findFragmentByTag(PDF_REPORT_DOWNLOAD_TAG);

        if (downloadReportPdfDialog == null) {
            downloadReportPdfDialog = (DownloadReportPdfDialog) DownloadReportPdfDialog.newInstance(report.getId());
            downloadReportPdfDialog.show(getFragmentManager(), PDF_REPORT_DOWNLOAD_TAG);
        }
    }


    /**
     * Handles the download event while the fragment is registered on the bus. It shows a started
     * toast and queues background download work for the report id.
     */
    public void onEvent(DownloadReportPdfEvent event) {
        FotoInToast.show("android.report.download.started");
        Report report = FotoInApplication.getReportDataService().get(event.getReportId());
        ReportDownloadService.enqueueWork(getActivity(), report.getId());
    }

    /**
     * Does nothing if the loader is not yet created. onContentChanged reloads a started loader at
     * once; for a stopped one it sets the flag that onStartLoading consumes with
     * takeContentChanged.
     */
    public void reloadReportGallery() {
        ReportListLoader reportListLoader = getReportListLoader();
        if (reportListLoader != null) {
            reportListLoader.onContentChanged();
        }
    }

    private ReportListLoader getReportListLoader() {
        // The cast holds because onCreateLoader is the only source of the loader with this id.
        return (ReportListLoader) getLoaderManager().<List<Report>>getLoader(REPORT_LOADER_ID);
    }

    @Override
    public Loader<List<Report>> onCreateLoader(int id, Bundle args) {
        return new ReportListLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<Report>> loader, List<Report> data) {
        // A delivery that arrives before the view exists is dropped. The status filter runs on
        // every delivery, so changing statusFilter only takes effect after a reload.
        if (listView != null && listView.getAdapter() != null) {
            data = this.performStatusFiltering(data);
            ((ReportGalleryListAdapter) listView.getAdapter()).setData(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Report>> loader) {
        // Clears the rows when the loader resets, so the adapter keeps no reports from a loader
        // that is gone.
        if (listView != null && listView.getAdapter() != null) {
            ((ReportGalleryListAdapter) listView.getAdapter()).setData(null);
        }
    }

    /**
     * A null list passes through unchanged. For example, with the completed filter, a non-archived
     * report in SYNC_RENDERING is kept, while an archived one is left out, because archived
     * reports appear only under the archived filter or the fallback branch.
     */
    private List<Report> performStatusFiltering(List<Report> data) {
        if (data == null) {
            return data;
        }

        List<Report> filteredReports = new ArrayList<>();

        for (Report report : data) {
            // The filter string is matched against each localized option in this order, and the
            // check is repeated for every report.
            if (statusFilter.equals(S.get(R.string.report_gallery_top_toolbar_filter_values_all_reports))) {
                if (!report.isArchived()) {
                    filteredReports.add(report);
                }
            } else if (statusFilter.equals(S.get(R.string.report_gallery_top_toolbar_filter_values_completed_reports))) {

                if (isReportCompleted(report.getModifiedStatus()) && !report.isArchived()) {
                    filteredReports.add(report);
                }

            } else if (statusFilter.equals(S.get(R.string.report_gallery_top_toolbar_filter_values_unsynced_drafts))) {

                // The unsynced-drafts filter keeps only non-archived reports whose status value
                // equals UNSYNCED_DRAFT.
                if (ReportMetadataModifiedStatus.getStatusValue(report.getModifiedStatus())
                        == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.UNSYNCED_DRAFT)
                        && !report.isArchived()) {
                    filteredReports.add(report);
                }

            } else if (statusFilter.equals(S.get(R.string.report_gallery_top_toolbar_filter_values_synced_drafts))) {

                // The synced-drafts filter keeps non-archived reports whose status is SYNC_DRAFT
                // or SYNC_DRAFT_COMPLETE.
                if ((ReportMetadataModifiedStatus.getStatusValue(report.getModifiedStatus())
                        == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_DRAFT)
                        || ReportMetadataModifiedStatus.getStatusValue(report.getModifiedStatus())
                        == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_DRAFT_COMPLETE))
                        && !report.isArchived()) {
                    filteredReports.add(report);
                }

            } else if (statusFilter.equals(S.get(R.string.report_gallery_top_toolbar_filter_values_archived))) {
                if (report.isArchived()) {
                    filteredReports.add(report);
                }
            } else {
                // An unrecognized filter keeps every report, archived or not.
                filteredReports.add(report);
            }
        }

        return filteredReports;
    }


    /**
     * Lists the five statuses the completed filter counts as complete: the four pending ones from
     * shouldCheckReportStatus plus SYNC_COMPLETED.
     */
    private boolean isReportCompleted(Set<ReportMetadataModifiedStatus> statuses) {
        return ReportMetadataModifiedStatus.getStatusValue(statuses)
                == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_FINAL_COMPLETE)
                || ReportMetadataModifiedStatus.getStatusValue(statuses)
                == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_COMPLETED)
                || ReportMetadataModifiedStatus.getStatusValue(statuses)
                == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_FINAL_ONLY)
                || ReportMetadataModifiedStatus.getStatusValue(statuses)
                == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_RENDERING)
                || ReportMetadataModifiedStatus.getStatusValue(statuses)
                == ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.SYNC_DRAFT_AND_FINAL);

    }

    /**
     * The new filter is stored before the reload, so the next delivery in onLoadFinished filters
     * with it.
     */
    public void updateStatusFilter(String statusFilter) {
        this.statusFilter = statusFilter;
        reloadReportGallery();
    }

    /**
     * Every branch acts on itemClickedReportId, the report from the most recent tap, not on an id
     * carried by the event.
     */
    public void onEvent(final ReportOptionsDialogResultEvent event) {
        L.log(AppPart.CUSTOM_REPORT,
                LogLevel.INFO,
                ReportGalleryListFragment.class,
                "onEvent(final ReportOptionsDialogResultEvent event)",
                "Handle synced draft option: " + event.toString());

        switch (event) {
            case OPEN_READ_ONLY:
                // Builds the same editor intent as the unsynced-draft tap path, but starts it only
                // if the fragment is still attached to an activity.
                Report report = FotoInApplication.getReportDataService().get(this.itemClickedReportId);

                ProjectInfo project = ProjectSettingsStorage.findProject(report.getProjectExternalId());

                Location startingLocation = new Location(report.getProjectAddress());
                startingLocation.setLatitude(report.getLatitude());
                startingLocation.setLongitude(report.getLongitude());

                final Intent intent = EditReportActivity.createIntent(
                        getActivity(), report.getId(), report.getReportConfigId(), project, startingLocation);
                if(getActivity() != null) {
                    getActivity().startActivityForResult(intent, 827);
                }
                break;
            // Toggles the archived flag, so choosing archive on an archived report restores it.
            // The reload then reapplies the filter, which for example drops a newly archived
            // report from the all-reports view.
            case ARCHIVE:
                Report reportToArchive = FotoInApplication.getReportDataService().get(this.itemClickedReportId);
                if (!reportToArchive.isArchived()) {
                    reportToArchive.setArchived(true);
                } else {
                    reportToArchive.setArchived(false);
                }
                FotoInApplication.getReportDataService().archiveReport(reportToArchive);
                reloadReportGallery();
                break;
            case COMPLETE_REPORT:
                Report reportToComplete = FotoInApplication.getReportDataService().get(this.itemClickedReportId);
                // A positive server id moves the report to SYNC_FINAL_ONLY. Zero or below gives
                // SYNC_DRAFT_AND_FINAL. Both are pending states, so a later tap triggers the
                // server status check.
                if(reportToComplete.getFotoinId() > 0) {
                    reportToComplete.setModifiedStatus(ReportMetadataModifiedStatus.SYNC_FINAL_ONLY);
                } else {
                    reportToComplete.setModifiedStatus(ReportMetadataModifiedStatus.SYNC_DRAFT_AND_FINAL);
                }
                FotoInApplication.getReportDataService().updateReportModifiedStatus(reportToComplete);
                reloadReportGallery();
                break;
            case DOWNLOAD_PDF:
                // Only a report already stored as SYNC_COMPLETED opens the download dialog; any
                // other status gets a not-ready toast. The report is looked up again for the
                // dialog.
                if (FotoInApplication.getReportDataService().get(this.itemClickedReportId).getModifiedStatus().equals(ReportMetadataModifiedStatus.SYNC_COMPLETED)) {
                    this.startDownloadPdfDialog(FotoInApplication.getReportDataService().get(this.itemClickedReportId));
                } else {
                    FotoInToast.show("android.report.download.not_ready");
                }
                break;
            case VIEW_PDF:
                Report reportToPreview = FotoInApplication.getReportDataService().get(itemClickedReportId);
                File file;
                try {
                    // The PDF is expected in the report directory under the report's file name. If
                    // the directory cannot be accessed, the error is only logged and no preview
                    // opens.
                    final File reportDir = FileStorage.getReportDir();

                    file = new File(reportDir, reportToPreview.getFileName());
                    PdfPreview.show(getActivity(), file.getPath());
                } catch (FileStorageException e) {
                    L.log(AppPart.CUSTOM_REPORT,
                            LogLevel.ERROR,
                            ReportGalleryListFragment.class,
                            "onListItemClick()",
                            "Error accessing report folder on device: " + e.getMessage());
                }
                break;
            case EDIT_AS_NEW:
                // duplicateAndSave stores a copy before the editor opens. The report it returns
                // supplies the id, config and location passed to the editor.
                Report originalReport = FotoInApplication.getReportDataService().duplicateAndSave(this.itemClickedReportId);

                project = ProjectSettingsStorage.findProject(originalReport.getProjectExternalId());

                startingLocation = new Location(originalReport.getProjectAddress());
                startingLocation.setLatitude(originalReport.getLatitude());
                startingLocation.setLongitude(originalReport.getLongitude());

                final Intent editCopyIntent = EditReportActivity.createIntent(
                        getActivity(), originalReport.getId(), originalReport.getReportConfigId(), project, startingLocation);

                if(getActivity() != null) {
                    getActivity().startActivityForResult(editCopyIntent, 827);
                }
                // The success toast is shown whenever this branch runs, whether or not the editor
                // could be started.
                Toast.makeText(getActivity(), "New report successfully created from existing report", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
