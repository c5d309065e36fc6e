/*
 * Shows the photo named by the metadata in the activity's intent inside a DrawingView sized to fit
 * the screen, and wires the activity's settings, save, cancel and undo buttons to it. The drawing
 * view starts with the tool, size and colour stored in DrawingPreferences, and the settings
 * dialog's listeners push later choices straight into it. Saving renders the markups onto a
 * bitmap, writes it as JPEG over the original file, then updates and saves the metadata and
 * finishes the activity with RESULT_OK. Instances come from newInstance, and onCreate must find
 * the metadata extra before onCreateView runs.
 */
package com.fentatix.photo_editor.drawing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.drawing.dialog.CancelDrawingDialogFragment;
import com.fentatix.photo_editor.drawing.dialog.SaveDrawingDialogFragment;
import com.fentatix.photo_editor.drawing.dialog.listeners.OnNewMarkupColorSelectedListener;
import com.fentatix.photo_editor.drawing.dialog.listeners.OnNewMarkupSizeSelectedListener;
import com.fentatix.photo_editor.drawing.dialog.listeners.OnNewToolTypeSelectedListener;
import com.fentatix.photo_editor.drawing.dialog.markup_settings_editor.MarkupSettingsDialogFragment;
import com.fentatix.photo_editor.drawing.view.DrawingView;
import com.fentatix.photo_editor.service.PhotoMetadataSaveService;
import com.fentatix.storage.json.DrawingPreferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class DrawingModeFragment extends Fragment {

    /**
     * Each click looks up its dialog by these tags, so repeated taps while a dialog is showing
     * never open a second copy.
     */
    public static final String PEN_SETTINGS_DIALOG_TAG = "com.fentatix.photo_editor.drawing.fragment.DrawingModeFragment.markup_settings_dialog_fragment";
    private static final String SAVE_DRAWING_DIALOG_TAG = "com.fentatix.photo_editor.drawing.fragment.DrawingModeFragment.save_drawing_dialog_fragment";
    private static final String CANCEL_DRAWING_DIALOG_TAG = "com.fentatix.photo_editor.drawing.fragment.DrawingModeFragment.cancel_drawing_dialog_fragment";

    /**
     * Pairs the save dialog's target fragment with the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    private DrawingView drawingView;
    /**
     * Set only by newInstance and passed on to the drawing view in onCreateView.
     */
    private DrawingView.TextMarkupEditListener textMarkupEditListener;

    private PhotoMetadata photoMetadata;
    private FrameLayout imageContainer;
    private Bitmap bitmap;

    /**
     * Last answer from the save dialog; onActivityResult saves whenever it is true.
     */
    private boolean shouldSavePhotoDrawing;

    private TextView markupSettings;
    private TextView saveDrawing;
    private TextView cancelDrawing;
    private TextView undoDrawing;


    public static DrawingModeFragment newInstance(DrawingView.TextMarkupEditListener listener) {
        final DrawingModeFragment drawingModeFragment = new DrawingModeFragment();

        drawingModeFragment.textMarkupEditListener = listener;

        return drawingModeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The metadata is read only when this extra is present; onCreateView reads its file path,
        // so the activity must supply it.
        final Intent activityIntent = getActivity().getIntent();

        if (activityIntent.hasExtra("com.fentatix.activity.PhotoActivity.metadata_for_drawing_mode")) {
            photoMetadata = activityIntent.getParcelableExtra("com.fentatix.activity.PhotoActivity.metadata_for_drawing_mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_drawing_mode, container, false);

        // The fragment's view has no size until it is laid out, so the container is sized on each
        // global layout pass, which also runs again whenever the layout changes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setImageContainerSize();
            }
        });

        imageContainer = (FrameLayout) rootView.findViewById(R.id.drawing_view_image_container);
        drawingView = (DrawingView) rootView.findViewById(R.id.drawing_view_image);
        drawingView.setTextMarkupEditListener(textMarkupEditListener);
        // The full-size bitmap is kept in a field because setImageContainerSize scales the
        // container from its dimensions.
        bitmap = BitmapFactory.decodeFile(photoMetadata.getFilePath());

        drawingView.setImageBitmap(bitmap);
        // Starts from the same stored values that the settings dialog writes on DONE, so drawing
        // mode opens with the user's last choices.
        drawingView.setColor(DrawingPreferences.getLastMarkupColor());
        drawingView.setMarkupSize(DrawingPreferences.getLastMarkupSize());
        drawingView.setToolType(DrawingPreferences.getLastSelectedTool());

        // These buttons are looked up in the activity's layout, not in rootView, so the activity
        // must already hold them when this view is created.
        markupSettings = (TextView) getActivity().findViewById(R.id.drawing_mode_settings);
        markupSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkupSettingsDialogFragment markupSettingsDialog = (MarkupSettingsDialogFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentByTag(PEN_SETTINGS_DIALOG_TAG);
                // Listeners are attached only to a newly created dialog; they are called on DONE,
                // so setting them right after show() is early enough.
                if (markupSettingsDialog == null) {
                    markupSettingsDialog = (MarkupSettingsDialogFragment) MarkupSettingsDialogFragment.newInstance();
                    markupSettingsDialog.show(getActivity().getSupportFragmentManager(), PEN_SETTINGS_DIALOG_TAG);

                    markupSettingsDialog.setOnNewMarkupSizeSelectedListener(new OnNewMarkupSizeSelectedListener() {
                        @Override
                        public void OnNewMarkupSizeSelected(int newMarkupSize) {
                            drawingView.setMarkupSize(newMarkupSize);
                        }
                    });

                    markupSettingsDialog.setOnNewMarkupColorSelectedListener(new OnNewMarkupColorSelectedListener() {
                        @Override
                        public void onNewMarkupColorSelected(String newMarkupColor) {
                            drawingView.setColor(newMarkupColor);
                        }
                    });

                    markupSettingsDialog.setOnNewToolTypeSelectedListener(new OnNewToolTypeSelectedListener() {
                        @Override
                        public void onNewToolTypeSelected(DrawingPreferences.ToolType newToolType) {
                            // The settings button icon is updated as well, so it shows the tool
                            // now in use.
                            drawingView.setToolType(newToolType);
                            updateOptionsButton(newToolType);
                        }
                    });
                }
            }
        });
        // The initial icon follows the stored tool.
        updateOptionsButton(DrawingPreferences.getLastSelectedTool());

        saveDrawing = (TextView) getActivity().findViewById(R.id.drawing_mode_save);
        saveDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the confirmation turned off the save happens at once; otherwise the dialog
                // is shown with this fragment as its target, and its answer arrives in
                // onActivityResult under REQUEST_CODE.
                if (DrawingPreferences.getDontShowSaveDialog()) {
                    savePhotoDrawing();
                } else {
                    SaveDrawingDialogFragment saveDrawingDialogFragment = (SaveDrawingDialogFragment) getActivity()
                            .getSupportFragmentManager()
                            .findFragmentByTag(SAVE_DRAWING_DIALOG_TAG);
                    if (saveDrawingDialogFragment == null) {
                        saveDrawingDialogFragment = (SaveDrawingDialogFragment) SaveDrawingDialogFragment.newInstance(true);
                        saveDrawingDialogFragment.setTargetFragment(DrawingModeFragment.this, REQUEST_CODE);
                        saveDrawingDialogFragment.show(getActivity().getSupportFragmentManager(), SAVE_DRAWING_DIALOG_TAG);
                    }
                }
            }
        });

        cancelDrawing = (TextView) getActivity().findViewById(R.id.drawing_mode_cancel);
        cancelDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing drawn the activity closes at once with RESULT_CANCELED; otherwise a
                // confirmation dialog is shown first.
                if (!drawingView.hasDrawing()) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                } else {
                    CancelDrawingDialogFragment cancelDrawingDialogFragment = (CancelDrawingDialogFragment) getActivity()
                            .getSupportFragmentManager()
                            .findFragmentByTag(CANCEL_DRAWING_DIALOG_TAG);
                    if (cancelDrawingDialogFragment == null) {
                        cancelDrawingDialogFragment = (CancelDrawingDialogFragment) CancelDrawingDialogFragment.newInstance(true);
                        cancelDrawingDialogFragment.show(getActivity().getSupportFragmentManager(), CANCEL_DRAWING_DIALOG_TAG);
                    }
                }
            }
        });

        undoDrawing = (TextView) getActivity().findViewById(R.id.drawing_mode_undo);
        undoDrawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.undoDrawing();
            }
        });

        return rootView;
    }

    /**
     * Writes the edited image over the original photo file, then updates the metadata; the
     * activity finishes only when both steps succeed.
     */
    private void savePhotoDrawing() {

        // Pending edits are committed before the markups are rendered, so the render is taken
        // after them.
        drawingView.savePendingEdits();
        final Bitmap newBitmap = drawingView.renderMarkupsToBitmap();
        final String filename = photoMetadata.getFilePath();
        OutputStream fout = null;

        try {
            // The photo is replaced in place at the metadata's file path.
            fout = new FileOutputStream(new File(filename));

            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bitmap is encoded to JPEG at quality 100 into memory first, then written to the
            // file in a single call.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            fout.write(out.toByteArray());
            // The rendered bitmap is recycled once its bytes are written and must not be used
            // after this.
            newBitmap.recycle();

        } catch (FileNotFoundException e) {
            // The photo file could not be opened; the metadata is left as it was and the activity
            // stays open, as when the metadata save fails below.
            L.log(AppPart.GALLERY, LogLevel.ERROR, DrawingModeFragment.class, "savePhoto", "Error opening photo: " + filename);
            return;

        } catch (IOException e) {
            // The photo file could not be written; the metadata is left as it was and the activity
            // stays open, as when the metadata save fails below.
            L.log(AppPart.GALLERY, LogLevel.ERROR, DrawingModeFragment.class, "savePhoto", "Error writing photo: " + filename);
            return;

        } finally {
            // The stream is closed on every path, including the early returns from the catch
            // blocks; a failure to close is ignored.
            if (fout != null) {
                try {
                    fout.close();

                } catch (IOException e) {
                    // Ignored
                }
            }
        }

        // New markup text is appended on its own line: stored "A" plus new "B" gives "A\nB"; if
        // the stored text is empty it becomes just "B", and a null result leaves it unchanged.
        final String markupText = drawingView.getNewMarkupText();
        if (markupText != null) {
            if (StringUtils.isEmpty(photoMetadata.getMarkupText())) {
                photoMetadata.setMarkupText(markupText);

            } else {
                photoMetadata.setMarkupText(photoMetadata.getMarkupText() + "\n" + markupText);
            }
        }
        // The modifying device and time are recorded on every save.
        photoMetadata.setDeviceModifiedUuid(DeviceID.getUniqueDeviceId());
        photoMetadata.setDeviceModifiedName(DeviceRegistrationInfoStorage.getDeviceName());
        final long timestamp = new Date().getTime();
        photoMetadata.setModifiedTimestamp(timestamp);

        // Set the photo device information
        if (StringUtils.isEmpty(photoMetadata.getDeviceUuid())) {
            // Runs only when no device uuid is stored, so an existing origin device is never
            // overwritten.
            photoMetadata.setDeviceName(DeviceRegistrationInfoStorage.getDeviceName());
            photoMetadata.setDeviceUuid(DeviceID.getUniqueDeviceId());
        }

        // The flag tells a drawing on a new photo apart from one on an existing photo.
        if (photoMetadata.isNewPhoto()) {
            photoMetadata.setModifiedFlag(PhotoMetadataModifiedStatus.NEW_PHOTO_DRAWING);
        } else {
            photoMetadata.setModifiedFlag(PhotoMetadataModifiedStatus.MODIFIED_PHOTO_DRAWING);
        }
        // The sync attempt count restarts at 0 for this changed record.
        photoMetadata.setSyncAttempts(0);
        boolean saved = PhotoMetadataSaveService.save(photoMetadata);

        // On failure the activity stays open after logging; only a successful save returns
        // RESULT_OK and finishes it.
        if (!saved) {
            L.log(
                    AppPart.GALLERY,
                    LogLevel.ERROR,
                    DrawingModeFragment.class,
                    "savePhoto",
                    "Error saving metadata for photo: " + photoMetadata.getFilePath());
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_CODE update the flag; the intent must be non-null then, and a
        // missing extra counts as false.
        if (requestCode == REQUEST_CODE) {
            shouldSavePhotoDrawing = data.getBooleanExtra("com.fentatix.photo_editor.drawing.dialog.SaveDrawingDialogFragment.shouldSavePhotoDrawing", false);
        }

        if (shouldSavePhotoDrawing) {
            savePhotoDrawing();
        }
    }

    /**
     * Sets the icon under the settings button to match the tool; tool types other than Draw and
     * Text leave the icon unchanged.
     */
    public void updateOptionsButton(DrawingPreferences.ToolType toolType){
        switch (toolType){
            case Draw:
                markupSettings.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_btn_markup_options_pen);
                break;
            case Text:
                markupSettings.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_btn_markup_options_text);
                break;
        }
    }


    private void setImageContainerSize() {
        // Scales the photo to fit inside the view while keeping its aspect ratio: for a 1080x1920
        // view and a 4000x3000 bitmap the ratios are 0.27 and 0.64, the smaller 0.27 wins, and the
        // container becomes 1080x810.
        float photoScale = Math.min(
                (float)this.getView().getWidth() / (float)bitmap.getWidth(),
                (float)this.getView().getHeight() / (float)bitmap.getHeight());

        // The cast requires the container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageContainer.getLayoutParams();
        int width = Math.round(bitmap.getWidth() * photoScale);
        int height = Math.round(bitmap.getHeight() * photoScale);
        // New params ask for another layout pass, which calls this again: set them only on a change.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            imageContainer.setLayoutParams(params);
        }
    }
}
