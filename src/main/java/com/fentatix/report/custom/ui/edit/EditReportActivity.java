/*
 * Runs the screen for filling in a custom report one chapter or subchapter at a time. onCreate
 * loads the report config and report data by ID through the application's services, and creates a
 * new report when the stored one comes back as Report.EMPTY. It then shows the chosen page in a
 * content fragment, with a side drawer listing the chapters. The selected chapter and subchapter
 * IDs are shared by drawer callbacks, next/previous events and the title bar, and they survive
 * recreation through the saved-state bundle. Dialog results and navigation arrive as onEvent
 * calls, which are delivered only while the activity is registered on the event bus, between
 * onResume and onPause; onPause also saves the report unless it was deleted.
 */
package com.fentatix.report.custom.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.ProjectPickerResultEvent;
import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.guides.FotoINGuide;
import com.fentatix.guides.FotoINTooltip;
import com.fentatix.guides.FotoINTooltipItem;
import com.fentatix.report.custom.domain.AbstractEntity;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.domain.data.util.PhotoAnswerUtil;
import com.fentatix.report.custom.domain.data.util.ReportProjectInfoSetter;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.dialog.DeleteReportConfirmationDialogFragment;
import com.fentatix.report.custom.ui.dialog.ExportReportToPdfDialogFragment;
import com.fentatix.report.custom.ui.dialog.FinishAndUploadStartSyncDialogCallback;
import com.fentatix.report.custom.ui.dialog.SaveReportDialogFragment;
import com.fentatix.report.custom.ui.dialog.UnsavedReportChangesDialogFragment;
import com.fentatix.report.custom.ui.dialog.event.DeleteReportDialogResultEvent;
import com.fentatix.report.custom.ui.dialog.event.SaveReportDialogResultEvent;
import com.fentatix.report.custom.ui.dialog.event.UnsavedReportChangesDialogResultEvent;
import com.fentatix.report.custom.ui.edit.content.ChapterContentFragment;
import com.fentatix.report.custom.ui.edit.content.MoveToNextChapterEvent;
import com.fentatix.report.custom.ui.edit.content.MoveToPreviousChapter;
import com.fentatix.report.custom.ui.edit.content.views.ReportContentListener;
import com.fentatix.report.custom.ui.edit.drawer.ChapterContentDrawerFragment;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.activity.BaseSyncActivity;

import java.util.Set;

/**
 * Acts as the drawer's selection listener, as the holder that passes a ReportContentListener
 * between components, and as the callback the finish-and-upload dialog uses to start a sync.
 */
