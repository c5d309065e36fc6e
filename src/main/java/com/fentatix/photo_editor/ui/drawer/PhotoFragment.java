/*
 * Shows one photo in a zoomable image view, with annotation widgets and tag badges drawn over it.
 * On resume it loads the full-size image once the layout has a size. If the file is not on disk
 * yet, it also listens for the download-complete broadcast and loads again when it arrives. The
 * load callback works out the ratio between the decoded bitmap and the original image, builds
 * widgets from the metadata's annotations and draws them. Zoom and pan push the view matrix and
 * the visible image rectangle into the widget container, so widgets follow the image. Taps open an
 * annotation dialog whose text comes back over the event bus, and every annotation change is
 * written into the metadata and passed to the host activity.
 */
package com.fentatix.photo_editor.ui.drawer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.AnnotationMessageEvent;
import com.fentatix.app.events.impl.TagEditorResultEvent;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.Point;
import com.fentatix.common.Rectangle;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.limit.Limits;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.image.ImageLoader;
import com.fentatix.common.image.ImageQuery;
import com.fentatix.common.image.ImageSizeCallback;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.widget.TagBadge;
import com.fentatix.construction.R;
import com.fentatix.gallery.service.PhotoDownloadService;
import com.fentatix.photo_editor.dialog.annotation_editor.PhotoAnnotationEditorDialogFragment;
import com.fentatix.photo_editor.dialog.tag_editor.HorizontalMultilineLayout;
import com.fentatix.photo_editor.dialog.tag_editor.TagEditorDialogFragment;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.photo_editor.ui.annotation.AnnotationContainer;
import com.fentatix.photo_editor.ui.annotation.AnnotationImageScale;
import com.fentatix.photo_editor.ui.annotation.AnnotationLimit;
import com.fentatix.photo_editor.ui.annotation.AnnotationWidgetFactory;
import com.fentatix.photo_editor.ui.annotation.AnnotationWidgetToAnnotationMapper;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidget;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidgetContainer;
import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidgetListener;
import com.fentatix.photo_editor.ui.interfaces.AnnotationChangedListener;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.limits.LimitsStorage;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.List;

public class PhotoFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener, ImageViewTouch.OnImageViewTouchSingleTapListener, ImageViewTouch.OnImageRectChangedListener {

    /**
     * Argument keys read back in onCreate; the metadata key is also used when saving instance
     * state.
     */
    private static final String KEY_POSITION_IN_ADAPTER = "com.fentatix.fragment.annotation.PhotoFragment.position_in_adapter";
    private static final String KEY_PHOTO_METADATA = "com.fentatix.fragment.annotation.PhotoFragment.photoId";
    private static final String PHOTO_ANNOTATION_DIALOG_TAG = "com.fentatix.fragment.annotation.PhotoFragment.annotation_dialog_tag";

    /**
     * Set only in onCreateView; displayPhoto returns early until then, because mLayout is still
     * unbound.
     */
    private boolean isViewCreated;

    private PhotoMetadata photoMetadata;
    private ImageView mFetchingGpsWarning;
    private ImageViewTouch mImageView;
    private RelativeLayout mLayout;
    private PhotoDownloadBroadcastReceiver photoDownloadBroadcastReceiver;

    private HorizontalMultilineLayout selectedTagValuesContainer;

    /**
     * Read once in onCreate from application settings; together with the activity's
     * photoIsEditable it gates taps and widget editing.
     */
    private boolean areAnnotationsAllowedForThisCompany;
    private AnnotationWidgetContainer widgetContainer;
    private AnnotationWidgetListener widgetListener;
    private AnnotationChangedListener annotationChangedListener;
    private AnnotationWidgetFactory widgetFactory;
    /**
     * Ratio of decoded bitmap size to original image size, DEFAULT until a load reports both
     * sizes. Tap points are divided by it to get original-image pixels, and widget-to-annotation
     * mapping is built from it.
     */
    private AnnotationImageScale imageScale = AnnotationImageScale.DEFAULT;
    private AnnotationContainer container;
    private RelativeLayout annotationLayout;
    /**
     * True when the loader reported -1 for a dimension; onPreDraw then skips the widget redraw.
     */
    private boolean errorWhileDecodingImage;
    /**
     * Last touch point in view coordinates, kept because onSingleTapConfirmed receives no
     * coordinates of its own.
     */
    private Point containerTapPosition;
    private ImageLoader mImageLoader;
    private int positionInAdapter;
    /**
     * Set in onDestroy so an image load that finishes after dispose returns before it touches the
     * nulled mImageView.
     */
    private boolean destroying = false;

