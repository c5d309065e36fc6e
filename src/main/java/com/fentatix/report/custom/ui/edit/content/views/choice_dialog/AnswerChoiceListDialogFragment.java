/*
 * Shows the options of one report question as a single- or multi-choice list and hands the chosen
 * option strings back to the hosting activity. newInstance packs the ids into the arguments, and
 * onCreate reads them and loads the report and its config through the application services.
 * onCreateDialog inflates the buttons and the list, and onStart fills the list once through
 * initialSetup, checking either the picks saved across recreation or the answers stored in the
 * report. Saving reads the checked rows, notifies the activity's ReportContentListener and
 * dismisses the dialog.
 */
package com.fentatix.report.custom.ui.edit.content.views.choice_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.ui.edit.ReportContentListenerHolder;
import com.fentatix.report.custom.ui.edit.content.views.ReportContentListener;

import java.util.ArrayList;
import java.util.List;

public class AnswerChoiceListDialogFragment extends AbstractFotoInDialog {

	public static final String CHOICE_DIALOG_TAG = "multi_single_choice_dialog";

	/**
	 * Argument keys written by newInstance and read back in onCreate; a key read there must match
	 * the one written here, or the getter silently returns its default.
	 */
	private static final String BUNDLE_BUTTON_VIEW_ID = "com.fentatix.report.custom.fragment.button_view_id";
	private static final String BUNDLE_DIALOG_TITLE = "com.fentatix.report.custom.fragment.dialog_title";
	private static final String BUNDLE_DATA_REPORT_ID = "com.fentatix.report.custom.fragment.data_report_id";
	private static final String BUNDLE_CHAPTER_ID = "com.fentatix.report.custom.fragment.chapter_id";
	private static final String BUNDLE_SUBCHAPTER_ID = "com.fentatix.report.custom.fragment.subchapter_id";
	private static final String BUNDLE_QUESTION_ID = "com.fentatix.report.custom.fragment.question_id";
	private static final String BUNDLE_ANSWER_TYPE = "com.fentatix.report.custom.fragment.answer_type";

	/**
	 * Key for the checked option strings kept in the saved state, so a recreated dialog restores
	 * the user's unsaved picks instead of the stored answers.
	 */
	private static final String SAVEDINSTANCE_TEMP_ANSWERS = "com.fentatix.report.custom.ui.fragment.temp_answers";

	/**
	 * View id of the button that opened the dialog; saveAnswers looks it up in the activity window
	 * to pass it to notifySelectButtonChanged.
	 */
	private int buttonViewId;

	private String dialogTitle;

	/**
	 * Index into AnswerValueType.values(); it picks the primary or secondary options and tags the
	 * answers that are matched and saved.
	 */
	private int answerType;

	private long questionId;

	private long subchapterId;

	private long chapterId;

	private long reportDataId;

	private ReportConfig reportConfig;
	private Report reportData;

	private ListView listView;

	private Context context;

	private Button deselectAll;
	private Button ok;

	/**
	 * Set only when onCreate received a saved state holding this list; initialSetup then checks
	 * these strings instead of the stored answers.
	 */
	private List<String> savedInstanceAnswers;

	public static final int LIST_CHOICE_REQUEST_ID = 1;

