/*
 * Displays a plan image in a zoomable view and overlays pin widgets built from saved plan
 * locations. onResume loads the plan's JPEG from the plans directory, or downloads it with basic
 * authentication in DownloadPlanImage, which shows the bitmap and writes it to that same file so
 * later resumes load from disk. displayPhoto defers loading until the layout has a size. The load
 * callback then records the ratio between the decoded bitmap and the original image for the widget
 * factory. Each zoom or pan passes the view matrix and visible bitmap rectangle to the pin
 * container and rebuilds the pins. dispose sets imageView to null, which late callbacks check
 * before touching views.
 */
package com.fentatix.photo_editor.dialog.plan_editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.common.Point;
import com.fentatix.common.Rectangle;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.project.PlanInfo;
import com.fentatix.common.image.ImageLoader;
import com.fentatix.common.image.ImageQuery;
import com.fentatix.common.image.ImageSizeCallback;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.BasicHttpAuthentication;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.interfaces.PinChangedListener;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinContainer;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinImageScale;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinWidget;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinWidgetContainer;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinWidgetFactory;
import com.fentatix.photo_editor.ui.plan_pin.widget.PinWidgetListener;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PlanEditorDialogFragment extends AbstractFotoInDialog implements ImageViewTouch.OnImageRectChangedListener, ViewTreeObserver.OnPreDrawListener {

    /**
     * Set in onDestroy, so an image callback arriving after destruction does nothing.
     */
    private boolean isDestroying = false;

    private static final String STATE_PLAN_EDITOR_LOCATIONS = "com.fentatix.photo_editor.dialog.plan_editor.state_plan_editor_locations";
    private static final String STATE_PLAN_EDITOR_IS_EDITABLE = "com.fentatix.photo_editor.dialog.plan_editor.state_plan_editor_is_editable";
    private static final String STATE_PLAN_EDITOR_PLAN_INFO = "com.fentatix.photo_editor.dialog.plan_editor.state_plan_editor_plan_info";
    private static final String BUNDLE_PLAN_EDITOR_LOCATIONS = "com.fentatix.photo_editor.dialog.plan_editor.bundle_plan_editor_locations";
    private static final String BUNDLE_PLAN_EDITOR_PLAN_INFO = "com.fentatix.photo_editor.dialog.plan_editor.bundle_plan_editor_plan_info";
    private static final String BUNDLE_PLAN_EDITOR_IS_EDITABLE = "com.fentatix.photo_editor.dialog.plan_editor.bundle_plan_editor_is_editable";

    private ImageViewTouch imageView;
    private ImageLoader imageLoader;
    private RelativeLayout pinLayout;
    private RelativeLayout layout;
    private FrameLayout progressBarContainer;

    private PlanInfo planInfo;
    private PlanLocationList planLocationList;
    /**
     * True when the last load reported -1 for either dimension. onPreDraw then skips redrawing
     * pins.
     */
    private boolean errorWhileDecodingImage;

    private Point containerTapPosition;
    private boolean isEditable;

    private PinWidgetContainer pinWidgetContainer;
    private PinWidgetFactory widgetFactory;
    private PinContainer container;
    /**
     * Lets displayPhoto tell whether the layout fields have been looked up yet. It is set only
     * after onCreateView has found them.
     */
    private boolean isViewCreated;

    /**
     * Stays at DEFAULT until an image decodes with known dimensions.
     */
    private PinImageScale imageScale = PinImageScale.DEFAULT;
    private PinWidgetListener widgetListener;
    private PinChangedListener pinChangedListener;

    /**
     * The inputs travel as arguments, so a recreated fragment receives them again in onCreate.
     */
    public static PlanEditorDialogFragment newInstance(PlanLocationList locations, PlanInfo planInfo, boolean editable) {
        PlanEditorDialogFragment fragment = new PlanEditorDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_PLAN_EDITOR_LOCATIONS, locations);
        bundle.putParcelable(BUNDLE_PLAN_EDITOR_PLAN_INFO, planInfo);
        bundle.putBoolean(BUNDLE_PLAN_EDITOR_IS_EDITABLE, editable);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(true);

        planInfo = (PlanInfo) getArguments().getParcelable(BUNDLE_PLAN_EDITOR_PLAN_INFO);
        planLocationList = (PlanLocationList) getArguments().getParcelable(BUNDLE_PLAN_EDITOR_LOCATIONS);
        // Without plan info the loader and pin objects stay null. onResume checks the same
        // condition and loads nothing, so the dialog stays empty.
        if (planInfo != null) {
            pinWidgetContainer = new PinWidgetContainer();
            widgetFactory = new PinWidgetFactory(getActivity(), pinWidgetContainer, planInfo.getUuid(), widgetListener);
            container = new PinContainer();
            isViewCreated = false;
            imageLoader = new ImageLoader(ImageLoader.LoadingImage.LOADING, ImageLoader.NotFoundImage.NOT_FOUND);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be requested before any content is added, which is why it comes first. The layout
        // supplies its own title text instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_plan_editor_dialog, container, false);

        layout = (RelativeLayout) view.findViewById(R.id.plan_main_layout);

        pinLayout = (RelativeLayout) view.findViewById(R.id.layout_pins);

        progressBarContainer = (FrameLayout) view.findViewById(R.id.plan_progress_bar_container);
        // Stays hidden unless onResume has to download the image.
        progressBarContainer.setVisibility(View.GONE);

        imageView = (ImageViewTouch) view.findViewById(R.id.plan_image_view);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // Zoom and pan changes reach onImageRectChanged, which drives pin placement.
        imageView.setImageRectChangedListener(this);


        isViewCreated = true;

        if (planInfo != null) {
            ((TextView) view.findViewById(R.id.dialog_title_text)).setText(planInfo.getName());
        }


        // OK only closes the dialog, and the negative button is hidden, so OK is the single
        // button.
        final View okButton = view.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final View negativeButton = view.findViewById(R.id.dialog_editor_negative_button);
        negativeButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (planInfo != null) {
            // Plans are cached as the UUID plus ".jpg" in the plans directory. A missing file
            // triggers a download, while an existing one is shown directly.
            File imageFile = new File(FileStorage.getPlansDirPath(), planInfo.getUuid() + ".jpg");

            if (!imageFile.exists()) {
                progressBarContainer.setVisibility(View.VISIBLE);
                new DownloadPlanImage().execute(planInfo.getImageUrl());
            } else {
                displayPhoto(imageFile.getPath());
            }
        }
    }

    /**
     * Starts the load only once the layout can be sized. Example: if the layout reports 0x0 but
     * its params give 800x600, loading starts at once. If the params are also non-positive, such
     * as MATCH_PARENT (-1), loading waits for the first pre-draw pass.
     */
    public void displayPhoto(final String imageUri) {
        if (!isViewCreated) {
            loadImage(imageUri);
        } else if (layout.getWidth() <= 0 || layout.getHeight() <= 0) {
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            if (layoutParams.width > 0 && layoutParams.height > 0) {
                loadImage(imageUri);
            } else {
                // wait until the layout has been measured before loading
                final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first, so the load runs once rather than on every later frame.
                        layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        loadImage(imageUri);
                        return true;
                    }
                };
                layout.getViewTreeObserver().addOnPreDrawListener(listener);
            }
        } else {
            loadImage(imageUri);
        }
    }

    private ImageSizeCallback createImageSizeCallback() {
        return new ImageSizeCallback() {
            @Override
            public void onImageLoaded(ImageView imageView, Bitmap imageBitmap, int imageWidth, int imageHeight, boolean loadedFromCache) {
                // Ignores results that arrive after onDestroy, when the views are being released.
                if (isDestroying) {
                    return;
                }
                errorWhileDecodingImage = (imageWidth == -1 || imageHeight == -1);
                if (imageWasDecoded(imageWidth, imageHeight)) {
                    // The loader reports the original size alongside the bitmap. For example, a
                    // 1000x750 bitmap from a 4000x3000 image gives ratios 0.25 and 0.25, which the
                    // widget factory receives.
                    float mRatioX = (float) imageBitmap.getWidth() / (float) imageWidth;
                    float mRatioY = (float) imageBitmap.getHeight() / (float) imageHeight;
                    imageScale = new PinImageScale(mRatioX, mRatioY);
                    widgetFactory.setImageScale(imageScale);
                } else {
                    errorWhileDecodingImage = true;
                }
                // Registered before setting the bitmap, so the pre-draw pass after the new image
                // can redraw pins once the view has a size.
                imageView.getViewTreeObserver().addOnPreDrawListener(PlanEditorDialogFragment.this);
                imageView.setImageBitmap(imageBitmap);

                repositionAndRedrawPins();
            }

            boolean imageWasDecoded(int imageWidth, int imageHeight) {
                return imageWidth != -1 && imageHeight != -1;
            }
        };
    }

    private void loadImage(String imageUri) {
        if (imageView == null) {
            // Stops when dispose has already cleared the view.
            return;
        }
        // Removes old pins so they are not shown over the new image before it is placed.
        pinLayout.removeAllViews();

        ImageQuery query = ImageQuery.fullSize(imageUri);
        ImageSizeCallback callback = createImageSizeCallback();
        // Relies on imageLoader, which onCreate only creates when plan info is present.
        imageLoader.loadImageSkipCache(query, imageView, callback);
    }

    @Override
    public void onDestroy() {
        // Set before dispose so any pending image callback sees it and returns.
        isDestroying = true;
        dispose();
        super.onDestroy();
    }

    /**
     * A null imageView is the signal that loadImage, onPreDraw, onImageRectChanged and the
     * download task check before touching views.
     */
    public void dispose() {
        if (imageView != null) {
            imageView.dispose();
            imageView = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onPreDraw() {
        if (imageView != null && imageView.getViewTreeObserver() != null) {
            // Removed each time, so this runs once per registration made in the image callback.
            // Returning true lets the frame draw.
            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
            int measuredWidth = imageView.getWidth();
            int measuredHeight = imageView.getHeight();
            boolean validDimensions = (measuredWidth > 0 && measuredHeight > 0);
            if (validDimensions && !errorWhileDecodingImage) {
                repositionAndRedrawPins();
            }
        }
        return true;
    }

    /**
     * Refreshes and re-adds every widget held by the pin container, so the overlay mirrors the
     * container's current set.
     */
    private void repositionAndRedrawPins() {
        pinLayout.removeAllViews();
        for (PinWidget widget : container.getAllWidgets()) {
            widget.refresh();
            pinLayout.addView(widget);
        }
    }

    @Override
    public void onImageRectChanged() {
        if (imageView != null) {
            final RectF mBitmapRect = imageView.getBitmapRect();
            // Skipped until the view has both a size and a bitmap rectangle.
            if (mBitmapRect != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                Matrix mMatrix = imageView.getImageViewMatrix();
                pinWidgetContainer.setMatrix(mMatrix);
                // Clips the bitmap rectangle to the view, so only the visible part counts.
                // Example: on a 1080x1600 view, a zoomed bitmap spanning -50..1200 horizontally
                // and 100..1500 vertically gives 0..1080 and 100..1500.
                Rectangle rect = new Rectangle(	Math.max(0, mBitmapRect.left), 
                                                Math.max(0, mBitmapRect.top), 
                                                Math.min(imageView.getWidth(), mBitmapRect.right),
                                                Math.min(imageView.getHeight(), mBitmapRect.bottom));
                pinWidgetContainer.setContainerRectangle(rect);

                // Pins are built from the saved list only when at least one location belongs to
                // this plan and lies off the origin. Otherwise the stored plan location list is
                // removed through ProjectSettingsStorage.
                if (!planLocationList.isEmpty() && hasPinLocation()) {
                    createWidgetsFromSavedLocations();
                } else {
                    ProjectSettingsStorage.removePlanLocationList();
                }

                repositionAndRedrawPins();
            }
        }
    }

    private void createWidgetsFromSavedLocations() {
        // Hands the saved list and factory to the pin container. Because this runs on every
        // rectangle change, pins are rebuilt after each zoom or pan.
        container.setPins(planLocationList, widgetFactory);
    }

    /**
     * Fetches the plan image off the main thread, then shows and stores it on the main thread.
     */
    private class DownloadPlanImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            String imageSrc = params[0];
            Bitmap bitmap = null;
            // Credentials come from the device registration storage and are sent as basic
            // authentication.
            final String username = DeviceRegistrationInfoStorage.getUserEmail();
            final String password = DeviceRegistrationInfoStorage.getUserPassword();
            final BasicHttpAuthentication authentication = new BasicHttpAuthentication(username, password);
            final HttpMethod method = HttpMethod.GET;
            HttpConnection conn = null;

            try {
                URL url = new URL(imageSrc);
                conn = new HttpConnection(url, method, authentication);
                InputStream inputStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // imageView is null after dispose, so a download that finishes after destruction
            // touches no views and is not saved.
            if (imageView != null) {
                progressBarContainer.setVisibility(View.GONE);
            }
            if ((result != null) && (imageView != null)) {
                // Shown directly, without the scale ratio from the load callback. Later resumes
                // find the saved file and go through displayPhoto.
                imageView.setImageBitmap(result);
                saveImageToInternalStorage(result);
            }
        }

        protected Uri saveImageToInternalStorage(Bitmap result) {

            FileOutputStream stream = null;
            try {
                // Uses the same path onResume checks, so a later resume skips the download.
                String fileName = FileStorage.getPlansDirPath() + "/" + planInfo.getUuid() + ".jpg";
                stream = new FileOutputStream(fileName);
                // Quality 100 is the highest JPEG setting.
                result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The Uri is built from the path whether or not writing succeeded, and onPostExecute
            // does not use it.
            String finalUri = FileStorage.getPlansDirPath() + "/" + planInfo.getUuid() + ".jpg";
            return Uri.parse(finalUri);
        }

    }

    /**
     * True if any saved location carries this plan's UUID and has a positive coordinate. Example:
     * (0, 12) counts, while (0, 0) and (-5, 0) do not.
     */
    private boolean hasPinLocation() {
        for (PlanLocation planLocation : planLocationList) {
            if (planInfo.getUuid().equals(planLocation.getPlanUuid())) {
                final boolean hasLocation = (planLocation.getX() > 0 || planLocation.getY() > 0);
                if (hasLocation)
                    return true;
            }
        }

        return false;
    }
}
