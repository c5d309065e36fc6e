/*
 * Shows one question's photos of a given answer type in a draggable grid of thumbnails, and maps
 * grid actions back onto the report's answer values. The static draw rebuilds the grid from the
 * report. createPhotoSelectorView inflates the view, gives it an id, draws it and wires three grid
 * listeners. Dragging swaps two values' orders, an item click removes the photo from the report
 * and redraws, and a single tap opens the photo activity. draw skips values with an empty
 * filename, so delete and tap pass the grid position through toValueIndex to find the stored
 * value. The instance fields let the no-argument draw() repeat a redraw once the setters and
 * getPhotoGrid have run.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.photo.selectorView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageLoader;
import com.fentatix.common.image.ImageQuery;
import com.fentatix.common.image.ImageSizeCallback;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.PhotoActivity;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.util.PhotoAnswerUtil;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.report.custom.ui.widget.DraggableGridView;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.Preferences;

import java.io.File;
import java.util.List;

public class PhotoSelectorView extends LinearLayout {
    private static final String TAG = PhotoSelectorView.class.getSimpleName();

    /**
     * Filled lazily by getPhotoGrid. The instance draw() reads this field directly, so
     * getPhotoGrid must run first.
     */
    DraggableGridView photoGrid = null;
    ViewContext viewContext = null;
    AnswerValueType answerType = null;

    /**
     * The grid is emptied and rebuilt from the answer's current values, so repeated calls do not
     * duplicate thumbnails.
     */
    public static void draw(ViewContext viewContext, AnswerValueType answerType,
                            DraggableGridView photoGrid) {
        Answer answer =
                viewContext.getReport()
                        .findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(),
                                viewContext.getQuestion().getId());
        List<AnswerValue> answerValues = answer.getAllValuesWithType(answerType);
        photoGrid.removeAllViews();
        ImageView imageView = null;

        for (AnswerValue answerValue : answerValues) {
            imageView = (ImageView) viewContext.getInflater().inflate(R.layout.report_photo_thumb, photoGrid, false);
            String filename = PhotoAnswerUtil.extractFilenameFromValue(answerValue.getValue());
            long id = PhotoAnswerUtil.extractIdFromValue(answerValue.getValue());

            // Values whose filename part is empty get no thumbnail. This is why a grid position
            // can differ from the value's index.
            if (!filename.isEmpty()) {
                // Passing true lets a thumbnail that is not measured yet retry once before its
                // first draw.
                showImage(imageView, filename, id, true);
                photoGrid.addView(imageView);
            }
        }
    }

    /**
     * Loads only when the view has a size, which becomes the query's width and height. A thumbnail
     * file found for the id is loaded through the cache. Otherwise the stored filename is loaded
     * without the cache. When the view is unmeasured and secondRun is true, a one-shot pre-draw
     * retry is queued with false. If the view is still unmeasured then, nothing is loaded.
     */
    public static void showImage(final ImageView imageView, final String filename, final long id, boolean secondRun) {
        if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            ImageQuery imageQuery = new ImageQuery();
            imageQuery.setWidth(imageView.getWidth());
            imageQuery.setHeight(imageView.getHeight());

            File f = FileStorage.getThumbnailFile(String.valueOf(id), id);
            ImageLoader imageLoader = new ImageLoader(ImageLoader.LoadingImage.LOADING, ImageLoader.NotFoundImage.NOT_FOUND);
            if (f != null) {
                imageQuery.setFilename(f.getPath());
                imageLoader.loadImageUseCache(imageQuery, imageView);
            } else {
                imageQuery.setFilename(filename);
                imageLoader.loadImageSkipCache(imageQuery, imageView, ImageSizeCallback.VOID);
            }
        } else if (secondRun) {
            // view not measured yet: retry once before the next draw
            ViewTreeObserver vto = imageView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the retry runs only once.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    showImage(imageView, filename, id, false);
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }
    }

    public static PhotoSelectorView createPhotoSelectorView(final ViewContext viewContext, final AnswerValueType answerType,
                                                            ViewGroup parent) {
        PhotoSelectorView photoSelectorView =
                (PhotoSelectorView) viewContext.getInflater().inflate(R.layout.custom_report_photo_select_view,
                        parent, false);

        // The id is derived from the context's view id, and the CallerViewData built below carries
        // it.
        photoSelectorView.setId(viewContext.getViewId() + 7);

        final DraggableGridView photoGrid = photoSelectorView.getPhotoGrid();
        // The grid is filled before any listener is attached.
        PhotoSelectorView.draw(viewContext, answerType, photoGrid);

        photoGrid.setOnRearrangeListener(new DraggableGridView.OnRearrangeListener() {
            @Override
            public void onRearrange(int draggedFrom, int draggedTo) {
                Answer answer = viewContext.getReport()
                        .findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(),
                                viewContext.getQuestion().getId());
                List<AnswerValue> answerValues = answer.getAllValuesWithType(answerType);

                // A null or empty list leaves the answer unchanged.
                if(answerValues != null && !answerValues.isEmpty()) {
                    AnswerValue firstPosition = answerValues.get(draggedFrom);
                    AnswerValue secondPosition = answerValues.get(draggedTo);

                    int tempOrder = firstPosition.getOrder();
                    firstPosition.changeOrder(secondPosition.getOrder());
                    secondPosition.changeOrder(tempOrder);

                    answerValues.set(draggedTo, firstPosition);
                    answerValues.set(draggedFrom, secondPosition);

                    List<String> answers = Answer.getAnswerValuesAsListOfStrings(answerValues);

                    // inform the report of the new data
                    viewContext.getSendReportDataListener().notifyContentChanged(
                            viewContext.getQuestion().getId(), viewContext.getSubchapterId(),
                            answers, answerType);
                }
            }
        });

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Deleting redraws the grid itself, so the click needs no further handling.
                deletePhotoFromReport(position, viewContext, answerType, photoGrid);
            }
        });

        final CallerViewData callerViewData = new CallerViewData(photoSelectorView.getId(),
                viewContext.getQuestion().getId(), answerType);

        photoGrid.setOnSingleTapListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                String idAndPath =
                        PhotoSelectorView.getIdAndPathFromPhotoAnswer(position, viewContext, answerType);
                // The photo id is taken from the stored value and looked up in the photo service
                // for its file path.
                final long photoId = PhotoAnswerUtil.extractIdFromValue(idAndPath);

                Intent intent = new Intent(viewContext.getContext(), PhotoActivity.class);
                final PhotoMetadata photoMetadata = FotoInApplication.getPhotoService().getPhotoById(photoId);
                intent.putExtra("com.fentatix.activity.PhotoActivity.filename", photoMetadata.getFilePath());
                intent.putExtra("com.fentatix.activity.PhotoActivity.id", photoId);
                intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
                intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_mandatory", true);
                intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", callerViewData);

                // The activity is started from the popup window provider's fragment, with the same
                // request code 101 the photo question buttons use.
                viewContext.getPhotoPopupWindowProvider().getFragment().startActivityForResult(intent, 101);
            }
        });

        return photoSelectorView;
    }

    /**
     * Returns the removed stored value, or null when the answer has no values. The photo's
     * metadata is unlinked from this report and saved under the company id. After that, the value
     * is dropped, the listener is notified, and the grid is redrawn to match.
     */
    private static String deletePhotoFromReport(int position, ViewContext viewContext, AnswerValueType answerType,
                                                DraggableGridView photoGrid) {
        Answer answer =
                viewContext.getReport().findAnswerBySubchapterAndQuestionId(
                        viewContext.getSubchapterId(), viewContext.getQuestion().getId());
        List<AnswerValue> allAnswers = answer.getAllValuesWithType(answerType);

        List<String> answers = Answer.getAnswerValuesAsListOfStrings(allAnswers);
        String removedFilePath = null;
        if (!answers.isEmpty()) {
            int index = toValueIndex(answers, position);
            removedFilePath = answers.get(index);
            final long photoId = PhotoAnswerUtil.extractIdFromValue(removedFilePath);

            final PhotoMetadata photoMetadata = FotoInApplication.getPhotoService().getPhotoById(photoId);
            photoMetadata.removeFromReport(answer.getReportId());
            FotoInApplication.getPhotoService().save(Preferences.getCompanyId(), photoMetadata);

            // The grid position is mapped to its index in the stored values.
            answers.remove(index);
            viewContext.getSendReportDataListener().notifyContentChanged(
                    viewContext.getQuestion().getId(), viewContext.getSubchapterId(),
                    answers, answerType);

            // Redrawing makes the grid positions match the shortened list again.
            PhotoSelectorView.draw(viewContext, answerType, photoGrid);
        }
        return removedFilePath;
    }

    /**
     * Returns the stored value shown at a grid position, or null when the answer has no values of
     * this type.
     */
    private static String getIdAndPathFromPhotoAnswer(int position, ViewContext viewContext,
                                                      AnswerValueType answerValueType) {
        Answer answer = viewContext.getReport().findAnswerBySubchapterAndQuestionId(
                viewContext.getSubchapterId(), viewContext.getQuestion().getId());
        List<AnswerValue> allAnswerValues = answer.getAllValuesWithType(answerValueType);
        List<String> answerValuesAsListOfStrings =
                Answer.getAnswerValuesAsListOfStrings(allAnswerValues);
        String idAndPath = null;

        if (!answerValuesAsListOfStrings.isEmpty()) {
            idAndPath = answerValuesAsListOfStrings.get(toValueIndex(answerValuesAsListOfStrings, position));
        }
        return idAndPath;
    }

    /**
     * Maps a grid position to the index of the value it shows, skipping values that draw leaves
     * out because their filename part is empty.
     */
    private static int toValueIndex(List<String> values, int position) {
        // Starting at -1 means the first shown value is counted as position 0. Because of the &&
        // short-circuit, the counter moves only for values that have a filename. For values [A,
        // empty, B], position 1 returns index 2.
        int shown = -1;
        for (int i = 0; i < values.size(); i++) {
            if (!PhotoAnswerUtil.extractFilenameFromValue(values.get(i)).isEmpty() && ++shown == position) {
                return i;
            }
        }
        // A position past the last shown value is returned unchanged.
        return position;
    }

    public PhotoSelectorView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form when the view is declared in XML.
     */
    public PhotoSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewContext(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    public void setAnswerType(AnswerValueType answerType) {
        this.answerType = answerType;

    }

    /**
     * The grid is found once and cached for later calls.
     */
    public DraggableGridView getPhotoGrid() {
        if (photoGrid == null) {
            photoGrid = (DraggableGridView) this.findViewById(R.id.photo_selector_report_photo_grid);
        }
        return photoGrid;
    }

    /**
     * Uses the stored context, answer type and grid, which must be set by setViewContext,
     * setAnswerType and getPhotoGrid before this is called.
     */
    public void draw() {
        PhotoSelectorView.draw(viewContext, answerType, photoGrid);
    }
}
