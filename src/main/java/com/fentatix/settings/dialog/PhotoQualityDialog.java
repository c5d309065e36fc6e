/*
 * Settings entry for photo quality that also lets the user pick an aspect ratio, with both shown
 * in one custom dialog. At construction it loads the list of usable picture sizes from
 * ApplicationSettingsStorage. When none is stored, it opens the camera once to build and store
 * that list. In the dialog, a quality tap only records clickedDialogEntryIndex. OK maps that
 * quality and the checked ratio to one stored size, then closes as positive so onDialogClosed
 * hands the quality to the change listener, which saves it and updates the summary.
 */
package com.fentatix.settings.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.capture.logic.camera_components.CameraPictureSizeAndAspectRatioUtil;
import com.fentatix.common.domain.photo.PhotoQuality;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;

import java.util.ArrayList;
import java.util.List;

public class PhotoQualityDialog extends ListPreference implements AdapterView.OnItemClickListener {
    /**
     * Held so the anonymous click listeners can call this preference's own onClick and register it
     * as the item listener.
     */
    private final PhotoQualityDialog dialogReference = this;
    /**
     * Index into the entry values of the quality the user last tapped; the OK handler and
     * onDialogClosed both read it.
     */
    private int clickedDialogEntryIndex;

    private Camera camera;

    /**
     * Every size option with its ratio and quality level; the dialog's ratio rows and the OK
     * lookup are both built from this list.
     */
    private List<PictureSizeAndAspectRatio> optimalPictureSizesAndRatios = new ArrayList<>();
    /**
     * Counts camera open failures across the recursive retries of initCamera.
     */
    private final ShowStopper showStopper = new ShowStopper();

    public PhotoQualityDialog(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Display strings and enum names line up by index, so a chosen value can go straight to
        // PhotoQuality.valueOf.
        setEntries(PhotoQuality.namesFirstLetterCapitalized);
        setEntryValues(PhotoQuality.names);

        // The camera is opened only when no size list is stored yet, so later constructions skip
        // the hardware probe.
        if (ApplicationSettingsStorage.getPictureSizesAndAspectRatios() == null) {

            getOptimalPictureSizesAndRatios();

        } else {
            optimalPictureSizesAndRatios = ApplicationSettingsStorage.getPictureSizesAndAspectRatios();
        }

        setOnPreferenceChangeListener(createOnPreferenceChangeListener());
        setSummary(getSummaryMessage(ApplicationSettingsStorage.getPhotoQuality()));
    }

    /**
     * Builds and stores the optimal size list, then preselects the size closest in megapixels to
     * the screen. If the camera cannot be opened, the list stays empty.
     */
    private void getOptimalPictureSizesAndRatios() {

        try {
            // Any failure here, including the exception ShowStopper throws, is only logged, and
            // camera then stays null.
            initCamera();
        } catch (final Exception e) {
            L.log(AppPart.SETTINGS, LogLevel.ERROR, PhotoQualityDialog.class, "open()",
                "Camera malfunction! " + e.getMessage());
        }

        // Skipped when opening failed, so nothing is stored and the next construction probes the
        // camera again.
        if (camera != null) {
            final Camera.Parameters cameraParameters = camera.getParameters();
            final List<Camera.Size> cameraSupportedPictureSizes = cameraParameters.getSupportedPictureSizes();
            final List<PictureSizeAndAspectRatio> cameraSupportedPictureSizesAndRatios =
                new ArrayList<>();

            for (final Camera.Size size : cameraSupportedPictureSizes) {
                cameraSupportedPictureSizesAndRatios.add(new PictureSizeAndAspectRatio(size.width, size.height));
            }

            // To get valid aspect ratios
            optimalPictureSizesAndRatios =
                CameraPictureSizeAndAspectRatioUtil.getOptimalPictureSizeOptions(cameraSupportedPictureSizesAndRatios);
            CameraPictureSizeAndAspectRatioUtil.setAspectRatioValues(optimalPictureSizesAndRatios);

            // Save the optimal sizes/ratios to the application storage
            ApplicationSettingsStorage.setPictureSizesAndAspectRatios(optimalPictureSizesAndRatios);

            final WindowManager wm = (WindowManager) FotoInApplication.getAppContext()
                                                                        .getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final Point size = new Point();

            // getSize gives the usable screen area in pixels, e.g. 1080 x 1920 is 2,073,600
            // pixels, and the option nearest that megapixel count becomes the default.
            display.getSize(size);

            final int width = size.x;
            final int height = size.y;

            // Display size as the default target
            final PictureSizeAndAspectRatio defaultDisplaySize = new PictureSizeAndAspectRatio(width, height);

            final double defaultDisplaySizeMP = defaultDisplaySize.getMegaPixels();

            final PictureSizeAndAspectRatio defaultSelectedPictureSizeAndAspectRatio =
                CameraPictureSizeAndAspectRatioUtil.getClosestPictureSizeAndAspectRatioFromTargetValues(
                    defaultDisplaySizeMP, optimalPictureSizesAndRatios);

            // With no closest option, the stored selection is left as it was.
            if (defaultSelectedPictureSizeAndAspectRatio != null) {
                ApplicationSettingsStorage.saveSelectedPictureSizeAndAspectRatio(
                    defaultSelectedPictureSizeAndAspectRatio);

            }
        }

        if (camera != null) {
            // Released right after its parameters are read, so the camera is free for the next
            // Camera.open.
            camera.release();
            camera = null;
        }
    }

