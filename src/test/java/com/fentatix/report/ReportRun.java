package com.fentatix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatix.camera.Screens;
import com.fentatix.construction.R;
import com.fentatix.report.custom.ui.choose.ReportGalleryActivity;
import com.fentatix.report.custom.ui.edit.EditReportActivity;
import com.fentatix.report.custom.ui.edit.content.ChapterContentFragment;
import com.fentatix.report.custom.ui.edit.content.ExpandableQuestionWrapper;
import com.fentatix.start.AppHost;
import com.fentatix.sync.SyncHost;

import java.util.List;

/** A logged-in user's way to the reports gallery and into a new report, on top of SyncHost's login. */
public final class ReportRun {

	private ReportRun() {
	}

	/** The editor that started the picker, and the picker's intent. */
	private static Activity editor;
	private static Intent picked;

	/** Login (with its initial sync), the gallery it opens, and the gallery's reports button. */
	static FragmentActivity loginAndOpenReports() throws Exception {
		SyncHost.login();
		Activity gallery = null;
		for (Intent next; (next = AppHost.nextStartedActivity()) != null; ) {
			if (next.getComponent() != null && next.getComponent().getClassName().endsWith(".GalleryActivity")) gallery = AppHost.launch(next);
		}
		gallery.findViewById(R.id.start_report_gallery).performClick();
		AppHost.settle();
		Activity reports = null;
		for (Intent next; (next = AppHost.nextStartedActivity()) != null; ) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(ReportGalleryActivity.class.getName())) reports = AppHost.launch(next);
		}
		return (FragmentActivity) reports;
	}

	/** "New report", the project picked in the picker, the template checked, "Start report": the editor the app starts. */
	public static EditReportActivity newReport(FragmentActivity reports, String project, String template) throws Exception {
		reports.findViewById(R.id.report_button).performClick();
		AppHost.settle();
		Fragment chooser = fragment(reports, "com.fentatix.report.custom.ui.choose.ReportGalleryActivity.set_select_report_dialog_fragment");
		chooser.getView().findViewById(R.id.select_report_project_button).performClick();
		AppHost.settle();
		View picker = fragment(reports, "com.fentatix.select.report.dialog.project_picker_dialog_tag").getView();
		Screens.tap(picker, project);
		Screens.tap(picker, "OK");
		AppHost.waitUntil(() -> AppHost.screenText(chooser.getView()).toString().contains(template));
		Screens.tap(chooser.getView(), template);
		chooser.getView().findViewById(R.id.dialog_editor_ok_button).performClick();
		AppHost.settle();
		Intent edit = AppHost.nextStartedActivity();
		assertEquals(EditReportActivity.class.getName(), edit.getComponent().getClassName());
		return (EditReportActivity) AppHost.launch(edit);
	}

	/** A tap on the question's camera or gallery button: the picker it starts, over the editor (which the host stops under it). */
	static Activity openPicker(View button) throws Exception {
		button.performClick();
		AppHost.settle();
		List<Activity> shown = AppHost.activities();
		editor = shown.get(shown.size() - 1);
		picked = AppHost.nextStartedActivity();
		return Screens.launchFor(editor, picked);
	}

	/** The picker has finished (the host brings the editor back to the front): its result goes to the editor. */
	static void closePicker(Activity picker) throws Exception {
		Screens.returnResult(picker, editor, picked);
	}

	/** What the dialog fragment under the tag shows (its dialog's window when it made its own). */
	static View view(FragmentActivity activity, String tag) {
		Fragment shown = fragment(activity, tag);
		return shown.getView() != null ? shown.getView() : ((androidx.fragment.app.DialogFragment) shown).getDialog().getWindow().getDecorView();
	}

	/** The fragment shown under the tag, by the activity or by one of its fragments. */
	public static Fragment fragment(FragmentActivity activity, String tag) {
		return find(activity.getSupportFragmentManager(), tag);
	}

	private static Fragment find(androidx.fragment.app.FragmentManager manager, String tag) {
		Fragment found = manager.findFragmentByTag(tag);
		for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
			found = find(manager.getFragments().get(i).getChildFragmentManager(), tag);
		}
		return found;
	}

	/** The question's cell, scrolled to and opened (a tap on its title when it is closed). */
	public static View question(FragmentActivity edit, String title) throws Exception {
		ChapterContentFragment chapter = (ChapterContentFragment) fragment(edit, ChapterContentFragment.TAG);
		RecyclerView list = chapter.getListView();
		List<ExpandableQuestionWrapper> questions = chapter.getListAdapter().getExpandableQuestions();
		int position = 0;
		while (!questions.get(position).getQuestionConfig().getTitle().equals(title)) position++;
		list.scrollToPosition(position);
		AppHost.settle();
		View cell = list.findViewHolderForAdapterPosition(position).itemView;
		if (cell.findViewById(R.id.question_container).getVisibility() != View.VISIBLE) {
			cell.findViewById(R.id.title).performClick();
			AppHost.settle();
			cell = list.findViewHolderForAdapterPosition(position).itemView;
		}
		return cell.findViewById(R.id.question_container);
	}

	/** Types into the cell's text field and leaves it, as a user moving on does. */
	static void type(View cell, int field, String text) throws Exception {
		TextView view = cell.findViewById(field);
		view.requestFocus();
		view.setText(text);
		view.clearFocus();
		AppHost.settle();
	}

	/** A tap on the one report the gallery lists (the status check, then its options). */
	public static void tapReport(FragmentActivity reports) throws Exception {
		ListView list = reports.findViewById(android.R.id.list);
		assertTrue(AppHost.waitUntil(() -> list.getChildCount() == 1));
		list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
		AppHost.settle();
	}

	/**
	 * The editor's Save, the save dialog's choice (save draft, sync draft, complete) and its OK,
	 * then OK on the confirmation that choice asks for (none: left open).
	 */
	public static void save(FragmentActivity edit, int choice, String confirmation) throws Exception {
		String dialog = "com.fentatix.report.custom.ui.edit.save_report_dialog_tag;";
		edit.findViewById(R.id.save_report_btn).performClick();
		AppHost.settle();
		((RadioButton) view(edit, dialog).findViewById(choice)).setChecked(true);
		choose(edit, dialog);
		if (confirmation != null) choose(edit, confirmation);
	}

	/** Taps the texts in the dialog fragment shown under the tag, then its OK button where it shows one. */
	public static void choose(FragmentActivity activity, String tag, String... texts) throws Exception {
		View dialog = view(activity, tag);
		for (String text : texts) Screens.tap(dialog, text);
		View ok = dialog.findViewById(R.id.dialog_editor_ok_button);
		if (ok.getVisibility() == View.VISIBLE && ok.isAttachedToWindow()) ok.performClick();
		AppHost.settle();
	}
}
