/*
 * Shows a construction plan image in a zoomable view and lets the user place pins on it by
 * tapping. On resume it reads the plan image from the plans directory, or downloads it in the
 * background and caches it there when the file is absent. When the image loader decodes the image,
 * the ratio between decoded and server-side size becomes the scale that maps taps to plan
 * coordinates. Each change of the visible image rectangle updates the pin container's matrix and
 * clipped bounds, may restore saved pins for this plan, and re-adds every pin widget to the pin
 * layout. New and moved pins go to the hosting activity, which must implement PinChangedListener.
 */
package com.fentatix.camera.capture.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fentatix.common.Point;
import com.fentatix.common.Rectangle;
import com.fentatix.common.domain.limit.Limits;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.project.PlanInfo;
import com.fentatix.common.image.ImageLoader;
import com.fentatix.common.image.ImageQuery;
import com.fentatix.common.image.ImageSizeCallback;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.authentication.FotoInAuthenticationProviderFactory;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.interfaces.PinChangedListener;
import com.fentatix.photo_editor.ui.plan_pin.PinLimit;
import com.fentatix.photo_editor.ui.plan_pin.PinWidgetToPinMapper;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinContainer;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinImageScale;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinWidget;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinWidgetContainer;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinWidgetFactory;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinWidgetListener;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.limits.LimitsStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Raw touches are only recorded here so that the later single-tap callback knows where the tap
 * landed.
 */