    /**
     * Camera.open returns null when there is no back-facing camera. That case is logged and not
     * retried. On the main thread an exception is passed on at once; elsewhere it retries after a
     * 500 ms sleep, recursively, until ShowStopper throws.
     */
    private void initCamera() throws Exception {
        try {
            camera = Camera.open();

            if (camera != null) {
                // A success resets the failure count, so only failures in a row count toward the
                // limit.
                showStopper.proclaimSuccess();

                L.log(AppPart.SETTINGS, LogLevel.INFO, PhotoQualityDialog.class, "initCamera()",
                    "Camera opened");

            } else {
                L.log(AppPart.SETTINGS, LogLevel.ERROR, PhotoQualityDialog.class,
                    "initCamera()", "Backfacing camera does not exist");
            }
        } catch (final Exception e) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, PhotoQualityDialog.class, "initCamera()",
                "Camera open exception! " + e.getMessage());

            showStopper.proclaimFailure();
            // The main thread does not wait for a busy camera: no sizes are stored, so the next
            // opening tries again.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw e;
            }
            Thread.sleep(ShowStopper.WAIT_TIME);

            // The retry reuses the same ShowStopper, so the counter keeps rising across nested
            // calls until one succeeds.
            initCamera();
        }
    }

    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        if (getEntries() == null || getEntryValues() == null) {
            super.onPrepareDialogBuilder(builder);
        } else {
            // findIndexOfValue gives -1 if the stored value matches no entry.
            clickedDialogEntryIndex = findIndexOfValue(getValue());
            // Title and buttons are cleared because the custom view supplies its own.
            builder.setTitle(null);
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(null, null);
            builder.setNeutralButton(null, null);
        }
    }

    private OnPreferenceChangeListener createOnPreferenceChangeListener() {
        return new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                final String photoQualityToString = (String) newValue;
                // valueOf throws IllegalArgumentException for any string that is not a constant
                // name.
                final PhotoQuality newPhotoQuality = PhotoQuality.valueOf(photoQualityToString);

                ApplicationSettingsStorage.setPhotoQuality(newPhotoQuality);

                final String summaryMessage = getSummaryMessage(newPhotoQuality);

                setSummary(summaryMessage);
                // Returning true lets the preference accept and persist the new value.
                return true;
            }
        };
    }

    private String getSummaryMessage(final PhotoQuality photoQuality) {
        String message;

        switch (photoQuality) {
            case SMALL:
                message = S.get(R.string.photo_quality_changed_to_small);
                break;
            case MEDIUM:
                message = S.get(R.string.photo_quality_changed_to_medium);
                break;
            case BEST:
                message = S.get(R.string.photo_quality_changed_to_best);
                break;
            // Reached only by a constant other than the three named ones.
            default:
                message = "Unknown Photo Quality!";
                break;
        }

        return message;
    }

    @Override
    protected View onCreateDialogView() {
        // Syncs the preference with storage first, so the checked quality row shows what is saved.
        setValue(ApplicationSettingsStorage.getPhotoQuality()
                                           .name());

        final View dialog = View.inflate(getContext(), R.layout.dialog_photo_quality, null);

        String title = getDialogTitle().toString();

        if (title == null) {
            title = getTitle().toString(); // Fall-back to the dialog preference title
        }

        // Set dialog title
        ((TextView) dialog.findViewById(R.id.dialog_title_text)).setText(title);

        // Negative dismiss the dialog
        (dialog.findViewById(R.id.dialog_editor_negative_button)).setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(final View v) {
                // Cancel closes without recording the positive button, so onDialogClosed gets
                // false and nothing is stored.
                getDialog().dismiss();
            }
        });

        dialog.findViewById(R.id.dialog_editor_ok_button)
              .setVisibility(View.VISIBLE);

        final ListView listView = (ListView) dialog.findViewById(android.R.id.list);
        // Rows show the display strings, and positions match the entry values, so a tapped
        // position doubles as the value index.
        final ArrayAdapter qualitiesAdapter =
            new ArrayAdapter<>(getContext(), R.layout.dialog_photo_quality_btn_radio, getEntries());

        listView.setAdapter(qualitiesAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(findIndexOfValue(getValue()), true);
        // This preference receives the quality taps through onItemClick.
        listView.setOnItemClickListener(dialogReference);

        final ListView aspectRatiosList =
            (ListView) dialog.findViewById(R.id.dialog_picture_aspect_ratio_listView);

        aspectRatiosList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        /**
         * Remove duplicate aspect ratios
         */
        final List<PictureSizeAndAspectRatio> aspectRatios =
            CameraPictureSizeAndAspectRatioUtil.getUniqueAspectRatioValues(optimalPictureSizesAndRatios);

        final List<PictureSizeAndAspectRatio> aspectRatiosArrayList = new ArrayList<>(aspectRatios);
        final AspectRatiosAdapter aspectRatiosAdapter =
            new AspectRatiosAdapter(getContext(), aspectRatiosArrayList);

        aspectRatiosList.setAdapter(aspectRatiosAdapter);

        final PictureSizeAndAspectRatio currentAspectRatiosValues =
            ApplicationSettingsStorage.getSelectedPictureSizeAndRatio();

        // Without a stored selection no row is checked, and the adapter's position stays -1.
        if (currentAspectRatiosValues != null) {
            for (int i = 0; i < aspectRatios.size(); i++) {
                final PictureSizeAndAspectRatio aspectRatio = aspectRatios.get(i);
                final double aspectRatioValue = aspectRatio.getAspectRatio();

                // Exact double comparison against the saved size's ratio; if several rows match,
                // the last one stays checked.
                if (aspectRatioValue == currentAspectRatiosValues.getAspectRatio()) {
                    aspectRatiosAdapter.setItemPositionChecked(i);
                }
            }
        }

        dialog.findViewById(R.id.dialog_editor_ok_button)
              .setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(final View v) {
                      final int selectedPosition = aspectRatiosAdapter.getSelectedItemPosition();
                      // With no row checked (no camera, so no rows) the ratio 0 matches no option.
                      final PictureSizeAndAspectRatio selectedAspectRatio =
                          selectedPosition < 0 ? null : aspectRatiosAdapter.getItem(selectedPosition);
                      final double selectedAspectRatioValue =
                          selectedAspectRatio == null ? 0 : selectedAspectRatio.getAspectRatio();

                      // Uses the tapped quality, or the stored one preselected in
                      // onPrepareDialogBuilder when nothing was tapped.
                      final PhotoQuality selectedPhotoQuality =
                          PhotoQuality.valueOf(getEntryValues()[clickedDialogEntryIndex].toString());

                      PictureSizeAndAspectRatio pictureSizeAndAspectRatio = null;

                      // Each quality maps to a level constant, e.g. MEDIUM with a chosen ratio
                      // picks the option of that ratio at MEDIUM_QUALITY.
                      switch (selectedPhotoQuality) {
                          case SMALL:
                              pictureSizeAndAspectRatio =
                                  getPictureSizeAndAspectRatioFromSelectedOptions(selectedAspectRatioValue,
                                      CameraPictureSizeAndAspectRatioUtil.LOW_QUALITY);

                              break;
                          case MEDIUM:
                              pictureSizeAndAspectRatio =
                                  getPictureSizeAndAspectRatioFromSelectedOptions(selectedAspectRatioValue,
                                      CameraPictureSizeAndAspectRatioUtil.MEDIUM_QUALITY);

                              break;
                          case BEST:
                              pictureSizeAndAspectRatio =
                                  getPictureSizeAndAspectRatioFromSelectedOptions(selectedAspectRatioValue,
                                      CameraPictureSizeAndAspectRatioUtil.HIGH_QUALITY);

                              break;
                          default:
                              L.log(AppPart.SETTINGS, LogLevel.ERROR, PhotoQualityDialog.class,
                                  "onClick()", "Error getting picture size and aspect ratio from selected options");
                              break;
                      }

                      // When no option matches, the stored size stays unchanged, while the quality
                      // is still saved through onDialogClosed.
                      if (pictureSizeAndAspectRatio != null) {
                          ApplicationSettingsStorage.saveSelectedPictureSizeAndAspectRatio(
                              pictureSizeAndAspectRatio);

                          L.log(AppPart.SETTINGS, LogLevel.DEBUG, PhotoQualityDialog.class, "onCLick()",
                              "Selected picture size and ratio: " + pictureSizeAndAspectRatio.getWidth() + " x " +
                                  pictureSizeAndAspectRatio.getHeight() + " (" +
                                  pictureSizeAndAspectRatio.getAspectRatioWidth() + ":" +
                                  pictureSizeAndAspectRatio.getAspectRatioHeight() + ") " +
                                  pictureSizeAndAspectRatio.getMegaPixels() + " MP");
                      }

                      // DialogPreference records the positive button here, so the dismiss that
                      // follows reaches onDialogClosed with positiveResult true.
                      dialogReference.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                      getDialog().dismiss();
                  }
              });

        return dialog;
    }

    private PictureSizeAndAspectRatio getPictureSizeAndAspectRatioFromSelectedOptions(
        final double selectedAspectRatioValue, final double qualityLevel) {
        PictureSizeAndAspectRatio pictureSizeAndAspectRatio = null;

        // The first option in list order with the exact ratio and quality level wins; the result
        // is null when none matches, e.g. for ratio 0.
        for (final PictureSizeAndAspectRatio optionAspectRatio : optimalPictureSizesAndRatios) {
            if (optionAspectRatio.getAspectRatio() == selectedAspectRatioValue &&
                optionAspectRatio.getQuality() == qualityLevel) {
                pictureSizeAndAspectRatio = optionAspectRatio;

                break;
            }
        }

        return pictureSizeAndAspectRatio;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Only records the tap; the stored quality changes when OK closes the dialog.
        clickedDialogEntryIndex = position;
    }

    /**
     * When the dialog was confirmed and the index is valid, the tapped quality is passed through
     * callChangeListener. That listener stores the quality and updates the summary.
     */
    @Override
    protected void onDialogClosed(final boolean positiveResult) {

        // Passing false keeps ListPreference from applying its own entry index, which this class
        // never sets; the value is applied below instead.
        super.onDialogClosed(false);

        if (positiveResult && clickedDialogEntryIndex >= 0 && getEntryValues() != null) {

            final String value = getEntryValues()[clickedDialogEntryIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    /**
     * Limits how often initCamera retries a failing camera open; the counter belongs to the dialog
     * instance and is reset on success.
     */
    private static class ShowStopper {

        /**
         * Delay in milliseconds between camera open attempts.
         */
        public static final int WAIT_TIME = 500;
        private static final int MAX_NUMBER_OF_FAILS_TO_TOLERATE = 10;

        /**
         * Failures in a row since the last success.
         */
        private int numberOfAttempts = 0;

        private void resetCounter() {
            numberOfAttempts = 0;
        }

        public void proclaimSuccess() {
            resetCounter();
        }

        public void proclaimFailure() throws Exception {
            L.log(AppPart.SETTINGS, LogLevel.DEBUG, PhotoQualityDialog.class,
                "proclaimFailure()", "Number of attempts: " + numberOfAttempts);

            // The count is compared before it is raised, so the exception comes on the twelfth
            // failure in a row: failures 1 to 11 raise the count from 0 to 11.
            if (numberOfAttempts > MAX_NUMBER_OF_FAILS_TO_TOLERATE) {
                L.log(AppPart.SETTINGS, LogLevel.ERROR, ShowStopper.class, "proclaimFailure()",
                    "Instantiating camera failed!");

                throw new Exception("Camera init failed");
            } else {
                numberOfAttempts++;
            }
        }
    }
}
