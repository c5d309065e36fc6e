/*
 * Steps the user through a list of picked image paths one photo at a time. For each photo it shows
 * a preview, a position counter and a proposed project, taken from the stored project nearest its
 * EXIF coordinates or else a dated placeholder. The user can replace the project through a picker
 * dialog and pick tags through a tag editor; both results come back as bus events while the
 * fragment is resumed. Tapping next runs ImportImageJob off the UI thread, which resizes and saves
 * one photo, or every remaining photo when apply-to-all is on. The job then either advances the
 * shared currentPhotoIndex and refreshes the screen, or returns all saved metadata to the activity
 * and finishes it. The position and photo count survive recreation through the saved instance
 * state.
 */
package com.fentatix.photo_editor.import_photo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.ProjectPickerResultEvent;
import com.fentatix.app.events.impl.TagEditorResultEvent;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.TitleConfigurationCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.project.ProjectLocation;
import com.fentatix.common.domain.tag.CompanyTagFullDetails;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.image.ImageDecoder;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.image.ImageResizer;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.xmp.ExifUtil;
import com.fentatix.construction.R;
import com.fentatix.gallery.importer.ImportPhotoByUri;
import com.fentatix.guides.FotoINGuide;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerDialogFragment;
import com.fentatix.photo_editor.dialog.tag_editor.TagEditorDialogFragment;
import com.fentatix.photo_editor.service.PhotoCreator;
import com.fentatix.photo_editor.service.PhotoMetadataSaveService;
import com.fentatix.service.address.AddressCreator;
import com.fentatix.service.address.AddressService;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.fentatix.storage.json.temp_user_data.TemporaryDataStorage;
import com.fentatix.sync.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Its fields are shared state between the click handlers, the bus callbacks and ImportImageJob,
 * which reads them on a background thread.
 */
public class ImportPhotosFragment extends Fragment {

    /**
     * Argument key for the initial path list; onCreate reads it only on first creation.
     */
    private static final String ARGS_IMPORT_PHOTO_IMAGE_PATHS = "args_import_photo_image_paths";

    /**
     * Keys for the state written in onSaveInstanceState and read back in onCreate when the
     * fragment is recreated.
     */
    private static final String SIS_IMAGE_PATHS = "com.fentatix.photo_editor.import_photo.fragment.sis_image_paths";
    private static final String SIS_CURRENT_PHOTO_INDEX = "com.fentatix.photo_editor.import_photo.fragment.sis_current_photo_index";
    private static final String SIS_NUMBER_OF_IMPORTED_PHOTOS = "com.fentatix.photo_editor.import_photo.fragment.sis_number_of_imported_photos";

    public static final String TAG = ImportPhotosFragment.class.getSimpleName();
    /**
     * Marks the placeholder project built for a photo when no stored project lies near its
     * EXIF location. Tapping next turns a project with this id into a stored device project before
     * importing.
     */
    public static final String AUTO_GENERATED_PROJECT_EXT_ID = "auto-generated";

    private ImageView imagePreview;
    private RelativeLayout selectProject;
    private RelativeLayout applyToAllContainer;
    private RelativeLayout selectTags;

    private TextView projectTxt;
    private TextView tagsTxt;

    /**
     * Stays null until the tag editor returns. Null means no choice was made, so createMetadata
     * falls back to the EXIF or stored tags. An empty list counts as a choice of no tags.
     */
    private List<PhotoTags> selectedPhotoTags;

    private Switch applyToAll;
    /**
     * Set only by the apply-to-all switch; the job reads it to decide between saving one photo and
     * saving all remaining ones.
     */
    private boolean isApplyToAll;
    private TextView skipPhoto;
    private TextView nextBtn;
    private TextView imageCounter;

    /**
     * Set when the button reads DONE, so that onPostExecute finishes the activity instead of
     * advancing.
     */
    private boolean isLastPhoto;

    /**
     * Recomputed on every tap of the next button from the application settings.
     */
    private boolean hasRequiredTags;
    /**
     * Project for the photo on screen. It is replaced by a picker result, by the nearest-project
     * lookup or by a placeholder each time a new photo is shown.
     */
    private ProjectInfo currentProject;
    /**
     * Holds the number of paths passed in, not the number actually saved; index
     * numberOfImportedPhotos - 1 marks the last photo.
     */
    private int numberOfImportedPhotos;
    /**
     * Index into imagePaths of the photo on screen; both skip and a finished job advance it.
     */
    private int currentPhotoIndex = 0;

