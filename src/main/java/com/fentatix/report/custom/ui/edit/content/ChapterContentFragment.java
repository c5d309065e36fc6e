/*
 * Shows the questions of one chapter and subchapter of a stored report in a RecyclerView driven by
 * a ChapterContentAdapter, and wires the host activity's next, previous and collapse/expand-all
 * buttons to that adapter. onCreate loads the report and its config from the arguments or saved
 * state, onCreateView builds the adapter with the restored selected and expanded positions, and
 * onSaveInstanceState writes those back. Between onResume and onPause the fragment is registered
 * for app events, so signature events fill an answer, and on each resume it moves pending photos
 * from one of two update buffers into the calling question's answer. The adapter is only built
 * when the chapter config is found; updateChapter, reload and the button listeners call it without
 * a null check.
 */
package com.fentatix.report.custom.ui.edit.content;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.UpdateReportSignatureEvent;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.dialog.project_editor.ProjectPickerDialogFragment;
import com.fentatix.report.custom.domain.config.CaptureOptionsConfig;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.domain.data.util.PhotoAnswerUtil;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.edit.ReportContentListenerHolder;
import com.fentatix.report.custom.ui.edit.content.views.PhotoPopupWindowProvider;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.report.custom.ui.edit.content.views.list.photo.selectorView.PhotoSelectorView;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.report.ReportPhotosFromGalleryUpdateStorage;
import com.fentatix.storage.json.report.ReportPhotosUpdateStorage;

import java.util.ArrayList;
import java.util.List;

public class ChapterContentFragment extends Fragment {
    public static final String TAG = ChapterContentFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read by onCreate only when there is no saved state.
     */
    private static final String BUNDLE_CHAPTER_ID = "com.fentatix.report.custom.ui.edit.content.chapter_id";
    private static final String BUNDLE_SUBCHAPTER_ID = "com.fentatix.report.custom.ui.edit.content.subchapter_id";
    private static final String BUNDLE_CUSTOM_REPORT_DATA_ID = "com.fentatix.report.custom.ui.edit.content.custom_report_data_id";
    private static final String BUNDLE_LOCATION = "com.fentatix.report.custom.ui.edit.content.location";
    /**
     * Saved-state keys written by onSaveInstanceState and read back by onCreate and onCreateView
     * when the fragment is recreated.
     */
    private static final String SIS_REPORT_DATA_ID = "com.fentatix.report.custom.ui.edit.content.sis_report_data_id";
    private static final String SIS_CHAPTER_ID = "com.fentatix.report.custom.ui.edit.content.sis_chapter_id";
    private static final String SIS_SUBCHAPTER_ID = "com.fentatix.report.custom.ui.edit.content.sis_subchapter_id";
    private static final String SIS_USER_LOCATION = "com.fentatix.report.custom.ui.edit.content.sis_user_location";
    private static final String SIS_ADAPTER_SELECTED_QUESTION_POSITION = "com.fentatix.report.custom.ui.edit.content.sis_adapter_expandable_position";
    private static final String SIS_ADAPTER_EXPANDED_QUESTIONS_POSITIONS = "com.fentatix.report.custom.ui.edit.content.sis_adapter_expanded_questions_positions";
    /**
     * Tag used to look up an already shown project picker, so a second one is not stacked on top
     * of it.
     */
    private static final String PROJECT_PICKER_DIALOG_TAG = "com.fentatix.report.custom.ui.edit.content.project_picker_dialog_tag";

    private LayoutInflater inflater;
    private RecyclerView listView;
    private ChapterContentAdapter listAdapter;
    private Context context;
    private ReportConfig reportConfig;
    private Report reportData;
    private long chapterId;
    private long subchapterId;
    private Location location;
    private PhotoPopupWindowProvider photoPopupWindowProvider;
    private ImageButton collapseOrExpandAllQuestionsBtn;
    /**
     * Indexes into the adapter's expandable question list whose rows are expanded; filled from
     * saved state in onCreateView, handed to the adapter builder, and refreshed from the adapter
     * at save time.
     */
    private ArrayList<Integer> expandedQuestionsPositions;