    /**
     * Packs the metadata and the pager position into the arguments, which survive fragment
     * recreation and are read in onCreate.
     */
    public static final PhotoFragment newInstance(PhotoMetadata photoId, int position) {
        PhotoFragment photoFragment = new PhotoFragment();
        Bundle arguments = new Bundle(1);
        arguments.putParcelable(KEY_PHOTO_METADATA, photoId);
        arguments.putInt(KEY_POSITION_IN_ADAPTER, position);
        photoFragment.setArguments(arguments);
        return photoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments set through newInstance; without them getArguments() returns null and
        // this line throws.
        photoMetadata = getArguments().getParcelable(KEY_PHOTO_METADATA);
        positionInAdapter = getArguments().getInt(KEY_POSITION_IN_ADAPTER);
        widgetContainer = new AnnotationWidgetContainer();
        widgetListener = new AnnotationWidgetListenerImpl();
        areAnnotationsAllowedForThisCompany = ApplicationSettingsStorage.getApplicationSettings().isAllowAnnotations();
        // The factory is given the shared widgetContainer and the listener implemented at the end
        // of this class.
        widgetFactory = new AnnotationWidgetFactory(getActivity(), widgetContainer, widgetListener);
        container = new AnnotationContainer();
        isViewCreated = false;
        mImageLoader = new ImageLoader(ImageLoader.LoadingImage.LOADING, ImageLoader.NotFoundImage.NOT_FOUND);
    }

    /**
     * Hands the metadata's current annotations to the container, along with the factory that turns
     * them into widgets; runs after each image load.
     */
    private void createWidgetsFromMetadata() {
        container.setAnnotations(photoMetadata.getAnnotations(), widgetFactory);
    }

    public Long getMetadataId() {
        return photoMetadata.getId();
    }

    public int getPositionInAdapter() {
        return positionInAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo, container, false);

        mLayout = (RelativeLayout) v.findViewById(R.id.tagging_main_layout);
        annotationLayout = (RelativeLayout) v.findViewById(R.id.layout_tags);

        mImageView = (ImageViewTouch) v.findViewById(R.id.photo);
        mImageView.setTag("image#" + photoMetadata.getId());
        mFetchingGpsWarning = (ImageView) v.findViewById(R.id.fetching_gps_warning);

        // Reset for each new view; the image load callback sets it again.
        errorWhileDecodingImage = false;
        mImageView.setSingleTapListener(this);
        // The touch listener only records the position and returns false, so ImageViewTouch still
        // handles zoom, pan and taps.
        mImageView.setOnTouchListener(this);
        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mImageView.setImageRectChangedListener(this);

        // From here on displayPhoto is allowed to load.
        isViewCreated = true;
        selectedTagValuesContainer = (HorizontalMultilineLayout) v.findViewById(R.id.selected_tag_values);
        selectedTagValuesContainer.setDividerSpace(20);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreateView does not load, so the first display and every return to this page both go
        // through here.
        displayPhoto(photoMetadata.getFilePath());

        File f = new File(photoMetadata.getFilePath());
        // A missing file means the download is still running; the receiver reloads the same path
        // once the download service broadcasts completion.
        if (!f.exists()) {
            photoDownloadBroadcastReceiver = new PhotoDownloadBroadcastReceiver();
            getActivity().registerReceiver(photoDownloadBroadcastReceiver, new IntentFilter(
                    PhotoDownloadService.ACTION_FILE_DOWNLOAD_COMPLETE));
        }
        // Registration makes both onEvent methods receive events while resumed; onPause undoes it.
        FotoINEvent.getInstance().register(this);