public class EditReportActivity extends BaseSyncActivity
		implements ChapterContentDrawerFragment.OnChapterSelectedListener,
				ReportContentListenerHolder, FinishAndUploadStartSyncDialogCallback {
	/**
	 * Same object as this; it is passed as the Context for navigating up and for building the
	 * camera intent.
	 */
	private final EditReportActivity activityReference = this;

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate when the activity is
	 * recreated.
	 */
	private static final String SIS_REPORT_CONFIG_ID = "com.fentatix.report.custom.ui.edit.sis_report_config_id";
	private static final String SIS_REPORT_DATA_ID = "com.fentatix.report.custom.ui.edit.sis_report_data_id";
	private static final String SIS_LOCATION = "com.fentatix.report.custom.ui.edit.sis_location";
	private static final String SIS_SELECTED_CHAPTER_ID = "com.fentatix.report.custom.ui.edit.default_chapter_id";
	private static final String SIS_SELECTED_SUBCHAPTER_ID = "com.fentatix.report.custom.ui.edit.default_subchapter_id";
	private static final String SIS_PROJECT_INFO = "com.fentatix.report.custom.ui.edit.sis_project_info";

	/**
	 * Intent extra keys written by createIntent and read only on first creation.
	 */
	private static final String EXTRA_SELECTED_CUSTOM_REPORT_CONFIG_ID =
			"com.fentatix.report.custom.ui.edit.selected_custom_report_config_id";
	private static final String EXTRA_SELECTED_CUSTOM_REPORT_ID = "com.fentatix.report.custom.ui.edit.selected_custom_report_id";
	private static final String EXTRA_SELECTED_PROJECT = "com.fentatix.report.custom.ui.edit.extra_selected_project";
	private static final String EXTRA_USER_LOCATION = "com.fentatix.report.custom.ui.edit.user_location";

	/**
	 * Fragment tags used to look up a dialog that is already showing, so repeated taps don't stack
	 * a second copy.
	 */
	private static final String SAVE_REPORT_DIALOG_TAG = "com.fentatix.report.custom.ui.edit.save_report_dialog_tag;";
	private static final String DELETE_REPORT_DIALOG_TAG = "com.fentatix.report.custom.ui.edit.delete_report_dialog_tag";
	private static final String UNSAVED_REPORT_CHANGES_DIALOG_TAG =
			"com.fentatix.report.custom.ui.edit.unsaved_report_changes_dialog_tag";

	/**
	 * Both are loaded in onCreate; the rest of the class assumes they are non-null after that.
	 */
	private ReportConfig reportConfig;
	private Report reportData;

	private long reportConfigId;
	/**
	 * Stays -1 when no ID is passed. It is replaced by the new report's ID whenever onCreate has
	 * to create a report.
	 */
	private long reportDataId = -1L;
	/**
	 * Set before finish() on deletion so that the save in onPause doesn't write the deleted report
	 * back.
	 */
	private boolean reportDeleted;

	private FotoINGuide fotoINGuide;
	private ImageView guideBtn;
	private TextView customReportChapterTitle;
	private DrawerLayout drawerLayout;
	private ChapterContentDrawerFragment drawerFragment;
	private ChapterContentFragment chapterContentFragment;
	private ReportContentListener reportContentListener;
	private Toolbar bottomToolbar;
	private Location location;
	private ProjectInfo projectInfo;

	/**
	 * Stays -1 until onCreate either picks the first chapter and subchapter or restores them.
	 * After that, drawer selections and move events change it, and the drawer is told about it
	 * whenever it settles.
	 */
	private long selectedChapterId = -1L;
	private long selectedSubchapterId = -1L;

	/**
	 * Packs everything onCreate needs on first launch. A reportId with no stored report makes
	 * onCreate create a new report for reportConfigId and projectInfo.
	 */
	public static Intent createIntent(
			Context context,
			long reportId,
			long reportConfigId,
			ProjectInfo projectInfo,
			Location location) {
		Intent intent = new Intent(context, EditReportActivity.class);
		intent.putExtra(EXTRA_SELECTED_CUSTOM_REPORT_CONFIG_ID, reportConfigId);
		intent.putExtra(EXTRA_SELECTED_PROJECT, projectInfo);
		intent.putExtra(EXTRA_USER_LOCATION, location);
		intent.putExtra(EXTRA_SELECTED_CUSTOM_REPORT_ID, reportId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and the drawer are set up before any state is read, because the chapter title view
		// and the fragments below depend on them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_report);

		Toolbar actionToolbar = (Toolbar) findViewById(R.id.fotoin_action_toolbar);
		actionToolbar.setNavigationIcon(R.drawable.arrow_left);
		setSupportActionBar(actionToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		bottomToolbar = (Toolbar) findViewById(R.id.fotoin_bottom_toolbar_layout);
		bottomToolbar.setNavigationIcon(null);

		initDrawer();

		if (savedInstanceState == null) {
			// On first launch any missing ID extra falls back to -1, and the project and location
			// may be null.
			reportConfigId = getIntent().getLongExtra(EXTRA_SELECTED_CUSTOM_REPORT_CONFIG_ID, -1L);
			reportDataId = getIntent().getLongExtra(EXTRA_SELECTED_CUSTOM_REPORT_ID, -1L);
			projectInfo = getIntent().getParcelableExtra(EXTRA_SELECTED_PROJECT);
			location = getIntent().getParcelableExtra(EXTRA_USER_LOCATION);
		}
		else {
			// After recreation the saved IDs are those of the objects actually loaded. A report
			// created on the first pass is therefore reloaded here rather than created again.
			reportConfigId = savedInstanceState.getLong(SIS_REPORT_CONFIG_ID);
			reportDataId = savedInstanceState.getLong(SIS_REPORT_DATA_ID);
			location = savedInstanceState.getParcelable(SIS_LOCATION);
			projectInfo = savedInstanceState.getParcelable(SIS_PROJECT_INFO);
			selectedChapterId = savedInstanceState.getLong(SIS_SELECTED_CHAPTER_ID);
			selectedSubchapterId = savedInstanceState.getLong(SIS_SELECTED_SUBCHAPTER_ID);
		}

		// The config must exist for this ID, since its chapters, title and ID are used unguarded
		// below.
		reportConfig = FotoInApplication.getReportConfigService().get(reportConfigId);
		reportData = FotoInApplication.getReportDataService().get(reportDataId);
		// When the service returns Report.EMPTY, a new report is built for the config and project.
		// reportDataId is switched to its ID so the fragments started below and the saved state
		// point at it.
		if (Report.EMPTY.equals(reportData)) {
			L.log(
					AppPart.CUSTOM_REPORT,
					LogLevel.INFO,
					EditReportActivity.class,
					"onCreate()",
					"Report with ID "
							+ reportDataId
							+ " does not exist, creating new!");
			reportData = FotoInApplication
					.getReportDataService().createNewReportObject(FotoInApplication.getReportConfigService().get(
							reportConfig.getId()), projectInfo);
			reportDataId = reportData.getId();
			L.log(
					AppPart.CUSTOM_REPORT,
					LogLevel.INFO,
					EditReportActivity.class,
					"onCreate()",
					"New report data created with ID " + reportData.getId());
		}

		// Compares status ranks from getStatusValue. Any report ranked above SYNC_FINAL_ONLY loses
		// the bottom toolbar, which holds the save button.
		if (ReportMetadataModifiedStatus.getStatusValue(reportData.getModifiedStatus()) >
				ReportMetadataModifiedStatus
						.getStatusValue(ReportMetadataModifiedStatus.SYNC_FINAL_ONLY)) {
			bottomToolbar.setVisibility(View.GONE);
		}

		// Fills the report's project-related answers from the project's external ID. With no
		// project these answers are left untouched and only an error is logged.
		if (projectInfo != null) {
			ReportProjectInfoSetter.setProjectInfoAnswers(projectInfo.getExternalId(), reportData, reportConfig);
		}
		else {
			L.log(
					AppPart.CUSTOM_REPORT,
					LogLevel.ERROR,
					EditReportActivity.class,
					"onCreate()",
					"Can not set project to report, project is null!");
		}

		String reportTitle = reportConfig.getTitle();
		((TextView) findViewById(R.id.custom_report_title)).setText(reportTitle);

		// Only on first launch: the first chapter and its first subchapter are selected. This
		// needs at least one chapter with at least one subchapter, or get(0) throws
		// IndexOutOfBoundsException.
		if (savedInstanceState == null) {
			ChapterConfig chapter = reportConfig.getChapters().get(0);
			SubchapterConfig subchapter = chapter.getSubchapters().get(0);
			selectedChapterId = chapter.getId();
			selectedSubchapterId = subchapter.getId();
		}

		customReportChapterTitle = (TextView) findViewById(R.id.custom_report_chapter_title);
		// Title rule used throughout: a chapter with an invisible subchapter shows only its own
		// title, any other shows "chapter: subchapter". For example, chapter "Site" with
		// subchapter "Roof" gives "Site: Roof".
		ChapterConfig chapter = reportConfig.getChapter(selectedChapterId);
		String title;
		if (chapter.getContainsInvisibleSubchapter()) {
			title = chapter.getTitle();
		}
		else {
			SubchapterConfig subchapter = chapter.getSubchapter(selectedSubchapterId);
			title = chapter.getTitle() + ": " + subchapter.getTitle();
		}
		setReportChapterTitle(title);

		// The content fragment is reused if the fragment manager restored it; the drawer fragment
		// is always replaced.
		startChapterFragment();
		startDrawerListFragment();

		// Init showcase helper
		guideBtn = (ImageView)findViewById(R.id.editReportScreenGuideBtn);
		// Tapping the guide button always shows the guide, whatever the preference says.
		guideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditReportScreenGuide();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// IDs are taken from the loaded objects rather than from the fields.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putLong(SIS_REPORT_CONFIG_ID, reportConfig.getId());
		savedInstanceState.putLong(SIS_REPORT_DATA_ID, reportData.getId());
		savedInstanceState.putParcelable(SIS_LOCATION, location);
		savedInstanceState.putParcelable(SIS_PROJECT_INFO, projectInfo);
		savedInstanceState.putLong(SIS_SELECTED_CHAPTER_ID, selectedChapterId);
		savedInstanceState.putLong(SIS_SELECTED_SUBCHAPTER_ID, selectedSubchapterId);
	}

	/**
	 * Builds the guide overlay: a tooltip anchored on the save button in the bottom toolbar, plus
	 * a dialog tooltip. Pressing its dismiss button clears the preference, so onResume stops
	 * showing the guide automatically.
	 */
	private void showEditReportScreenGuide() {
		FotoINGuide.OnClickListener onClickListener = new FotoINGuide.OnClickListener() {
			@Override
			public void onClick() {
				Preferences.setShowReviewAndEditShowcase(false);
			}
		};
		fotoINGuide = new FotoINGuide(this);
		View toolbarGroup = bottomToolbar.findViewById(R.id.save_report_btn);
		FotoINTooltip toolTip = new FotoINTooltip(this, toolbarGroup);
		toolTip.addActionItem(new FotoINTooltipItem("Save a draft to your device, Sync Draft" +
				" to complete on the Web Portal or Complete Report"));
		fotoINGuide.setDismissButtonGravity(FotoINGuide.Gravity.RIGHT);
		fotoINGuide.setDismissButton("GOT IT", onClickListener);
		fotoINGuide.addDialogTooltip("Report Edit", "Complete each report section by " +
				"answering all\nrequired questions. Use the bottom toolbar " +
				"to navigate between questions and sections");
		fotoINGuide.addTooltip(toolTip);
		fotoINGuide.show();
	}

	public void setReportChapterTitle(String title) {
		customReportChapterTitle.setText(title);
	}

	/**
	 * Adds a shadow on the start edge and a listener that hides the keyboard and syncs the
	 * drawer's highlighted row.
	 */
	private void initDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.custom_report_drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerLayout.addDrawerListener(createDrawerListener());
	}

	private DrawerLayout.DrawerListener createDrawerListener() {
		return new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) { }

			@Override
			public void onDrawerOpened(View drawerView) {
				// Hides the soft keyboard when the drawer opens, so it doesn't stay over the
				// drawer list.
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
			}

			@Override
			public void onDrawerClosed(View drawerView) { }

			@Override
			public void onDrawerStateChanged(int newState) {
				// On every settle, whether opening or closing, the drawer's highlighted row is
				// moved to the current selection. This keeps it in step after next/previous
				// navigation that bypassed the drawer. The null check covers calls before
				// startDrawerListFragment has run.
				if (newState == DrawerLayout.STATE_SETTLING && drawerFragment != null) {
					drawerFragment.setSelectedChildAndGroupPositions(selectedChapterId, selectedSubchapterId);
					drawerFragment.updateDrawerList();
				}
			}
		};
	}

	public void closeDrawer() {
		drawerLayout.closeDrawers();
	}

	/**
	 * The view argument is ignored; the drawer always opens from the start edge.
	 */
	public void openDrawer(View view) {
		drawerLayout.openDrawer(Gravity.START);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_custom_report, menu);
		// The delete item is shown only while the report's modified status equals UNSYNCED_DRAFT.
		MenuItem item = menu.findItem(R.id.menu_delete_unsynced_draft);
		if (!ReportMetadataModifiedStatus.UNSYNCED_DRAFT.equals(reportData.getModifiedStatus())) {
			item.setVisible(false);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration here and unregistration in onPause limit onEvent delivery to the resumed
		// state.
		FotoINEvent.getInstance().register(this);

		(findViewById(android.R.id.content)).getRootView().addOnLayoutChangeListener(
				new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(
							View v,
							int left,
							int top,
							int right,
							int bottom,
							int oldLeft,
							int oldTop,
							int oldRight,
							int oldBottom) {
						// The listener removes itself on its first call, so the guide check runs
						// once per resume, after the next layout pass, when the anchor view has
						// its size and position.
						v.removeOnLayoutChangeListener(this);

						if (Preferences.showReviewAndEditShowcase()) {
							showEditReportScreenGuide();
						}
					}
				});
	}

	@Override
	protected void onPause() {
		// Each pause saves the report (unless it was deleted), so leaving or backgrounding the screen keeps the edits.
		FotoINEvent.getInstance().unregister(this);
		if (!reportDeleted) FotoInApplication.getReportDataService().save(reportData);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			// Up works like Back for drafts by asking about unsaved changes; any other status
			// navigates straight to the parent screen.
			case android.R.id.home:
				if (ReportMetadataModifiedStatus.UNSYNCED_DRAFT.equals(reportData.getModifiedStatus())) {
					UnsavedReportChangesDialogFragment dialogFragment = (UnsavedReportChangesDialogFragment) getSupportFragmentManager().findFragmentByTag(
							UNSAVED_REPORT_CHANGES_DIALOG_TAG);
					if (dialogFragment == null) {
						((UnsavedReportChangesDialogFragment) UnsavedReportChangesDialogFragment.newInstance())
								.show(getSupportFragmentManager(), UNSAVED_REPORT_CHANGES_DIALOG_TAG);
					}
				}
				else {
					NavUtils.navigateUpFromSameTask(activityReference);
				}
				return true;

			// Returns false without acting when the report is not an unsynced draft.
			case R.id.menu_delete_unsynced_draft:
				if (ReportMetadataModifiedStatus.UNSYNCED_DRAFT.equals(reportData.getModifiedStatus())) {
					DeleteReportConfirmationDialogFragment dialogFragment = (DeleteReportConfirmationDialogFragment) getSupportFragmentManager().findFragmentByTag(
							DELETE_REPORT_DIALOG_TAG);
					if (dialogFragment == null) {
						((DeleteReportConfirmationDialogFragment) DeleteReportConfirmationDialogFragment.newInstance(true))
								.show(getSupportFragmentManager(), DELETE_REPORT_DIALOG_TAG);
					}
					return true;
				}
				else {
					return false;
				}

			case R.id.menu_export_to_pdf:
				generatePdf();
				return true;
		}
		return false;
	}

	/**
	 * The order matters: reportDeleted must be true before finish() leads to onPause, otherwise
	 * onPause would save the deleted report again.
	 */
	private void deleteUnsyncedDraftReport() {
		FotoInApplication.getReportDataService().delete(reportDataId);
		reportDeleted = true;
		finish();
	}

	/**
	 * Opens the export dialog for this report and project, unless one is already showing under its
	 * tag.
	 */
	private void generatePdf() {
		AbstractFotoInDialog fragment = (AbstractFotoInDialog) getSupportFragmentManager().findFragmentByTag(
				ExportReportToPdfDialogFragment.TAG);

		if (fragment == null) {
			ExportReportToPdfDialogFragment
					.newInstance(reportData.getId(), projectInfo)
					.show(getSupportFragmentManager(), ExportReportToPdfDialogFragment.TAG);
		}
	}

	/**
	 * Walks every value of every answer and extracts a photo ID from plain and photo values.
	 * Values that give ID_DOES_NOT_EXIST are skipped. For each other value, the photo is unlinked
	 * from this report and saved under the current company ID.
	 */
	private void removeUsedInReport() {
		for (Answer answer : reportData.getAnswers()) {
			for (AnswerValue value : answer.getValues()) {
				if (AnswerValueType.PLAIN_ANSWER.equals(value.getType()) || AnswerValueType.PHOTO
						.equals(value.getType())) {
					long photoId = PhotoAnswerUtil.extractIdFromValue(value.getValue());
					if (photoId != AbstractEntity.ID_DOES_NOT_EXIST) {
						PhotoMetadata photo = FotoInApplication.getPhotoService().getPhotoById(photoId);
						photo.removeFromReport(reportData.getId());
						FotoInApplication.getPhotoService().save(Preferences.getCompanyId(), photo);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An unsynced draft first asks whether to keep the changes; any other status closes the
		// screen, and onPause then saves it.
		if (ReportMetadataModifiedStatus.UNSYNCED_DRAFT.equals(reportData.getModifiedStatus())) {
			UnsavedReportChangesDialogFragment dialogFragment = (UnsavedReportChangesDialogFragment) getSupportFragmentManager().findFragmentByTag(
					UNSAVED_REPORT_CHANGES_DIALOG_TAG);
			if (dialogFragment == null) {
				((UnsavedReportChangesDialogFragment) UnsavedReportChangesDialogFragment.newInstance())
						.show(getSupportFragmentManager(), UNSAVED_REPORT_CHANGES_DIALOG_TAG);
			}
		}
		else {
			finish();
		}
	}

	@Override
	public void onChapterSelected(long chapterId) {
		if (reportConfig != null) {
			ChapterConfig chapter = reportConfig.getChapter(chapterId);
			setReportChapterTitle(chapter.getTitle());
			SubchapterConfig subchapter = chapter.getSubchapters().get(0);
			selectedSubchapterId = subchapter.getId();
			selectedChapterId = chapter.getId();
			updateChapterFragment();
		}
	}

	@Override
	public void onSubchapterSelected(long subchapterId, int groupPosition) {
		if (reportConfig != null) {
			SubchapterConfig subchapter = reportConfig.getSubchapter(subchapterId);
			ChapterConfig chapter = reportConfig.getChapter(subchapter.getChapterConfigId());
			selectedSubchapterId = subchapterId;
			selectedChapterId = chapter.getId();
			setReportChapterTitle(chapter.getTitle() + ": " + subchapter.getTitle());
			updateChapterFragment();
		}
	}

	private void startChapterFragment() {
		// The fragment manager restores the tagged fragment after recreation, so a new one is
		// created only when none exists, from the current IDs and location.
		ChapterContentFragment fragment = (ChapterContentFragment) getSupportFragmentManager().findFragmentByTag(
				ChapterContentFragment.TAG);

		if (fragment == null) {
			fragment = ChapterContentFragment.newInstance(reportDataId, selectedChapterId, selectedSubchapterId,
					location);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.custom_report_chapter, fragment, ChapterContentFragment.TAG)
					.commit();
		}
	}

	private void updateChapterFragment() {
		// Caches the found fragment in the field that updateExpandedPosition reads. The drawer is
		// closed afterwards, because this runs after a drawer selection.
		chapterContentFragment =
				(ChapterContentFragment) getSupportFragmentManager().findFragmentByTag(ChapterContentFragment.TAG);

		if (chapterContentFragment != null) {
			chapterContentFragment.updateChapter(selectedChapterId, selectedSubchapterId);
			chapterContentFragment.expandOrCollapseAnswersBasedOnCaptureOptions();
		}
		else {
			L.log(
					AppPart.CUSTOM_REPORT,
					LogLevel.WARNING,
					EditReportActivity.class,
					"updateChapterFragment()",
					"Fragment not found, start new one!");
			startChapterFragment();
		}
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			closeDrawer();
		}
	}

	/**
	 * Highlights the item at position in the adapter and scrolls the list to it.
	 */
	private void updateExpandedPosition(int position) {
		chapterContentFragment.getListAdapter().setSelectedPosition(position);
		chapterContentFragment.getListView().getLayoutManager().scrollToPosition(position);
	}

	private void startDrawerListFragment() {
		// The drawer fragment is built from the config and report IDs and is placed with
		// getFragmentManager rather than the support manager.
		drawerFragment = ChapterContentDrawerFragment.newInstance(reportConfigId, reportDataId);
		getFragmentManager().beginTransaction().
				replace(R.id.custom_report_side_menu, drawerFragment).commit();
	}

	@Override
	public ReportContentListener getReportContentListener() {
		return reportContentListener;
	}

	@Override
	public void setReportContentListener(ReportContentListener reportContentListener) {
		this.reportContentListener = reportContentListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key codes 168 and 169 are consumed with no action, and 27 opens camera capture. Every
		// other key goes to the default handling.
		if (168 == keyCode) {
			return true;
		}
		else if (169 == keyCode) {
			return true;
		}
		else if (27 == keyCode) {
			// delegate to camera activity
			startActivity(CameraCaptureActivity.createIntent(activityReference));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void startSync() {
		super.doSync();
	}

	/**
	 * Shows the save dialog for this report ID. The view argument is ignored.
	 */
	public void showSaveReportDialog(View v) {
		SaveReportDialogFragment dialogFragment = (SaveReportDialogFragment) getSupportFragmentManager().findFragmentByTag(
				SAVE_REPORT_DIALOG_TAG);
		if (dialogFragment == null) {
			((SaveReportDialogFragment) SaveReportDialogFragment.newInstance(reportDataId))
					.show(getSupportFragmentManager(), SAVE_REPORT_DIALOG_TAG);
		}
	}

	/**
	 * Applies a newly picked project: it updates the report, refills the project answers, persists
	 * the project, and reloads the content fragment so the new answers appear.
	 */
	public void onEvent(ProjectPickerResultEvent event) {
		projectInfo = event.getSelectedProject();
		reportData.updateProject(projectInfo);
		ReportProjectInfoSetter.setProjectInfoAnswers(projectInfo.getExternalId(), reportData, reportConfig);
		FotoInApplication.getReportDataService().updateProject(reportData);
		ChapterContentFragment chapterContentFragment = (ChapterContentFragment) getSupportFragmentManager()
				.findFragmentByTag(ChapterContentFragment.TAG);
		if (chapterContentFragment != null) {
			chapterContentFragment.reload();
		}
		else {
			L.log(AppPart.CUSTOM_REPORT,
					LogLevel.ERROR,
					EditReportActivity.class,
					"onEvent(ProjectPickerResultEvent)",
					"Error reloading chapter fragment list, could not find chapter fragment!");
		}
	}

	public void onEvent(SaveReportDialogResultEvent event) {
		// Stores the status set chosen in the save dialog and closes the screen; onPause still
		// saves the full report afterwards.
		Set<ReportMetadataModifiedStatus> modifiedStatus = event.getModifiedStatus();
		reportData.setModifiedStatus(modifiedStatus);
		FotoInApplication.getReportDataService().updateReportModifiedStatus(reportData);
		finish();
	}

	public void onEvent(UnsavedReportChangesDialogResultEvent event) {
		// Keeping changes saves and closes. Discarding opens the delete confirmation, and
		// declining that leaves the screen open.
		if (event.isShouldSaveChanges()) {
			FotoInApplication.getReportDataService().save(reportData);
			finish();
		}
		else {
			DeleteReportConfirmationDialogFragment dialogFragment = (DeleteReportConfirmationDialogFragment) getSupportFragmentManager().findFragmentByTag(
					DELETE_REPORT_DIALOG_TAG);
			if (dialogFragment == null) {
				((DeleteReportConfirmationDialogFragment) DeleteReportConfirmationDialogFragment.newInstance(true))
						.show(getSupportFragmentManager(), DELETE_REPORT_DIALOG_TAG);
			}
		}
	}

	public void onEvent(DeleteReportDialogResultEvent event) {
		// Nothing happens unless deletion was confirmed.
		if (event.isShouldDeleteReport()) {
			deleteUnsyncedDraftReport();
		}
	}

	/**
	 * Moves one page forward. Example: chapter A has A1 and A2, then chapter B follows. From A1
	 * the screen goes to A2, and from A2 to B's first subchapter. On the last page it stays put
	 * and selects the item before the event's expanded position. Every move that changes page
	 * selects the new page's first item.
	 */
	public void onEvent(MoveToNextChapterEvent event) {
		long currentChapterId = event.getChapterId();
		long currentSubchapterId = event.getSubchapterId();
		int expandedPosition = event.getExpandedPosition();
		ChapterConfig currentChapter = reportConfig.getChapter(currentChapterId);
		SubchapterConfig currentSubchapter = reportConfig.getSubchapter(currentSubchapterId);

		// A chapter with an invisible subchapter counts as a single page, so the move goes
		// straight to the next chapter.
		if (currentChapter.getContainsInvisibleSubchapter()) {
			ChapterConfig nextChapter = reportConfig.getNextChapter(currentChapter);
			if (nextChapter != null) {
				setReportChapterTitle(nextChapter.getTitle());
				selectedChapterId = nextChapter.getId();
				selectedSubchapterId = nextChapter.getSubchapters().get(0).getId();
				updateChapterFragment();
				updateExpandedPosition(0);
			}
			else {
				//we are at the end of the report so we do not move anywhere
				updateChapterFragment();
				updateExpandedPosition(expandedPosition - 1);
			}
		}
		else {
			// Otherwise the move first tries the next subchapter within the same chapter.
			SubchapterConfig nextSubchapter = currentChapter.getNextSubchapter(currentSubchapter);
			if (nextSubchapter != null) {
				setReportChapterTitle(currentChapter.getTitle() + ": " + nextSubchapter.getTitle());
				selectedChapterId = currentChapterId;
				selectedSubchapterId = nextSubchapter.getId();
				updateChapterFragment();
				updateExpandedPosition(0);
			}
			else {
				ChapterConfig nextChapter = reportConfig.getNextChapter(currentChapter);
				if (nextChapter != null) {
					// The two branches differ only in how the title is formatted.
					if (nextChapter.getContainsInvisibleSubchapter()) {
						setReportChapterTitle(nextChapter.getTitle());
						selectedChapterId = nextChapter.getId();
						selectedSubchapterId = nextChapter.getSubchapters().get(0).getId();
						updateChapterFragment();
						updateExpandedPosition(0);
					}
					else {
						setReportChapterTitle(nextChapter.getTitle() + ": " + nextChapter.getSubchapters().get(0)
								.getTitle());
						selectedChapterId = nextChapter.getId();
						selectedSubchapterId = nextChapter.getSubchapters().get(0).getId();
						updateChapterFragment();
						updateExpandedPosition(0);
					}
				}
				else {
					//we are at the end of the report so we do not move anywhere
					updateChapterFragment();
					updateExpandedPosition(expandedPosition - 1);
				}
			}
		}
	}

	/**
	 * Moves one page back. It lands on the previous subchapter or the previous chapter and selects
	 * that page's last item. At the first page it stays put and selects item 0.
	 */
	public void onEvent(MoveToPreviousChapter event) {
		long currentChapterId = event.getChapterId();
		long currentSubchapterId = event.getSubchapterId();
		ChapterConfig currentChapter = reportConfig.getChapter(currentChapterId);
		SubchapterConfig currentSubchapter = reportConfig.getSubchapter(currentSubchapterId);

		if (currentChapter.getContainsInvisibleSubchapter()) {
			ChapterConfig previousChapter = reportConfig.getPreviousChapter(currentChapter);
			if (previousChapter != null) {
				setReportChapterTitle(previousChapter.getTitle());
				selectedChapterId = previousChapter.getId();
				// For the previous chapter this branch takes its last subchapter.
				selectedSubchapterId = previousChapter.getSubchapters().get(previousChapter.getSubchapters().size() - 1)
						.getId();
				updateChapterFragment();
				// The item count is read after updateChapterFragment has refreshed the cached
				// fragment, so the last index belongs to the new page.
				updateExpandedPosition(chapterContentFragment.getListAdapter().getItemCount() - 1);
			}
			else {
				//we are at the beginning of the report so we do not move anywhere
				updateChapterFragment();
				updateExpandedPosition(0);
			}
		}
		else {
			SubchapterConfig previousSubchapter = currentChapter.getPreviousSubchapter(currentSubchapter);
			if (previousSubchapter != null) {
				setReportChapterTitle(currentChapter.getTitle() + ": " + previousSubchapter.getTitle());
				selectedChapterId = currentChapterId;
				selectedSubchapterId = previousSubchapter.getId();
				updateChapterFragment();
				updateExpandedPosition(chapterContentFragment.getListAdapter().getItemCount() - 1);
			}
			else {
				ChapterConfig previousChapter = reportConfig.getPreviousChapter(currentChapter);
				if (previousChapter != null) {
					// For a previous chapter with an invisible subchapter, this branch takes its
					// first subchapter, unlike the branch above, which takes the last.
					if (previousChapter.getContainsInvisibleSubchapter()) {
						setReportChapterTitle(previousChapter.getTitle());
						selectedChapterId = previousChapter.getId();
						selectedSubchapterId = previousChapter.getSubchapters().get(0).getId();
						updateChapterFragment();
						updateExpandedPosition(chapterContentFragment.getListAdapter().getItemCount() - 1);
					}
					else {
						// The last subchapter index is computed once and used for both the title
						// and the selected ID.
						int lastSubchapterIndex = previousChapter.getSubchapters().size() - 1;
						setReportChapterTitle(previousChapter.getTitle() + ": " + previousChapter.getSubchapters().get(
								lastSubchapterIndex).getTitle());
						selectedChapterId = previousChapter.getId();
						selectedSubchapterId = previousChapter.getSubchapters().get(lastSubchapterIndex).getId();
						updateChapterFragment();
						updateExpandedPosition(chapterContentFragment.getListAdapter().getItemCount() - 1);
					}
				}
				else {
					//we are at the beginning of the report so we do not move anywhere
					updateChapterFragment();
					updateExpandedPosition(0);
				}
			}
		}
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Report Edit";
	}
}
