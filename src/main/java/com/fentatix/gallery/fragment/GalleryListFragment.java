/*
 * Shows the gallery's photo summaries as a list and turns taps into one of three outcomes: open
 * the local file in PhotoActivity, download a missing file first, or toggle a row's selection. A
 * long press starts a contextual action mode that switches the ListView to multiple choice. The
 * menu then offers email, delete and tag editing, or only add-to-report when the screen was opened
 * to pick photos. The adapter's selection, the ListView's checked rows, selectMode and actionMode
 * are shared state that must change together. Event-bus handlers and two broadcast receivers,
 * registered only between onResume and onPause, finish deletions, tag edits and downloads, and the
 * selection is carried across recreation through the saved instance state.
 */
package com.fentatix.gallery.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.PhotoDeleteEvent;
import com.fentatix.app.events.impl.TagEditorResultEvent;
import com.fentatix.app.events.impl.UnselectGalleryItemsEvent;
import com.fentatix.app.events.impl.UpdateGalleryListItemEvent;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DeviceID;
import com.fentatix.common.PhotoOwnershipInfoProvider;
import com.fentatix.common.SendEmail;
import com.fentatix.common.domain.application_settings.ProjectConfigurationFinder;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.common.image.ImageLoader;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.gallery.activity.GalleryView;
import com.fentatix.gallery.dialog.DeleteMultiplePhotosDialog;
import com.fentatix.gallery.dialog.DownloadPhotoDialogFragment;
import com.fentatix.gallery.dialog.ModelessDownloadPhotoDialogFragment;
import com.fentatix.gallery.interfaces.GalleryFragment;
import com.fentatix.gallery.service.PhotoDownloadService;
import com.fentatix.photo_editor.dialog.tag_editor.TagEditorDialogFragment;
import com.fentatix.photo_editor.provider.PhotoContract;
import com.fentatix.photo_editor.service.PhotoMetadataSaveService;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.report.custom.ui.edit.content.ReportPhotosUpdate;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.storage.file_system.FileLocks;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.report.ReportPhotosFromGalleryUpdateStorage;
import com.fentatix.sync.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GalleryListFragment extends ListFragment implements GalleryFragment {

    /**
     * Set in onAttach by casting the host activity, so the host must be a GalleryActivity. Used
     * for the Wi-Fi check, reloading the gallery and toggling the filters button.
     */
    private GalleryActivity galleryActivity;
    private ListView listView;

    /**
     * Select-mode state that lives outside any ActionMode instance: the on/off flag, positions
     * read back from saved state, and the row waiting for a download to finish.
     */
    final SelectMode selectMode = new SelectMode();
    private GalleryListAdapter listAdapter;
    /**
     * True when the launching intent asks for photo picking. It switches the action menu to
     * add-to-report, and it makes a tap on a missing photo in select mode download it before
     * selecting it.
     */
    private boolean returnSelected;
    /**
     * Created in onCreateView with a loading placeholder and a missing-thumbnail placeholder, then
     * handed to the adapter.
     */
    private ImageLoader imageLoader;

    /**
     * Both receivers are created once and registered in onResume and unregistered in onPause, so
     * they only react while the fragment is resumed.
     */
    private final ThumbnailsDownloadedReceiver thumbnailsDownloadedReceiver = new ThumbnailsDownloadedReceiver();
    private final PhotoDownloadServiceCompleteBroadcastReceiver photoDownloadComplete = new PhotoDownloadServiceCompleteBroadcastReceiver();

    /**
     * Bundle keys for the select-mode flag, the selected positions and the pending download
     * position, written in onSaveInstanceState and read in onCreateView.
     */
    private static final String KEY_SELECTED_PHOTO_POSITIONS = "com.fentatix.fragment.GalleryListFragment.selectedPhotoPositions";
    private static final String KEY_IS_IN_SELECT_MODE = "com.fentatix.fragment.GalleryListFragment.isInSelectMode";
    private static final String KEY_SELECTED_AND_DOWNLOADING_PHOTO_POSITION = "com.fentatix.fragment.GalleryListFragment.selectedPhotoPositions.download";

    private static final String DELETE_MULTI_PHOTO_DIALOG_TAG = "com.fentatix.fragment.GalleryListFragment.delete_multi_photo_dialog_tag";

    private static final String UPDATE_TAGS_DIALOG = "com.fentatix.fragment.GalleryListFragment.update_tags_dialog";

    /**
     * Describes who asked for photos in pick mode. It is forwarded to PhotoActivity and to the
     * report update in addToReport, is kept across recreation, and while it is non-null setPhotos
     * drops video files from the list.
     */
    private CallerViewData callerViewData = null;

    // ActionMode activated when user selects one or more photos by long-pressing one of the list items
    private ActionMode actionMode = null;

    // Reference to the drawer from activity so that when actionMode lockDrawer is called
    // when user selects the first photo, and unlockDrawer when actionMode is finished.
    private GalleryActivity.DrawerLockerListener drawerLockerListener = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity is already attached here, and the cast fails with ClassCastException for any
        // other host type.
        this.galleryActivity = (GalleryActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Falls back to false when the extra is missing, which gives the normal browse and
            // manage menu.
            returnSelected = intent.getBooleanExtra("com.fentatix.activity.GalleryActivity.select_photo", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // State is restored before the adapter exists. The positions and download position are
        // read only when select mode was saved as on; a missing flag reads as false.
        if (savedInstanceState != null) {
            selectMode.isInSelectMode = savedInstanceState.getBoolean(KEY_IS_IN_SELECT_MODE);

            if (selectMode.isInSelectMode) {
                selectMode.selectedPhotoPositions = savedInstanceState.getIntArray(KEY_SELECTED_PHOTO_POSITIONS);
                selectMode.downloadPhotoPosition = savedInstanceState.getInt(KEY_SELECTED_AND_DOWNLOADING_PHOTO_POSITION);
            }

            this.callerViewData = savedInstanceState.getParcelable("com.fentatix.activity.GalleryActivity.select_photo_caller");
        }

        // ListFragment expects a ListView with the id android.R.id.list inside this layout.
        View v = inflater.inflate(R.layout.fragment_gallery_list, container, false);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            this.imageLoader = new ImageLoader(ImageLoader.LoadingImage.LOADING, ImageLoader.NotFoundImage.THUMBNAIL_MISSING);
            // The adapter and listView are only created when an activity is attached, so code that
            // guards on listView or listAdapter being null is covering the time before this point.
            this.listAdapter = new GalleryListAdapter((GalleryActivity) activity, imageLoader);
            this.listView = (ListView) v.findViewById(android.R.id.list);
            this.listView.setAdapter(listAdapter);

            // Replays a restored selection. startActionMode switches the list to multiple choice,
            // each saved position is passed through selectOrUnselectPhoto, and the count then
            // either sets the title (for example positions {2, 5} give "2") or closes the mode if
            // nothing ended up selected.
            if (selectMode.isInSelectMode) {
                startActionMode();
                for (int position : selectMode.selectedPhotoPositions) {
                    selectOrUnselectPhoto(position);
                }
                updateNumberOfSelectedPhotosOrExitTheSelectMode();
            }
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Select mode is saved according to whether an action mode is live, not according to
        // selectMode.isInSelectMode. The positions come from the adapter so the current selection
        // is stored.
        if (actionMode != null) {
            outState.putBoolean(KEY_IS_IN_SELECT_MODE, true);
            outState.putIntArray(KEY_SELECTED_PHOTO_POSITIONS, this.listAdapter.getSelectedPhotoPositions());
            outState.putInt(KEY_SELECTED_AND_DOWNLOADING_PHOTO_POSITION, selectMode.downloadPhotoPosition);
        } else {
            outState.putBoolean(KEY_IS_IN_SELECT_MODE, false);
        }
        // Saved under the same key that onCreateView reads back.
        if (callerViewData != null) {
            outState.putParcelable("com.fentatix.activity.GalleryActivity.select_photo_caller", callerViewData);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Outside action mode, a local file opens in the viewer and a missing one is downloaded if the
     * network rule allows it. In action mode, a local file toggles its selection. A missing file
     * is downloaded and selected later in pick mode, and is simply toggled otherwise.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        if (actionMode == null) {
            PhotoSummary photo = (PhotoSummary) listAdapter.getItem(position);

            if (photo != null) {
                // Stays null when the photos directory cannot be resolved. That case is treated
                // like a missing file and leads to the download branch.
                File photoFile = null;
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                try {
                    photoFile = new File(FileStorage.getPhotosDir(), photo.getFilename());
                } catch (FileStorageException e) {
                    L.log(AppPart.GALLERY, LogLevel.ERROR, GalleryListFragment.class, "onListItemClick", e.getMessage());
                }

                if (photoFile != null && photoFile.exists()) {

                    // Remember the last selected photo so it can be highlighted later.
                    FilterDataStorage.setLastSelectedPhoto(photo.getId());

                    intent.putExtra("com.fentatix.activity.PhotoActivity.filename", photoFile.getPath());
                    intent.putExtra("com.fentatix.activity.PhotoActivity.id", photo.getId());
                    // Pick mode opens the viewer for a result with request code 101, which
                    // onActivityResult matches to close the gallery.
                    if (returnSelected) {
                        intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
                        intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", this.callerViewData);
                        startActivityForResult(intent, 101);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    // A download is refused only when mobile-data sync is off and Wi-Fi is not
                    // connected. Any other combination, such as mobile sync on without Wi-Fi, goes
                    // on to downloadImage.
                    boolean isSyncOnMobile = Preferences.isSyncOnMobile();
                    boolean isWifiAvailable = NetworkUtil.isWifiConnected(galleryActivity);
                    if (!isSyncOnMobile && !isWifiAvailable) {
                        FotoInToast.show("android.sync.mobile_network.denied");
                    } else {
                        downloadImage(photo);
                    }
                }
            }
        } else {
            // Same lookup as above, but now the tap edits the selection instead of opening the
            // photo.
            PhotoSummary photo = (PhotoSummary) listAdapter.getItem(position);

            if (photo != null) {
                File photoFile = null;
                try {
                    photoFile = new File(FileStorage.getPhotosDir(), photo.getFilename());
                } catch (FileStorageException e) {
                    L.log(AppPart.GALLERY, LogLevel.ERROR, GalleryListFragment.class, "onListItemClick", e.getMessage());
                }

                if (photoFile != null && photoFile.exists()) {
                    selectOrUnselectPhoto(position);
                    updateNumberOfSelectedPhotosOrExitTheSelectMode();
                } else {
                    if (returnSelected) {
                        boolean isSyncOnMobile = Preferences.isSyncOnMobile();
                        boolean isWifiAvailable = NetworkUtil.isWifiConnected(galleryActivity);
                        if (!isSyncOnMobile && !isWifiAvailable) {
                            FotoInToast.show("android.sync.mobile_network.denied");
                        } else {
                            // The position is stored before the download is queued, so the
                            // completion receiver knows which row to toggle when the broadcast
                            // arrives.
                            selectMode.downloadPhotoPosition = position;
                            downloadImageWhenMultipleSelect(photo);
                        }
                    } else {
                        // Outside pick mode a missing photo can still be selected. Email and tag
                        // editing later reject such selections through areSelectedPhotosAvailable.
                        selectOrUnselectPhoto(position);
                        updateNumberOfSelectedPhotosOrExitTheSelectMode();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here because getListView needs the created view. startActionMode does nothing if a
        // mode is already active; the row is then handled with the same rules as a tap in action
        // mode.
        this.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View clickedView, int position, long id) {
                startActionMode();

                PhotoSummary photo = (PhotoSummary) listAdapter.getItem(position);

                if (photo != null) {
                    File photoFile = null;
                    try {
                        photoFile = new File(FileStorage.getPhotosDir(), photo.getFilename());
                    } catch (FileStorageException e) {
                        L.log(AppPart.GALLERY, LogLevel.ERROR, GalleryListFragment.class, "onListItemClick", e.getMessage());
                    }

                    if (photoFile != null && photoFile.exists()) {
                        selectOrUnselectPhoto(position);
                        updateNumberOfSelectedPhotosOrExitTheSelectMode();
                    } else {
                        if (returnSelected) {
                            boolean isSyncOnMobile = Preferences.isSyncOnMobile();
                            boolean isWifiAvailable = NetworkUtil.isWifiConnected(galleryActivity);
                            if (!isSyncOnMobile && !isWifiAvailable) {
                                FotoInToast.show("android.sync.mobile_network.denied");
                            } else {
                                selectMode.downloadPhotoPosition = position;
                                downloadImageWhenMultipleSelect(photo);
                            }
                        } else {
                            selectOrUnselectPhoto(position);
                            updateNumberOfSelectedPhotosOrExitTheSelectMode();
                        }
                    }
                }

                // Returning true consumes the long press, so the list does not also deliver an
                // ordinary click for it.
                return true;
            }
        });
    }

    /**
     * Clears the adapter selection and returns the list to single choice. It then re-checks only
     * the row of the last viewed photo as a highlight and unchecks every other row. The count
     * check at the end finishes any active action mode and re-enables the filters button.
     */
    public void unselectAll() {
        this.listAdapter.unselectAllSelectedPhotos();
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Highlight the last selected photo from gallery.
        List<PhotoSummary> photoSummaries = listAdapter.getData();
        long lastSelectedPhotoId = FilterDataStorage.getLastSelectedPhoto();
        if (photoSummaries != null) {
            for (int i = 0; i < photoSummaries.size(); i++) {
                if (photoSummaries.get(i).getId() == lastSelectedPhotoId) {
                    setSelectedPosition(i);
                } else {
                    this.listView.setItemChecked(i, false);
                }
            }
        }
        updateNumberOfSelectedPhotosOrExitTheSelectMode();
    }

    /**
     * getPhotoPosition gives a negative value for an unknown id, and in that case the list is not
     * scrolled.
     */
    public void scrollToPhoto(long photoId) {
        int position = listAdapter.getPhotoPosition(photoId);
        if (position >= 0) {
            this.listView.smoothScrollToPosition(position);
        }
    }

    /**
     * Keeps the order of photoSummaries, not the order of the ids. For example, summaries with ids
     * [4, 7, 9] and selected ids [9, 4] give the summaries for 4 and 9, in that order.
     */
    private List<PhotoSummary> filterSelectedPhotos(List<PhotoSummary> photoSummaries, List<Long> selectedPhotoIds) {
        List<PhotoSummary> selectedPhotoSummaries = new ArrayList<PhotoSummary>();
        for (PhotoSummary photoSummary : photoSummaries) {
            if (selectedPhotoIds.contains(photoSummary.getId())) {
                selectedPhotoSummaries.add(photoSummary);
            }
        }
        return selectedPhotoSummaries;
    }

    // From ActionMode
    private void addToReport() {
        L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryListFragment.class, "addToReport", "START");

        ReportPhotosUpdate reportPhotosUpdate = ReportPhotosFromGalleryUpdateStorage.get();

        List<Long> selectedPhotoIds = listAdapter.getSelectedPhotoIds();
        for (Long id : selectedPhotoIds) {
            PhotoMetadata photo = FotoInApplication.getPhotoService().getPhotoById(id);
            reportPhotosUpdate.addPhoto(callerViewData, photo);
        }

        ReportPhotosFromGalleryUpdateStorage.save(reportPhotosUpdate);

        unselectAll();
        selectMode.off();
        // The activity is finished only after the report update has been saved to storage.
        getActivity().finish();
        L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryListFragment.class, "addToReport", "END");
    }

    // From ActionMode
    private void emailSelectedPhotos() {
        L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryListFragment.class, "emailSelectedPhotos()", "START");

        // The list is captured as final so the dialog's CONTINUE handler can still use it after
        // unselectAll below has cleared the adapter's selection.
        final List<PhotoSummary> selectedPhotoSummaries = this.listAdapter.getSelectedPhotoSummaries();
        final boolean availablePhotos = areSelectedPhotosAvailable(selectedPhotoSummaries, false);
        final boolean isVideoSelected = isVideoSelected(selectedPhotoSummaries);

        if (availablePhotos) {
            if (isVideoSelected) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage("Some of the selected media cannot be sent");
                dialog.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendPhotosFilterVideos(selectedPhotoSummaries);
                    }
                });
                dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            } else {
                sendPhotosFilterVideos(selectedPhotoSummaries);
            }
        } else {
            FotoInToast.show("android.app.email.no.photos");
        }

        // The selection is cleared at once, even while the confirmation dialog is still open.
        unselectAll();
        selectMode.off();
        L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryListFragment.class, "emailSelectedPhotos()", "END");
    }

    /**
     * Builds one content URI per photo id, skipping files whose names mark them as video. For
     * example, id 42 becomes CONTENT_URI with "/42" appended.
     */
    private void sendPhotosFilterVideos(List<PhotoSummary> photoSummaries) {
        List<Uri> fileUris = new ArrayList<>();
        for (PhotoSummary photoSummary : photoSummaries) {
            if (!FilePathHelper.isVideoFile(photoSummary.getFilename())) {
                fileUris.add(ContentUris.withAppendedId(PhotoContract.CONTENT_URI, photoSummary.getId()));
            }
        }

        SendEmail.getInstance().setUris(fileUris).send(getActivity());
    }

    /**
     * Returns true as soon as one filename is a video file, and false for an empty list.
     */
    private boolean isVideoSelected(List<PhotoSummary> photoSummaries) {
        for (PhotoSummary photoSummary : photoSummaries) {
            if (FilePathHelper.isVideoFile(photoSummary.getFilename())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the dialog up by tag first, so repeated taps or a recreated fragment do not stack a
     * second copy. The deletion itself runs when a PhotoDeleteEvent arrives, and the action mode
     * stays open until then.
     */
    private void showDeleteDialog() {
        DeleteMultiplePhotosDialog dialog = (DeleteMultiplePhotosDialog) getFragmentManager().findFragmentByTag(
                DELETE_MULTI_PHOTO_DIALOG_TAG);
        if (dialog == null) {
            dialog = (DeleteMultiplePhotosDialog) DeleteMultiplePhotosDialog.newInstance();
            dialog.show(getFragmentManager(), DELETE_MULTI_PHOTO_DIALOG_TAG);
        }
    }

    /**
     * Delivered through the event bus only while registered, which is between onResume and
     * onPause.
     */
    public void onEvent(PhotoDeleteEvent photoDeleteEvent) {
        deleteAll();
    }

    /**
     * Takes a snapshot of the selected summaries, clears the selection and closes the action mode.
     * It then deletes each photo's thumbnail and metadata under a file lock and reloads the
     * gallery.
     */
    private void deleteAll() {
        L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryListFragment.class, "deleteAll", "START");
        List<PhotoSummary> photoSummaries = this.listAdapter.getData();
        List<Long> selectedPhotoIds = this.listAdapter.getSelectedPhotoIds();
        // Must run before unselectAll, which clears the adapter selection that this snapshot is
        // built from.
        List<PhotoSummary> selectedPhotoSummaries = filterSelectedPhotos(photoSummaries, selectedPhotoIds);
        this.unselectAll();
        selectMode.off();

        if (actionMode != null) {
            actionMode.finish();
        }

        for (PhotoSummary photoSummary : selectedPhotoSummaries) {
            PhotoMetadata photo = FotoInApplication.getPhotoService().getPhotoById(photoSummary.getId());

            boolean photoInUse = false;
            // The fragment is the lock owner. The finally block releases the lock even if the
            // deletion throws; a photo whose lock cannot be taken is left alone.
            if (FileLocks.lockFile(photo, this)) {
                try {
                    FotoInApplication.getPhotoService().deletePhotoThumbnailAndMetadata(photo);
                } finally {
                    FileLocks.unlockFile(photo, this);
                }
            } else {
                photoInUse = true;
            }

            // The toast appears once for each photo whose lock could not be taken.
            if (photoInUse) {
                FotoInToast.show("android.gallery.delete.photos.in_use.error");
            }
        }
        galleryActivity.reloadGallery();
        L.log(AppPart.GALLERY, LogLevel.DEBUG, GalleryListFragment.class, "deleteAll", "END");
    }

    // From ActionMode
    private void showUpdateTagsDialog() {
        List<PhotoSummary> selectedPhotos = listAdapter.getSelectedPhotoSummaries();
        if (!areSelectedPhotosAvailable(selectedPhotos, true)) {
            FotoInToast.show("android.app.update.tags.no.photo");
        } else {
            long projectConfigurationId = getProjectConfigurationId(selectedPhotos);
            // -1 covers both mixed configurations and the case where no configuration was found at
            // all.
            if (projectConfigurationId == -1) {
                FotoInToast.show("android.app.update.tags.no.photo");
            } else {
                TagEditorDialogFragment dialog = (TagEditorDialogFragment) getChildFragmentManager().findFragmentByTag(UPDATE_TAGS_DIALOG);
                if (dialog == null) {
                    // The editor is opened for the first selected photo's project, and it is
                    // looked up by tag in the child fragment manager to avoid duplicates. Its
                    // answer comes back as a TagEditorResultEvent.
                    dialog = (TagEditorDialogFragment) TagEditorDialogFragment.newInstance(false, selectedPhotos.get(0).getProjectExternalId(),
                            null, DeviceID.getUniqueDeviceId(), true, null, false);
                    dialog.show(getChildFragmentManager(), UPDATE_TAGS_DIALOG);
                }
            }
        }
    }

    /**
     * Skips photos that have no configuration and keeps the first id it finds; any different id
     * returns -1 at once. For example, configurations [none, 5, 5] give 5, [5, 8] give -1, and all
     * none give -1.
     */
    private long getProjectConfigurationId(List<PhotoSummary> photoSummaries) {
        long firstProjectConfigId = -1;

        for (PhotoSummary photoSummary : photoSummaries) {
            ProjectConfigurations configuration = ProjectConfigurationFinder.findProjectConfiguration(
                    ProjectSettingsStorage.findProject(photoSummary.getProjectExternalId()));
            if (configuration == null) {
                continue;
            }
            if (firstProjectConfigId == -1) {
                firstProjectConfigId = configuration.getId();
            } else if (firstProjectConfigId != configuration.getId()) {
                return -1;
            }
        }

        return firstProjectConfigId;
    }

    /**
     * Fails at the first photo whose file is missing, including when the photos directory cannot
     * be resolved. With onlyMyOwnPhotos it also fails at the first photo from another device
     * group. An empty list returns true.
     */
    private boolean areSelectedPhotosAvailable(List<PhotoSummary> photoSummaries, boolean onlyMyOwnPhotos) {
        for (PhotoSummary photo : photoSummaries) {
            File photoFile = null;
            try {
                photoFile = new File(FileStorage.getPhotosDir(), photo.getFilename());
            } catch (FileStorageException e) {
                L.log(AppPart.GALLERY, LogLevel.ERROR, GalleryListFragment.class, "onListItemClick", e.getMessage());
            }
            if (photoFile == null || !photoFile.exists()) {
                return false;
            }

            if (onlyMyOwnPhotos && !PhotoOwnershipInfoProvider.isPhotoFromMyDeviceGroup(photo.getDeviceUuid())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the edited tags into every selected photo's metadata, records this device and the
     * current time as the modifier, and saves each one. It then clears the selection, reloads the
     * gallery and finishes the action mode.
     */
    public void onEvent(TagEditorResultEvent result) {
        L.log(AppPart.GALLERY, LogLevel.INFO, GalleryListFragment.class, "onEvent(TagEditorResultEvent)", "Multiphoto selected tags: " + result.toPrettyString());
        // Read before unselectAll at the end, which would otherwise leave this list empty.
        List<PhotoSummary> selectedPhotos = listAdapter.getSelectedPhotoSummaries();
        for (PhotoSummary selectedPhoto : selectedPhotos) {
            PhotoMetadata photoMetadata = FotoInApplication.getPhotoService().getPhotoById(selectedPhoto.getId());
            // Every selected photo receives the same tag set from the editor result.
            photoMetadata.setTags(result.getPhotoTags());

            photoMetadata.setDeviceModifiedUuid(DeviceID.getUniqueDeviceId());
            photoMetadata.setDeviceModifiedName(DeviceRegistrationInfoStorage.getDeviceName());
            photoMetadata.setModifiedTimestamp(new Date().getTime());

            // A photo with no recorded origin device is attributed to this device.
            if (StringUtils.isEmpty(photoMetadata.getDeviceUuid())) {
                photoMetadata.setDeviceName(DeviceRegistrationInfoStorage.getDeviceName());
                photoMetadata.setDeviceUuid(DeviceID.getUniqueDeviceId());
            }

            // Marks the metadata with the NEW_PHOTO status and resets its sync attempt counter to
            // zero before saving.
            photoMetadata.setModifiedFlag(PhotoMetadataModifiedStatus.NEW_PHOTO);
            photoMetadata.setSyncAttempts(0);
            boolean writeSuccess = PhotoMetadataSaveService.save(photoMetadata);

            // A failed save is only logged, and the loop goes on with the remaining photos.
            if (!writeSuccess) {
                L.log(AppPart.GALLERY, LogLevel.ERROR, GalleryListFragment.class, "onEvent(TagEditorResultEvent)",
                        "Error saving metadata for photo: " + photoMetadata.getFilePath());
            }
        }
        this.unselectAll();
        this.selectMode.off();
        this.galleryActivity.reloadGallery();
        if (actionMode != null) {
            actionMode.finish();
        }
        L.log(AppPart.CAMERA, LogLevel.INFO, GalleryListFragment.class, "onEvent(TagEditorResult)",
                "Multiphoto update tags for " + selectedPhotos.size() + " photos");
    }

    /**
     * Tells the activity that this fragment is the list variant of the gallery views.
     */
    @Override
    public GalleryView getViewType() {
        return GalleryView.LIST;
    }

    @Override
    public void setPhotos(List<PhotoSummary> photos) {

        // Before onCreateView, listView and listAdapter are both null, so an empty update is
        // skipped rather than applied.
        if (photos == null || photos.size() == 0) {
            // Only clear the list once the view has been created.
            if (this.listView != null) {
                this.listAdapter.setData(new ArrayList<PhotoSummary>(0));
            }
        } else {
            if(callerViewData != null) {
                // Video files are removed from the list that was passed in, so the caller's list
                // must be modifiable; Iterator.remove throws UnsupportedOperationException
                // otherwise.
                Iterator<PhotoSummary> iterator = photos.iterator();
                while (iterator.hasNext()) {
                    PhotoSummary photo = iterator.next();
                    if (FilePathHelper.isVideoFile(photo.getFilename())) {
                        iterator.remove();
                    }
                }
                this.listAdapter.setData(photos);
            } else {
                this.listAdapter.setData(photos);
            }

            // In select mode the checked rows show the selection, so the highlight of the last
            // viewed photo is left alone.
            if (!selectMode.isInSelectMode) {

                // Highlight the last viewed photo, if any, and scroll to it
                long lastSelectedPhotoId = FilterDataStorage.getLastSelectedPhoto();
                // clearChoices drops the previous highlight before the matching row is checked,
                // and the loop stops at the first id match.
                this.listView.clearChoices();

                // While a search is running the selection is not restored.
                if(!((GalleryActivity) getActivity()).isSearch()) {
                    for (int i = 0; i < photos.size(); i++) {
                        if (photos.get(i).getId() == lastSelectedPhotoId) {
                            setSelectedPosition(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires an active device registration. It queues the download and shows the modeless
     * progress dialog unless one with the same tag is already showing. The completion receiver
     * then toggles the stored row.
     */
    private void downloadImageWhenMultipleSelect(PhotoSummary photo) {
        if (DeviceRegistrationInfoStorage.isDeviceActive()) {
            startPhotoDownloadService(photo);
            ModelessDownloadPhotoDialogFragment modelessDownloadFragment = (ModelessDownloadPhotoDialogFragment) getFragmentManager()
                    .findFragmentByTag("download_fragment_tag_multiple");
            if (modelessDownloadFragment == null) {
                modelessDownloadFragment = ModelessDownloadPhotoDialogFragment.newInstance(photo.getFilename());
                modelessDownloadFragment.show(getFragmentManager(), "download_fragment_tag_multiple");
            }
        } else {
            FotoInToast.show("android.gallery.download.photo.denied");
        }
    }

    /**
     * Modal variant used outside action mode. After completion the receiver opens the downloaded
     * photo in PhotoActivity.
     */
    private void downloadImage(PhotoSummary photo) {
        if (DeviceRegistrationInfoStorage.isDeviceActive()) {
            startPhotoDownloadService(photo);
            DownloadPhotoDialogFragment modalDownloadFragment = (DownloadPhotoDialogFragment) getFragmentManager()
                    .findFragmentByTag("download_fragment_tag");
            if (modalDownloadFragment == null) {
                modalDownloadFragment = (DownloadPhotoDialogFragment) DownloadPhotoDialogFragment.newInstance(photo.getFilename());
                modalDownloadFragment.show(getFragmentManager(), "download_fragment_tag");
            }
        } else {
            FotoInToast.show("android.gallery.download.photo.denied");
        }
    }

    /**
     * Passes the local filename, remote path, cloud id and photo id to
     * PhotoDownloadService.enqueueWork.
     */
    private void startPhotoDownloadService(PhotoSummary photo) {
        String photoRemotePath = getPhotoRemotePathFromSummary(photo);
        String photoFileName = photo.getFilename();
        long photoId = photo.getId();

        PhotoDownloadService.enqueueWork(getActivity(), photoFileName, photoRemotePath, photo.getPhotoCloudId(), photoId);
    }

    /**
     * When the summary has no remote path, the file name taken from the stored filename is used
     * instead.
     */
    private String getPhotoRemotePathFromSummary(PhotoSummary photo) {
        return photo.getRemotePath() != null ? photo.getRemotePath() : FilePathHelper.getFileNameFromFilePath(photo.getFilename());
    }

    /**
     * Request code 101 is the one used by both pick-mode launches. The gallery closes only when
     * that viewer returns RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            this.getActivity().finish();
        }
    }

    /**
     * Reacts only to an event equal to the UNSELECT constant; any other event is ignored.
     */
    public void onEvent(UnselectGalleryItemsEvent unselectEvent) {
        if (UnselectGalleryItemsEvent.UNSELECT.equals(unselectEvent)) {
            unselectAll();
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }

    /**
     * Updates the sync status shown on one row. The null check covers events that arrive before
     * the adapter exists.
     */
    public void onEventMainThread(UpdateGalleryListItemEvent updateEvent) {
        if (listAdapter != null) {
            listAdapter.updateListItem(updateEvent.getPhotoId(), updateEvent.getModifiedStatus(), updateEvent.getSyncAttempts(),
                    updateEvent.getLastSyncAttemptTime());
        }
    }

    /**
     * Checks the row as the highlight and moves the list to it without animation.
     */
    public void setSelectedPosition(int pos) {
        this.listView.setItemChecked(pos, true);
        this.listView.setSelection(pos);
    }

    /**
     * The registrations made here are undone in onPause. The receivers are registered as not
     * exported, so apps outside this one cannot send broadcasts to them.
     */
    @Override
    public void onResume() {
        super.onResume();
        FotoINEvent.getInstance().register(this);

        ContextCompat.registerReceiver(getActivity(), thumbnailsDownloadedReceiver,
                new IntentFilter("com.fentatix.sync.SyncService.SYNC_THUMBNAIL_DOWNLOAD_FINIHED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), photoDownloadComplete,
                new IntentFilter(PhotoDownloadService.ACTION_FILE_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        FotoINEvent.getInstance().unregister(this);

        if (thumbnailsDownloadedReceiver != null) {
            getActivity().unregisterReceiver(thumbnailsDownloadedReceiver);
        }
        if (photoDownloadComplete != null) {
            getActivity().unregisterReceiver(photoDownloadComplete);
        }
    }

    /**
     * ************
     * Select mode
     * *
     */
    private void selectOrUnselectPhoto(int position) {
        if (listAdapter.isPhotoSelected(position)) {
            listAdapter.unselectPhoto(position);
            listView.setItemChecked(position, false);
        } else {
            listAdapter.selectPhoto(position);
            listView.setItemChecked(position, true);
        }
    }

    /**
     * With zero selected photos the action mode is finished and filters are re-enabled. Otherwise
     * the title shows the count, for example "3", and filters are disabled. The else branch relies
     * on actionMode being non-null.
     */
    private void updateNumberOfSelectedPhotosOrExitTheSelectMode() {
        if (listAdapter.getNumberOfSelectedPhotos() == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }
            this.galleryActivity.enableFiltersButton();
        } else {
            actionMode.setTitle("" + listAdapter.getNumberOfSelectedPhotos());
            this.galleryActivity.disableFiltersButton();
        }
    }

    /**
     * Does nothing if a mode is already active. It unchecks the single-choice highlight before
     * switching to multiple choice, so that row is not shown as selected, then starts the support
     * action mode and locks the drawer.
     */
    private void startActionMode() {
        if (actionMode == null) {
            // Unselect the highlighted photo
            int selectedPosition = listView.getCheckedItemPosition();
            listView.setItemChecked(selectedPosition, false);

            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            selectMode.isInSelectMode = true;
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);

            if (this.drawerLockerListener != null) {
                this.drawerLockerListener.lockDrawerClosed();
            }

        }
    }

    /**
     * Callback for the contextual menu. Pick mode shows only add-to-report; otherwise it shows
     * delete, tag update and email.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.activity_gallery_selection, menu);
            MenuItem reportAdd = menu.findItem(R.id.menu_report_add);
            MenuItem deleteItem = menu.findItem(R.id.menu_delete);
            MenuItem updateTagsItem = menu.findItem(R.id.menu_update_tags);
            MenuItem emailPhotosItem = menu.findItem(R.id.menu_email_photos);
            if (returnSelected) {
                reportAdd.setVisible(true);
                deleteItem.setVisible(false);
                updateTagsItem.setVisible(false);
                emailPhotosItem.setVisible(false);
            } else {
                reportAdd.setVisible(false);
                deleteItem.setVisible(true);
                updateTagsItem.setVisible(true);
                emailPhotosItem.setVisible(true);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Email and add-to-report finish the mode at once. Delete and tag update leave it
                // open, and deleteAll or the tag result handler closes it later.
                case R.id.menu_email_photos:
                    emailSelectedPhotos();
                    mode.finish();
                    return true;

                case R.id.menu_delete:
                    showDeleteDialog();
                    return true;

                case R.id.menu_report_add:
                    addToReport();
                    mode.finish();
                    return true;

                case R.id.menu_update_tags:
                    showUpdateTagsDialog();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            unselectAll();
            actionMode = null;
            selectMode.isInSelectMode = false;
            if (drawerLockerListener != null) {
                drawerLockerListener.unlockDrawer();
            }
        }
    };

    /**
     * selectedPhotoPositions is only used while restoring in onCreateView, and
     * downloadPhotoPosition is -1 when no selected-mode download is pending.
     */
    private class SelectMode {
        boolean isInSelectMode = false;

        int[] selectedPhotoPositions = null;

        // Position of the photo being downloaded while in select mode; it is selected once the download completes.
        int downloadPhotoPosition = -1;

        /**
         * Resets all three fields together, so the next select mode starts from a clean state.
         */
        public void off() {
            this.isInSelectMode = false;
            this.selectedPhotoPositions = null;
            this.downloadPhotoPosition = -1;
        }
    }

    /**
     * Reloads the whole gallery after the sync thumbnail broadcast, pausing three seconds first.
     * An interrupted pause is ignored and the reload still happens.
     */
    class ThumbnailsDownloadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            ((GalleryActivity) getActivity()).reloadGallery();
        }
    }

    /**
     * Outside action mode it opens the downloaded photo the same way a tap would, including the
     * pick-mode result path. Inside action mode it toggles the row recorded when the download was
     * started.
     */
    class PhotoDownloadServiceCompleteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PhotoDownloadService.ACTION_FILE_DOWNLOAD_COMPLETE.equals(action)) {
                if (actionMode == null) {
                    String photoFileName = intent.getStringExtra(PhotoDownloadService.KEY_PHOTO_FILENAME);
                    // The photo id defaults to 0 when the extra is missing.
                    long photoId = intent.getLongExtra(PhotoDownloadService.KEY_PHOTO_ID, 0);
                    File photoFile = null;
                    try {
                        photoFile = new File(FileStorage.getPhotosDir(), photoFileName);
                    } catch (FileStorageException e) {
                        L.log(AppPart.GALLERY, LogLevel.ERROR, PhotoDownloadServiceCompleteBroadcastReceiver.class, "onReceive", e.getMessage());
                    }
                    if (photoFile != null && photoFile.exists()) {
                        // Remember the last selected photo so it can be highlighted later
                        FilterDataStorage.setLastSelectedPhoto(photoId);
                        Intent photoActivityIntent = new Intent(getActivity(), PhotoActivity.class);
                        photoActivityIntent.putExtra("com.fentatix.activity.PhotoActivity.filename", photoFile.getPath());
                        photoActivityIntent.putExtra("com.fentatix.activity.PhotoActivity.id", photoId);

                        if (returnSelected) {
                            photoActivityIntent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
                            photoActivityIntent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", callerViewData);
                            startActivityForResult(photoActivityIntent, 101);
                        } else {
                            startActivity(photoActivityIntent);
                        }
                    }
                } else {
                    // The position was stored by the tap or long press that started the download
                    // in select mode.
                    selectOrUnselectPhoto(selectMode.downloadPhotoPosition);
                    updateNumberOfSelectedPhotosOrExitTheSelectMode();
                }
            }
        }
    }

    /**
     * Called through the GalleryFragment interface. The listener may remain null, and both uses
     * check for that.
     */
    @Override
    public void setDrawerLockerListener(GalleryActivity.DrawerLockerListener drawerLockerListener) {
        this.drawerLockerListener = drawerLockerListener;
    }

    /**
     * Stored on the fragment and kept across recreation. While it is set, setPhotos hides video
     * files and the pick-mode intents carry it to PhotoActivity.
     */
    public void setCallerViewData(CallerViewData callerViewData) {
        this.callerViewData = callerViewData;
    }
}