        // Badges are redrawn from the metadata's tags. The casts below require the host to be a
        // PhotoActivity and throw ClassCastException otherwise.
        renderSelectedTagsWidget(photoMetadata.getTags());
        ((PhotoActivity)getActivity()).handleCommentIcon();
        ((PhotoActivity)getActivity()).handleTagsIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister only if onResume registered one, because unregistering a receiver that is not
        // registered throws IllegalArgumentException. Nulling the field lets the next resume
        // decide afresh.
        if (photoDownloadBroadcastReceiver != null) {
            getActivity().unregisterReceiver(photoDownloadBroadcastReceiver);
            photoDownloadBroadcastReceiver = null;
        }

        FotoINEvent.getInstance().unregister(this);
    }

    /**
     * Clears the badges and adds one for each value across all PhotoTags entries. Two tags with
     * two values each give four badges; an empty list leaves the row empty.
     */
    private void renderSelectedTagsWidget(List<PhotoTags> photoTags){
        selectedTagValuesContainer.removeAllViews();
        for(PhotoTags tag: photoTags){
            for( String tagValue: tag.getTagValues()){
                addTagWidget(tagValue);
            }
        }
    }

    private void addTagWidget(String tagValue) {
        View tagWidget = createTagWidget(tagValue);
        tagWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any badge opens the tag editor for the whole photo, not just the tapped value.
                // The lookup by tag keeps a second tap from stacking a second dialog, and the
                // result comes back as a TagEditorResultEvent.
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                TagEditorDialogFragment dialogFragment = (TagEditorDialogFragment) supportFragmentManager.findFragmentByTag("com.fentatix.activity.PhotoActivity.set_tag_dialog_fragment");
                if (dialogFragment == null) {
                    dialogFragment = (TagEditorDialogFragment)
                            TagEditorDialogFragment.newInstance(false, photoMetadata, true, true, "com.fentatix.activity.PhotoActivity.state_caller_view_data.tag_dialog_event_id");
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "com.fentatix.activity.PhotoActivity.set_tag_dialog_fragment");
                }

            }
        });
        selectedTagValuesContainer.addView(tagWidget);
    }

    private View createTagWidget(String tagValue) {
        TagBadge tagBadge = new TagBadge(getContext());
        tagBadge.setText(tagValue);
        return tagBadge;
    }

    public void onEvent(TagEditorResultEvent tagEditorResultEvent){
        // The pager also resumes neighbouring offscreen pages; the result is for the photo on
        // screen only. Its tags are kept, so a later resume or badge tap uses them.
        if (getUserVisibleHint()) {
            photoMetadata.setTags(tagEditorResultEvent.getPhotoTags());
            renderSelectedTagsWidget(tagEditorResultEvent.getPhotoTags());
        }
    }

    @Override
    public void onDestroy() {
        // The flag must be set before dispose, so an image load still in flight sees it and skips
        // touching the view.
        destroying = true;
        dispose();
        super.onDestroy();
    }

    /**
     * Releases the zoomable view and drops the reference. Later callbacks check mImageView for
     * null, and a second call does nothing.
     */
    public void dispose() {
        if (mImageView != null) {
            mImageView.dispose();
            mImageView = null;
        }
    }

    /**
     * The host activity receives every annotation change and decides whether the photo is
     * editable, so it must implement AnnotationChangedListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            annotationChangedListener = (AnnotationChangedListener) activity;
        } catch (ClassCastException e) {
            // The calling activity doesn't implement this interface.
            throw new ClassCastException(activity.toString() + " must implement AnnotationChangedListener");
        }
    }

    /**
     * Called when zoom or pan moves the bitmap. The bitmap rectangle can extend past the view, so
     * it is clamped to the view bounds to get the visible part. For example, a 1080x1920 view with
     * bitmap rect (-200, 300, 1500, 1400) gives a container of (0, 300, 1080, 1400).
     */
    @Override
    public void onImageRectChanged() {
        if (mImageView != null) {
            RectF actualImageRect = mImageView.getBitmapRect();
            // Skipped when there is no bitmap, or before layout while the view is still 0x0.
            if (actualImageRect != null && mImageView.getWidth() > 0 && mImageView.getHeight() > 0) {
                Matrix imageViewMatrix = mImageView.getImageViewMatrix();
                // Widgets use this matrix to map between bitmap coordinates and view coordinates.
                widgetContainer.setMatrix(imageViewMatrix);
                Rectangle containerRect = new Rectangle(
                        Math.max(0, actualImageRect.left),
                        Math.max(0, actualImageRect.top),
                        Math.min(mImageView.getWidth(), actualImageRect.right),
                        Math.min(mImageView.getHeight(), actualImageRect.bottom)
                );
                widgetContainer.setContainerRectangle(containerRect);
                repositionAndRedrawAnnotations();
            }
        }
    }

    /**
     * Registered by the image load callback. It removes itself on its first call, so it runs once
     * per load and redraws widgets after layout has sized the view. Returning true lets the frame
     * draw.
     */
    @Override
    public boolean onPreDraw() {

        if (mImageView != null && mImageView.getViewTreeObserver() != null) {
            mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
            int width = mImageView.getWidth();
            int height = mImageView.getHeight();

            if (width > 0 && height > 0 && !errorWhileDecodingImage) {
                repositionAndRedrawAnnotations();
            }
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoMetadata != null) {
            // Stores the current metadata, including annotation and tag edits made on this page.
            outState.putParcelable(KEY_PHOTO_METADATA, photoMetadata);
        }
    }

    /**
     * Copies every annotation from the container into the metadata and hands the metadata to the
     * activity. It runs after each add, update and delete, so the activity's list always matches
     * the screen.
     */
    private void updateMetadata(){
        AnnotationList annotations = container.getAllAnnotations();
        photoMetadata.setAnnotations(annotations);
        annotationChangedListener.onAnnotationChanged(photoMetadata);
    }

    /**
     * Loads as soon as the layout can size the image: first by measured size, then by fixed layout
     * params, otherwise at the next pre-draw. MATCH_PARENT and WRAP_CONTENT are negative constants
     * (-1, -2), so they fail the > 0 test and take the pre-draw path.
     */
    public void displayPhoto(final String p_photoUri) {
        if (!isViewCreated) {
            return;
        }
        if (mLayout.getWidth() > 0 && mLayout.getHeight() > 0) {
            loadImage(p_photoUri);
        } else {
            ViewGroup.LayoutParams params = mLayout
                    .getLayoutParams();
            if (params.width > 0 && params.height > 0) {
                loadImage(p_photoUri);
            } else {
                ViewTreeObserver vto = mLayout
                        .getViewTreeObserver();
                ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the load runs once and not on
                        // every frame.
                        mLayout.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        loadImage(p_photoUri);
                        return true;
                    }
                };
                vto.addOnPreDrawListener(opdl);
            }
        }
    }

    public void setGpsWarning() {
        mFetchingGpsWarning.setVisibility(View.VISIBLE);
    }

    public void removeGpsWarning() {
        // INVISIBLE hides the icon but keeps its place in the layout.
        mFetchingGpsWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records every touch, not only taps, so onSingleTapConfirmed reads the position of the
        // last touch event, which is the tap's up event. Returning false leaves the event to
        // ImageViewTouch.
        containerTapPosition = new Point(event.getX(), event.getY());
        return false;
    }

    @Override
    public void onSingleTapConfirmed() {
        // If annotation cannot be edited do nothing ...
        if (!areAnnotationsAllowedForThisCompany || !annotationChangedListener.photoIsEditable(photoMetadata)) {
            return;
        }
        // No image laid out yet, so there is no container rectangle to test against.
        if (!isImageVisible()) {
            return;
        }
        // Taps on the empty area around the clamped image rectangle are ignored.
        if (!isTapInsideWidgetContainer(containerTapPosition)) {
            return;
        }

        // While a widget has focus, a tap only clears that focus; a new annotation starts only
        // from a tap when nothing is focused.
        boolean someWidgetHasFocus = removeFocusFromAllWidgets();
        if (!someWidgetHasFocus) {
            AnnotationLimit annotationLimit = getAnnotationLimit();
            // This flag is true once the widget count has reached the limit, so the toast shows
            // the maximum and the current count.
            if (annotationLimit.canAddAnnotation()) {
                FotoInToast.show("android.photo.edit.annotations.max", annotationLimit.getMaxAnnotationNumberLimit().toString(), annotationLimit.getTotalAnnotationOnPhoto().toString());
            } else {
                // Maps the view point through the container to bitmap coordinates, then divides by
                // the scale to get original-image pixels. For example, a 1000 px wide bitmap of a
                // 4000 px original has width scale 0.25, so bitmap x 250 becomes 1000.
                Point tapPositionOnPhoto = widgetContainer.calculatePhotoPosition(containerTapPosition);
                AnnotationImageScale imageScale = this.imageScale;
                tapPositionOnPhoto = new Point(tapPositionOnPhoto.getX()/imageScale.getWidthScale(), tapPositionOnPhoto.getY()/imageScale.getHeightScale());
                showAnnotationDialog(tapPositionOnPhoto);
            }
        }
    }

    /**
     * The flag passed as canAddAnnotation is true when the widget count is at or above the stored
     * limit: a limit of 10 with 10 widgets gives true. Both callers show the limit toast on true
     * and add only on false.
     */
    private AnnotationLimit getAnnotationLimit() {
        Limits limits = LimitsStorage.getLimits();
        Integer totalAnnotationOnPhoto = container.getAllWidgets().size();
        Integer maxAnnotationNumberLimit = limits.getAnnotationNumberLimit();
        boolean canAddAnnotation = totalAnnotationOnPhoto >= maxAnnotationNumberLimit;
        return new AnnotationLimit(canAddAnnotation, maxAnnotationNumberLimit, totalAnnotationOnPhoto);
    }

    private boolean isTapInsideWidgetContainer(Point containerTapPosition) {
        return widgetContainer.contains(containerTapPosition);
    }

    private boolean isImageVisible() {
        return mImageView != null && mImageView.getWidth() > 0 && mImageView.getHeight() > 0;
    }

    /**
     * Opens the editor for a new annotation with empty text. The fixed tag in the child fragment
     * manager keeps this page to one open dialog, and the text returns as an
     * AnnotationMessageEvent.
     */
    private void showAnnotationDialog(Point pointOnPhotoToDisplayAnnotation) {
        PhotoAnnotationEditorDialogFragment dialogFragment = (PhotoAnnotationEditorDialogFragment)
                getChildFragmentManager().findFragmentByTag(PHOTO_ANNOTATION_DIALOG_TAG);
        if (dialogFragment == null) {
            dialogFragment = (PhotoAnnotationEditorDialogFragment) PhotoAnnotationEditorDialogFragment.newInstance(getMetadataId().longValue(), "", pointOnPhotoToDisplayAnnotation, true);
            dialogFragment.show(getChildFragmentManager(), PHOTO_ANNOTATION_DIALOG_TAG);
        }
    }

    // Called by the event bus.
    @SuppressWarnings("unused")
    public void onEvent(AnnotationMessageEvent event) {
        // Every resumed page receives the event, so the metadata id check selects the owning page.
        // Empty text is dropped, so no blank annotation is created and no existing text is
        // blanked.
        if (getMetadataId().longValue() == event.getMetadataId() && !StringUtils.isEmpty(event.getMessage())) {
            // The id -1 marks a new annotation at the event's point; any other id sets the text on
            // widgets with that annotation id.
            if (event.getAnnotationId() == -1) {
                createNewAnnotation(event.getPoint(), event.getMessage());
            } else {
                for (AnnotationWidget annotationWidget : container.getAllWidgets()) {
                    if (annotationWidget.getId() == event.getAnnotationId()) {
                        annotationWidget.setText(event.getMessage());
                    }
                }
            }
        }
    }

    private void createNewAnnotation(Point point, String message) {
        // The point is in original-image pixels and is truncated to whole pixels for storage.
        Annotation annotation = new Annotation((int) point.getX(), (int) point.getY(), message);
        AnnotationWidget newAnnotationWidget = container.addAnnotation(annotation, widgetFactory);
        updateMetadata();
        // Draws the new widget on top and clears focus from the others.
        notifyAllWidgetsAboutFocusChangeAndRedrawViews(newAnnotationWidget);
    }

    /**
     * Brings the widget to the front before the edit dialog opens with its id, text and position;
     * the result comes back through onEvent with that id.
     */
    private void showAnnotationDialog(AnnotationWidget widget){
        notifyAllWidgetsAboutFocusChangeAndRedrawViews(widget);
        PhotoAnnotationEditorDialogFragment dialogFragment = (PhotoAnnotationEditorDialogFragment)
                getChildFragmentManager().findFragmentByTag(PHOTO_ANNOTATION_DIALOG_TAG);
        if (dialogFragment == null) {
            dialogFragment = (PhotoAnnotationEditorDialogFragment) PhotoAnnotationEditorDialogFragment.newInstance(getMetadataId().longValue(), widget.getId(),
                    widget.getText(), widget.getAnnotationPositionOnPhoto(), true);
            dialogFragment.show(getChildFragmentManager(), PHOTO_ANNOTATION_DIALOG_TAG);
        }
    }


    private void repositionAndRedrawAnnotations() {
        // The overlay is rebuilt from empty. Adding a view that already has a parent throws
        // IllegalStateException, so clearing first keeps each widget added once. refresh lets each
        // widget recompute its place from the current matrix.
        annotationLayout.removeAllViews();
        for (AnnotationWidget widget : container.getAllWidgets()) {
            widget.refresh();
            annotationLayout.addView(widget);
        }
    }

    private void loadImage(String p_photoUri) {

        if (mImageView != null) {
            // Clears the old widgets so they do not sit over a new image while it loads.
            annotationLayout.removeAllViews();

            ImageQuery imageQuery = ImageQuery.fullSize(p_photoUri);
            ImageSizeCallback imageSizeCallback = createImageSizeCallback();
            // Skipping the cache lets a file that has just finished downloading replace the
            // not-found placeholder.
            mImageLoader.loadImageSkipCache(imageQuery, mImageView, imageSizeCallback);
        }
    }

    private ImageSizeCallback createImageSizeCallback() {
        return new ImageSizeCallback() {
            @Override
            public void onImageLoaded(ImageView view, Bitmap bitmap, int originalWidth, int originalHeight, boolean exists) {

                if (destroying)
                    return;

                // A dimension of -1 from the loader marks a failed decode.
                errorWhileDecodingImage = originalWidth == -1 || originalHeight == -1;

                if (imageWasDecoded(originalWidth, originalHeight)) {
                    // For example, a 4000x3000 original decoded as a 1000x750 bitmap gives a scale
                    // of 0.25 on both axes. The factory gets the same scale for the widgets it
                    // builds.
                    AnnotationImageScale scaleTransformation = new AnnotationImageScale(
                            ((float) bitmap.getWidth()) / ((float) originalWidth),
                            ((float) bitmap.getHeight()) / ((float) originalHeight)
                    );
                    imageScale = scaleTransformation;
                    widgetFactory.setImageScale(imageScale);
                } else {
                    errorWhileDecodingImage = true;
                }

                // Asks for one more widget redraw after the new bitmap has been laid out.
                mImageView.getViewTreeObserver().addOnPreDrawListener(PhotoFragment.this);

                mImageView.setImageBitmap(bitmap);
                // Widgets are built even when decoding failed, in which case imageScale stays at
                // its previous value.
                createWidgetsFromMetadata();
                repositionAndRedrawAnnotations();
            }

            boolean imageWasDecoded(int originalWidth, int originalHeight) {
                return originalWidth != -1 && originalHeight != -1;
            }
        };
    }

    /**
     * An inner class so it can call displayPhoto. Any download-complete broadcast reloads this
     * page's path, not only a broadcast for this photo's file.
     */
    class PhotoDownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PhotoDownloadService.ACTION_FILE_DOWNLOAD_COMPLETE.equals(action)) {
                displayPhoto(photoMetadata.getFilePath());
            }
        }
    }

    /**
     * Removes the annotation from the model and its view from the overlay, without rebuilding the
     * other views.
     */
    private void deleteAnnotation(AnnotationWidget widget) {
        container.deleteAnnotation(widget);
        annotationLayout.removeView(widget);
        updateMetadata();
    }

    private void updateAnnotation(AnnotationWidget widget) {
        // The mapper turns the widget's position back into original-image coordinates using the
        // current imageScale. Clearing focus afterwards deselects the edited widget.
        AnnotationWidgetToAnnotationMapper widgetToAnnotationMapper = new AnnotationWidgetToAnnotationMapper(imageScale);
        container.updateAnnotation(widget, widgetToAnnotationMapper);
        updateMetadata();
        removeFocusFromAllWidgets();
    }

    /**
     * Responsible for drawing passed widget on top so that it can be resized without obstacles and for removing
     * focus from all other widgets.
     *
     * @param widget which should be drawn on top of all others
     * @return true if focus on some widget was removed.
     */
    private boolean notifyAllWidgetsAboutFocusChangeAndRedrawViews(AnnotationWidget widget) {
        // Compares by widget id, which is separate from the annotation id that getId returns for
        // dialogs and events.
        int widgetId = widget.getWidgetId();
        boolean focusRemoved = false;
        annotationLayout.removeAllViews();

        // Every other widget is told which widget has focus and is re-added first. Adding the
        // chosen widget last puts it on top of the RelativeLayout.
        for (AnnotationWidget annotationWidget : container.getAllWidgets()) {
            if (annotationWidget.getWidgetId() != widgetId) {
                boolean focusChanged = annotationWidget.notifyAboutFocusChange(widgetId);
                // With the OR, a single widget reporting a change makes the result true.
                focusRemoved |= focusChanged;
                annotationWidget.refresh();
                annotationLayout.addView(annotationWidget);
            }
        }
        annotationLayout.addView(widget);
        return focusRemoved;
    }

    /**
     * Tells every widget that none has focus. The result is true if at least one widget changed,
     * and onSingleTapConfirmed uses it to treat the tap as a deselect.
     */
    private boolean removeFocusFromAllWidgets() {
        boolean focusRemoved = false;
        for (AnnotationWidget widget : container.getAllWidgets()) {
            // -1: no widget has focus
            boolean focusChanged = widget.notifyAboutFocusChange(-1);
            focusRemoved |= focusChanged;
        }
        return focusRemoved;
    }

    /**
     * An inner class, so widget callbacks reach the fragment's container, metadata and dialogs
     * directly.
     */
    public class AnnotationWidgetListenerImpl implements AnnotationWidgetListener {
        @Override
        public void onChangedPosition(AnnotationWidget annotationToChangePosition) {
            updateAnnotation(annotationToChangePosition);
        }

        @Override
        public void onTextChanged(AnnotationWidget editedWidget) {
            updateAnnotation(editedWidget);
        }

        @Override
        public void onDuplicate(String duplicatedValue) {
            // Applies the same limit rule as a tap: when the count has reached the limit, it
            // toasts and adds nothing.
            AnnotationLimit annotationLimit = getAnnotationLimit();

            if (annotationLimit.canAddAnnotation()) {
                FotoInToast.show("android.photo.edit.annotations.max", annotationLimit.getMaxAnnotationNumberLimit().toString(), annotationLimit.getTotalAnnotationOnPhoto().toString());
            } else {
                // The widget container picks the position for the copy, which then goes through
                // the same path as a new annotation.
                Point emptySpacePosition = widgetContainer.getPositionForDuplicatedWidget();
                createNewAnnotation(emptySpacePosition, duplicatedValue);
            }

        }

        @Override
        public void onDelete(AnnotationWidget widget) {
            deleteAnnotation(widget);
        }

        @Override
        public void onMaximize(AnnotationWidget maximizedWidget) {
            notifyAllWidgetsAboutFocusChangeAndRedrawViews(maximizedWidget);
        }

        @Override
        public void onEdit(AnnotationWidget annotationWidgetToEdit) {
            showAnnotationDialog(annotationWidgetToEdit);
        }

        @Override
        public boolean isEditable() {
            // Checked on every call, so a change in the activity's editable state applies without
            // rebuilding the widgets.
            return areAnnotationsAllowedForThisCompany && annotationChangedListener.photoIsEditable(photoMetadata);
        }
    }
}
