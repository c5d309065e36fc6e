/*
 * Shows a dialog where the user picks a photo quality level and an aspect ratio, then stores the
 * matching camera picture size. On creation the size options come from ApplicationSettingsStorage.
 * When none are cached, they come from the back camera's supported sizes, which are reduced,
 * cached and used to preselect a size near the display's megapixels. The quality row index and the
 * PhotoQuality ordinal are treated as the same number, and a tapped quality is stored at once,
 * while the size lookup from ratio plus quality runs only on OK. After OK an event carrying TAG is
 * posted and the dialog closes, and camera opening is retried through ShowStopper, which caps
 * consecutive failures.
 */
package com.fentatix.settings.dialog;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.camera.capture.logic.camera_components.CameraPictureSizeAndAspectRatioUtil;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.photo.PhotoQuality;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;

import java.util.ArrayList;
import java.util.List;

public class PhotoQualityDialogFragment
    extends AbstractFotoInDialog
    implements AdapterView.OnItemClickListener
{
    /**
     * Used as the payload of the event posted on OK, so receivers can tell which dialog closed.
     */
    public static final String TAG = PhotoQualityDialogFragment.class.getSimpleName();

    private final PhotoQualityDialogFragment dialogReference = this;
    /**
     * Counts consecutive failed camera opens for this fragment instance only; a new fragment
     * starts again from zero.
     */
    private final ShowStopper showStopper;

    /**
     * Row index of the checked quality, equal to a PhotoQuality ordinal; the OK handler maps it
     * back through PhotoQuality.names.
     */
    private int clickedDialogEntryIndex;
    private Camera camera;
    /**
     * Size options shared by onCreate, the aspect ratio list and the OK lookup; it stays empty
     * when no cache exists and the camera cannot be opened.
     */
    private List<PictureSizeAndAspectRatio> optimalPictureSizesAndRatios = new ArrayList<>();


    public PhotoQualityDialogFragment() {
        super();

        this.showStopper = new ShowStopper();
    }


    /**
     * The arguments bundle is empty; the dialog reads all its state from
     * ApplicationSettingsStorage.
     */
    public static PhotoQualityDialogFragment newInstance() {
        Bundle arguments = new Bundle();

        PhotoQualityDialogFragment fragment = new PhotoQualityDialogFragment();

        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let's get the optimal picture size and aspect ratios
        if(ApplicationSettingsStorage.getPictureSizesAndAspectRatios() == null) {
            // No cached options yet, so the camera is queried, which also fills the cache so later
            // openings take the else branch.
            getOptimalPictureSizesAndRatios();
        } else {
            optimalPictureSizesAndRatios = ApplicationSettingsStorage.getPictureSizesAndAspectRatios();
        }

        // The stored quality is converted by constant name, so its name must be one of the
        // PhotoQuality constants or valueOf throws IllegalArgumentException. Its ordinal becomes
        // the checked row, which is right only while namesFirstLetterCapitalized lists the
        // constants in declaration order.
        PhotoQuality currentPhotoQuality = PhotoQuality.valueOf(ApplicationSettingsStorage.getPhotoQuality().name());
        clickedDialogEntryIndex = currentPhotoQuality.ordinal();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog. Touching outside is
        // disabled so the dialog closes only through its buttons, and the title bar is removed
        // before the dialog's content is set, as requestWindowFeature requires.
        if(getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.photo_quality_dialog_fragment, container, false);

        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title_text);
        dialogTitle.setText("Photo Quality");

        view.findViewById(R.id.dialog_editor_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses without saving a size, but any quality tapped earlier has
                // already been stored by onItemClick.
                getDialog().dismiss();
            }
        });

        // Activate OK button
        view.findViewById(R.id.dialog_editor_ok_button).setVisibility(View.VISIBLE);

        ListView photoQualityList = (ListView) view.findViewById(android.R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            getContext(),
            R.layout.dialog_photo_quality_btn_radio,
            PhotoQuality.namesFirstLetterCapitalized
        );

        photoQualityList.setAdapter(adapter);
        photoQualityList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        photoQualityList.setItemChecked(clickedDialogEntryIndex, true);
        photoQualityList.setOnItemClickListener(dialogReference);

        final ListView aspectRatios = (ListView) view.findViewById(R.id.dialog_picture_aspect_ratio_listView);
        aspectRatios.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Each distinct aspect ratio among the options becomes one row; with no options the list
        // is empty.
        List<PictureSizeAndAspectRatio> uniqueAspectRatioValues = CameraPictureSizeAndAspectRatioUtil.getUniqueAspectRatioValues(optimalPictureSizesAndRatios);
        final AspectRatiosAdapter aspectRatiosAdapter = new AspectRatiosAdapter(
            getContext(),
            new ArrayList<PictureSizeAndAspectRatio>(uniqueAspectRatioValues));
        aspectRatios.setAdapter(aspectRatiosAdapter);

        PictureSizeAndAspectRatio selectedPictureSizeAndRatio = ApplicationSettingsStorage.getSelectedPictureSizeAndRatio();

        if(selectedPictureSizeAndRatio != null) {
            // Checks the row whose ratio exactly equals the stored one; doubles are compared with
            // ==, so a ratio computed differently matches no row and none is checked.
            for(int i = 0; i < uniqueAspectRatioValues.size(); ++i) {
                if(uniqueAspectRatioValues.get(i).getAspectRatio() == selectedPictureSizeAndRatio.getAspectRatio()) {
                    int checkIndex = i;
                    aspectRatiosAdapter.setItemPositionChecked(checkIndex);
                }
            }
        }

        view.findViewById(R.id.dialog_editor_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedItemPosition = aspectRatiosAdapter.getSelectedItemPosition();
                // Only the ratio is taken from the checked row. The size itself is looked up below
                // from ratio plus quality. With no row checked (no camera, so no rows) the ratio 0
                // matches no option.
                double aspectRatio = checkedItemPosition < 0 ? 0 : aspectRatiosAdapter.getItem(checkedItemPosition).getAspectRatio();

                // Maps the checked row back to its constant by name; the switch below then pairs
                // SMALL, MEDIUM and BEST with the low, medium and high quality values.
                PhotoQuality selectedQuality = PhotoQuality.valueOf(PhotoQuality.names[clickedDialogEntryIndex].toString());

                PictureSizeAndAspectRatio selectedPictureSizeAndAspectRatio = null;

                switch(selectedQuality) {
                    case SMALL:
                        selectedPictureSizeAndAspectRatio =
                            getPictureSizeAndAspectRatioFromSelectedOptions(aspectRatio, CameraPictureSizeAndAspectRatioUtil.LOW_QUALITY);
                        break;
                    case MEDIUM:
                        selectedPictureSizeAndAspectRatio =
                            getPictureSizeAndAspectRatioFromSelectedOptions(aspectRatio, CameraPictureSizeAndAspectRatioUtil.MEDIUM_QUALITY);
                        break;
                    case BEST:
                        selectedPictureSizeAndAspectRatio =
                            getPictureSizeAndAspectRatioFromSelectedOptions(aspectRatio, CameraPictureSizeAndAspectRatioUtil.HIGH_QUALITY);
                        break;
                    // Reached only for a constant other than the three handled, leaving the
                    // selection null.
                    default:
                        L.log(AppPart.SETTINGS, LogLevel.ERROR,
                                PhotoQualityDialog.class, "onClick()", "Error getting picture size and aspect ratio from selected options");
                        break;
                }

                // With no option of this exact ratio and quality nothing is saved, yet the event
                // is still posted and the dialog still closes.
                if(selectedPictureSizeAndAspectRatio != null) {
                    ApplicationSettingsStorage.saveSelectedPictureSizeAndAspectRatio(selectedPictureSizeAndAspectRatio);
                    L.log(AppPart.SETTINGS, LogLevel.DEBUG, PhotoQualityDialog.class, "onCLick()",
                        "Selected picture size and ratio: " + selectedPictureSizeAndAspectRatio.getWidth() + " x " +
                        selectedPictureSizeAndAspectRatio.getHeight() + " (" +
                        selectedPictureSizeAndAspectRatio.getAspectRatioWidth() + ":" +
                        selectedPictureSizeAndAspectRatio.getAspectRatioHeight() + ") " +
                        selectedPictureSizeAndAspectRatio.getMegaPixels() + " MP");
                }

                FotoINEvent.getInstance().post(TAG);

                getDialog().dismiss();
            }
        });

        return view;
    }


    private PictureSizeAndAspectRatio getPictureSizeAndAspectRatioFromSelectedOptions(double selectedAspectRatio, double selectedPictureQuality) {
        // Linear scan that returns the first option whose ratio and quality both equal the
        // arguments exactly; an empty list or no match gives null.
        for(PictureSizeAndAspectRatio option : optimalPictureSizesAndRatios) {
            if(option.getAspectRatio() == selectedAspectRatio && option.getQuality() == selectedPictureQuality) {
                return option;
            }
        }

        return null;
    }


    /**
     * Reads the camera's supported sizes, reduces them to the optimal options, caches them, and
     * preselects the option closest in megapixels to the display size. If the camera cannot be
     * opened, the options are left empty.
     */
    private void getOptimalPictureSizesAndRatios() {
        try {
            initCamera();
        } catch(Exception cameraOpeningError) {
            L.log(AppPart.SETTINGS, LogLevel.ERROR, PhotoQualityDialog.class,
                "open()", "Camera malfunction! " + cameraOpeningError.getMessage());
        }

        // camera is null here when opening threw or no back camera exists; the options then keep
        // their empty initial value and nothing is cached.
        if(camera != null) {
            Camera.Parameters cameraParameters = camera.getParameters();
            List<Camera.Size> supportedPictureSizes = cameraParameters.getSupportedPictureSizes();

            // Get optimal picture sizes
            List<PictureSizeAndAspectRatio> cameraPictureSizesAndAspectRatios = new ArrayList<>();
            for(Camera.Size size : supportedPictureSizes) {
                cameraPictureSizesAndAspectRatios.add(new PictureSizeAndAspectRatio(size.width, size.height));
            }

            optimalPictureSizesAndRatios = CameraPictureSizeAndAspectRatioUtil.getOptimalPictureSizeOptions(cameraPictureSizesAndAspectRatios);
            CameraPictureSizeAndAspectRatioUtil.setAspectRatioValues(optimalPictureSizesAndRatios);

            // The cached list lets later dialogs skip opening the camera; it is the same list this
            // dialog uses now.
            ApplicationSettingsStorage.setPictureSizesAndAspectRatios(optimalPictureSizesAndRatios);

            // Get closest optimal picture size and aspect ratio
            Display display = ((WindowManager) FotoInApplication.getAppContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            android.graphics.Point sizePoint = new android.graphics.Point();

            display.getSize(sizePoint);
            // The display size in pixels, in the current orientation, serves only as a megapixel
            // target for picking the default option.
            PictureSizeAndAspectRatio appSize = new PictureSizeAndAspectRatio(sizePoint.x, sizePoint.y);

            PictureSizeAndAspectRatio closest = CameraPictureSizeAndAspectRatioUtil
                .getClosestPictureSizeAndAspectRatioFromTargetValues(appSize.getMegaPixels(), optimalPictureSizesAndRatios);

            // A null result leaves any previously saved selection unchanged.
            if (closest != null) {
                ApplicationSettingsStorage.saveSelectedPictureSizeAndAspectRatio(closest);
            }
        }

        if(camera != null) {
            // Released right after reading parameters so other code can open the camera; nulling
            // it lets the next opening start fresh.
            camera.release();
            camera = null;
        }
    }


    /**
     * On the main thread a failed open is passed on at once. Elsewhere each failed open sleeps
     * WAIT_TIME ms and then recurses. ShowStopper throws on the 12th straight failure (counter
     * 11 > 10), so there are at most 12 open attempts and about 5.5 s of sleeping. A null result
     * from Camera.open() means no back-facing camera and is not retried.
     */
    private void initCamera() throws Exception {
        try {
            camera = Camera.open();

            if(camera != null) {
                // A success clears the failure count, so later failures start a new run of
                // tolerated attempts.
                showStopper.proclaimSuccess();
                L.log(AppPart.SETTINGS, LogLevel.INFO, PhotoQualityDialog.class,
                    "initCamera()", "Camera opened");
            } else {
                L.log(AppPart.SETTINGS, LogLevel.ERROR, PhotoQualityDialog.class,
                    "initCamera()", "Backfacing camera does not exist");
            }
        } catch(Exception cameraOpeningError) {
            L.log(AppPart.CAMERA, LogLevel.ERROR, PhotoQualityDialog.class,
                "initCamera()", "Camera open exception! " + cameraOpeningError.getMessage());

            showStopper.proclaimFailure();
            // The main thread does not wait for a busy camera: no sizes are stored, so the next
            // opening tries again.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                // The exception leaves initCamera and is logged by
                // getOptimalPictureSizesAndRatios, which then finds camera null.
                throw cameraOpeningError;
            }
            Thread.sleep(ShowStopper.WAIT_TIME);
            // Each retry adds a stack frame; when proclaimFailure finally throws, the exception
            // unwinds through all of them to the first caller.
            initCamera();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> list, View view, int itemIndex, long id) {
        // The quality is stored immediately, before OK; itemIndex must lie within
        // PhotoQuality.names or the lookup throws.
        clickedDialogEntryIndex = itemIndex;
        ApplicationSettingsStorage.setPhotoQuality(PhotoQuality.valueOf(PhotoQuality.names[itemIndex]));
    }


    /**
     * Tracks consecutive camera open failures and throws once too many occur; proclaimSuccess
     * resets it.
     */
    private static class ShowStopper {
        private static final int MAX_NUMBER_OF_FAILS_TO_TOLERATE = 10;
        /**
         * Milliseconds the caller sleeps between attempts.
         */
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

            // The check runs before the increment, so the counter stops at 11: once it throws,
            // every further failure throws at once until a success resets it.
            if(numberOfAttempts > MAX_NUMBER_OF_FAILS_TO_TOLERATE) {
                L.log(AppPart.SETTINGS, LogLevel.ERROR, ShowStopper.class,
                    "proclaimFailure()", "Instantiating camera failed!");

                throw new Exception("Camera init failed");
            }

            ++numberOfAttempts;
        }
    }
}
