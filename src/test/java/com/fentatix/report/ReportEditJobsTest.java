/*
 * Walks the report editor through one long test, with steps that must run in order because each
 * one works on the same open report. ReportRun helpers find questions by title, type, choose and
 * open pickers, and AppHost.settle() lets posted work run after each click. Answers are read
 * straight from the editor's private reportData and reportConfig fields through reflection, so the
 * checks see the stored values rather than the screen. After the save, the same helpers compare
 * the saved draft against the editor's last in-memory report, then the list filters and the delete
 * are checked.
 */
package com.fentatix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.DeviceCamera;
import com.fentatix.camera.Screens;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.gallery.fragment.GalleryListFragment;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.edit.EditReportActivity;
import com.fentatix.start.AppHost;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.report.ReportPhotosUpdateStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A new report from the server template with one question of each type: answered as a user would,
 * checked answers refused with their message,
 * signed, exported to PDF, saved as a draft, found in the list and its filters, deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class)
public class ReportEditJobsTest {

	/**
	 * Fragment tag of the choice dialog used for single, multi and double choice questions alike.
	 */
	private static final String CHOICE = "multi_single_choice_dialog";
	/**
	 * Used both to find the save dialog's view and, through ReportRun.choose with no option, to
	 * confirm it.
	 */
	private static final String SAVE_DIALOG = "com.fentatix.report.custom.ui.edit.save_report_dialog_tag;";

