/*
 * Shows a tag picker in which tag groups expand into values that can be checked, and mirrors every
 * checked value as a chip in a wrapping row above the list. The factory methods pack the inputs
 * into arguments, onCreate reads them (or saved state on recreation), onAttach records the host
 * screen, and onCreateView builds the list, chips and buttons from that state. The selectedTags
 * list is the single model shared by the list adapter, the click handlers, chip removal and
 * clearing; each change to it is followed by a chip rebuild or an adapter refresh. Confirming
 * converts the checked values back to PhotoTags, may save them in TemporaryTagStorage depending on
 * the remember switch, and posts a TagEditorResultEvent before dismissing.
 */
package com.fentatix.photo_editor.dialog.tag_editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.TagEditorResultEvent;
import com.fentatix.app.events.impl.TagEditorRetakePhotoEvent;
import com.fentatix.camera.capture.ReportCameraCaptureActivity;
import com.fentatix.camera.capture.ui.CameraDialogHolderActivity;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.dialog.DialogParentScreen;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.photo_editor.dialog.tag_editor.expendable_list.mapper.TagListMapper;
import com.fentatix.photo_editor.dialog.tag_editor.expendable_list.model.TagListChildItem;
import com.fentatix.photo_editor.dialog.tag_editor.expendable_list.model.TagListGroupItem;
import com.fentatix.photo_editor.dialog.tag_editor.expendable_list.model.TagListItemType;
import com.fentatix.photo_editor.import_photo.activity.ImportPhotoActivity;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.temp_tags.TemporaryTagStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagEditorDialogFragment extends AbstractFotoInDialog {
	/**
	 * Argument keys written by the private newInstance and read in onCreate on first creation.
	 */
	private static final String BUNDLE_SELECTED_TAGS_KEY = "com.fentatix.photo_editor.dialog.selected_tags";
	private static final String BUNDLE_IS_EDITABLE = "com.fentatix.photo_editor.dialog.is_editable";
	private static final String BUNDLE_SHOW_REMEMBER_TAGS_SWITCH = "com.fentatix.photo_editor.dialog.show_remember_tags_switch";
	private static final String BUNDLE_SHOW_AS_DIALOG = "com.fentatix.photo_editor.dialog.show_as_dialog";
	/**
	 * Saved-state keys written in onSaveInstanceState and read in onCreate when the fragment is
	 * recreated.
	 */
	private static final String STATE_COMPANY_TAGS = "com.fentatix.photo_editor.dialog.state_company_tags";
	private static final String STATE_IS_EDITABLE = "com.fentatix.photo_editor.dialog.state_is_editable";
	private static final String STATE_SHOW_AS_DIALOG = "com.fentatix.photo_editor.dialog.state_show_as_dialog";
	private static final String STATE_REMEMBER_TAGS_SWITCH = "com.fentatix.photo_editor.dialog.state_show_remember_tags_switch";
	private static final String BUNDLE_PROJECT_EXTERNAL_ID = "com.fentatix.photo_editor.dialog.project_external_id";
	private static final String STATE_RESULT_EVENT_ID = "com.fentatix.photo_editor.dialog.state_result_event_id";
	private static final String BUNDLE_RESULT_EVENT_ID = "com.fentatix.photo_editor.dialog.result_event_id";
	private static final String BUNDLE_IS_STARTED_FROM_TAGS_BUTTON = "com.fentatix.photo_editor.dialog.bundleIsStartedFromTagsButton";
	private static final String STATE_IS_STARTED_FROM_TAGS_BUTTON = "com.fentatix.photo_editor.dialog.stateIsStartedFromTagsButton";
	/**
	 * Group items whose child values carry the checked state; every handler in this class edits
	 * these objects in place.
	 */
	private List<TagListGroupItem> selectedTags;
	private DialogExpandableListView expandableListView;
	private TagEditorExpandableListAdapter adapter;
	private HorizontalMultilineLayout selectedTagValuesContainer;
	private boolean isEditable;
	private boolean showRememberTagsSwitch;
	private Switch rememberTagSelectionSwitch;
	/**
	 * Set in onAttach from the host activity type and stays null for any other host, so all the
	 * screen checks below fall to their default branches.
	 */
	private DialogParentScreen dialogParentScreen;
	private String resultEventId;
	/**
	 * Reset to true in onCreate and cleared after the first edit that unchecks the remember
	 * switch, so that auto-uncheck happens once per creation.
	 */
	private boolean shouldUncheckRememberTagsSwitch;
	private boolean isStartedFromTagsButton;

	/**
	 * Creates the editor for the tags of the given photo metadata.
	 * 
	 * @param showRememberTagsSwitch
	 *            The flag to show Remember tags switch.
	 * @param photoMetadata
	 *            The metadata for editing.
	 * @param isEditable
	 *            True if tags are editable.
	 * @return The created fragment instance to display.
	 **/
	public static AbstractFotoInDialog newInstance(boolean showRememberTagsSwitch, PhotoMetadata photoMetadata,
			boolean showAsDialog, boolean isEditable, String resultEventId) {
		AbstractFotoInDialog dialogFragment = new TagEditorDialogFragment();
		// Temporary tags are cleared each time the editor is created through this overload, before
		// any arguments are built.
		TemporaryTagStorage.clearTempPhotoTags();
		Bundle bundle = new Bundle();
		if (photoMetadata == null) {
			// Without metadata the editor opens with no project id and no preselected tags.
			return newInstance(showRememberTagsSwitch, null, null, null, showAsDialog, isEditable, resultEventId, false);
		} else {
			return newInstance(showRememberTagsSwitch, photoMetadata.getProjectExternalId(), photoMetadata.getTags(),
					photoMetadata.getDeviceUuid(), showAsDialog, isEditable, resultEventId, false);
		}
	}

	/**
	 * Creates an editor with editable tags.
	 * 
	 * @param showRememberTagsSwitch
	 *            The flag to show the "Remember Tags" switch.
	 * @param selectedTagsList
	 *            The tags to show.
	 * @param showAsDialog
	 *            The flag to present the dialog inside its parent activity(set
	 *            to false) or as a standalone dialog(set to true).
	 * @return The created fragment instance to display.
	 **/
	public static AbstractFotoInDialog newInstance(boolean showRememberTagsSwitch, String projectExternalId,
			List<PhotoTags> selectedTagsList, String deviceUUid, boolean showAsDialog, String resultEventId,
			boolean isStartedFromTagsButton) {
		// This overload always makes the tags editable.
		return newInstance(showRememberTagsSwitch, projectExternalId, selectedTagsList, deviceUUid, showAsDialog, true,
				resultEventId, isStartedFromTagsButton);
	}

	private static AbstractFotoInDialog newInstance(boolean showRememberTagsSwitch, String projectExternalId,
			List<PhotoTags> selectedTagsList, String deviceUUid, boolean showAsDialog, boolean isEditable,
			String resultEventId, boolean isStartedFromTagsButton) {
		TagEditorDialogFragment dialogFragment = new TagEditorDialogFragment();
		Bundle bundle = new Bundle();
		// A null or empty project id is stored as an empty string, so the key is always present
		// for onCreate.
		if (StringUtils.isEmpty(projectExternalId)) {
			bundle.putString(BUNDLE_PROJECT_EXTERNAL_ID, "");
		} else {
			bundle.putString(BUNDLE_PROJECT_EXTERNAL_ID, projectExternalId);
		}
		// A null tag list becomes an empty list, so onCreate always finds a list under this key.
		if (selectedTagsList == null) {
			bundle.putParcelableArrayList(BUNDLE_SELECTED_TAGS_KEY, new ArrayList<>(new ArrayList<PhotoTags>()));
		} else {
			bundle.putParcelableArrayList(BUNDLE_SELECTED_TAGS_KEY, new ArrayList<>(selectedTagsList));
		}
		bundle.putBoolean(BUNDLE_IS_EDITABLE, isEditable);
		bundle.putBoolean(BUNDLE_SHOW_REMEMBER_TAGS_SWITCH, showRememberTagsSwitch);
		bundle.putBoolean(BUNDLE_SHOW_AS_DIALOG, showAsDialog);
		// The result id is stored only when non-empty; otherwise onCreate reads null and result
		// events carry a null id.
		if (!StringUtils.isEmpty(resultEventId)) {
			bundle.putString(BUNDLE_RESULT_EVENT_ID, resultEventId);
		}
		bundle.putBoolean(BUNDLE_IS_STARTED_FROM_TAGS_BUTTON, isStartedFromTagsButton);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Camera hosts are split by the activity that started them: the report capture screen
		// gives REPORT_CAMERA, any other caller gives CAMERA.
		if (activity instanceof CameraDialogHolderActivity) {
			if (ReportCameraCaptureActivity.class.getName().equals(activity.getCallingActivity().getClassName())) {
				dialogParentScreen = DialogParentScreen.REPORT_CAMERA;
			} else {
				dialogParentScreen = DialogParentScreen.CAMERA;
			}
		} else if (activity instanceof GalleryActivity) {
			dialogParentScreen = DialogParentScreen.GALLERY;
		} else if (activity instanceof ImportPhotoActivity) {
			dialogParentScreen = DialogParentScreen.IMPORT_PHOTOS;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On first creation the PhotoTags arguments are mapped to group items; on recreation the
		// saved group items are restored directly, keeping the user's checked values.
		if (savedInstanceState == null) {
			setShowsDialog(getArguments().getBoolean(BUNDLE_SHOW_AS_DIALOG));
			selectedTags = TagListMapper.convertToListItemTags(getArguments().getParcelableArrayList(
					BUNDLE_SELECTED_TAGS_KEY), getArguments().getString(BUNDLE_PROJECT_EXTERNAL_ID));
			isEditable = getArguments().getBoolean(BUNDLE_IS_EDITABLE);
			showRememberTagsSwitch = getArguments().getBoolean(BUNDLE_SHOW_REMEMBER_TAGS_SWITCH);
			resultEventId = getArguments().getString(BUNDLE_RESULT_EVENT_ID);
			isStartedFromTagsButton = getArguments().getBoolean(BUNDLE_IS_STARTED_FROM_TAGS_BUTTON);
		} else {
			setShowsDialog(savedInstanceState.getBoolean(STATE_SHOW_AS_DIALOG));
			isEditable = savedInstanceState.getBoolean(STATE_IS_EDITABLE, false);
			selectedTags = savedInstanceState.getParcelableArrayList(STATE_COMPANY_TAGS);
			showRememberTagsSwitch = savedInstanceState.getBoolean(STATE_REMEMBER_TAGS_SWITCH);
			resultEventId = savedInstanceState.getString(STATE_RESULT_EVENT_ID);
			isStartedFromTagsButton = savedInstanceState.getBoolean(STATE_IS_STARTED_FROM_TAGS_BUTTON);
		}
		this.shouldUncheckRememberTagsSwitch = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Copied into an ArrayList because the Bundle API needs one for parcelable lists.
		outState.putParcelableArrayList(STATE_COMPANY_TAGS, new ArrayList<>(selectedTags));
		outState.putBoolean(STATE_IS_EDITABLE, isEditable);
		outState.putBoolean(STATE_SHOW_AS_DIALOG, getShowsDialog());
		outState.putBoolean(STATE_REMEMBER_TAGS_SWITCH, showRememberTagsSwitch);
		if (!StringUtils.isEmpty(resultEventId)) {
			outState.putString(STATE_RESULT_EVENT_ID, resultEventId);
		}
		outState.putBoolean(STATE_IS_STARTED_FROM_TAGS_BUTTON, isStartedFromTagsButton);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog is null when the fragment is embedded in its activity instead of shown as a
		// dialog, so these window settings apply only in dialog mode.
		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			// On camera hosts the back key is turned into a retake request instead of a plain
			// cancel.
			if (DialogParentScreen.CAMERA.equals(dialogParentScreen)
					|| DialogParentScreen.REPORT_CAMERA.equals(dialogParentScreen)) {
				handleBackButton();
			}
		}

		View rootView = inflater.inflate(R.layout.photo_tag_editor_dialog_fragment, container, false);

		TextView dialogTitle = (TextView) rootView.findViewById(R.id.dialog_title_text);
		dialogTitle.setText(S.get(R.string.tag_editor_title));

		RelativeLayout rememberTagSelectionLayout = (RelativeLayout) rootView.findViewById(R.id.remember_tag_selection);
		// The row is only made visible here; when the flag is false its visibility is left as the
		// layout defines it.
		if (showRememberTagsSwitch) {
			rememberTagSelectionLayout.setVisibility(View.VISIBLE);
		}
		rememberTagSelectionSwitch = (Switch) rememberTagSelectionLayout
				.findViewById(R.id.remember_tag_selection_switch);
		// The switch starts checked whenever remembered tags exist, even if its row is hidden.
		if (!TemporaryTagStorage.getRememberedPhotoTags().isEmpty()) {
			rememberTagSelectionSwitch.setChecked(true);
		}

		selectedTagValuesContainer = (HorizontalMultilineLayout) rootView.findViewById(R.id.selected_tag_values);
		selectedTagValuesContainer.setDividerSpace(20);
		// The adapter is still null at this point, so the render only builds chips and skips the
		// adapter refresh.
		renderSelectedTagsWidget();

		expandableListView = (DialogExpandableListView) rootView.findViewById(R.id.tag_expandable_list);
		adapter = new TagEditorExpandableListAdapter(getActivity(), selectedTags);
		if (DialogParentScreen.GALLERY.equals(dialogParentScreen)) {
			// In the gallery required tags are hidden, and the OK button below also skips the
			// required-tag check there.
			adapter.setHideRequiredTags(true);
		}
		expandableListView.setAdapter(adapter);
		// The first group opens by default only when there is one and no remembered selection is
		// active.
		if (!rememberTagSelectionSwitch.isChecked() && adapter.getGroupCount() > 0) {
			expandableListView.expandGroup(0);
		}

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				TagListGroupItem selectedTagGroupItem = (TagListGroupItem) parent.getExpandableListAdapter().getGroup(
						groupPosition);
				// A group with no smart tags shows a toast naming its parent group, found by
				// matching the parent id; returning false still lets the list expand or collapse
				// it.
				if (selectedTagGroupItem.getSmartTagCount() == 0) {
					Long parentKey = selectedTagGroupItem.getParentId();
					for (TagListGroupItem parentItem : selectedTags) {
						if (parentItem.getId().equals(parentKey)) {
							FotoInToast.show("android.app.tag.dialog.empty.depending.child", parentItem.getName());
							break;
						}
					}
				}
				return false;
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
					long id) {
				// In read-only mode the click is consumed by returning true, so no value can be
				// toggled.
				if (isEditable) {
					boolean expandGroup = false;
					TagListGroupItem groupItem = (TagListGroupItem) adapter.getGroup(groupPosition);
					TagListChildItem selectedTagChildItem = (TagListChildItem) adapter.getChild(groupPosition,
							childPosition);
					List<TagListChildItem> smartTagItems = TagListMapper.getSmartTagItems(selectedTagChildItem,
							selectedTags, false);
					CheckedTextView checkedTextView = (CheckedTextView) view;
					boolean wasChecked = selectedTagChildItem.isChecked();

					// Unchecking a value also deselects the smart tags that depend on it, which
					// requires a full list refresh.
					if (wasChecked) {
						checkedTextView.setChecked(false);
						selectedTagChildItem.setChecked(false);
						if (!smartTagItems.isEmpty()) {
							expandGroup = true;
							TagListMapper.deselectAllSmartTags(smartTagItems, selectedTags);
						}
					} else {
						// In a single-choice group the values already checked, and their dependent
						// smart tags, are cleared before the new value is checked.
						if (TagListItemType.SINGLE_CHOICE.equals(groupItem.getTagType()) && groupItem.hasSelectedValues()) {
							List<TagListChildItem> selectedTagChildItems = new ArrayList<>();
							for (TagListChildItem tagChildItem : groupItem.getTagValues()) {
								if (tagChildItem.isChecked()) {
									selectedTagChildItems.add(tagChildItem);
								}
							}
							if (!selectedTagChildItems.isEmpty()) {
								expandGroup = true;
								for (TagListChildItem checkedChildItem : selectedTagChildItems) {
									checkedChildItem.setChecked(false);
									List<TagListChildItem> listChildItems = TagListMapper.getSmartTagItems(
											checkedChildItem, selectedTags, false);
									TagListMapper.deselectAllSmartTags(listChildItems, selectedTags);
								}
							}
						}
						checkedTextView.setChecked(true);
						selectedTagChildItem.setChecked(true);
						// Each dependent smart tag gets its reference count raised, so a smart tag
						// shared by several checked values keeps track of all of them.
						if (!smartTagItems.isEmpty()) {
							expandGroup = true;
							for (TagListChildItem smartTagItem : smartTagItems) {
								smartTagItem.increaseSmartTagReference();
							}
						}
					}
					// The tapped row is updated through its view directly; the adapter is
					// refreshed only when other rows changed.
					if (expandGroup) {
						adapter.notifyDataSetChanged();
					}
					// A new pick in a single-choice group opens the next group and scrolls to it;
					// tapping the last group does nothing more.
					if (!wasChecked && TagListItemType.SINGLE_CHOICE.equals(groupItem.getTagType())) {
						int nextGroupIndex = groupPosition + 1;
						if (nextGroupIndex < adapter.getGroupCount()) {
							expandableListView.expandGroup(nextGroupIndex);
							int nextGroupScrollPosition = getNextGroupScrollPosition(nextGroupIndex);
							expandableListView.smoothScrollToPositionFromTop(nextGroupScrollPosition, 0);
						}
					}
					renderSelectedTagsWidget();
					// The first edit after opening with a remembered selection unchecks the
					// switch, so the new choice is not saved as remembered unless the user turns
					// it back on.
					if (!TemporaryTagStorage.getRememberedPhotoTags().isEmpty() && shouldUncheckRememberTagsSwitch) {
						rememberTagSelectionSwitch.setChecked(false);
						shouldUncheckRememberTagsSwitch = false;
					}
					return false;
				}
				return true;
			}
		});

		if (isEditable) {
			Button neutralButton = (Button) rootView.findViewById(R.id.dialog_editor_neutral_button);
			neutralButton.setVisibility(View.VISIBLE);
			// The neutral button cancels with a null result when opened from the tags button, asks
			// for a retake on camera hosts, and clears the selection elsewhere.
			if (isStartedFromTagsButton) {
				neutralButton.setText(R.string.camera_cancel_bnt_txt);
				neutralButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Null tags in the result event tell listeners the editing was cancelled.
						TagEditorResultEvent tagsEditorResultEvent = new TagEditorResultEvent(null, resultEventId);
						FotoINEvent.getInstance().post(tagsEditorResultEvent);
						dismiss();
					}
				});
			} else if (DialogParentScreen.CAMERA.equals(dialogParentScreen)
					|| DialogParentScreen.REPORT_CAMERA.equals(dialogParentScreen)) {
				neutralButton.setText(R.string.camera_tag_dialog_retake_btn_text);
				neutralButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						FotoINEvent.getInstance().post(new TagEditorRetakePhotoEvent(true));
						dismiss();
					}
				});
			} else {
				neutralButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						clearAllItems(adapter);
					}
				});
			}

			View positiveButton = rootView.findViewById(R.id.dialog_editor_ok_button);
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Outside the gallery, confirming requires every required tag to have a value;
					// otherwise a toast is shown and the dialog stays open.
					if (DialogParentScreen.GALLERY.equals(dialogParentScreen)
							|| TagListMapper.areAllRequiredTagsSet(selectedTags)) {
						List<PhotoTags> selectedPhotoTags = TagListMapper.convertToPhotoTags(selectedTags);
						// Switch on: the selection is remembered and temporary tags are cleared;
						// switch off and started from the tags button: it is kept as temporary
						// tags and remembered tags are cleared; any other case leaves storage
						// unchanged.
						if (rememberTagSelectionSwitch.isChecked()) {
							TemporaryTagStorage.setRememberedPhotoTags(selectedPhotoTags);
							TemporaryTagStorage.clearTempPhotoTags();
						} else if (isStartedFromTagsButton) {
							TemporaryTagStorage.setTempPhotoTags(selectedPhotoTags);
							TemporaryTagStorage.clearRememberedPhotoTags();
						}

						TagEditorResultEvent tagsEditorResultEvent = new TagEditorResultEvent(selectedPhotoTags,
								resultEventId);
						FotoINEvent.getInstance().post(tagsEditorResultEvent);
						dismiss();
					} else {
						FotoInToast.show("android.app.dialog.missing.required.tags");
					}
				}
			});
		} else {
			// Without edit mode no OK button is shown, and the remember switch is forced off and
			// disabled.
			rememberTagSelectionSwitch.setChecked(false);
			rememberTagSelectionSwitch.setEnabled(false);
		}

		Button negativeButton = (Button) rootView.findViewById(R.id.dialog_editor_negative_button);
		// On camera and import hosts the negative button clears the selection; on other hosts it
		// dismisses without posting a result.
		if (DialogParentScreen.CAMERA.equals(dialogParentScreen)
				|| DialogParentScreen.REPORT_CAMERA.equals(dialogParentScreen)
				|| DialogParentScreen.IMPORT_PHOTOS.equals(dialogParentScreen)) {
			negativeButton.setText(R.string.dialog_editor_default_neutral_button);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clearAllItems(adapter);
				}
			});
		} else {
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Users without a company who have no tags see the alert on every resume, not only the
		// first.
		if (DeviceRegistrationInfoStorage.isNoCompanyUser()) {
			if (selectedTags.isEmpty()) {
				showNoTagsAlertDialog();
			}
		}
	}

	private void showNoTagsAlertDialog() {
		// The alert offers three choices: open a help page in the browser, open settings through
		// SettingsActivity.createIntent with true, or close.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.requireActivity());
		TextView titleView = new TextView(getActivity());
		titleView.setText("No Tags Here Yet");
		titleView.setPadding(20, 20, 20, 20);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(24);

		alertDialog.setCustomTitle(titleView);
		TextView msgView = new TextView(getActivity());
		msgView.setGravity(Gravity.CENTER_HORIZONTAL);
		msgView.setText("Please follow the Setup Guide to setup a free Professional account to be able to create and manage Tags.");
		msgView.setPadding(40, 40, 40, 40);

		alertDialog.setView(msgView);
		alertDialog.setNeutralButton("Help", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.example"));
				startActivity(intent);
			}
		});
		alertDialog.setPositiveButton("Setup Guide", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(SettingsActivity.createIntent(getContext(), true));
			}
		});
		alertDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog noCompanyAlertDialog = alertDialog.create();
		noCompanyAlertDialog.show();
		// Buttons exist only after show(), so their colours are set afterwards.
		noCompanyAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
		noCompanyAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
		noCompanyAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.BLACK);
	}

	/**
	 * Counts flat list rows above a group: one row per group plus its value rows when expanded.
	 * Example: group 0 collapsed, group 1 expanded with 3 values, nextGroupIndex 2 gives 1 + (1 +
	 * 3) = 5.
	 */
	private int getNextGroupScrollPosition(int nextGroupIndex) {
		int nextGroupScrollPosition = 0;
		for (int index = 0; index < nextGroupIndex; index++) {
			nextGroupScrollPosition += 1;
			if (expandableListView.isGroupExpanded(index)) {
				nextGroupScrollPosition += ((TagListGroupItem) adapter.getGroup(index)).getTagValues().size();
			}
		}
		return nextGroupScrollPosition;
	}

	/**
	 * Removes all chips, collects every checked value across all groups and hands them to
	 * TagListMapper.deselectAllSmartTags; the list is refreshed only when something was checked.
	 */
	public void clearAllItems(TagEditorExpandableListAdapter editorExpandableListAdapter) {
		selectedTagValuesContainer.removeAllViews();
		List<TagListChildItem> selectedChildItems = new ArrayList<>();
		for (TagListGroupItem group : selectedTags) {
			for (TagListChildItem child : group.getTagValues()) {
				if (child.isChecked()) {
					selectedChildItems.add(child);
				}
			}
		}
		if (!selectedChildItems.isEmpty()) {
			TagListMapper.deselectAllSmartTags(selectedChildItems, selectedTags);
			editorExpandableListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Expanding must come first, because scrolling selects the first group that is already
		// expanded.
		expandGroupsWithSelectedValues();
		scrollToFirstSelectedGroup();
	}

	private void expandGroupsWithSelectedValues() {
		// The index counts groups in selectedTags order, the same list the adapter was built from.
		int index = 0;
		for (TagListGroupItem groupItem : selectedTags) {
			for (TagListChildItem childItem : groupItem.getTagValues()) {
				if (childItem.isChecked()) {
					// One checked value is enough to expand a group, so the inner loop stops
					// there.
					expandableListView.expandGroup(index);
					break;
				}
			}
			index += 1;
		}
	}

	private void scrollToFirstSelectedGroup() {
		int count = expandableListView.getExpandableListAdapter().getGroupCount();
		// This may select group 0 when it was opened by default in onCreateView and no other group
		// is expanded.
		for (int i = 0; i < count; i++) {
			if (expandableListView.isGroupExpanded(i)) {
				expandableListView.setSelectedGroup(i);
				break;
			}
		}
	}

	/**
	 * Rebuilds every chip from the checked values and refreshes the adapter, once it exists, so
	 * list checkmarks and chips agree.
	 */
	private void renderSelectedTagsWidget() {
		selectedTagValuesContainer.removeAllViews();
		if (selectedTags.size() > 0 && adapter != null) {
			adapter.notifyDataSetChanged();
		}
		for (TagListGroupItem groupItem : selectedTags) {
			for (TagListChildItem childItem : groupItem.getTagValues()) {
				addTagWidget(childItem);
			}
		}
	}

	private void addTagWidget(final TagListChildItem childItem) {
		if (childItem.isChecked()) {
			View valueWidget = createTagWidget(childItem);
			// Chips remove their value when tapped only in edit mode; in read-only mode they are
			// display only.
			if (isEditable) {
				valueWidget.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeTagWidget(v, childItem);
					}
				});
			}
			selectedTagValuesContainer.addView(valueWidget);
		}
	}

	/**
	 * When the value has dependent smart tags, those may also lose their chips, so all chips are
	 * rebuilt; otherwise only the tapped chip is removed. The list is refreshed in both cases.
	 */
	private void removeTagWidget(View tagValueWidget, TagListChildItem childItem) {
		childItem.setChecked(false);
		List<TagListChildItem> smartTagItems = TagListMapper.getSmartTagItems(childItem, selectedTags, false);
		if (!smartTagItems.isEmpty()) {
			TagListMapper.deselectAllSmartTags(smartTagItems, selectedTags);
			selectedTagValuesContainer.removeAllViews();
			renderSelectedTagsWidget();
		} else {
			selectedTagValuesContainer.removeView(tagValueWidget);
		}
		((BaseExpandableListAdapter) expandableListView.getExpandableListAdapter()).notifyDataSetChanged();
	}

	/**
	 * The chip shows only the value text, not its group name.
	 */
	private View createTagWidget(TagListChildItem childItem) {
		SelectedValueWidget valueWidget = new SelectedValueWidget(getContext());
		valueWidget.setText(childItem.getValue());
		return valueWidget;
	}

	/**
	 * Back on ACTION_DOWN posts a retake request and dismisses; both down and up are consumed by
	 * returning true so the dialog's default back handling never runs, while other keys fall
	 * through.
	 */
	private void handleBackButton() {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						FotoINEvent.getInstance().post(new TagEditorRetakePhotoEvent(true));
						dismiss();
					}

					return true;
				} else {
					return false;
				}
			}
		});
	}
}
