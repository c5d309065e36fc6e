package com.fentatix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.Screens;
import com.fentatix.cloudprovider.EnqueuedWork;
import com.fentatix.construction.R;
import com.fentatix.gallery.service.report.ReportDownloadService;
import com.fentatix.log_in_user.LoginRun;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.choose.ReportGalleryActivity;
import com.fentatix.report.custom.ui.edit.EditReportActivity;
import com.fentatix.start.AppHost;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.sync.SyncHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * A completed report's way: complete (required questions
 * checked), sync, the server renders it, the status check opens the options, the rendered PDF is
 * downloaded and viewed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportSyncJobsTest {

	private static final String SAVE_DIALOG = "com.fentatix.report.custom.ui.edit.save_report_dialog_tag;";
	private static final String OPTIONS = "com.fentatix.report.custom.ui.choose.report_options_dialog_tag";

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	@Test
	public void completeSyncCheckStatusDownloadAndViewPdf() throws Exception {
		FragmentActivity reports = ReportRun.loginAndOpenReports();
		EditReportActivity edit = ReportRun.newReport(reports, "Riverside Tower", "Daily site report");

		// "Complete" while the required "Weather" is unanswered says so and keeps the dialog
		edit.findViewById(R.id.save_report_btn).performClick();
		AppHost.settle();
		ReportRun.choose(edit, SAVE_DIALOG);
		assertEquals("Please select an option to continue.", ShadowToast.getTextOfLatestToast());
		((RadioButton) ReportRun.fragment(edit, SAVE_DIALOG).getView().findViewById(R.id.complete_report)).setChecked(true);
		ReportRun.choose(edit, SAVE_DIALOG);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There are required questions"));
		ReportRun.fragment(edit, SAVE_DIALOG).getView().findViewById(R.id.dialog_editor_negative_button).performClick();

		ReportRun.question(edit, "Weather").findViewById(R.id.report_single_choice_btn).performClick();
		AppHost.settle();
		ReportRun.choose(edit, "multi_single_choice_dialog", "Sunny");
		ReportRun.save(edit, R.id.complete_report, "com.fentatix.report.custom.ui.dialog.complete_report_confirmation_dialog_tag");
		assertTrue(edit.isFinishing());
		Screens.returnResult(edit, reports, edit.getIntent());
		Report report = FotoInApplication.getReportDataService().get(onlyReportId(reports));
		assertEquals(ReportMetadataModifiedStatus.SYNC_DRAFT_AND_FINAL, report.getModifiedStatus());

		// the gallery's "Sync" uploads it; the backend renders the PDF into the company's storage
		reports.findViewById(R.id.sync_button).performClick();
		LoginRun.runEnqueuedSync();
		assertTrue(LoginRun.admin("/admin/state", null), LoginRun.backendHolds("\"syncStatus\":\"COMPLETED\""));

		// A tap on the report asks the server for its status; COMPLETED opens the options
		ReportRun.tapReport(reports);
		assertTrue(AppHost.waitUntil(() -> ReportRun.fragment(reports, "com.fentatix.report.custom.ui.choose.report_options_dialog_tag") != null));
		assertEquals(ReportMetadataModifiedStatus.SYNC_COMPLETED, FotoInApplication.getReportDataService().get(report.getId()).getModifiedStatus());

		// "Download PDF", OK: ReportDownloadService fetches the rendered PDF from the storage
		ReportRun.fragment(reports, "com.fentatix.report.custom.ui.choose.report_options_dialog_tag").getView().findViewById(R.id.download_or_view_pdf).performClick();
		AppHost.settle();
		ReportRun.choose(reports, "com.fentatix.report.custom.ui.choose.pdf_report_download_tag");
		assertNotNull(RuntimeEnvironment.getApplication().getSystemService(android.app.job.JobScheduler.class)
				.getPendingJob(ReportDownloadService.JOB_ID));
		EnqueuedWork.run(ReportDownloadService.class, ReportDownloadService.JOB_ID);
		String name = FotoInApplication.getReportDataService().get(report.getId()).getFileName();
		File pdf = new File(FileStorage.getReportDir(), name);
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

		// The options now offer "View PDF", which hands the file to a PDF viewer
		ReportRun.tapReport(reports);
		AppHost.waitUntil(() -> ReportRun.fragment(reports, "com.fentatix.report.custom.ui.choose.report_options_dialog_tag") != null);
		RadioButton view = ReportRun.fragment(reports, "com.fentatix.report.custom.ui.choose.report_options_dialog_tag").getView().findViewById(R.id.download_or_view_pdf);
		assertEquals("View PDF", view.getText().toString());
		view.performClick();
		AppHost.settle();
		Intent chooser = AppHost.nextStartedActivity();
		Intent viewPdf = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, viewPdf.getAction());
		assertEquals("application/pdf", viewPdf.getType());
		assertEquals(name, viewPdf.getData().getLastPathSegment());

		// "Edit as new": a copy opens in the editor; "Sync draft", confirmed, marks it to upload as a draft
		ReportRun.tapReport(reports);
		AppHost.waitUntil(() -> ReportRun.fragment(reports, OPTIONS) != null);
		ReportRun.fragment(reports, OPTIONS).getView().findViewById(R.id.edit_as_new_report).performClick();
		AppHost.settle();
		Intent copy = AppHost.nextStartedActivity();
		edit = (EditReportActivity) AppHost.launch(copy);
		Report copied = ReflectionHelpers.getField(edit, "reportData");
		assertTrue(copied.getId() != report.getId());
		ReportRun.save(edit, R.id.sync_draft, "com.fentatix.report.custom.ui.dialog.sync_draft_confirmation_dialog_tag");
		assertTrue(edit.isFinishing());
		Screens.returnResult(edit, reports, copy);
		assertEquals(ReportMetadataModifiedStatus.SYNC_DRAFT, FotoInApplication.getReportDataService().get(copied.getId()).getModifiedStatus());

		// "Archive": the completed report leaves the list of all reports
		ListView list = reports.findViewById(android.R.id.list);
		AppHost.waitUntil(() -> list.getChildCount() == 2);
		int at = list.getAdapter().getItemId(0) == report.getId() ? 0 : 1;
		list.performItemClick(list.getChildAt(at), at, report.getId());
		AppHost.waitUntil(() -> ReportRun.fragment(reports, OPTIONS) != null);
		ReportRun.fragment(reports, OPTIONS).getView().findViewById(R.id.archive_report).performClick();
		assertTrue(AppHost.waitUntil(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItemId(0) == copied.getId()));
		assertTrue(FotoInApplication.getReportDataService().get(report.getId()).isArchived());

		// sync pull of report statuses: the draft copy, uploaded, is completed at the backend (as from
		// another device); the next sync's UpdateReportStatusJob marks it completed here
		SyncHost.runSync(true);
		assertEquals(ReportMetadataModifiedStatus.SYNC_DRAFT_COMPLETE, FotoInApplication.getReportDataService().get(copied.getId()).getModifiedStatus());
		long fotoinId = FotoInApplication.getReportDataService().get(copied.getId()).getFotoinId();
		assertEquals("", completeAtBackend(fotoinId));
		SyncHost.runSync(true);
		assertEquals(ReportMetadataModifiedStatus.SYNC_COMPLETED, FotoInApplication.getReportDataService().get(copied.getId()).getModifiedStatus());
		// the list, reloaded as on a return to the gallery, shows it completed
		((ReportGalleryActivity) reports).reloadReportGalleryList();
		assertTrue(AppHost.waitUntil(() -> ((TextView) list.getChildAt(0).findViewById(R.id.row_report_status_and_template_name)).getText().toString().startsWith("Completed | ")));
	}

	/** The backend's report complete route as the demo user's other device calls it. */
	private static String completeAtBackend(long fotoinId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.startBackend().baseUrl() + "/api/v4/report/complete").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("demo@acme.example:demo1234".getBytes(StandardCharsets.UTF_8)));
		c.getOutputStream().write(("{\"reportId\":" + fotoinId + "}").getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static long onlyReportId(FragmentActivity reports) throws Exception {
		ListView list = reports.findViewById(android.R.id.list);
		AppHost.waitUntil(() -> list.getAdapter().getCount() == 1);
		return list.getAdapter().getItemId(0);
	}

}