    /**
     * Puts the ids and the location into the arguments bundle so they survive recreation; a null
     * location is stored as is and comes back as null.
     */
    public static final ChapterContentFragment newInstance(final long reportDataId, final long chapterId,
                                                           final long subchapterId, final Location location) {
        final ChapterContentFragment fragment = new ChapterContentFragment();
        final Bundle args = new Bundle();
        args.putLong(BUNDLE_CHAPTER_ID, chapterId);
        args.putLong(BUNDLE_SUBCHAPTER_ID, subchapterId);
        args.putLong(BUNDLE_CUSTOM_REPORT_DATA_ID, reportDataId);
        args.putParcelable(BUNDLE_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the keyboard using the window token of the focused view; when nothing has focus it
     * does nothing.
     */
    private static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Kept for building the adapter and the layout manager in onCreateView.
        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        long myReportDataId;
        // A fresh start reads the arguments, where a missing id falls back to -1; a restore reads
        // the keys written by onSaveInstanceState instead, so both paths leave the same three
        // fields set.
        if (null == savedInstanceState) {
            myReportDataId = getArguments().getLong(BUNDLE_CUSTOM_REPORT_DATA_ID, -1);
            this.chapterId = getArguments().getLong(BUNDLE_CHAPTER_ID, -1);
            this.subchapterId = getArguments().getLong(BUNDLE_SUBCHAPTER_ID, -1);
            this.location = getArguments().getParcelable(BUNDLE_LOCATION);
        } else {
            myReportDataId = savedInstanceState.getLong(SIS_REPORT_DATA_ID);
            this.chapterId = savedInstanceState.getLong(SIS_CHAPTER_ID);
            this.subchapterId = savedInstanceState.getLong(SIS_SUBCHAPTER_ID);
            this.location = savedInstanceState.getParcelable(SIS_USER_LOCATION);
        }
        // The report must exist for this id, because its config id is read straight from it to
        // load the matching ReportConfig.
        reportData = FotoInApplication.getReportDataService().get(myReportDataId);
        this.reportConfig = FotoInApplication.getReportConfigService().get(reportData.getReportConfigId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The location is only written when known, so a restore without one yields null, just like
        // a null argument.
        if (null != this.location) {
            outState.putParcelable(SIS_USER_LOCATION, this.location);
        }
        outState.putLong(SIS_REPORT_DATA_ID, reportData.getId());
        outState.putLong(SIS_CHAPTER_ID, this.chapterId);
        outState.putLong(SIS_SUBCHAPTER_ID, this.subchapterId);
        // The selected position is saved only when an adapter exists; on restore onCreateView
        // reads it with getInt, which gives 0 when the key is absent.
        if (null != listAdapter) {
            outState.putInt(SIS_ADAPTER_SELECTED_QUESTION_POSITION, listAdapter.getSelectedPosition());
        }
        // Snapshots the adapter's expanded rows into the field as well as the bundle; with no
        // adapter the list is null.
        expandedQuestionsPositions = getExpandedPositions();
        outState.putIntegerArrayList(SIS_ADAPTER_EXPANDED_QUESTIONS_POSITIONS, expandedQuestionsPositions);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        this.inflater = inflater;
        // A new popup provider is made on every view creation and handed to the adapter built
        // below.
        this.photoPopupWindowProvider = new PhotoPopupWindowProvider(getActivity(), this, this.inflater);
        final View rootView = this.inflater.inflate(R.layout.fragment_chapter_content, container, false);

        // These buttons live in the activity's layout, not in this fragment's root view, so they
        // are looked up through the activity, which must contain all three.
        Button nextQuestionBtn = getActivity().findViewById(R.id.report_next_question_btn);
        Button previousQuestionBtn = getActivity().findViewById(R.id.report_previous_question_btn);
        nextQuestionBtn.setOnClickListener(createNextQuestionButtonOnClickListener());
        previousQuestionBtn.setOnClickListener(createPreviousQuestionButtonOnClickListener());

        collapseOrExpandAllQuestionsBtn = getActivity().findViewById(R.id.collapse_or_expand_questions_btn);
        collapseOrExpandAllQuestionsBtn.setOnClickListener(collapseOrExpandAllQuestionsButtonClickListener());

        ChapterConfig chapterConfig = reportConfig.getChapter(chapterId);
        // Defaults for a fresh start: the first question is selected and no question is expanded;
        // a restore replaces both with the saved values.
        int selectedQuestionPosition = 0;
        if (savedInstanceState == null) {
            expandedQuestionsPositions = new ArrayList<>();
        } else {
            selectedQuestionPosition = savedInstanceState.getInt(SIS_ADAPTER_SELECTED_QUESTION_POSITION);
            expandedQuestionsPositions = savedInstanceState.getIntegerArrayList(SIS_ADAPTER_EXPANDED_QUESTIONS_POSITIONS);
        }

        // Without a chapter config no adapter is made, listView stays null and the list stays
        // empty.
        if (null != chapterConfig) {
            // The builder receives the restored selection and expansions so the list reopens as it
            // was; the built adapter is also registered with the host activity as its report
            // content listener, which requires the activity to implement
            // ReportContentListenerHolder.
            this.listAdapter = new ChapterContentAdapter.ChapterContentAdapterBuilder()
                    .setContext(this.context)
                    .setFragmentManagerProvider(this)
                    .setReportConfig(this.reportConfig)
                    .setReportData(this.reportData)
                    .setChapterId(this.chapterId)
                    .setSubchapterId(this.subchapterId)
                    .setInflater(this.inflater)
                    .setPhotoPopupWindowProvider(photoPopupWindowProvider)
                    .setSelectedQuestionPosition(selectedQuestionPosition)
                    .setExpandedPositions(expandedQuestionsPositions).build();

            ((ReportContentListenerHolder) getActivity()).setReportContentListener(listAdapter);
            this.listView = (RecyclerView) rootView.findViewById(R.id.chapter_content_container);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
            this.listView.setLayoutManager(linearLayoutManager);

            // Tapping an item scrolls it to the top of the visible list.
            this.listAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // 0 corresponds to no offset.
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            });

            // While the adapter runs a layout transition the whole window ignores touches;
            // endTransition clears the flag, so each start must be followed by an end or the
            // window stays untouchable.
            this.listAdapter.setLayoutTransitionListener(new TransitionListener() {
                @Override
                public void startTransition() {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void endTransition() {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });

            // The adapter reports when all questions become expanded or collapsed, and the header
            // button switches between its two icons to match.
            this.listAdapter.setCollapseOrExpandAllQuestionsButtonListener(new CollapseOrExpandAllQuestionsListener() {
                @Override
                public void expanded() {
                    collapseOrExpandAllQuestionsBtn.setImageResource(R.drawable.ic_expand_all);
                }

                @Override
                public void collapsed() {
                    collapseOrExpandAllQuestionsBtn.setImageResource(R.drawable.ic_collapse_all);
                }
            });

            this.listView.setAdapter(this.listAdapter);
        }

        // Attaches keyboard-hiding touch listeners to the root view and to every descendant
        // present at this moment.
        setupUI(rootView);
        // The report's status value is compared with that of an unsynced draft; any other status
        // only shows a warning toast, and the view is still built and returned the same way.
        if (ReportMetadataModifiedStatus.getStatusValue(reportData.getModifiedStatus()) != ReportMetadataModifiedStatus
                .getStatusValue(ReportMetadataModifiedStatus.UNSYNCED_DRAFT)) {
            Toast.makeText(getActivity(),
                    "You cannot edit Synced Drafts on the device. Please access it from the FotoIN's Web Portal.",
                    Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /**
     * Applies the report config's start-expanded flag to every answer at once; needs the adapter
     * to exist.
     */
    public void expandOrCollapseAnswersBasedOnCaptureOptions() {
        CaptureOptionsConfig captureOptions = reportConfig.getCaptureOptions();
        listAdapter.collapseOrExpandAllAnswers(captureOptions.isStartWithAnswersExpanded());
    }

    /**
     * Uses the no-argument overload, so the adapter chooses whether this press expands or
     * collapses.
     */
    private View.OnClickListener collapseOrExpandAllQuestionsButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                listAdapter.collapseOrExpandAllAnswers();
            }
        };
    }

    /**
     * The button is disabled for 500 ms after each press, so rapid taps move only one question; it
     * is re-enabled by a runnable posted on the button itself.
     */
    private View.OnClickListener createNextQuestionButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                final Button next = (Button) target;
                next.setEnabled(false);
                next.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        next.setEnabled(true);
                    }
                }, 500);

                listAdapter.moveToNextQuestion();
            }
        };
    }

    /**
     * Same 500 ms tap guard as the next button, moving back one question instead.
     */
    private View.OnClickListener createPreviousQuestionButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                final Button previous = (Button) target;
                previous.setEnabled(false);
                previous.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previous.setEnabled(true);
                    }
                }, 500);

                listAdapter.moveToPreviousQuestion();
            }
        };
    }

    /**
     * Stores the new ids first so later saves, signature events and photo updates use the new
     * subchapter, then has the adapter load it and redraw every row.
     */
    public void updateChapter(final long chapterId, final long subchapterId) {
        this.chapterId = chapterId;
        this.subchapterId = subchapterId;
        this.listAdapter.update(chapterId, subchapterId);
        this.listAdapter.notifyDataSetChanged();
    }

    public ChapterContentAdapter getListAdapter() {
        return listAdapter;
    }

    public RecyclerView getListView() {
        return listView;
    }

    /**
     * Delivered only while resumed. Builds three SIGNATURE values in order 1 user name, 2
     * timestamp as a decimal string (42 becomes "42"), 3 encoded signature, attaches them to the
     * answer found by the current subchapter and the event's question id, and redraws the selected
     * row; the answer must exist for that pair.
     */
    public void onEvent(final UpdateReportSignatureEvent signatureEvent) {
        Answer answer = reportData.findAnswerBySubchapterAndQuestionId(this.subchapterId, signatureEvent.getQuestionId());

        AnswerValue userName =
                new AnswerValue(signatureEvent.getUserName(), 1, AnswerValueType.SIGNATURE);
        AnswerValue timestamp = new AnswerValue(String.valueOf(signatureEvent.getTimestamp()), 2,
                AnswerValueType.SIGNATURE);
        AnswerValue signatureValue = new AnswerValue(signatureEvent.getEncodedUserSignature(), 3,
                AnswerValueType.SIGNATURE);

        List<AnswerValue> values = new ArrayList<AnswerValue>(3);
        values.add(userName);
        values.add(timestamp);
        values.add(signatureValue);

        answer.attachValues(values);
        listAdapter.notifyItemChanged(listAdapter.getSelectedPosition());
    }

    /**
     * Shows the picker only when no fragment with the tag is already present, so repeated calls or
     * a recreated activity do not open a second dialog.
     */
    private void showProjectPickerDialog(double lat, double lng, ProjectInfo defaultProjectInfo) {
        ProjectPickerDialogFragment dialog = (ProjectPickerDialogFragment) getFragmentManager()
                .findFragmentByTag(PROJECT_PICKER_DIALOG_TAG);
        if (null == dialog) {
            dialog = (ProjectPickerDialogFragment) ProjectPickerDialogFragment.newInstance(lat, lng, defaultProjectInfo,
                    reportConfig.getReportConfigId(), true);
            dialog.show(getFragmentManager(), PROJECT_PICKER_DIALOG_TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so events only arrive while
        // the fragment is visible.
        FotoINEvent.getInstance().register(this);

        // The camera buffer is checked first; when both buffers hold photos, only the camera ones
        // are applied on this resume and the gallery ones wait for a later resume.
        if (!ReportPhotosUpdateStorage.get().isEmpty()) {
            final ReportPhotosUpdate dataToUpdate = ReportPhotosUpdateStorage.get();
            final List<PhotoMetadata> reportPhotos = dataToUpdate.getPhotos();
            final CallerViewData callerViewData = dataToUpdate.getCallerViewData();

            // The buffer is cleared before the photos are applied, so the same photos are not
            // applied again on the next resume.
            ReportPhotosUpdateStorage.cleanData();

            addPhotosToAnswerAndRefreshView(reportPhotos, callerViewData);
            // The calling selector is found by its view id and redrawn; when its row is not
            // currently in the view hierarchy the lookup returns null and the redraw is skipped.
            final View addPhotoView = getView().findViewById(callerViewData.getCallerViewId());
            if (null != addPhotoView) {
                ((PhotoSelectorView) addPhotoView).draw();
            }
        } else if (!ReportPhotosFromGalleryUpdateStorage.get().isEmpty()) {
            final ReportPhotosUpdate dataToUpdate = ReportPhotosFromGalleryUpdateStorage.get();
            final List<PhotoMetadata> reportPhotos = dataToUpdate.getPhotos();
            final CallerViewData callerViewData = dataToUpdate.getCallerViewData();

            ReportPhotosFromGalleryUpdateStorage.cleanData();

            addPhotosToAnswerAndRefreshView(reportPhotos, callerViewData);
            final View addPhotoView = getView().findViewById(callerViewData.getCallerViewId());
            if (null != addPhotoView) {
                ((PhotoSelectorView) addPhotoView).draw();
            }
        }

        // Runs on every resume when an adapter exists. The capture-options expand/collapse comes
        // first, so the selected question still ends up expanded afterwards.
        if (null != listAdapter) {
            expandOrCollapseAnswersBasedOnCaptureOptions();
            listAdapter.expandQuestionAtPosition(listAdapter.getSelectedPosition());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops event delivery while paused, matching the registration in onResume.
        FotoINEvent.getInstance().unregister(this);
    }

    /**
     * Wraps a single photo in a list and hands it to the list version.
     */
    private void addPhotoToAnswerAndRefreshView(final PhotoMetadata reportPhoto, final CallerViewData callerViewData) {
        final List<PhotoMetadata> list = new ArrayList<>();
        list.add(reportPhoto);
        addPhotosToAnswerAndRefreshView(list, callerViewData);
    }

    /**
     * For each photo, the answer's current values of the caller's type are rebuilt as strings from
     * the answer, and a value is made from the photo id and file path. A value already present is
     * skipped, so the same photo is never added twice; a new one marks the photo as part of this
     * report, saves it under the current company id and passes the extended value list to the
     * adapter.
     */
    private void addPhotosToAnswerAndRefreshView(final List<PhotoMetadata> reportPhotos, final CallerViewData callerViewData) {
        for (final PhotoMetadata reportPhoto : reportPhotos) {
            final long questionId = callerViewData.getQuestionId();
            final AnswerValueType answerValueType = callerViewData.getAnswerType();
            final List<String> oldValues = Answer.getAnswerValuesAsListOfStrings(reportData
                    .findAnswerBySubchapterAndQuestionId(subchapterId, questionId).getAllValuesWithType(answerValueType));
            final String newValue = PhotoAnswerUtil.createAnswerValue(reportPhoto.getId(), reportPhoto.getFilePath());
            if (!oldValues.contains(newValue)) {
                oldValues.add(newValue);
                reportPhoto.addToReport(reportData.getId());
                FotoInApplication.getPhotoService().save(Preferences.getCompanyId(), reportPhoto);
                listAdapter.notifyContentChanged(questionId, subchapterId, oldValues, answerValueType);
            }
        }
    }

    /**
     * AutoCompleteTextView and Spinner are left without the listener so touching them does not
     * close the keyboard; the listener returns false, so the touch still reaches the view's normal
     * handling.
     */
    private void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof AutoCompleteTextView || view instanceof Spinner)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Descends depth-first through every child so nested views get the listener too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Redraws every row from the adapter's current data.
     */
    public void reload() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when no adapter exists, else the indexes of the expanded questions.
     */
    public ArrayList<Integer> getExpandedPositions() {
        if (null == listAdapter) {
            return null;
        }
        final ArrayList<Integer> result = new ArrayList<>();
        // Positions are indexes in the adapter's expandable list: with four questions where the
        // second and fourth are expanded, the result is [1, 3].
        for (int i = 0; i < listAdapter.getExpandableQuestions().size(); ++i) {
            if (listAdapter.getExpandableQuestions().get(i).isExpanded())
                result.add(i);
        }
        return result;
    }

    /**
     * Callback the adapter calls with a tapped row's position; onCreateView implements it by
     * scrolling that row to the top.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Brackets an adapter layout animation; onCreateView blocks window touches between the two
     * calls.
     */
    public interface TransitionListener {
        void startTransition();

        void endTransition();
    }

    /**
     * Tells the fragment which overall state the questions reached, so the collapse/expand-all
     * button can change its icon.
     */
    public interface CollapseOrExpandAllQuestionsListener {
        void expanded();

        void collapsed();
    }

}
