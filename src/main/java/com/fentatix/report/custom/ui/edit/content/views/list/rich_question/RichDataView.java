/*
 * Builds the report question view that holds one comment and a list of photo attachments, and adds
 * it to the given content layout. The comment text and the photos are seeded from the question's
 * default answer, split by answer value type. Both photo buttons open an activity for result with
 * the same CallerViewData, so the returned photos can be sent back to the photo selector built
 * here. Tapping the comment opens a comment dialog instead of editing in place. Every tap first
 * posts a click on the clickable question container.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.rich_question;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.camera.capture.ReportCameraCaptureActivity;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ReportCommentDialogFragment;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.report.custom.ui.edit.content.views.list.photo.selectorView.PhotoSelectorView;

import java.util.List;

public class RichDataView extends AbstractReportContentView {

    private static final String REPORT_COMMENT_DIALOG_TAG = "com.fentatix.report.custom.ui.edit.content.views.list" +
            ".rich_question.comemnt_dialog_tag";

    /**
     * Only the static generate method is used, so no instances are created.
     */
    private RichDataView() {

    }

    /**
     * Inflates with attachToRoot false and adds the layout itself at the end, after all listeners
     * and default values are in place.
     */
    public static void generate(final ViewContext pViewContext, final ViewGroup pContentLayout) {
        RelativeLayout baseLayout = (RelativeLayout) pViewContext.getInflater()
                .inflate(R.layout.report_rich_question_view, pContentLayout, false);
        ImageButton addCameraPhoto = (ImageButton) baseLayout.findViewById(R.id
                .report_rich_question_add_photos_from_camera);
        ImageButton addGalleryPhoto = (ImageButton) baseLayout.findViewById(R.id
                .report_rich_question_add_photos_from_gallery);
        final TextView commentInput = (TextView) baseLayout.findViewById(R.id
                .report_rich_question_comment);
        final LinearLayout attachmentsContainer = (LinearLayout) baseLayout.findViewById(R.id
                .report_rich_question_photo_container);

        // Only the first COMMENT value is shown; any further comment values in the default answer
        // are ignored.
        List<AnswerValue> commentValue = filterValuesByType(pViewContext.getDefaultAnswer(), AnswerValueType.COMMENT);
        if (!commentValue.isEmpty()) {
            commentInput.setText(commentValue.get(0).getValue());
        }

        // The selector is created with the attachments container, then gets the view context and
        // PHOTO type set again before it is added as the container's child.
        final PhotoSelectorView photoSelectorView = PhotoSelectorView.createPhotoSelectorView(pViewContext, AnswerValueType.PHOTO,
                attachmentsContainer);
        photoSelectorView.setViewContext(pViewContext);
        photoSelectorView.setAnswerType(AnswerValueType.PHOTO);
        attachmentsContainer.addView(photoSelectorView);

        // Bundles the selector's view id, the question id and the PHOTO type, so a result can be
        // matched to this selector and question.
        final CallerViewData callerViewData = new CallerViewData(photoSelectorView.getId(), pViewContext.getQuestion().getId(), AnswerValueType.PHOTO);

        addCameraPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click on the question container is posted, so it runs after this click
                // handler has finished instead of inside it.
                final ViewGroup viewGroup = getClickableQuestionContainer(pContentLayout);
                viewGroup.post(new Runnable() {
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                Intent intent = ReportCameraCaptureActivity.createIntent(pViewContext.getContext(), callerViewData);

                // The camera intent carries the same select-photo flag and caller extras as the
                // gallery intent below, so both return paths can read them alike.
                intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
                intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", callerViewData);

                // Camera and gallery both use request code 101; the caller data, not the code,
                // tells which question the photos belong to.
                pViewContext.getFragmentManagerProvider().startActivityForResult(intent, 101);
            }
        });

        addGalleryPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewGroup viewGroup = getClickableQuestionContainer(pContentLayout);
                viewGroup.post(new Runnable() {
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                Intent intent = new Intent(pViewContext.getContext(), GalleryActivity.class);
                intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
                intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", callerViewData);
                pViewContext.getFragmentManagerProvider().startActivityForResult(intent, 101);
            }
        });

        // The attachment container can only be hidden when the default answer holds no PHOTO
        // values.
        List<AnswerValue> photoValue = filterValuesByType(pViewContext.getDefaultAnswer(), AnswerValueType.PHOTO);
        if (photoValue.isEmpty() && !AnswerValueType.PLAIN_ANSWER.equals(AnswerValueType.PHOTO)) {
            attachmentsContainer.setVisibility(View.GONE);
        }

        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewGroup viewGroup = getClickableQuestionContainer(pContentLayout);
                viewGroup.post(new Runnable() {
                    public void run() {
                        viewGroup.performClick();
                    }
                });

                // Looks up the dialog by tag first, so quick repeated taps do not stack a second
                // comment dialog.
                ReportCommentDialogFragment fragment = (ReportCommentDialogFragment) pViewContext.getFragmentManagerProvider()
                        .getFragmentManager()
                        .findFragmentByTag(REPORT_COMMENT_DIALOG_TAG);
                if (fragment == null) {
                    final boolean isMultidata = true;
                    // The dialog starts from the text currently shown, not from the default
                    // answer.
                    String info = commentInput.getText().toString();
                    ReportCommentDialogFragment fragmentDialog = (ReportCommentDialogFragment) ReportCommentDialogFragment.newInstance(isMultidata,
                            pViewContext.getQuestion().getId(), pViewContext.getSubchapterId(), info);
                    fragmentDialog.show(pViewContext.getFragmentManagerProvider()
                            .getFragmentManager(), REPORT_COMMENT_DIALOG_TAG);
                }
            }
        });

        pContentLayout.addView(baseLayout);
    }
}