    private List<String> imagePaths; //all the image paths

    /**
     * EXIF read from the photo on screen, null when it could not be read. A single-photo import
     * reuses it instead of reading the file again.
     */
    private PhotoMetadata exifMetadata;

    /**
     * Collects metadata saved across all steps; it becomes the result intent extra when the flow
     * ends.
     */
    private ArrayList<PhotoMetadata> importedPhotos = new ArrayList<>();

    /**
     * The path list is stored as an argument, so it is still available if the fragment is
     * recreated before onCreate runs.
     */
    public static ImportPhotosFragment newInstance(ArrayList<String> imagePaths) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ARGS_IMPORT_PHOTO_IMAGE_PATHS, imagePaths);
        ImportPhotosFragment fragment = new ImportPhotosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state takes precedence over the arguments; on first creation
        // currentPhotoIndex keeps its initial 0.
        if (savedInstanceState == null) {
            imagePaths = getArguments().getStringArrayList(ARGS_IMPORT_PHOTO_IMAGE_PATHS);
            numberOfImportedPhotos = imagePaths.size();
        } else {
            imagePaths = savedInstanceState.getStringArrayList(SIS_IMAGE_PATHS);
            currentPhotoIndex = savedInstanceState.getInt(SIS_CURRENT_PHOTO_INDEX);
            numberOfImportedPhotos = savedInstanceState.getInt(SIS_NUMBER_OF_IMPORTED_PHOTOS);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SIS_CURRENT_PHOTO_INDEX, currentPhotoIndex);
        outState.putInt(SIS_NUMBER_OF_IMPORTED_PHOTOS, numberOfImportedPhotos);
        // Copied into a new ArrayList because the bundle needs an ArrayList, while the field is
        // typed as List.
        outState.putStringArrayList(SIS_IMAGE_PATHS, new ArrayList<>(imagePaths));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered on the bus only between onResume and onPause, so the onEvent
        // handlers run only while it is resumed.
        FotoINEvent.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FotoINEvent.getInstance().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(ProjectPickerResultEvent event) {
        ProjectInfo selectedProject = event.getSelectedProject();
        currentProject = selectedProject;
        projectTxt.setText(selectedProject.getName());
        projectTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black));
    }

    @SuppressWarnings("unused")
    public void onEvent(TagEditorResultEvent result) {
        selectedPhotoTags = result.getPhotoTags();

        if (selectedPhotoTags != null) {
            if (selectedPhotoTags.isEmpty()) {
                tagsTxt.setText("Select Tags");
                tagsTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.fotoin_material_secondary_text));
            } else {
                showSelectedTags();
            }
        }
    }

    /**
     * Joins every value of every tag group, each followed by a space. For example, groups [A, B]
     * and [C] give "A B C ".
     */
    private void showSelectedTags() {
        StringBuilder result = new StringBuilder();
        for (int j = 0; j < selectedPhotoTags.size(); j++) {
            PhotoTags currentTag = selectedPhotoTags.get(j);
            for (String tag : currentTag.getTagValues()) {
                result.append(tag).append(" ");
            }
        }
        tagsTxt.setText(result.toString());
        tagsTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black));
    }

    /**
     * The literal "Select Tags" must match the string the next button compares against to detect
     * that no tags were chosen.
     */
    private void clearSelectTagsLebel() {
        tagsTxt.setText("Select Tags");
        tagsTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.fotoin_material_secondary_text));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and loads the photo at currentPhotoIndex, which may be a restored
        // position rather than the first one.
        View view = inflater.inflate(R.layout.fragment_import_photo, container, false);
        imagePreview = view.findViewById(R.id.import_photo_preview);
        selectProject = view.findViewById(R.id.import_photo_selectProjectContainer);
        applyToAllContainer = view.findViewById(R.id.import_photo_applyToAllContainer);
        selectTags = view.findViewById(R.id.import_photo_selectTagsContainer);
        projectTxt = view.findViewById(R.id.import_photo_selectProject);
        tagsTxt = view.findViewById(R.id.import_photo_selectTags);
        applyToAll = view.findViewById(R.id.import_photo_applyToAllPhotosSwitch);
        skipPhoto = view.findViewById(R.id.import_photo_skipBtn);
        nextBtn = view.findViewById(R.id.import_photo_nextBtn);
        imageCounter = view.findViewById(R.id.import_photo_imageCounter);

        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }

        // The counter is 1-based: index 2 of five paths reads "3 of 5".
        imageCounter.setText((currentPhotoIndex + 1) + " of " + imagePaths.size());

        // With a single photo, or on the last one when restored, there is no next step, so the
        // button finishes at once and apply-to-all is hidden.
        if (imagePaths.size() == 1 || currentPhotoIndex == numberOfImportedPhotos - 1) {
            nextBtn.setText("DONE");
            applyToAllContainer.setVisibility(View.GONE);
        } else {
            nextBtn.setText("NEXT");
            applyToAllContainer.setVisibility(View.VISIBLE);
        }

        // Needs a path at currentPhotoIndex; with an empty list, get throws here.
        String localPath = imagePaths.get(currentPhotoIndex);
        File imageFile = new File(localPath);

        // A missing file leaves the preview empty, but EXIF reading and project selection still go
        // ahead.
        if (imageFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imagePreview.setImageBitmap(myBitmap);
        }

        exifMetadata = ExifUtil.fromExif(localPath);

        if (exifMetadata != null) {
            // Matches the photo's EXIF latitude and longitude against stored projects.
            ProjectInfo nearestProject = ProjectSettingsStorage.getNearestProjectForLocation(exifMetadata.getLatitude(),
                    exifMetadata.getLongitude(),
                    false);

            if (nearestProject != null) {
                currentProject = nearestProject;
                projectTxt.setText(nearestProject.getName());
            } else {
                currentProject = newImportProject();

                projectTxt.setText(currentProject.getName());
            }

            projectTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black));
        } else {
            // When EXIF cannot be read, the fallback project is used.
            currentProject = newImportProject();
            projectTxt.setText(currentProject.getName());
            projectTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_black));
            L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "handlePhotoImport()", "Error importing photo on path: " + localPath);
        }

        // Skip moves on without saving the photo on screen. On the last or only photo it finishes
        // the activity without setting a result here.
        skipPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onClick(View v) {
                // The button label doubles as state: a DONE set by the apply-to-all switch also
                // makes skip finish.
                if (imagePaths.size() == 1 || nextBtn.getText().toString().equals("DONE")) {
                    getActivity().finish();
                } else {
                    currentPhotoIndex++;

                    // The label switches to DONE only on reaching the last index, for example
                    // index 4 of 5 paths.
                    if (currentPhotoIndex == numberOfImportedPhotos - 1) {
                        nextBtn.setText("DONE");
                    }

                    //clear selected tags
                    selectedPhotoTags = new ArrayList<>();
                    if (selectedPhotoTags != null && !selectedPhotoTags.isEmpty()) {
                        showSelectedTags();
                    } else {
                        clearSelectTagsLebel();
                    }

                    // Reloads the preview, counter and project in the same way as onCreateView,
                    // but for the new index.
                    String localPath = imagePaths.get(currentPhotoIndex);
                    File imageFile = new File(localPath);

                    if (imageFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        imagePreview.setImageBitmap(myBitmap);
                    }

                    imageCounter.setText((currentPhotoIndex + 1) + " of " + imagePaths.size());

                    exifMetadata = ExifUtil.fromExif(localPath);

                    if (exifMetadata != null) {
                        ProjectInfo nearestProject = ProjectSettingsStorage.getNearestProjectForLocation(exifMetadata.getLatitude(),
                                exifMetadata.getLongitude(),
                                false);

                        if (nearestProject != null) {
                            currentProject = nearestProject;
                            projectTxt.setText(nearestProject.getName());
                        } else {
                            AddressCreator.formatForLocationAddress(AddressService.getAddressFromLocation(exifMetadata.getLatitude(),
                                    exifMetadata.getLongitude()));

                            currentProject = newImportProject();

                            projectTxt.setText(currentProject.getName());
                        }
                    } else {
                        L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "handlePhotoImport()", "Error importing photo on path: " + localPath);
                    }
                }
            }
        });

        selectProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog tag check keeps repeated taps from stacking a second picker dialog.
                if (getActivity().getSupportFragmentManager().findFragmentByTag("PROJECT_DIALOG") == null) {
                    // Uses the project's first location as the search point, so the project needs
                    // at least one location; a placeholder supplies (0, 0).
                    ProjectPickerDialogFragment.newInstance(currentProject.getProjectLocations().get(0).getLatitude(),
                            currentProject.getProjectLocations().get(0).getLongitude(),
                            currentProject,
                            true)
                            .show(getActivity().getSupportFragmentManager(), "PROJECT_DIALOG");
                }
            }
        });

        selectTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tag editor for the current project's external id, prefilled with the
                // current tags. The choice arrives later as a TagEditorResultEvent.
                TagEditorDialogFragment.newInstance(false,
                        currentProject.getExternalId(),
                        selectedPhotoTags,
                        DeviceID.getUniqueDeviceId(),
                        true,
                        "",
                        true)
                        .show(requireActivity().getSupportFragmentManager(), "TAGS_DIALOG");
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every tap so that a change in the settings takes effect.
                hasRequiredTags = false;

                // The stored project keeps the placeholder's name, address and locations.
                // Replacing currentProject means the next photo's import also uses the stored
                // project.
                if (currentProject.getExternalId().equals(AUTO_GENERATED_PROJECT_EXT_ID)) {
                    ProjectInfo deviceProject = new ProjectInfo(0L,
                            currentProject.getName(),
                            ProjectInfo.DEFAULT_PROJECT_KEY_VALUE,
                            currentProject.getAddress(),
                            currentProject.getProjectLocations(),
                            new ArrayList<>());

                    ProjectSettingsStorage.createDeviceProject(deviceProject);

                    currentProject = deviceProject;
                }

                // Any single required tag in the application settings sets the flag; the loop
                // stops at the first one.
                for (CompanyTagFullDetails tag : ApplicationSettingsStorage.getApplicationSettings().getTags()) {
                    if (tag.isRequired()) {
                        hasRequiredTags = true;
                        break;
                    }
                }

                // Import runs when no tag is required, or when the label shows chosen tags. For
                // example, a required tag together with a label of "Select Tags" shows the dialog
                // instead.
                if (!hasRequiredTags || !"Select Tags".equals(tagsTxt.getText().toString())) {
                    // Disabled so a second tap cannot start another job while this one runs;
                    // onPostExecute enables it again only when moving to the next photo.
                    nextBtn.setEnabled(false);
                    // A DONE label sets isLastPhoto first, so the job's onPostExecute ends the
                    // flow instead of advancing.
                    if ("NEXT".equals(nextBtn.getText().toString())) {
                        new ImportImageJob().execute();
                    } else {
                        isLastPhoto = true;
                        new ImportImageJob().execute();
                    }
                } else {
                    // The dialog has only a dismiss button, so the user stays on the same photo to
                    // pick tags.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("The selected project has required tags.\nPlease select a value for all required tags.")
                            .setCancelable(false)
                            .setTitle("Required Tags")
                            .setPositiveButton(getString(R.string.plan_info_dialog_positive_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            }
        });

        // Checking the switch relabels the button DONE and marks apply-to-all. Unchecking restores
        // the label by position: DONE on the last index, NEXT otherwise.
        applyToAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextBtn.setText("DONE");
                    isApplyToAll = true;
                } else {
                    nextBtn.setText(currentPhotoIndex == numberOfImportedPhotos - 1 ? "DONE" : "NEXT");
                    isApplyToAll = false;
                }
            }
        });

        return view;
    }

    /**
     * Sets up the import guide with a title, a description and a left-aligned dismiss button whose
     * click handler does nothing more.
     */
    private void showImportPhotosGuide() {
        FotoINGuide TUTORIAL = new FotoINGuide(getActivity());
        TUTORIAL.setTitle("Import Photos");
        TUTORIAL.setDescription("Photos must have a project to be imported. If no existing project is selected or new one created,\nthe default project name will be Import_Date");
        TUTORIAL.setDismissButtonGravity(FotoINGuide.Gravity.LEFT);
        TUTORIAL.setDismissButton("GOT IT", new FotoINGuide.OnClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the guide setup after the view exists, because it is built against the activity.
        showImportPhotosGuide();
    }

    /**
     * Saves photos off the UI thread, reading the fragment's fields directly. onPostExecute then
     * updates the screen on the UI thread.
     */
    private class ImportImageJob extends AsyncTask<Void, Void, List<PhotoMetadata>> {

        @Override
        protected List<PhotoMetadata> doInBackground(Void... voids) {
            // Every path is processed, starting from the photo on screen. Each one has its EXIF read afresh
            // and is saved under the same currentProject and the chosen tags.
            if (isApplyToAll) {
                List<PhotoMetadata> savedMetadata = new ArrayList<>();
                // Covers the current index through the end. For example, index 1 of 4 paths saves
                // 3 photos; any photo whose resize fails is left out of the list.
                for (String imagePath : imagePaths.subList(currentPhotoIndex, imagePaths.size())) {
                    PhotoMetadata exifMetadata = ExifUtil.fromExif(imagePath);
                    PhotoMetadata metadata = createMetadata(imagePath, exifMetadata, currentProject);
                    if (metadata != null) {
                        PhotoMetadataSaveService.save(metadata);
                        savedMetadata.add(metadata);
                    }
                }
                return savedMetadata;
            } else {
                // Uses the cached exifMetadata of the photo on screen.
                PhotoMetadata metadata = createMetadata(imagePaths.get(currentPhotoIndex), exifMetadata, currentProject);
                // A failed resize returns an empty list; onPostExecute still advances past this
                // photo.
                if (metadata == null) {
                    return new ArrayList<>();
                }
                PhotoMetadataSaveService.save(metadata);
                return Arrays.asList(metadata);
            }
        }

        @Override
        protected void onPostExecute(List<PhotoMetadata> photoMetadata) {
            super.onPostExecute(photoMetadata);

            // Results accumulate, so the final intent carries every photo saved in earlier steps
            // as well.
            importedPhotos.addAll(photoMetadata);

            if (isApplyToAll || isLastPhoto) {
                FragmentActivity activity = requireActivity();
                Intent intent = new Intent();
                // The result extra key is "key_imported_photo_metadata"; it holds everything
                // gathered in importedPhotos.
                intent.putParcelableArrayListExtra("key_imported_photo_metadata", importedPhotos);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                // Unlike skip, this leaves selectedPhotoTags in place, so the chosen tags carry
                // over to the next photo.
                currentPhotoIndex++;
                nextBtn.setEnabled(true);

                if (currentPhotoIndex == numberOfImportedPhotos - 1) {
                    nextBtn.setText("DONE");
                }

                // When this EXIF is null, the previous project stays and nothing is logged.
                exifMetadata = ExifUtil.fromExif(imagePaths.get(currentPhotoIndex));

                if (exifMetadata != null) {
                    ProjectInfo nearestProject = ProjectSettingsStorage.getNearestProjectForLocation(exifMetadata.getLatitude(),
                            exifMetadata.getLongitude(),
                            false);

                    if (nearestProject != null) {
                        currentProject = nearestProject;
                        projectTxt.setText(nearestProject.getName());
                    } else {
                        currentProject = newImportProject();

                        projectTxt.setText(currentProject.getName());
                    }
                }

                String localPath = imagePaths.get(currentPhotoIndex);
                File imageFile = new File(localPath);

                if (imageFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    imagePreview.setImageBitmap(myBitmap);
                }

                // Null tags leave the label as it is; otherwise it is redrawn from the kept
                // selection.
                if (selectedPhotoTags != null) {
                    if (!selectedPhotoTags.isEmpty()) {
                        showSelectedTags();
                    } else {
                        clearSelectTagsLebel();
                    }
                }

                imageCounter.setText((currentPhotoIndex + 1) + " of " + imagePaths.size());
            }
        }
    }

    /**
     * The placeholder project "Import_" plus today's date (month-day-year), with a single (0, 0)
     * location, marked for creation when the user continues.
     */
    private static ProjectInfo newImportProject() {
        // The date text uses the device's default locale and time zone, through SimpleDateFormat
        // and Calendar.getInstance.
        return new ProjectInfo(0L,
                "Import_" + new SimpleDateFormat("MM-dd-yyyy").format(Calendar.getInstance().getTime()),
                S.get(R.string.photo_meta_unknown),
                S.get(R.string.photo_meta_unknown),
                Arrays.asList(new ProjectLocation(0D, 0D)),
                AUTO_GENERATED_PROJECT_EXT_ID,
                0L,
                new ArrayList<>());
    }

    /**
     * Resizes the source image into a new file created for the project and fills metadata from
     * temporary storage plus the source EXIF, with the tags chosen (those shown) if any. Returns
     * null when resizing fails. When exifMetadata is null, the fields it would supply keep the
     * values from temporary storage.
     */
    private PhotoMetadata createMetadata(String localPath, PhotoMetadata exifMetadata, ProjectInfo project) {
        // Stays null unless the resize succeeds, which is the failure signal callers check.
        PhotoMetadata metadata = null;

        // The destination file is created for the given project before the resize writes into it.
        File photoFile = PhotoCreator.createPhoto(project);

        if (ImageResizer.resizeAndSave(localPath, photoFile.getPath())) {
            // The metadata starts from temporary storage, which is cleared at the end so the next
            // photo does not reuse these values.
            metadata = TemporaryDataStorage.getTemporaryPhotoMetadata();
            if (exifMetadata != null) {
                metadata.setLatitude(exifMetadata.getLatitude());
                metadata.setLongitude(exifMetadata.getLongitude());
                metadata.setTimestamp(exifMetadata.getTimestamp());
            }
            // Tag order of precedence: chosen tags (even an empty list), then EXIF tags, then the
            // stored ones.
            metadata.setTags(selectedPhotoTags != null ? selectedPhotoTags : exifMetadata != null ? exifMetadata.getTags() : metadata.getTags());

            // Order matters: dimensions are read from the resized file, and geocoding needs the
            // coordinates copied from EXIF above.
            setOrientation(photoFile, metadata);
            setLocationData(metadata);

            // Compass data is applied only when both the bearing and the true-north value are
            // present.
            if (exifMetadata != null && exifMetadata.getCompassBearing() != null && exifMetadata.getCompassTrueNorth() != null) {
                ImportPhotoByUri.setCompass(metadata, exifMetadata.getCompassBearing(), exifMetadata.getCompassTrueNorth());
            }

            TemporaryDataStorage.clearTemporaryMetadata();
        } else {
            L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "handlePhotoImport()", "Error importing photo, failed to resize: " + localPath);
        }

        return metadata;
    }

    /**
     * Records the resized file's width and height and marks the orientation as undefined, whatever
     * the source EXIF said.
     */
    private static void setOrientation(final File photoFile, final PhotoMetadata metadata) {
        ImageDimensions dimensions = ImageDecoder.getImageDimensions(photoFile.getPath());
        metadata.setWidth(dimensions.getWidth());
        metadata.setHeight(dimensions.getHeight());
        metadata.setOrientation(ExifInterface.ORIENTATION_UNDEFINED);
    }

    private static void setLocationData(final PhotoMetadata metadata) {
        // Either coordinate being exactly 0 skips geocoding; the placeholder's (0, 0) location and
        // photos without GPS end up here.
        if (metadata.getLatitude() == 0.0 || metadata.getLongitude() == 0.0) {
            return;
        }

        // Geocoding needs both a network connection and a geocoder present on the device;
        // otherwise the address fields are left unchanged.
        if (NetworkUtil.isNetworkAvailable(FotoInApplication.getAppContext()) &&
                Geocoder.isPresent())
        {

            Geocoder geocoder = new Geocoder(FotoInApplication.getAppContext(), Locale.getDefault());

            try {
                // This is a blocking lookup asking for at most one result. It runs in
                // doInBackground because createMetadata is called from the job.
                List<Address> addressList = geocoder.getFromLocation(metadata.getLatitude(), metadata.getLongitude(), 1);

                if (addressList != null && !addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    String formattedAddress = AddressCreator.formatForLocationAddress(address);

                    metadata.setLocationAddress(formattedAddress);
                    metadata.setLocationCity(address.getLocality());
                    metadata.setLocationCounty(address.getSubAdminArea());
                    metadata.setLocationState(address.getAdminArea());
                    metadata.setLocationCountry(address.getCountryName());

                    // The location name is filled only when it is empty or still holds the
                    // "unknown" string, so an existing name is kept.
                    if (StringUtils.isEmpty(metadata.getLocationName()) || S.get(R.string.photo_meta_unknown).equals(metadata.getLocationName())) {
                        metadata.setLocationName(formattedAddress);
                    }

                    // The account gets the same treatment: it is set from the address only when
                    // empty or "unknown".
                    if (StringUtils.isEmpty(metadata.getAccount()) || S.get(R.string.photo_meta_unknown).equals(metadata.getAccount())) {
                        metadata.setAccount(formattedAddress);
                    }

                    // The title is rebuilt from the project, the location name and the timestamp,
                    // only when the lookup returns an address.
                    String photoTitle = TitleConfigurationCreator.getPhotoTitle(metadata.getProjectExternalId(),
                            metadata.getLocationName(),
                            new Date(metadata.getTimestamp()));

                    metadata.setTitle(photoTitle);
                }
            } catch (IOException e) {
                // On a lookup failure the error is logged and the metadata keeps whatever was set
                // before.
                L.log(AppPart.GALLERY, LogLevel.ERROR, ImportPhotoByUri.class, "setLocationData()", e.getMessage());
            }
        }
    }
}