public class PlanEditorFragment extends Fragment
        implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener, ImageViewTouch.OnImageViewTouchSingleTapListener, ImageViewTouch.OnImageRectChangedListener {

    public static final String PLAN_EDITOR_FRAGMENT_TAG = PlanEditorFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the plan and onCreate reads it back.
     */
    private static final String ARGS_PLAN_INFO = "args_plan_info";

    private RelativeLayout layout;
    private RelativeLayout pinLayout;
    private FrameLayout progressBarContainer;
    private ImageViewTouch imageView;
    private ImageLoader imageLoader;
    private PlanInfo planInfo;
    private PinWidgetFactory widgetFactory;
    private PinWidgetContainer pinWidgetContainer;
    private PinContainer container;
    private PinChangedListener pinChangedListener;
    private PinWidgetListener widgetListener;
    private boolean isViewCreated;
    /**
     * Per-axis ratio of decoded bitmap size to server-side image size; DEFAULT until an image is
     * decoded. Tap positions are divided by it to get plan coordinates.
     */
    private PinImageScale imageScale;
    /**
     * Last touch position in image view coordinates, written by onTouch before
     * onSingleTapConfirmed reads it; null before the first touch.
     */
    private Point containerTapPosition;
    /**
     * Set in onDestroy so an image-loader callback arriving afterwards does nothing.
     */
    private boolean destroying = false;
    /**
     * True when the loader reported -1 for a server-side dimension; onPreDraw then skips redrawing
     * pins.
     */
    private boolean errorWhileDecodingImage;

    public PlanEditorFragment() {
        imageScale = PinImageScale.DEFAULT;
    }

    /**
     * The plan travels in the fragment arguments so it survives recreation; onCreate reads it back
     * and needs these arguments to be present.
     */
    public static PlanEditorFragment newInstance(PlanInfo planInfo) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_PLAN_INFO, planInfo);
        PlanEditorFragment fragment = new PlanEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planInfo = getArguments().getParcelable(ARGS_PLAN_INFO);
        pinWidgetContainer = new PinWidgetContainer();
        widgetListener = new PinWidgetListenerImpl();
        // Widgets made by this factory share pinWidgetContainer for matrix and bounds, and report
        // drags to widgetListener, which leads to updatePin.
        widgetFactory = new PinWidgetFactory(getActivity(), pinWidgetContainer, planInfo.getUuid(), widgetListener);
        container = new PinContainer();
        // Stays false until onCreateView runs; displayPhoto checks it.
        isViewCreated = false;
        imageLoader = new ImageLoader(ImageLoader.LoadingImage.LOADING, ImageLoader.NotFoundImage.NOT_FOUND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_editor, container, false);
        layout = view.findViewById(R.id.plan_main_layout);
        pinLayout = view.findViewById(R.id.layout_pins);
        progressBarContainer = view.findViewById(R.id.plan_progress_bar_container);
        // Hidden until onResume starts a download.
        progressBarContainer.setVisibility(View.GONE);
        imageView = view.findViewById(R.id.plan_image_view);
        imageView.setSingleTapListener(this);
        imageView.setOnTouchListener(this);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setImageRectChangedListener(this);
        isViewCreated = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached image is named by plan UUID; saveImageToInternalStorage writes the same path, so
        // later resumes skip the download.
        File planImage = new File(FileStorage.getPlansDirPath(), planInfo.getUuid() + ".jpg");

        if (!planImage.exists()) {
            progressBarContainer.setVisibility(View.VISIBLE);
            new DownloadPlanImage().execute(planInfo.getImageUrl());
        } else {
            displayPhoto(planImage.getPath());
        }
    }

    @Override
    public void onDestroy() {
        // Set before dispose so callbacks that arrive later see it and return early.
        destroying = true;
        dispose();
        super.onDestroy();
    }

    /**
     * Nulls imageView after disposing it; most methods check imageView for null, so they turn into
     * no-ops afterwards.
     */
    public void dispose() {
        if (imageView != null) {
            imageView.dispose();
            imageView = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Throws when the activity does not implement the interface; the exception is rethrown
            // with a message that names the activity.
            pinChangedListener = (PinChangedListener) activity;
        } catch (ClassCastException e) {
            String message = activity.toString() + " must implement PinChangedListener";
            throw new ClassCastException(message);
        }
    }

    @Override
    public void onImageRectChanged() {
        if (imageView != null) {
            RectF imageRect = imageView.getBitmapRect();

            // The bitmap rectangle is null before a bitmap is set, and the view has zero size
            // before layout; in either case nothing is updated.
            if (imageRect != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                Matrix matrix = imageView.getImageViewMatrix();
                pinWidgetContainer.setMatrix(matrix);
                // The bitmap rectangle is clipped to the view bounds, e.g. a zoomed rectangle
                // (-200, 50, 1400, 900) in a 1080x1920 view gives a container of (0, 50, 1080,
                // 900).
                float left = Math.max(0, imageRect.left);
                float top = Math.max(0, imageRect.top);
                float right = Math.min(imageView.getWidth(), imageRect.right);
                float bottom = Math.min(imageView.getHeight(), imageRect.bottom);
                Rectangle containerRect = new Rectangle(left, top, right, bottom);
                pinWidgetContainer.setContainerRectangle(containerRect);

                // Pins are rebuilt from storage only when the stored list is non-empty, contains
                // this plan, and has an entry for this plan with x or y above 0; otherwise the
                // whole stored list is removed, including entries for other plans.
                if (ProjectSettingsStorage.getPlanLocationList().isEmpty()
                        || !isRememberedPlanSelected()
                        || !hasPinLocation()) {
                    ProjectSettingsStorage.removePlanLocationList();
                } else {
                    createWidgetsFromSavedLocations();
                }

                repositionAndRedrawPins();
            }
        }
    }

    @Override
    public boolean onPreDraw() {
        if (imageView != null && imageView.getViewTreeObserver() != null) {
            // Removes itself so it runs once per registration; the image-loader callback registers
            // it again on each load.
            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
            int width = imageView.getWidth();
            int height = imageView.getHeight();

            if (width > 0 && height > 0) {
                if (!errorWhileDecodingImage) {
                    repositionAndRedrawPins();
                }
            }
        }

        // Returning true lets the current draw pass go ahead.
        return true;
    }

    /**
     * True if some stored location belongs to this plan and has x or y above 0, so a pin at (0, 0)
     * does not count.
     */
    private boolean hasPinLocation() {
        boolean hasPinLocation = false;

        for (PlanLocation location : ProjectSettingsStorage.getPlanLocationList()) {
            if (planInfo.getUuid().equals(location.getPlanUuid())
                    && (location.getX() > 0 || location.getY() > 0)) {
                hasPinLocation = true;
                break;
            }
        }

        return hasPinLocation;
    }

    private void repositionAndRedrawPins() {
        // Clearing first matters because a widget that still has a parent cannot be added to a
        // layout again.
        pinLayout.removeAllViews();

        for (PinWidget widget : container.getAllWidgets()) {
            widget.refresh();
            pinLayout.addView(widget);
        }
    }

    /**
     * Before the view exists loadImage returns at once because imageView is null. Otherwise it
     * loads now if the layout already has a size or fixed positive layout params, and if not it
     * waits for the layout's first pre-draw, when it has been measured.
     */
    public void displayPhoto(final String photoUri) {
        if (!isViewCreated) {
            loadImage(photoUri);
        } else if (layout.getWidth() > 0 && layout.getHeight() > 0) {
            loadImage(photoUri);
        } else {
            ViewGroup.LayoutParams params = layout.getLayoutParams();

            if (params.width > 0 && params.height > 0) {
                loadImage(photoUri);
            } else {
                ViewTreeObserver.OnPreDrawListener viewTreeObserver = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // One-shot listener: it removes itself before loading so the image is
                        // loaded only once.
                        layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        loadImage(photoUri);
                        return true;
                    }
                };

                layout.getViewTreeObserver().addOnPreDrawListener(viewTreeObserver);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the zoom view, so panning and zooming still work.
        containerTapPosition = new Point(event.getX(), event.getY());
        return false;
    }

    @Override
    public void onSingleTapConfirmed() {
        // The image must be laid out and the tap must fall inside the clipped image rectangle.
        // getPinLimit builds its first flag from the current pin count being at or above the
        // limit.
        if (isImageVisible() && isTapInsideWidgetContainer(containerTapPosition) && !getPinLimit().isCanAddPin()) {
            Point location = pinWidgetContainer.calculatePhotoPosition(containerTapPosition);
            // Converts back to server-side coordinates: with a width scale of 0.5 (bitmap half the
            // server width), x 500 becomes 1000, truncated to an int.
            int x = (int) (location.getX() / imageScale.getWidthScale());
            int y = (int) (location.getY() / imageScale.getHeightScale());
            createNewPin(x, y);
        }
    }

    private void createNewPin(int x, int y) {
        PlanLocation location = new PlanLocation(x, y, planInfo.getUuid());
        PinWidget widget = container.addPin(location, widgetFactory);
        updatePinList();
        // The new widget is added to the layout last, so it draws on top of the others.
        redrawViews(widget);
    }

    private void loadImage(String photoUri) {
        if (imageView != null) {
            // Clears pins from the previous image so they are not shown over the new one while it
            // loads.
            pinLayout.removeAllViews();
            ImageQuery query = ImageQuery.fullSize(photoUri);
            ImageSizeCallback callback = createImageSizeCallback();
            imageLoader.loadImageSkipCache(query, imageView, callback);
        }
    }

    private ImageSizeCallback createImageSizeCallback() {
        return new ImageSizeCallback() {
            @Override
            public void onImageLoaded(ImageView imageView, Bitmap decodedImage, int serverSideImageWidth, int serverSideImageHeight, boolean readFromMemory) {
                if (!destroying) {
                    // The loader marks a failed decode with -1 in either server-side dimension.
                    errorWhileDecodingImage = serverSideImageWidth == -1 || serverSideImageHeight == -1;

                    if (imageWasDecoded(serverSideImageWidth, serverSideImageHeight)) {
                        // For example a 2000-pixel-wide decoded bitmap of a 4000-pixel server
                        // image gives a width ratio of 0.5.
                        float widthRatio = (float) decodedImage.getWidth() / serverSideImageWidth;
                        float heightRatio = (float) decodedImage.getHeight() / serverSideImageHeight;
                        imageScale = new PinImageScale(widthRatio, heightRatio);
                        // The factory gets the new scale for the widgets it creates.
                        widgetFactory.setImageScale(imageScale);
                    } else {
                        errorWhileDecodingImage = true;
                    }

                    // Once the new bitmap has been laid out, onPreDraw redraws the pins against
                    // the final view size.
                    imageView.getViewTreeObserver().addOnPreDrawListener(PlanEditorFragment.this);
                    imageView.setImageBitmap(decodedImage);
                    repositionAndRedrawPins();
                }
            }

            boolean imageWasDecoded(int width, int height) {
                return width != -1 && height != -1;
            }
        };
    }

    /**
     * True if any stored location carries this plan's UUID, whatever its coordinates.
     */
    private boolean isRememberedPlanSelected() {
        boolean planFound = false;

        for (PlanLocation location : ProjectSettingsStorage.getPlanLocationList()) {
            if (planInfo.getUuid().equals(location.getPlanUuid())) {
                planFound = true;
                break;
            }
        }

        return planFound;
    }

    private void createWidgetsFromSavedLocations() {
        PlanLocationList locationList = ProjectSettingsStorage.getPlanLocationList();
        // Replaces the container's pins with the stored locations, using the factory to build
        // widgets.
        container.setPins(locationList, widgetFactory);
    }

    private PinLimit getPinLimit() {
        Limits limits = LimitsStorage.getLimits();
        Integer currentPins = container.size();
        Integer pinNumberLimit = limits.getPinNumberLimit();
        // The flag is true once the count reaches the configured limit, e.g. 10 pins with a limit
        // of 10 gives true.
        boolean caPingAdded = currentPins >= pinNumberLimit;
        return new PinLimit(caPingAdded, pinNumberLimit, currentPins);
    }

    private boolean isTapInsideWidgetContainer(Point position) {
        return pinWidgetContainer.contains(position);
    }

    /**
     * Re-adds every widget except the one whose id matches firstWidget, refreshing each of them,
     * and then adds firstWidget last without refreshing it, so it is drawn above the rest.
     */
    private void redrawViews(PinWidget firstWidget) {
        int ignoredWidgetId = firstWidget.getWidgetId();
        pinLayout.removeAllViews();

        for (PinWidget widget : container.getAllWidgets()) {
            if (widget.getWidgetId() != ignoredWidgetId) {
                widget.refresh();
                pinLayout.addView(widget);
            }
        }

        pinLayout.addView(firstWidget);
    }

    /**
     * Sends the complete pin list to the activity, not only the pin that changed.
     */
    private void updatePinList() {
        PlanLocationList locationList = container.getAllPins();
        pinChangedListener.onPinChanged(locationList);
    }

    private boolean isImageVisible() {
        return imageView != null && imageView.getWidth() > 0 && imageView.getHeight() > 0;
    }

    /**
     * The mapper uses the current image scale to turn the widget's position back into plan
     * coordinates before the container stores it.
     */
    private void updatePin(PinWidget widget) {
        PinWidgetToPinMapper mapper = new PinWidgetToPinMapper(imageScale);
        container.updatePin(widget, mapper);
        updatePinList();
    }

    public class PinWidgetListenerImpl implements PinWidgetListener {
        @Override
        public void onChangedPosition(PinWidget pinWidget) {
            updatePin(pinWidget);
        }
    }

    /**
     * Downloads the plan image from its URL, passed as the first argument, off the UI thread and
     * then shows and caches it.
     */
    private class DownloadPlanImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... url) {
            Bitmap image = null;
            try {
                FotoInRestClient client = new FotoInRestClient(Preferences.getEnvironment(),
                        FotoInAuthenticationProviderFactory.newAuthenticationProvider());
                // try-with-resources closes the buffered stream and the raw download stream even
                // when decoding throws.
                try (InputStream in = client.downloadPlanImage(url[0]);
                     BufferedInputStream buffer = new BufferedInputStream(in)) {
                    image = BitmapFactory.decodeStream(buffer);
                }
            } catch (Exception e) {
                L.log(AppPart.UNDEFINED, LogLevel.ERROR, PlanEditorFragment.class, "DownloadPlanImage()",
                        "Plan image download failed: " + e.getLocalizedMessage());
                e.printStackTrace();

                // doInBackground runs off the UI thread, so the progress indicator is hidden
                // through runOnUiThread; the activity may already be gone.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarContainer.setVisibility(View.GONE);
                        }
                    });
                }
            }

            // Null on failure. onPostExecute then only hides the progress indicator.
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread after doInBackground, whether or not the download succeeded.
            progressBarContainer.setVisibility(View.GONE);
            if (result != null) {
                if (imageView != null) {
                    // The bitmap is set directly, without the image-loader callback, so imageScale
                    // is not recomputed here.
                    imageView.setImageBitmap(result);
                    // Cached under the path that onResume checks, so the next resume loads it from
                    // the file.
                    saveImageToInternalStorage(result);
                }
            }
        }
    }

    protected Uri saveImageToInternalStorage(Bitmap image) {
        // Same file name pattern as the check in onResume: plan UUID plus .jpg in the plans
        // directory.
        String filePath = FileStorage.getPlansDirPath() + "/" + planInfo.getUuid() + ".jpg";

        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(filePath);
            // Quality 100. Write errors are printed and the partial file is removed.
            boolean compressed = image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            saved = compressed;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!saved) {
                new File(filePath).delete();
            }
        }
        // Parsed from a plain file path with no scheme; the returned value does not depend on
        // whether the write succeeded.
        return Uri.parse(FileStorage.getPlansDirPath() + "/" + planInfo.getUuid() + ".jpg");
    }
}
