/*
 * Builds the row for a photo question. It holds a PhotoSelectorView that shows the photos already
 * in the answer, plus camera and gallery buttons. Each button clicks the question container, then
 * starts an activity for a result with request code 101. The intent carries CallerViewData naming
 * the selector view's id, the question id and the answer type.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.photo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentatix.camera.capture.ReportCameraCaptureActivity;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.report.custom.ui.edit.content.views.list.photo.selectorView.PhotoSelectorView;

/**
 * PhotoView is used when displaying photo questions
 *
 */

public class PhotoView extends AbstractReportContentView {
    /**
     * Private, because the class is used only through its static generate method.
     */
    private PhotoView() { }

    /**
     * This method will generate a photo view in which a user can either select a photo from gallery
     * and import into the app for this question, or take a new photo and save this photo for the question
     * @param viewContext
     * @param contentLayout
     */
    public static void generate(final ViewContext viewContext, final ViewGroup contentLayout) {

        final RelativeLayout photoCaptureLayout =
                (RelativeLayout) viewContext.getInflater().inflate(R.layout.report_photo_question, contentLayout, false);

        final ImageButton cameraCaptureImageButton = (ImageButton) photoCaptureLayout.findViewById(R.id.report_photo_question_add_photos_from_camera);
        final ImageButton galleryAddImageButton = (ImageButton) photoCaptureLayout.findViewById(R.id.report_photo_question_add_photos_from_gallery);
        final LinearLayout photoGridViewContainer = (LinearLayout) photoCaptureLayout.findViewById(R.id.report_photo_container);

        // Photos are stored as plain answer values. The same type goes to the selector, to the
        // caller data and to the visibility check at the end.
        final AnswerValueType answerValueType = AnswerValueType.PLAIN_ANSWER;
        final PhotoSelectorView photoSelectorView =
                PhotoSelectorView.createPhotoSelectorView(viewContext, answerValueType, photoGridViewContainer);
        // createPhotoSelectorView has already drawn using these arguments. Storing them on the
        // instance as well lets the no-argument draw() redraw later.
        photoSelectorView.setViewContext(viewContext);
        photoSelectorView.setAnswerType(answerValueType);
        photoGridViewContainer.addView(photoSelectorView);

        // Built after the selector has its id, so the extras name the view that displays the
        // photos.
        final CallerViewData callerViewData =
                new CallerViewData(photoSelectorView.getId(), viewContext.getQuestion().getId(), answerValueType);

        cameraCaptureImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the gallery handler, the container click is posted so it runs after this
                // click finishes.
                final ViewGroup viewGroup = getClickableQuestionContainer(contentLayout);

                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                // The camera intent gets the same select-photo flag and caller extras as the
                // gallery intent. Both buttons use request code 101.
                Intent cameraIntent = ReportCameraCaptureActivity.createIntent(viewContext.getContext(), callerViewData);
                cameraIntent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
                cameraIntent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", callerViewData);
                viewContext.getFragmentManagerProvider().startActivityForResult(cameraIntent, 101);
            }
        });

        galleryAddImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewGroup viewGroup = getClickableQuestionContainer(contentLayout);

                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.performClick();
                    }
                });
                Intent i = new Intent(viewContext.getContext(), GalleryActivity.class);

                // This hints the Gallery activity that we want to pick a photo
                i.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
                i.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", callerViewData);
                viewContext.getFragmentManagerProvider().startActivityForResult(i, 101);
            }
        });

        // With the type fixed to PLAIN_ANSWER, the second test is false, so the photo container
        // stays visible whatever the default answer holds.
        if (filterValuesByType(viewContext.getDefaultAnswer(), answerValueType).isEmpty()
                && !answerValueType.equals(AnswerValueType.PLAIN_ANSWER))
            photoGridViewContainer.setVisibility(View.GONE);

        // add the entire photo capture relative layout to the content view
        contentLayout.addView(photoCaptureLayout);
    }
}