	/**
	 * Puts every id into the arguments bundle so they survive fragment recreation; answerType must
	 * be a valid AnswerValueType ordinal because it is later used as an array index.
	 */
	public static AnswerChoiceListDialogFragment newInstance(final int buttonViewId, final String dialogTitle, long reportDataId,
			final long chapter, final long subchapter, final long question, int answerType) {
		AnswerChoiceListDialogFragment multiChoiceListDialog = new AnswerChoiceListDialogFragment();
		Bundle args = new Bundle();
		args.putInt(BUNDLE_BUTTON_VIEW_ID, buttonViewId);
		args.putString(BUNDLE_DIALOG_TITLE, dialogTitle);
		args.putLong(BUNDLE_DATA_REPORT_ID, reportDataId);
		args.putLong(BUNDLE_CHAPTER_ID, chapter);
		args.putLong(BUNDLE_QUESTION_ID, question);
		args.putLong(BUNDLE_SUBCHAPTER_ID, subchapter);
		args.putInt(BUNDLE_ANSWER_TYPE, answerType);

		multiChoiceListDialog.setArguments(args);
		return multiChoiceListDialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Kept for building the list adapter in initialSetup.
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buttonViewId = getArguments().getInt(BUNDLE_BUTTON_VIEW_ID);
		dialogTitle = getArguments().getString(BUNDLE_DIALOG_TITLE);
		questionId = getArguments().getLong(BUNDLE_QUESTION_ID);
		chapterId = getArguments().getLong(BUNDLE_CHAPTER_ID);
		subchapterId = getArguments().getLong(BUNDLE_SUBCHAPTER_ID);
		reportDataId = getArguments().getLong(BUNDLE_DATA_REPORT_ID);
		answerType = getArguments().getInt(BUNDLE_ANSWER_TYPE);

		// The report is loaded first because its config id selects the ReportConfig; both must
		// exist before onStart builds the list.
		reportData = FotoInApplication.getReportDataService().get(reportDataId);
		reportConfig = FotoInApplication.getReportConfigService().get(reportData.getReportConfigId());

		if (savedInstanceState != null) {
			savedInstanceAnswers = savedInstanceState.getStringArrayList(SAVEDINSTANCE_TEMP_ANSWERS);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The cast holds because getSelectedAnswers always builds an ArrayList.
		outState.putStringArrayList(SAVEDINSTANCE_TEMP_ANSWERS, (ArrayList<String>) getSelectedAnswers());
		super.onSaveInstanceState(outState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FotoinAlertDialogBuilder builder = new FotoinAlertDialogBuilder(getActivity());

		// The inflated layout holds both the buttons and the list and becomes the dialog view
		// together with the title.
		View customTitle = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_choice_dialog, null);

		deselectAll = (Button) customTitle.findViewById(R.id.dialog_editor_neutral_button);
		deselectAll.setText(R.string.custom_report_list_choice_dialog_deselect);
		deselectAll.setVisibility(View.VISIBLE);
		deselectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecks every row on screen without saving; stored answers change only when a
				// selection is saved.
				listView.clearChoices();
				listView.requestLayout();

			}
		});

		Button cancel = (Button) customTitle.findViewById(R.id.dialog_editor_negative_button);
		cancel.setText(R.string.custom_report_list_choice_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without notifying the listener, so the stored answers stay as they were.
				dismiss();
			}
		});
		ok = (Button) customTitle.findViewById(R.id.dialog_editor_ok_button);
		ok.setText(R.string.custom_report_list_choice_dialog_ok);
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSelectedItems();
			}
		});
		// listView is assigned only here, so initialSetup and getSelectedAnswers rely on
		// onCreateDialog having run.
		listView = (ListView) customTitle.findViewById(android.R.id.list);
		builder.setView(customTitle, dialogTitle);

		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs after onCreateDialog has created the views. The adapter and the checks are built
		// only on the first start of those views, so a later start keeps the current selection.
		if (listView.getAdapter() == null) {
			initialSetup();
		}
	}

	/**
	 * Picks the choice mode from the question type, fills the adapter, then checks rows. Example:
	 * a LIST_MULTI_CHOICE or LIST_MULTI_CHOICE_RICH question gets checkbox rows with OK and
	 * deselect; any other type gets radio rows with both buttons hidden.
	 */
	private void initialSetup() {

		QuestionConfig questionConfig = reportConfig.getChapter(chapterId).getQuestion(questionId);

		int listType;
		if (!QuestionType.LIST_MULTI_CHOICE.equals(questionConfig.getType())
				&& !QuestionType.LIST_MULTI_CHOICE_RICH.equals(questionConfig.getType())) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listType = android.R.layout.simple_list_item_single_choice;

			// In single mode a tap checks the row and saves it at once, so the first choice closes
			// the dialog.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					saveSelectedItems();
				}
			});
			deselectAll.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listType = android.R.layout.simple_list_item_multiple_choice;
			deselectAll.setVisibility(View.VISIBLE);
		}

		// Adapter positions follow the option order from the config, and getSelectedAnswers maps
		// checked positions back to strings through this adapter.
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, listType, generateListOptions(AnswerValueType
				.values()[answerType]));
		listView.setAdapter(listAdapter);

		if (savedInstanceAnswers != null) {
			selectDefaultInstanceValues();
		} else {
			selectDefaultValues();
		}
	}

	/**
	 * Shared by the OK button and single-mode taps: reads the checks, passes them on, then closes.
	 */
	private void saveSelectedItems() {

		saveAnswers(getSelectedAnswers());

		dismiss();
	}

	/**
	 * The hosting activity must implement ReportContentListenerHolder or the cast throws
	 * ClassCastException. The content notification always runs; the button notification runs only
	 * when the caller button is found in the window.
	 */
	private void saveAnswers(List<String> selectedAnswers) {
		ReportContentListener reportContentListener = ((ReportContentListenerHolder)getActivity())
				.getReportContentListener();

		reportContentListener.notifyContentChanged(questionId, subchapterId, selectedAnswers, AnswerValueType.values()[answerType]);

		Button button = (Button) getActivity().getWindow().getDecorView().findViewById(buttonViewId);
		if (button != null) {
            reportContentListener.notifySelectButtonChanged(questionId, button, selectedAnswers);
		}
	}

	/**
	 * Checks each row whose text equals a stored answer of this dialog's answer type, so primary
	 * and secondary answers of one question don't mix. Example: stored "No" (primary) and "Yes"
	 * (secondary) in a primary dialog check only "No"; duplicate option texts are all checked.
	 */
	private void selectDefaultValues() {
		List<AnswerValue> values = reportData.findAnswerValuesBySubchapterAndQuestionId(questionId, subchapterId);

		if (values != null) {
			for (AnswerValue answer : values) {
				ListAdapter adapter = listView.getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i).equals(answer.getValue())
							&& answer.getType().equals(AnswerValueType.values()[answerType])) {
						listView.setItemChecked(i, true);
					}
				}
			}
		}
	}

	/**
	 * Same matching as selectDefaultValues but without a type check, since these strings were read
	 * from this dialog's own rows.
	 */
	private void selectDefaultInstanceValues() {
		for (String answer : savedInstanceAnswers) {
			ListAdapter adapter = listView.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i).equals(answer)) {
					listView.setItemChecked(i, true);
				}
			}
		}
	}

	/**
	 * PLAIN_ANSWER_SECONDARY reads the question's secondary options and every other type its main
	 * options; only the option values are kept, in config order.
	 */
	private List<String> generateListOptions(AnswerValueType answervalueType) {
		QuestionConfig question = reportConfig.getChapter(chapterId).getQuestion(questionId);

		List<OptionConfig> options;
		if (AnswerValueType.PLAIN_ANSWER_SECONDARY.equals(answervalueType)) {
			options = question.getSecondaryOptions();
		} else {
			options = question.getOptions();
		}

		List<String> listOptions = new ArrayList<String>();
		for (OptionConfig option : options) {
			listOptions.add(option.getValue());
		}
		return listOptions;
	}

	/**
	 * getCheckedItemPositions can keep positions mapped to false after unchecking, so only true
	 * entries are taken; nothing checked gives an empty list.
	 */
	private List<String> getSelectedAnswers() {
		List<String> selectedAnswers = new ArrayList<String>();
		ListAdapter adapter = listView.getAdapter();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < checked.size(); i++) {
			int position = checked.keyAt(i);
			if (checked.valueAt(i)) {
				selectedAnswers.add((String) adapter.getItem(position));
			}
		}
		return selectedAnswers;
	}

}
