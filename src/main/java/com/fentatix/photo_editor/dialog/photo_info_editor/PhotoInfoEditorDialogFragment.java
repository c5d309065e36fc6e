/*
 * Shows a photo's title, project, date, device name, location name and a map marker at its
 * coordinates, and lets the user edit them when the photo belongs to their own device group. The
 * fragment works on a private copy of the metadata, taken from its arguments on first creation and
 * from saved state after recreation. Ownership picks the layout branch: own photos get an
 * auto-complete address field fed by a background loader, a project picker, an address refresh
 * button and an OK button; other photos get a read-only address view. While resumed, the fragment
 * listens to the event bus for results from its child dialogs. A project whose tags fit is applied
 * at once; otherwise a warning and then the tag editor run, and the tag editor's result commits
 * the project. Each address or project change recomputes the title, and OK posts everything as a
 * PhotoInfoEditorResultEvent.
 */
package com.fentatix.photo_editor.dialog.photo_info_editor;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.PhotoInfoEditorResultEvent;
import com.fentatix.app.events.impl.PhotoInfoTagsWarningEvent;
import com.fentatix.app.events.impl.ProjectPickerResultEvent;
import com.fentatix.app.events.impl.TagEditorResultEvent;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.BaseLoader;
import com.fentatix.common.DeviceID;
import com.fentatix.common.LocationConversion;
import com.fentatix.common.PhotoOwnershipInfoProvider;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.TitleConfigurationCreator;
import com.fentatix.common.domain.limit.Limits;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerDialogFragment;
import com.fentatix.photo_editor.dialog.tag_editor.TagEditorDialogFragment;
import com.fentatix.photo_editor.dialog.tag_editor.TagValidator;
import com.fentatix.photo_editor.ui.drawer.KeyboardInputFilter;
import com.fentatix.service.address.AddressCreator;
import com.fentatix.service.address.AddressObserver;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.limits.LimitsStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class PhotoInfoEditorDialogFragment extends AbstractFotoInDialog implements LoaderManager.LoaderCallbacks<List<String>>,
                                                                                   OnMapReadyCallback,
                                                                                   TextWatcher {

  private static final String BUNDLE_PHOTO_INFO_EDITOR_METADATA_KEY = "com.fentatix.photo_info_editor.dialog.photo_metadata";
  private static final String BUNDLE_PHOTO_INFO_EDITOR_SHOW_AS_DIALOG = "com.fentatix.photo_info_editor.dialog.show_as_dialog";

  /**
   * Keys for the working state written in onSaveInstanceState and read back in onCreate when the
   * fragment is recreated.
   */
  private static final String STATE_PHOTO_INFO_EDITOR_METADATA_KEY = "com.fentatix.photo_info_editor.dialog.state_metadata";
  private static final String STATE_PHOTO_INFO_EDITOR_IS_MY_PHOTO_KEY = "com.fentatix.photo_info_editor.dialog.state_is_my_photo";
  private static final String STATE_TEMPORARY_PROJECT_KEY =  "com.fentatix.photo_info_editor.dialog.state_temporary_project";

  private static final String PHOTO_INFO_EDITOR_MAP_FRAGMENT_TAG = "com.fentatix.photo_info_editor.dialog.map_fragment_tag";

  private static final String PROJECT_PICKER_DIALOG_TAG = "com.fentatix.photo_info_editor.dialog.project_picker_dialog_tag";
  private static final String PHOTO_TAGS_DIALOG_TAG = "com.fentatix.photo_editor.dialog.photo_info_editor.photo_tags_dialog_tag";
  private static final String PROJECT_WARNING_DIALOG_TAG = "com.fentatix.photo_editor.dialog.photo_info_editor.project_warning_dialog_tag";

  /**
   * Identifier of the only loader this fragment runs; onCreateLoader throws for any other id.
   */
  private static final int ADDRESS_LOADER_ID = 102;

  private TextView titleLabel;
  private TextView projectLabel;
  private TextView dateLabel;
  private TextView userLabel;
  private TextView addressLabel;
  private ImageButton pickProjectButton;
  private ImageButton refreshAddressButton;
  private ProgressBar refreshAddressProgressBar;
  /**
   * Working copy of the metadata; every edit lands here, not on the object passed to newInstance,
   * because both newInstance and onCreate take copies.
   */
  private PhotoMetadata photoMetadata;

  /**
   * Decided once on first creation and then carried through saved state; it selects the editable
   * or read-only branch in onCreateView.
   */
  private boolean isMyPhoto;

  /**
   * Project picked while its tags did not fit the photo. It is held from the warning event until
   * the tag editor result, whose handler reads it and then sets it back to null.
   */
  private ProjectInfo tempProject;

  /**
   * Called by the address service after a refresh request. It stores the formatted address in the
   * metadata and the label, swaps the progress bar back to the refresh button, and recomputes the
   * title from the new address.
   */
  private final AddressObserver addressObserver = new AddressObserver() {
    @Override
    public void onAddressAvailable(Address address) {
      String address1 = AddressCreator.formatForLocationName(address);
      photoMetadata.setLocationName(address1);
      addressLabel.setText(address1);
      refreshAddressProgressBar.setVisibility(View.INVISIBLE);
      refreshAddressButton.setVisibility(View.VISIBLE);
      updateTitle();
    }
  };

  public static AbstractFotoInDialog newInstance(PhotoMetadata photoMetadata, boolean showAsDialog) {
    Bundle args = new Bundle();
    PhotoMetadata copy = photoMetadata.copy();
    args.putParcelable(BUNDLE_PHOTO_INFO_EDITOR_METADATA_KEY, copy);
    args.putBoolean(BUNDLE_PHOTO_INFO_EDITOR_SHOW_AS_DIALOG, showAsDialog);
    AbstractFotoInDialog fragment = new PhotoInfoEditorDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On first creation the metadata comes from the arguments, with an empty PhotoMetadata if none
    // was passed. On recreation it comes from saved state, where the ownership flag defaults to
    // false.
    if (savedInstanceState == null) {
      Bundle args = getArguments();
      PhotoMetadata photoMetadata = args.getParcelable(BUNDLE_PHOTO_INFO_EDITOR_METADATA_KEY);
      if (photoMetadata == null) {
        photoMetadata = new PhotoMetadata();
      }
      this.photoMetadata = photoMetadata.copy();
      isMyPhoto = PhotoOwnershipInfoProvider.isPhotoFromMyDeviceGroup(this.photoMetadata);
    } else {
      this.photoMetadata = savedInstanceState.getParcelable(STATE_PHOTO_INFO_EDITOR_METADATA_KEY);
      isMyPhoto = savedInstanceState.getBoolean(STATE_PHOTO_INFO_EDITOR_IS_MY_PHOTO_KEY, false);
      this.tempProject = savedInstanceState.getParcelable(STATE_TEMPORARY_PROJECT_KEY);
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    FotoINEvent.getInstance().register(this);
    // The observer is registered under the class name, and onPause unregisters it under the same
    // key, so address results reach this fragment only while it is resumed.
    FotoInApplication.getAddressService().register(PhotoInfoEditorDialogFragment.class.getName(), addressObserver);
  }

  @Override
  public void onPause() {
    super.onPause();
    FotoINEvent.getInstance().unregister(this);
    FotoInApplication.getAddressService().unregister(PhotoInfoEditorDialogFragment.class.getName());
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Label texts are copied back into the metadata before it is parcelled, so a recreated
    // fragment shows the user's edits. The project label is stored as the account, which
    // onCreateView reads back into that label.
    photoMetadata.setTitle(titleLabel.getText().toString());
    photoMetadata.setAccount(projectLabel.getText().toString());
    photoMetadata.setLocationName(addressLabel.getText().toString());

    outState.putParcelable(STATE_PHOTO_INFO_EDITOR_METADATA_KEY, photoMetadata);
    outState.putBoolean(STATE_PHOTO_INFO_EDITOR_IS_MY_PHOTO_KEY, isMyPhoto);
    // The temporary project is written only when one is pending; otherwise the restore in onCreate
    // reads null.
    if (tempProject != null) {
      outState.putParcelable(STATE_TEMPORARY_PROJECT_KEY, tempProject);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getDialog() is null when the fragment is embedded instead of shown as a dialog, so these
    // window settings apply only in dialog mode.
    if (getDialog() != null) {
      getDialog().setCanceledOnTouchOutside(false);
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    View view = inflater.inflate(R.layout.photo_info_editor_dialog_fragment, container, false);

    TextView dialogTitle = view.findViewById(R.id.dialog_title_text);
    dialogTitle.setText(S.get(R.string.photo_info_editor_title));

    titleLabel = view.findViewById(R.id.photo_info_editor_photo_title);
    projectLabel = view.findViewById(R.id.photo_info_editor_photo_project_text_view);
    dateLabel = view.findViewById(R.id.photo_info_editor_photo_date);
    userLabel = view.findViewById(R.id.photo_info_editor_photo_user);
    pickProjectButton = view.findViewById(R.id.photo_info_project_button);
    refreshAddressButton = view.findViewById(R.id.photo_info_editor_address_button);
    refreshAddressProgressBar = view.findViewById(R.id.photo_info_editor_address_progressbar);

    if (isMyPhoto) {
      addressLabel = view.findViewById(R.id.photo_info_editor_photo_address_auto_complete_view);
      Limits limits = LimitsStorage.getLimits();
      // The location name length is capped by the limit read from LimitsStorage.
      addressLabel.setFilters(new InputFilter[]{KeyboardInputFilter.getLengthFilter(limits.getLocationNameTextLimit())});
      // Attaching the watcher before the stored address is set below means that setText already
      // fires afterTextChanged, so an own photo opens with the recomputed title, not the stored
      // one.
      addressLabel.addTextChangedListener(this);
      // Starts the background load of the company's known location names; the result arrives in
      // onLoadFinished as auto-complete suggestions.
      getLoaderManager().initLoader(ADDRESS_LOADER_ID, null, this);
      pickProjectButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          startProjectPickerDialog();
        }
      });

      refreshAddressButton.setVisibility(View.VISIBLE);

      refreshAddressButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // A latitude and longitude that are both 0 count as "no location", so nothing is
          // requested. For example, 0 and 12.5 still passes.
          if (photoMetadata.getLatitude() != 0 || photoMetadata.getLongitude() != 0) {
            // The progress bar replaces the button until addressObserver gets an address and swaps
            // them back.
            refreshAddressProgressBar.setVisibility(View.VISIBLE);
            refreshAddressButton.setVisibility(View.INVISIBLE);

            // The Location object only carries the stored coordinates to the address service.
            Location location = new Location("Demo provider");
            location.setLatitude(photoMetadata.getLatitude());
            location.setLongitude(photoMetadata.getLongitude());
            FotoInApplication.getAddressService().getAddress(location);
          }
        }
      });

      View okButton = view.findViewById(R.id.dialog_editor_ok_button);
      okButton.setVisibility(View.VISIBLE);
      okButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A blank or whitespace-only address is replaced with the "unknown" text before posting.
          // That setText fires the watcher, so the title read next already reflects it. A
          // non-blank address is posted untrimmed.
          String address = addressLabel.getText().toString().trim();
          if (StringUtils.isEmpty(address)) {
            addressLabel.setText(R.string.photo_meta_unknown);
          }
          // Texts come from the labels, while the project id and tags come from the metadata,
          // which the project and tag event handlers keep up to date.
          PhotoInfoEditorResultEvent event = new PhotoInfoEditorResultEvent(titleLabel.getText().toString(),
            projectLabel.getText().toString(), addressLabel.getText().toString(), photoMetadata.getProjectExternalId(), photoMetadata.getTags());
          FotoINEvent.getInstance().post(event);
          dismiss();
        }
      });
    } else {
      // For someone else's photo, no watcher, loader, OK listener or project picker is set up, so
      // the shown values cannot be submitted.
      addressLabel = view.findViewById(R.id.photo_info_editor_photo_address_text_view);
      pickProjectButton.setVisibility(View.GONE);
    }

    addressLabel.setVisibility(View.VISIBLE);

    titleLabel.setText(photoMetadata.getTitle());
    projectLabel.setText(photoMetadata.getAccount());

    // A positive timestamp is formatted with DateFormat.getInstance(), which uses the short date
    // and time style of the default locale. Zero or a negative value shows the "unknown" text.
    if (photoMetadata.getTimestamp() > 0) {
      final Date date = new Date(photoMetadata.getTimestamp());
      DateFormat dateFormat = DateFormat.getInstance();
      dateLabel.setText(dateFormat.format(date));
    } else {
      dateLabel.setText(R.string.photo_meta_unknown);
    }
    userLabel.setText(photoMetadata.getDeviceName());
    addressLabel.setText(photoMetadata.getLocationName());

    displayMap();

    View cancelButton = view.findViewById(R.id.dialog_editor_negative_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    return view;
  }

  private void startProjectPickerDialog() {
    // Looking the fragment up by tag keeps a second picker from opening, for example on a double
    // tap or after the child manager has restored one.
    AbstractFotoInDialog tagFragment = (ProjectPickerDialogFragment) getChildFragmentManager().findFragmentByTag(PROJECT_PICKER_DIALOG_TAG);
    if (tagFragment == null) {
      // The picker is preselected with the project whose name matches the label, or null if none
      // does.
      ProjectInfo projectInfo = findProject();
      tagFragment = ProjectPickerDialogFragment.newInstance(photoMetadata.getLatitude(), photoMetadata.getLongitude(), projectInfo, true);
      tagFragment.show(getChildFragmentManager(), PROJECT_PICKER_DIALOG_TAG);
    }
  }

  @SuppressWarnings("unused")
  public void onEvent(ProjectPickerResultEvent event) {
    // The project is applied directly only when both tag checks pass. Its default tag values are
    // filled into the photo's tag list before the list is stored back.
    if (TagValidator.areProjectConfigurationTagsMatchWithPhotoTags(photoMetadata, event.getSelectedProject())
      && TagValidator.isRequiredPhotoTagSet(photoMetadata.getTags(), event.getSelectedProject().getExternalId())) {
      projectLabel.setText(event.getSelectedProject().getName());
      photoMetadata.setProjectExternalId(event.getSelectedProject().getExternalId());
      List<PhotoTags> photoTags = photoMetadata.getTags();
      TagValidator.applyDefaultValues(photoTags, event.getSelectedProject());
      photoMetadata.setTags(photoTags);
      updateTitle();
    } else {
      // Otherwise the user is warned, and a PhotoInfoTagsWarningEvent continues the flow.
      showTagsWarningDialog(event.getSelectedProject());
    }
  }

  private void showTagsWarningDialog(ProjectInfo selectedProject) {
    AbstractFotoInDialog warningDialog = (PhotoInfoTagsWarningDialog) getChildFragmentManager().findFragmentByTag(PROJECT_WARNING_DIALOG_TAG);
    if (warningDialog == null) {
      warningDialog = PhotoInfoTagsWarningDialog.newInstance(selectedProject);
      warningDialog.show(getChildFragmentManager(), PROJECT_WARNING_DIALOG_TAG);
    }
  }

  @SuppressWarnings("unused")
  public void onEvent(PhotoInfoTagsWarningEvent event) {
    // The project must be stored before the tag editor opens, because
    // onEvent(TagEditorResultEvent) reads it when the edited tags come back.
    tempProject = event.getProject();
    showTagsDialog(event.getProject().getExternalId(), photoMetadata.getTags(), DeviceID.getUniqueDeviceId());
  }

  private void showTagsDialog(String projectId, List<PhotoTags> photoTags, String deviceId) {
    // The tag lookup keeps only one tag editor open at a time.
    AbstractFotoInDialog tagFragment = (TagEditorDialogFragment) getChildFragmentManager().findFragmentByTag(PHOTO_TAGS_DIALOG_TAG);
    if (tagFragment == null) {
      tagFragment = TagEditorDialogFragment.newInstance(false, projectId, photoTags, deviceId, true, null, false);
      tagFragment.show(getChildFragmentManager(), PHOTO_TAGS_DIALOG_TAG);
    }
  }

  @SuppressWarnings("unused")
  public void onEvent(TagEditorResultEvent event) {
    // Commits the pending project together with the edited tags, then clears the pending project.
    // The project id is set before updateTitle, which builds the title from it.
    projectLabel.setText(tempProject.getName());
    photoMetadata.setProjectExternalId(tempProject.getExternalId());
    photoMetadata.setTags(event.getPhotoTags());
    tempProject = null;
    updateTitle();
  }

  /**
   * A linear scan by exact name equality with the label text: the first match wins, and null is
   * returned when the label matches no company project.
   */
  private ProjectInfo findProject() {
    ProjectInfo result = null;
    for (ProjectInfo p : ProjectSettingsStorage.getCompanyProjects()) {
      if (p.getName().equals(projectLabel.getText().toString())) {
        result = p;
        break;
      }
    }
    return result;
  }

  private void displayMap() {
    // A map fragment already restored into the child manager is reused, so recreation does not add
    // a second one. getMapAsync then calls onMapReady on this fragment.
    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(PHOTO_INFO_EDITOR_MAP_FRAGMENT_TAG);
    if (mapFragment == null) {
      mapFragment = new SupportMapFragment();
      getChildFragmentManager().beginTransaction().add(R.id.photo_info_editor_map, mapFragment, PHOTO_INFO_EDITOR_MAP_FRAGMENT_TAG).commit();
    }
    mapFragment.getMapAsync(this);
  }

  private MarkerOptions getMapMarker(String locationName, LatLng coordinates) {
    MarkerOptions options = new MarkerOptions();
    String coordinatesInDms = LocationConversion.decimalToDMS(coordinates.latitude, coordinates.longitude);
    // The marker's title is the coordinates written in degrees, minutes and seconds.
    options.position(coordinates).title(coordinatesInDms).draggable(false).icon(BitmapDescriptorFactory.defaultMarker());
    return options;
  }

  @Override
  public void onMapReady(GoogleMap map) {
    // Clearing first keeps repeated onMapReady calls from stacking markers. Metadata without
    // coordinates puts the marker and camera at 0,0.
    map.clear();
    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    UiSettings settings = map.getUiSettings();
    settings.setZoomControlsEnabled(true);

    LatLng latLng = new LatLng(photoMetadata.getLatitude(), photoMetadata.getLongitude());
    map.addMarker(getMapMarker(photoMetadata.getTitle(), latLng));
    // Zoom level 15 frames the area around the marker.
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
    map.moveCamera(cameraUpdate);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * Each address edit recomputes the title.
   */
  @Override
  public void afterTextChanged(Editable s) {
    updateTitle();
  }

  /**
   * The title is built by TitleConfigurationCreator from the metadata's project id, the trimmed
   * address text and the photo timestamp. Callers must therefore update the project id before
   * calling it.
   */
  private void updateTitle() {
    String photoTitle = getPhotoTitle(projectLabel.getText().toString(), addressLabel.getText().toString().trim());
    titleLabel.setText(photoTitle);
  }

  private String getPhotoTitle(String projectName, String address) {
    return TitleConfigurationCreator.getPhotoTitle(photoMetadata.getProjectExternalId(), address, new Date(photoMetadata.getTimestamp()));
  }

  @Override
  public Loader<List<String>> onCreateLoader(int id, Bundle args) {
    // Only the address loader is known; any other id throws.
    if (id == ADDRESS_LOADER_ID) {
      return new AddressListLoader(getActivity());
    }
     throw new RuntimeException("Invalid loader id");
  }

  @Override
  public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
    // The TreeSet removes duplicates and sorts the names, case-sensitively, in natural order; for
    // example ["b", "a", "b"] becomes ["a", "b"].
    TreeSet<String> set = new TreeSet<>(data);
    List<String> addresses = new ArrayList<>(set);
    ArrayAdapter<String> locationNameAdapter = new ArrayAdapter<>(getActivity(), R.layout.auto_complete_item, addresses);
    // The cast relies on the loader being started only in the own-photo branch, where addressLabel
    // is the auto-complete view.
    if (loader.getId() == ADDRESS_LOADER_ID) {
      ((AutoCompleteTextView)addressLabel).setAdapter(locationNameAdapter);
    }
  }

  @Override
  public void onLoaderReset(Loader<List<String>> loader) {
    // On reset the suggestions adapter is removed so the view keeps no stale data.
    if (loader.getId() == ADDRESS_LOADER_ID) {
      ((AutoCompleteTextView)addressLabel).setAdapter(null);
    }
  }

  /**
   * Loads the location names recorded for the current company, off the main thread, for the
   * address auto-complete.
   */
  private static class AddressListLoader extends BaseLoader<List<String>> {

    public AddressListLoader(Context context) {
      super(context, null);
    }

    @Override
    public List<String> loadInBackground() {
      // The company id stored in Preferences scopes the location query.
      long companyId = Preferences.getCompanyId();
      return FotoInApplication.getPhotoService().getLocations(companyId);
    }

  }


}
