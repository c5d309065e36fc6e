/*
 * Provides a settings list preference for choosing a video quality, shown in a custom dialog
 * layout. Rows show capitalized VideoQuality names and the stored values are the constant names.
 * Tapping a row acts as the positive button and closes the dialog. onDialogClosed then passes the
 * tapped value to the change listener, which saves it to ApplicationSettingsStorage and rewrites
 * the summary. initCamera retries camera opening with the nested ShowStopper capping consecutive
 * failures.
 */
package com.fentatix.settings.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatix.common.domain.video.VideoQuality;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;

public class VideoQualityDialog extends ListPreference implements AdapterView.OnItemClickListener {
    private final VideoQualityDialog dialogReference = this;
    private final ShowStopper showStopper;

    private Camera camera;
    /**
     * Row tapped in the custom list, or the index of the current value when the dialog is
     * prepared; onDialogClosed turns it into an entry value.
     */
    private int clickedDialogEntryIndex;


    public VideoQualityDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.showStopper = new ShowStopper();
        // Display labels and stored values differ, but a stored value is always a constant name
        // that can be passed straight to valueOf.
        setEntries(VideoQuality.namesFirstLetterCapitalized);
        setEntryValues(VideoQuality.names);

        setOnPreferenceChangeListener(createOnPreferenceChangeListener());
        setSummary(getSummaryMessage(ApplicationSettingsStorage.getVideoQuality()));
    }


    /**
     * Unlike the photo dialog, a failure on any thread sleeps WAIT_TIME and recurses; the
     * exception ShowStopper throws on the 12th consecutive failure unwinds through all frames to
     * the caller.
     */
    private void initCamera() throws Exception {
        try {
            camera = Camera.open();

            if(camera != null) {
                showStopper.proclaimSuccess();
                L.log(AppPart.SETTINGS, LogLevel.INFO, VideoQualityDialog.class,
                    "initCamera()", "Camera opened");
            } else {
                L.log(AppPart.SETTINGS, LogLevel.ERROR, VideoQualityDialog.class,
                    "initCamera()", "Backfacing camera does not exist");
            }
        } catch(Exception cameraOpeningError) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, VideoQualityDialog.class,
                    "initCamera()", "Camera open exception! " + cameraOpeningError.getMessage());

            showStopper.proclaimFailure();
            Thread.sleep(ShowStopper.WAIT_TIME);
            initCamera();
        }
    }


    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Without entries the stock ListPreference dialog is used.
        if (getEntries() == null || getEntryValues() == null) {
            super.onPrepareDialogBuilder(builder);
            return;
        }

        clickedDialogEntryIndex = findIndexOfValue(getValue());

        // Title and buttons are cleared because the custom view supplies its own title and cancel
        // button, and picking a row closes the dialog.
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        builder.setNeutralButton(null, null);
    }


    private Preference.OnPreferenceChangeListener createOnPreferenceChangeListener() {
        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Save selected value
                String newValueName = (String) newValue;
                // newValue is an entry value, that is a constant name; returning true lets
                // onDialogClosed go on to setValue.
                VideoQuality videoQuality = VideoQuality.valueOf(newValueName);
                ApplicationSettingsStorage.setVideoQuality(videoQuality);

                // Update the summary text of the preference
                String summary = getSummaryMessage(videoQuality);
                setSummary(summary);

                return true;
            }
        };
    }


    private String getSummaryMessage(VideoQuality videoQuality) {
        String summary;

        // A null quality throws NullPointerException at the switch; the default branch is reached
        // only for a constant other than the three.
        switch(videoQuality) {
            case SMALL:
                summary = S.get(R.string.video_quality_changed_to_small);
                break;
            case MEDIUM:
                summary = S.get(R.string.video_quality_changed_to_medium);
                break;
            case BEST:
                summary = S.get(R.string.video_quality_changed_to_best);
                break;
            default:
                summary = "Unknown Photo Quality!";
        }

        return summary;
    }


    @Override
    protected View onCreateDialogView() {
        // Set saved quality index
        setValue(ApplicationSettingsStorage.getVideoQuality().name());

        View view = View.inflate(getContext(), R.layout.dialog_video_quality, null);

        CharSequence dialogTitleText = getDialogTitle();
        // Falls back to the preference title when no dialog title is set.
        String label = dialogTitleText != null ? dialogTitleText.toString() : null;
        if(label == null) {
            label = getTitle().toString();
        }

        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title_text);
        dialogTitle.setText(label);

        view.findViewById(R.id.dialog_editor_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        ListView list = (ListView) view.findViewById(android.R.id.list);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
            getContext(),
            R.layout.dialog_photo_quality_btn_radio,
            getEntries()
        );

        list.setAdapter(adapter);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        int checkedIndex = findIndexOfValue(getValue());
        list.setItemChecked(checkedIndex, true);
        list.setOnItemClickListener(dialogReference);

        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> list, View view, int itemIndex, long id) {
        clickedDialogEntryIndex = itemIndex;
        // Simulating the positive button makes DialogPreference report a positive result, so
        // dismissing leads to onDialogClosed(true) with the tapped index.
        dialogReference.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        getDialog().dismiss();
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The superclass is told false so its own value handling is skipped; the tapped entry is
        // applied below instead.
        super.onDialogClosed(false);

        // Index -1 from findIndexOfValue or missing values skip the update; the change listener
        // must accept the value before setValue stores it.
        if(positiveResult && clickedDialogEntryIndex >= 0 && getEntryValues() != null) {
            String value = getEntryValues()[clickedDialogEntryIndex].toString();

            if(callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    /**
     * Same failure counter as in the photo dialog: the check runs before the increment, so it
     * throws once the count exceeds 10 and keeps throwing until proclaimSuccess resets it.
     */
    private static class ShowStopper {
        private static final int MAX_NUMBER_OF_FAILS_TO_TOLERATE = 10;
        public static final int WAIT_TIME = 500;


        private int numberOfAttempts;


        public ShowStopper() {
            numberOfAttempts = 0;
        }


        private void resetCounter() {
            numberOfAttempts = 0;
        }


        public void proclaimSuccess() {
            resetCounter();
        }


        public void proclaimFailure() throws Exception {
            L.log(AppPart.SETTINGS, LogLevel.DEBUG, PhotoQualityDialog.class,
                    "proclaimFailure()", "Number of attempts: " + numberOfAttempts);

            if(numberOfAttempts > MAX_NUMBER_OF_FAILS_TO_TOLERATE) {
                L.log(AppPart.SETTINGS, LogLevel.ERROR, ShowStopper.class,
                    "proclaimFailure()", "Instantiating camera failed!");

                throw new Exception("Camera init failed");
            }

            ++numberOfAttempts;
        }
    }
}
