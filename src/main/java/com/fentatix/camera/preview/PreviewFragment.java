/*
 * Shows a captured photo full-size and turns the retake, edit and OK button presses into
 * PreviewScreanAction events for one observer. onCreateView wraps the image view in a
 * PreviewScreen and wires each button through PreviewScreenOverlay.Builder. onResume then loads
 * the photo from filePath, so setFilePath must be called before the fragment resumes. The back key
 * maps to RETAKE and the hardware capture button maps to OK.
 */
package com.fentatix.camera.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentatix.camera.preview.ui.PreviewScreen;
import com.fentatix.camera.preview.ui.PreviewScreenAction;
import com.fentatix.camera.preview.ui.PreviewScreenObserver;
import com.fentatix.camera.preview.ui.PreviewScreenOverlay;
import com.fentatix.common.base.BaseFragment;
import com.fentatix.common.image.ImageLoader;
import com.fentatix.common.image.ImageQuery;
import com.fentatix.common.image.ImageSizeCallback;
import com.fentatix.construction.R;

public class PreviewFragment extends BaseFragment {
    private PreviewScreen screen;
    /**
     * Stays null until setScreenObserver is called; until then actionNotification drops every
     * action.
     */
    private PreviewScreenObserver screenObserver;
    private PreviewScreenOverlay screenOverlay;

    /**
     * Read on every onResume, so a new path set while paused shows on the next resume.
     */
    private String filePath;

    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        screen = new PreviewScreen((ImageView) view.findViewById(R.id.preview_image));
        // Each set call must come before its listener call, because the builder attaches a
        // listener to the view it already holds; a button id missing from the layout gives a null
        // view and its listener is skipped.
        screenOverlay = new PreviewScreenOverlay.Builder()
                .setRetakeButton(view.findViewById(R.id.preview_retake_button))
                .retakeButtonOnClickListener(createRetakeButtonOnClickListener())
                .setEditButton(view.findViewById(R.id.preview_edit_button))
                .editButtonOnClickListener(createEditButtonOnClickListener())
                .setOkButton(view.findViewById(R.id.preview_ok_button))
                .okButtonOnClickListener(createOkButtonOnClickListener())
                .build();
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back is handled as a retake rather than leaving the screen directly.
        actionNotification(PreviewScreenAction.RETAKE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on each resume redraws the photo after returning from another screen.
        loadImage(screen.getView());

    }

    private void loadImage(ImageView imageView) {
        ImageLoader imageLoader = new ImageLoader(ImageLoader.LoadingImage.LOADING, ImageLoader.NotFoundImage.NOT_FOUND);
        // Requests the full-size image through the cache; ImageSizeCallback.VOID means the loaded
        // size is not reported back.
        imageLoader.loadImageUseCache(ImageQuery.fullSize(filePath), imageView, ImageSizeCallback.VOID);
    }

    private View.OnClickListener createRetakeButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionNotification(PreviewScreenAction.RETAKE);
            }
        };
    }

    private View.OnClickListener createEditButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionNotification(PreviewScreenAction.EDIT);
            }
        };
    }

    private View.OnClickListener createOkButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionNotification(PreviewScreenAction.OK);
            }
        };
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setScreenObserver(PreviewScreenObserver screenObserver) {
        this.screenObserver = screenObserver;
    }

    public void actionNotification(PreviewScreenAction action) {
        // The null check lets actions fire before an observer is attached without failing.
        if (screenObserver != null) {
            screenObserver.onAction(action);
        }
    }

    /**
     * The capture button confirms the current photo, the same as pressing OK.
     */
    public void captureButtonPressed() {
        actionNotification(PreviewScreenAction.OK);
    }

    /**
     * Zoom has no meaning on a still preview, so both zoom hooks do nothing.
     */
    public void zoomInButtonPressed() {
        // fragment does not handle this
    }

    public void zoomOutButtonPressed() {
        // fragment does not handle this
    }

}