	/**
	 * The fake camera is installed before each test because the photo question opens the camera.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		DeviceCamera.install();
	}

	@Test
	public void answerEveryQuestionTypeSignExportSaveFilterAndDelete() throws Exception {
		// The reports activity is kept so that the edited report's result can be returned to it
		// and its list checked at the end.
		FragmentActivity reports = ReportRun.loginAndOpenReports();
		// The template chooser lists the project's server templates
		EditReportActivity edit = ReportRun.newReport(reports, "Riverside Tower", "Every question type");

		// The project info fields come from the project and the device
		assertTrue(AppHost.screenText(ReportRun.question(edit, "Project")).toString().contains("Riverside Tower"));
		// The stored answers are compared with fixed strings from the project's data, while the
		// "Project" and "User" cells are only checked on screen.
		assertEquals("Riverside Tower", answer(edit, "Project name"));
		assertEquals("1 River Road", answer(edit, "Address"));
		assertTrue(AppHost.screenText(ReportRun.question(edit, "User")).toString().contains("Android device"));
		// Date and title are compared with what their cells show rather than fixed strings, since
		// the date depends on the day the test runs.
		assertEquals(shown(ReportRun.question(edit, "Report date"), R.id.report_project_info_date_question_text), answer(edit, "Report date"));
		assertEquals(shown(ReportRun.question(edit, "Report title"), R.id.report_project_info_title_question_text), answer(edit, "Report title"));

		ReportRun.type(ReportRun.question(edit, "Remarks"), R.id.report_text_question_text, "Fence repaired");
		assertEquals("Fence repaired", answer(edit, "Remarks"));

		View number = ReportRun.question(edit, "Slab thickness");
		assertEquals("mm", ((TextView) number.findViewById(R.id.report_number_suffix)).getText().toString());
		ReportRun.type(number, R.id.report_number_text, "12");
		// 12 is below the minimum of 50, so a toast explains the refusal and the answer stays
		// empty.
		assertEquals("Value must be greater than 50.0", ShadowToast.getTextOfLatestToast());
		assertEquals("", answer(edit, "Slab thickness"));
		ReportRun.type(ReportRun.question(edit, "Slab thickness"), R.id.report_number_text, "123.46");
		// The stored number is rounded to one decimal: 123.46 becomes 123.5.
		assertEquals("123.5", answer(edit, "Slab thickness"));

		ReportRun.question(edit, "Inspection date").findViewById(R.id.report_date_question_text).performClick();
		AppHost.settle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertFalse(answer(edit, "Inspection date").isEmpty());

		// The left radio button of the flip switch stores "Yes"; the right one stores "No", as
		// under "Scaffold tagged".
		ReportRun.question(edit, "Area fenced").findViewById(R.id.report_flip_switch_left_radio_btn).performClick();
		AppHost.settle();
		assertEquals("Yes", answer(edit, "Area fenced"));

		ReportRun.question(edit, "Weather").findViewById(R.id.report_single_choice_btn).performClick();
		AppHost.settle();
		ReportRun.choose(edit, CHOICE, "Rain");
		assertEquals("Rain", answer(edit, "Weather"));

		ReportRun.question(edit, "Trades on site").findViewById(R.id.report_multi_choice_list_btn).performClick();
		AppHost.settle();
		ReportRun.choose(edit, CHOICE, "Concrete", "Roofing");
		// Several choices are stored as separate values, which answer() joins in order: "Concrete,
		// Roofing".
		assertEquals("Concrete, Roofing", answer(edit, "Trades on site"));

		chooseDouble(edit, "Defect", "Leak", "Major");
		assertEquals("Leak, Major", answer(edit, "Defect"));

		// photos: the question's camera button; the shot goes into the answer when the camera closes
		Activity camera = ReportRun.openPicker(ReportRun.question(edit, "Site photos").findViewById(R.id.report_photo_question_add_photos_from_camera));
		camera.findViewById(R.id.camera_snap_button).performClick();
		AppHost.settle();
		Intent ask = AppHost.nextStartedActivity(); // the project's required tag, as for any photo
		Activity tags = Screens.launchFor(camera, ask);
		Screens.tap(Screens.dialogView(), "Electrical");
		Screens.tap(Screens.dialogView(), "Wiring");
		Screens.tap(Screens.dialogView(), "OK");
		Screens.returnResult(tags, camera, ask);
		// The camera is closed only once the shot has been recorded for the report, or the answer
		// below would not yet hold it.
		assertTrue(AppHost.waitUntil(() -> !ReportPhotosUpdateStorage.get().isEmpty()));
		PhotoMetadata shot = FotoInApplication.getPhotoService().getLastCapturedPhoto(Preferences.getCompanyId());
		camera.onBackPressed();
		ReportRun.closePicker(camera);
		// A photo answer value is the photo id and its file path joined by "###".
		assertEquals(shot.getId() + "###" + shot.getFilePath(), answer(edit, "Site photos"));
		assertEquals(1, ((ViewGroup) ReportRun.question(edit, "Site photos").findViewById(R.id.photo_selector_report_photo_grid)).getChildCount());

		// rich variants: the answer and a comment (the comment dialog of RichDataView)
		View observations = ReportRun.question(edit, "Observations");
		ReportRun.type(observations, R.id.report_text_question_text, "Loose rail");
		observations.findViewById(R.id.report_rich_question_comment).performClick();
		AppHost.settle();
		// The comment dialog is found by its fragment tag, spelled exactly as the app registers
		// it.
		View comment = ReportRun.view(edit, "com.fentatix.report.custom.ui.edit.content.views.list.rich_question.comemnt_dialog_tag");
		((TextView) comment.findViewById(R.id.report_comments_editor_view)).setText("North stair");
		comment.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		// A rich question's answer holds the typed value, then the comment: "Loose rail, North
		// stair".
		assertEquals("Loose rail, North stair", answer(edit, "Observations"));
		ReportRun.question(edit, "Scaffold tagged").findViewById(R.id.report_flip_switch_right_radio_btn).performClick();
		AppHost.settle();
		assertEquals("No", answer(edit, "Scaffold tagged"));
		ReportRun.question(edit, "Access").findViewById(R.id.report_single_choice_btn).performClick();
		AppHost.settle();
		ReportRun.choose(edit, CHOICE, "Closed");
		assertEquals("Closed", answer(edit, "Access"));
		ReportRun.question(edit, "PPE missing").findViewById(R.id.report_multi_choice_list_btn).performClick();
		AppHost.settle();
		ReportRun.choose(edit, CHOICE, "Helmet");
		// the rich photos from the gallery: long-press the photo, "Add to report"
		Activity gallery = ReportRun.openPicker(ReportRun.question(edit, "PPE missing").findViewById(R.id.report_rich_question_add_photos_from_gallery));
		ListView photos = gallery.findViewById(android.R.id.list);
		long picked = photos.getAdapter().getItemId(0);
		// The long click is sent through the list's listener to start selection; the fragment's
		// private actionMode is then read by reflection to run "Add to report".
		photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getChildAt(0), 0, picked);
		Fragment listed = ((FragmentActivity) gallery).getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof GalleryListFragment).findFirst().get();
		((ActionMode) ReflectionHelpers.getField(listed, "actionMode")).getMenu().performIdentifierAction(R.id.menu_report_add, 0);
		AppHost.settle();
		assertTrue(gallery.isFinishing());
		ReportRun.closePicker(gallery);
		// The rich answer holds the chosen "Helmet" first, then the picked photo as id "###" path.
		assertEquals("Helmet, " + picked + "###" + FotoInApplication.getPhotoService().getPhotoById(picked).getFilePath(), answer(edit, "PPE missing"));
		chooseDouble(edit, "Floor and zone", "First", "South");
		assertEquals("First, South", answer(edit, "Floor and zone"));

		View checks = ReportRun.question(edit, "Checks");
		RecyclerView rows = checks.findViewById(R.id.report_check_list_rv);
		// Row 0 of the check list is answered through its left radio button, and the answer then
		// contains "Yes".
		rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.report_check_list_left_radio_btn).performClick();
		AppHost.settle();
		assertTrue(answer(edit, "Checks").contains("Yes"));

		// Sign: the signer's name is written on the pad in cursive; "Use" stores it as a PNG
		ReportRun.question(edit, "Inspector").findViewById(R.id.report_signature_question_image_view).performClick();
		AppHost.settle();
		View name = ReportRun.view(edit, "com.fentatix.report.custom.ui.edit.content.views.list.signature.tag_signature_dialog");
		((TextView) name.findViewById(R.id.signature_user_name_field)).setText("Ivy Inspector");
		name.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		View pad = ReportRun.view(edit, "SignatureDialogFragment");
		pad.findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		// Only the length is checked, since the stored signature is image data and not a fixed
		// text.
		assertTrue(answer(edit, "Inspector").length() > 100);

		// Export to PDF: the PDF is made on the device; preview and e-mail hand it on
		shadowOf(edit).clickMenuItem(R.id.menu_export_to_pdf);
		AppHost.settle();
		View export = ReportRun.view(edit, "ExportReportToPdfDialogFragment");
		// The export buttons stay disabled until the PDF is made, so the test waits for the
		// negative button to be enabled.
		assertTrue(AppHost.waitUntil(() -> export.findViewById(R.id.dialog_editor_negative_button).isEnabled()));
		export.findViewById(R.id.dialog_editor_negative_button).performClick();
		// The started intent carries the real one in EXTRA_INTENT, as a chooser does; its type
		// shows a PDF is offered.
		Intent preview = ((Intent) AppHost.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
		assertEquals("application/pdf", preview.getType());
		export.findViewById(R.id.dialog_editor_neutral_button).performClick();
		Intent mail = ((Intent) AppHost.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Preview and e-mail hand on the same PDF uri.
		assertEquals(preview.getData(), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		((androidx.fragment.app.DialogFragment) ReportRun.fragment(edit, "ExportReportToPdfDialogFragment")).dismiss();

		// "Sync draft" warns when a required question is empty; "Save draft" keeps it on the device
		ReportRun.type(ReportRun.question(edit, "Remarks"), R.id.report_text_question_text, "");
		ReportRun.save(edit, R.id.sync_draft, null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There are required questions"));
		// Declining the sync confirmation leaves the save dialog open, where "Save draft" is then
		// checked and confirmed.
		ReportRun.view(edit, "com.fentatix.report.custom.ui.dialog.sync_draft_confirmation_dialog_tag").findViewById(R.id.dialog_editor_negative_button).performClick();
		((RadioButton) ReportRun.view(edit, SAVE_DIALOG).findViewById(R.id.save_draft)).setChecked(true);
		ReportRun.choose(edit, SAVE_DIALOG);
		assertTrue(edit.isFinishing());
		// The editor's result is handed back to the reports list, which then reloads its drafts.
		Screens.returnResult(edit, reports, edit.getIntent());

		// The list shows the draft; the status toggle and the filter dialog narrow it
		ListView list = reports.findViewById(android.R.id.list);
		assertTrue(AppHost.waitUntil(() -> list.getAdapter().getCount() == 1));
		long id = list.getAdapter().getItemId(0);
		Report saved = FotoInApplication.getReportDataService().get(id);
		assertEquals(ReportMetadataModifiedStatus.UNSYNCED_DRAFT, saved.getModifiedStatus());
		// The saved draft's photo answers equal the editor's, so the id "###" path values survived
		// the save.
		assertEquals(answer(edit, "Site photos"), answer(edit, saved, "Site photos"));
		assertEquals(answer(edit, "PPE missing"), answer(edit, saved, "PPE missing"));
		TextView status = reports.findViewById(R.id.filter_by_sync_status);
		// Each click moves the status toggle on: the first shows completed reports (none here),
		// the second unsynced drafts (the one draft).
		status.performClick(); // Completed
		assertTrue(AppHost.waitUntil(() -> list.getAdapter().getCount() == 0));
		status.performClick(); // Unsynced drafts
		assertTrue(AppHost.waitUntil(() -> list.getAdapter().getCount() == 1));
		Screens.tap(reports.getWindow().getDecorView(), "Filter");
		// The first check box in the filter dialog is picked; its label must then appear in the
		// filter bar while the draft stays listed.
		android.widget.CheckBox value = firstCheckBox(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		value.setChecked(true);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertTrue(((TextView) reports.findViewById(R.id.filter_bar)).getText().toString().contains(value.getText()));
		assertEquals(1, list.getAdapter().getCount());

		// The draft opens in the editor again; its menu deletes it
		list.performItemClick(list.getChildAt(0), 0, id);
		// Clicking the saved draft's row with its id reopens it in the editor.
		edit = (EditReportActivity) AppHost.launch(AppHost.nextStartedActivity());
		shadowOf(edit).clickMenuItem(R.id.menu_delete_unsynced_draft);
		AppHost.settle();
		ReportRun.choose(edit, "com.fentatix.report.custom.ui.edit.delete_report_dialog_tag");
		assertTrue(edit.isFinishing());
		// After deleting, the data service returns Report.EMPTY for the id rather than the draft.
		assertEquals(Report.EMPTY, FotoInApplication.getReportDataService().get(id));
	}

	private static String shown(View cell, int field) {
		// Text currently shown by one field of a question cell.
		return ((TextView) cell.findViewById(field)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first CheckBox in child order, or null if the tree has
	 * none; the loop condition stops at views that are not groups.
	 */
	private static android.widget.CheckBox firstCheckBox(View view) {
		if (view instanceof android.widget.CheckBox) return (android.widget.CheckBox) view;
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			android.widget.CheckBox found = firstCheckBox(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** The answer values of the question in the open report, joined with ", ". */
	/** A double choice: the left list's option, then the right list's. */
	private static void chooseDouble(EditReportActivity edit, String question, String left, String right) throws Exception {
		// The left and right lists each open the same choice dialog, so the left option is chosen
		// and closed before the right button is clicked; the question is looked up afresh each
		// time.
		ReportRun.question(edit, question).findViewById(R.id.report_double_list_single_choice_left_btn).performClick();
		AppHost.settle();
		ReportRun.choose(edit, CHOICE, left);
		ReportRun.question(edit, question).findViewById(R.id.report_double_list_single_choice_right_btn).performClick();
		AppHost.settle();
		ReportRun.choose(edit, CHOICE, right);
	}

	private static String answer(EditReportActivity edit, String title) {
		// Reads the editor's current in-memory report from its private reportData field, so the
		// answer reflects edits not yet saved.
		return answer(edit, ReflectionHelpers.getField(edit, "reportData"), title);
	}

	/** The answer values of the question in the report (of the editor's template), joined with ", ". */
	private static String answer(EditReportActivity edit, Report report, String title) {
		// Only the first chapter and its first subchapter are searched, which holds for this
		// one-chapter template.
		ReportConfig config = ReflectionHelpers.getField(edit, "reportConfig");
		ChapterConfig chapter = config.getChapters().get(0);
		for (QuestionConfig question : chapter.getQuestions()) {
			if (!question.getTitle().equals(title)) continue;
			Answer answer = report.findAnswerBySubchapterAndQuestionId(chapter.getSubchapters().get(0).getId(), question.getId());
			List<String> values = new ArrayList<>();
			// A question with no stored answer gives an empty string, as checked after the refused
			// number.
			if (answer != null) for (AnswerValue value : answer.getValues()) values.add(value.getValue());
			return String.join(", ", values);
		}
		// A title not found in the first chapter fails the test with the title named.
		throw new AssertionError("no question " + title);
	}
}
