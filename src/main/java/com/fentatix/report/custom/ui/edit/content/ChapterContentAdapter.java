/*
 * Drives a RecyclerView that shows each question of one chapter's subchapter as an expandable
 * cell. ViewGenerator builds the answer widget for each row, and answers are read from the shared
 * Report. Expansion state lives in expandableQuestions, built alongside questions from
 * ReportConfig, and selectedPosition marks the highlighted row. Clicks, next/previous moves,
 * update and the collapse-all toggles change that state and then rebind rows with
 * notifyItemChanged or notifyDataSetChanged. As ReportContentListener the adapter also receives
 * answer edits from the generated widgets and writes them into the Report. Moving past either end
 * of the chapter posts a navigation event on FotoINEvent instead of changing rows.
 */
package com.fentatix.report.custom.ui.edit.content;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.edit.content.location.LocationDependentViewsHolder;
import com.fentatix.report.custom.ui.edit.content.location.ProjectInfoWidgetListener;
import com.fentatix.report.custom.ui.edit.content.views.PhotoPopupWindowProvider;
import com.fentatix.report.custom.ui.edit.content.views.ReportContentListener;
import com.fentatix.report.custom.ui.edit.content.views.ViewGenerator;

import java.util.ArrayList;
import java.util.List;

public class ChapterContentAdapter extends RecyclerView.Adapter<ChapterContentAdapter.CustomViewHolder> implements ReportContentListener, ProjectInfoWidgetListener, View.OnClickListener {

    private final Context context;
    private final Report reportData;
    private final ReportConfig reportConfig;
    /**
     * Receives the project title, name and address widgets through setProjectInfoWidgets; nothing
     * else in this class reads it.
     */
    private final LocationDependentViewsHolder locationDependentViews;
    /**
     * Built once in the constructor with this adapter as both the content listener and the project
     * info listener, so generated widgets report their edits back here.
     */
    private final ViewGenerator viewGenerator;
    private ChapterContentFragment.OnItemClickListener onItemClickListener;
    /**
     * Index of the highlighted row. The next/previous moves can leave it at -1 or at
     * getItemCount() when they post a chapter change event.
     */
    private int selectedPosition;
    private ChapterContentFragment.TransitionListener transitionListener;
    private ChapterContentFragment.CollapseOrExpandAllQuestionsListener collapseOrExpandAllQuestionsButtonListener;
    /**
     * One wrapper per question, in the same order as questions; bind and click code index both
     * lists with the same adapter position.
     */
    private List<ExpandableQuestionWrapper> expandableQuestions = new ArrayList<>();
    /**
     * When false, the next bind of the selected row focuses its input and auto-opens its picker.
     * Only moveToNextQuestion and moveToPreviousQuestion set it false. Construction, any tap and
     * the auto-open itself set it back to true.
     */
    private boolean isClicked;
    private List<QuestionConfig> questions = new ArrayList<>();
    private long currentChapterId;
    private long currentSubchapterId;
    /**
     * Read only by the constructor to restore which rows start expanded, and must not be null.
     */
    private List<Integer> expandedPositions;

    /**
     * Positions listed in expandedPositions start expanded, and an empty list starts every row
     * collapsed. The selected row is then expanded regardless, so expandedPositions [1, 3] with
     * selection 0 opens rows 0, 1 and 3. selectedQuestionPosition must index an existing question.
     */
    private ChapterContentAdapter(Context context, Fragment fragmentManagerProvider, LayoutInflater inflater, Report reportData,
                                  ReportConfig reportConfig, long subchapterId, long chapterId, PhotoPopupWindowProvider photoPopupWindowProvider,
                                  int selectedQuestionPosition, ArrayList<Integer> expandedPositions) {
        this.context = context;
        locationDependentViews = new LocationDependentViewsHolder();
        viewGenerator = new ViewGenerator.ViewGeneratorBuilder()
                .setContext(context)
                .setFragmentManagerProvider(fragmentManagerProvider)
                .setInflater(inflater)
                .setSendReportDataListener(this)
                .setProjectInfoWidgetListener(this)
                .setReportData(reportData)
                .setReportConfig(reportConfig)
                .setPhotoPopupWindowProvider(photoPopupWindowProvider)
                .build();
        this.reportData = reportData;
        this.reportConfig = reportConfig;
        this.currentChapterId = chapterId;
        this.currentSubchapterId = subchapterId;
        this.expandedPositions = expandedPositions;
        ChapterConfig chapterConfig = reportConfig.getChapter(chapterId);
        if (chapterConfig != null) {
            questions = chapterConfig.getQuestions();
            if (this.expandedPositions.isEmpty()) {
                for (QuestionConfig questionConfig : questions) {
                    expandableQuestions.add(new ExpandableQuestionWrapper(questionConfig, false));
                }
            } else {
                for (int i = 0; i < questions.size(); i++) {
                    if (this.expandedPositions.contains(i)) {
                        expandableQuestions.add(new ExpandableQuestionWrapper(questions.get(i), true));
                    } else {
                        expandableQuestions.add(new ExpandableQuestionWrapper(questions.get(i), false));
                    }
                }
            }
        }
        this.selectedPosition = selectedQuestionPosition;
        expandableQuestions.get(selectedQuestionPosition).setExpanded(true);
        isClicked = true;
    }

    public void setOnItemClickListener(ChapterContentFragment.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setLayoutTransitionListener(final ChapterContentFragment.TransitionListener transitionListener) {
        this.transitionListener = transitionListener;
    }

    public void setCollapseOrExpandAllQuestionsButtonListener(ChapterContentFragment.CollapseOrExpandAllQuestionsListener listener) {
        collapseOrExpandAllQuestionsButtonListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Expands the row but does not rebind it; the caller has to notify the change before it shows.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        expandableQuestions.get(position).setExpanded(true);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, final int viewType) {
        final View myView = LayoutInflater.from(context).inflate(R.layout.cell_report_question, parent, false);
        CustomViewHolder holder = new CustomViewHolder(myView);
        // Each clickable view carries its holder as tag so the shared onClick can find the row and
        // its adapter position.
        holder.reportQuestionCheckMark.setTag(holder);
        holder.textView.setOnClickListener(this);
        holder.textView.setTag(holder);
        holder.expandCellIndicator.setOnClickListener(this);
        holder.expandCellIndicator.setTag(holder);
        holder.questionQontainer.setOnClickListener(this);
        holder.questionQontainer.setTag(holder);
        // Forwards cell expand and collapse animations to transitionListener, which must be set
        // before any cell animates.
        holder.cellContainer.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                transitionListener.startTransition();
            }

            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                transitionListener.endTransition();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {

        // When every row is expanded, or there are none, the button listener is told collapsed();
        // any collapsed row gives expanded(). Running this on every bind keeps the toggle button
        // in step with taps on single rows. The listener must be set before the first bind.
        if (shouldCollapseAllQuestions()) {
            collapseOrExpandAllQuestionsButtonListener.collapsed();
        }else {
            collapseOrExpandAllQuestionsButtonListener.expanded();
        }
        if(!expandableQuestions.isEmpty()) {
            QuestionConfig question = expandableQuestions.get(position).getQuestionConfig();
            // A fresh widget is generated on every bind and replaces the container's previous
            // content, so widget state comes only from the Report.
            View myView = viewGenerator.generateViewBasedOnQuestionType(question, currentSubchapterId);

            // A required question gets a trailing asterisk; the device project info label is used
            // only when that question is not required.
            if (question.isRequired()) {
                holder.textView.setText(question.getTitle() + "*");
            } else {
                if (QuestionType.PROJECT_INFO_DEVICE.equals(question.getType())) {
                    holder.textView.setText(R.string.custom_report_user);
                } else {
                    holder.textView.setText(question.getTitle());
                }
            }

            Answer questionAnswer = reportData.findAnswerBySubchapterAndQuestionId(currentSubchapterId, question.getId());
            // Drives the green or grey check mark and decides below whether a picker may open by
            // itself.
            boolean isQuestionAnswered = reportData.isQuestionAnswered(question, questionAnswer);

            holder.questionQontainer.removeAllViews();
            holder.questionQontainer.addView(myView);
            if (isQuestionAnswered) {
                holder.reportQuestionCheckMark.setImageResource(R.drawable.ic_checkmark_green_28px);
            } else {
                holder.reportQuestionCheckMark.setImageResource(R.drawable.ic_checkmark_grey_28px);
            }
            // Expanded rows show the widget and up to ten title lines; collapsed rows hide the
            // widget and cut the title to one line.
            if (expandableQuestions.get(position).isExpanded()) {
                holder.questionQontainer.setVisibility(View.VISIBLE);
                holder.expandCellIndicator.setImageResource(R.drawable.arrow_up);
                holder.textView.setMaxLines(10);
            } else {
                holder.questionQontainer.setVisibility(View.GONE);
                holder.expandCellIndicator.setImageResource(R.drawable.arrow_down);
                holder.textView.setMaxLines(1);
            }


            // A report whose status value differs from an unsynced draft is shown read-only:
            // disableView swallows touches, and the selection highlight and keyboard handling
            // below are skipped.
            if (ReportMetadataModifiedStatus.getStatusValue(reportData.getModifiedStatus()) !=
                    ReportMetadataModifiedStatus.getStatusValue(ReportMetadataModifiedStatus.UNSYNCED_DRAFT)) {
                disableView(myView);
            } else if (selectedPosition == position) {
                if (expandableQuestions.get(position).isExpanded()) {
                    final View mEditText = getFocusableAndEmptyEditTextView((ViewGroup) myView);

                    // One-shot: the flag is reset before any work, so later rebinds of the same
                    // row do not reopen the keyboard or picker.
                    if (!isClicked) {
                        isClicked = true;
                        if (mEditText != null) {
                            mEditText.requestFocus();
                        }
                        final View finalMyView = myView;
                        final View finalMEditText = mEditText;
                        // Shows the keyboard after 100 ms when an EditText was found and hides it
                        // when none was; other views leave the keyboard as it is.
                        showOrHideSoftKeyboard(finalMyView, finalMEditText);
                        Button listSingleChoiceBtn = holder.questionQontainer.findViewById(R.id.report_single_choice_btn);
                        Button listMultiChoiceBtn = holder.questionQontainer.findViewById(R.id.report_multi_choice_list_btn);
                        Button listDoubleListChoiceLeftBtn = holder.questionQontainer.findViewById(R.id.report_double_list_single_choice_left_btn);
                        ImageView signatureView = holder.questionQontainer.findViewById(R.id.report_signature_question_image_view);
                        TextView dateBtn = holder.questionQontainer.findViewById(R.id.report_date_question_text);
                        // Only an unanswered question opens a picker, and only the first match in
                        // this order: single choice, multi choice, left double-list button (while
                        // that side is unanswered), signature, date. Clicks are posted so they run
                        // after the new widget is attached and laid out.
                        if (!isQuestionAnswered) {
                            if (listSingleChoiceBtn != null) {
                                listSingleChoiceBtn.post(new Runnable() {
                                    public void run() {
                                        final Button btn = listSingleChoiceBtn;
                                        btn.performClick();
                                    }
                                });
                            } else if (listMultiChoiceBtn != null) {
                                listMultiChoiceBtn.post(new Runnable() {
                                    public void run() {
                                        final Button listMultiChoiceButton = listMultiChoiceBtn;
                                        listMultiChoiceButton.performClick();
                                    }
                                });
                            } else if (listDoubleListChoiceLeftBtn != null && !reportData.isDoubleListChoiceQuestionFirstButtonAnswered(questionAnswer)) {
                                listDoubleListChoiceLeftBtn.post(new Runnable() {
                                    public void run() {
                                        final Button leftbutton = listDoubleListChoiceLeftBtn;
                                        leftbutton.performClick();
                                    }
                                });
                            } else if (signatureView != null) {
                                signatureView.post(new Runnable() {
                                    public void run() {
                                        final ImageView listSignature = signatureView;
                                        listSignature.performClick();
                                    }
                                });
                            } else if (dateBtn != null) {
                                dateBtn.post(new Runnable() {
                                    public void run() {
                                        final TextView textView = dateBtn;
                                        textView.performClick();
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // A selected but collapsed row shows no input, so the keyboard is hidden.
                    showOrHideSoftKeyboard(myView, null);
                }
                // The red border marks the selected row; every other row gets the black border
                // below.
                holder.cellContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_red));
            } else {
                // Unselected rows drop focus and hide the cursor in their input, so only the
                // selected row looks active.
                View mEditText = getFocusableAndEmptyEditTextView((ViewGroup) myView);
                if (mEditText instanceof EditText) {
                    ((EditText) mEditText).clearFocus();
                    ((EditText) mEditText).setCursorVisible(false);
                }
                holder.cellContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.rectnagle_border_black));
            }
        }
    }


    /**
     * Both branches wait 100 ms on a Handler of the calling thread, giving the rebinding cell time
     * to attach before its window token or view is used. The show branch checks isEnabled again
     * when it runs.
     */
    private void showOrHideSoftKeyboard(final View pView, final View pViewCellView) {
        final InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (pViewCellView == null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    inputMethodManager.hideSoftInputFromWindow(pView.getWindowToken(), 0);
                }
            }, 100);
        } else {
            if (pViewCellView instanceof EditText) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (((EditText) pViewCellView).isEnabled()) {
                            inputMethodManager.showSoftInput(pViewCellView,
                                    InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }, 100);
            }
        }
    }

    public View getFocusableAndEmptyEditTextView(ViewGroup pView) {
        View focusedView = null;
        for (int i = 0; i < pView.getChildCount(); i++) {
            View view = pView.getChildAt(i);
            if (view instanceof ViewGroup) {
                return getFocusableAndEmptyEditTextView((ViewGroup) view);
            } else {
                if (view instanceof EditText) {
                    focusedView = view;
                    return focusedView;
                }
            }
        }
        return focusedView;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public List<ExpandableQuestionWrapper> getExpandableQuestions() {
        return expandableQuestions;
    }

    /**
     * A tap on the title or arrow moves the selection and toggles that row's expansion. A tap on
     * the widget area only moves the selection when it lands on another row. Both paths rebind the
     * previously selected row first so its red border clears. Every click, even a repeat tap on
     * the selected widget area, reports selectedPosition to onItemClickListener and resets
     * isClicked.
     */
    @Override
    public void onClick(View view) {
        final CustomViewHolder holder = (CustomViewHolder) view.getTag();
        if (view.getId() == holder.textView.getId() || view.getId() == holder.expandCellIndicator.getId()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the old cell is rebound, so typing in one row does not
            // carry over to the next.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }

            selectedPosition = holder.getAdapterPosition();

            // Visibility is set on the live holder at once; the rebind that follows applies the
            // same state together with the arrow icon and line count.
            if (expandableQuestions.get(selectedPosition).isExpanded()) {
                holder.questionQontainer.setVisibility(View.GONE);
                expandableQuestions.get(holder.getAdapterPosition()).setExpanded(false);
            } else {
                holder.questionQontainer.setVisibility(View.VISIBLE);
                expandableQuestions.get(holder.getAdapterPosition()).setExpanded(true);
            }

            notifyItemChanged(selectedPosition);
        } else if (view.getId() == holder.questionQontainer.getId() && selectedPosition != holder.getAdapterPosition()) {
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(selectedPosition);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        onItemClickListener.onItemClick(selectedPosition);
        isClicked = true;
    }

    /**
     * With five questions, moving from row 2 rebinds row 2, then selects, expands and reports row
     * 3. From row 4 the index becomes 5, equal to getItemCount(), so MoveToNextChapterEvent is
     * posted with 5 and no row is newly selected.
     */
    public void moveToNextQuestion() {
        isClicked = false;
        notifyItemChanged(selectedPosition);
        selectedPosition = selectedPosition + 1;
        if (selectedPosition == getItemCount()) {
            FotoINEvent.getInstance().post(new MoveToNextChapterEvent(currentChapterId, currentSubchapterId, selectedPosition));
        } else {
            notifyItemChanged(selectedPosition);
            expandableQuestions.get(selectedPosition).setExpanded(true);
            onItemClickListener.onItemClick(selectedPosition);
        }
    }

    /**
     * Mirror of moveToNextQuestion: from row 0 the index becomes -1, and MoveToPreviousChapter is
     * posted with -1 instead of selecting a row.
     */
    public void moveToPreviousQuestion() {
        isClicked = false;
        notifyItemChanged(selectedPosition);
        selectedPosition = selectedPosition - 1;
        if (selectedPosition < 0) {
            FotoINEvent.getInstance().post(new MoveToPreviousChapter(currentChapterId, currentSubchapterId, selectedPosition));
        } else {
            notifyItemChanged(selectedPosition);
            expandableQuestions.get(selectedPosition).setExpanded(true);
            onItemClickListener.onItemClick(selectedPosition);
        }
    }

    /**
     * Looks up the cell's child views once per inflated layout so later binds reuse them.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView reportQuestionCheckMark;
        protected TextView textView;
        protected LinearLayout questionQontainer;
        protected ImageView expandCellIndicator;
        protected LinearLayout cellContainer;

        public CustomViewHolder(View view) {
            super(view);
            this.reportQuestionCheckMark = view.findViewById(R.id.report_quesiton_completed_checkmark);
            this.textView = view.findViewById(androidx.media.R.id.title);
            this.questionQontainer = view.findViewById(R.id.question_container);
            this.expandCellIndicator = view.findViewById(R.id.report_expand_cell_indicator);
            this.cellContainer = view.findViewById(R.id.report_cell_container);
        }
    }

    /**
     * Blocks interaction by giving the view, and recursively each descendant, a touch listener
     * that consumes every event. Enabled state and focusability are left unchanged.
     */
    public void disableView(final View pView) {
        pView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // consume touch event
            }
        });
        // If a layout container, iterate over children and seed recursion.
        if (pView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
                View innerChild = ((ViewGroup) pView).getChildAt(i);
                disableView(innerChild);
            }
        }
    }

    @Override
    public void setProjectInfoWidgets(TextView reportTitleWidget, TextView projectNameWidget, EditText projectAddressWidget) {
        if (reportTitleWidget != null) {
            locationDependentViews.setReportTitleWidget(reportTitleWidget);
        }
        if (projectNameWidget != null) {
            locationDependentViews.setProjectNameWidget(projectNameWidget);
        }
        if (projectAddressWidget != null) {
            locationDependentViews.setProjectAddressWidget(projectAddressWidget);
        }
    }

    @Override
    public void notifyContentChanged(long questionId, long subchapterId, List<String> value, AnswerValueType valueType) {
        Answer answer = reportData.findAnswerBySubchapterAndQuestionId(subchapterId, questionId);
        List<AnswerValue> values = answer.getAllValuesWithDifferentType(valueType);
        for (int i = 0; i < value.size(); i++) {
            AnswerValue answerValue = new AnswerValue(value.get(i), i, valueType);
            if (!answerValue.getValue().isEmpty()) {
                values.add(answerValue);
            }
        }
        answer.attachValues(values);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void notifySelectButtonChanged(long questionId, Button button, List<String> values) {
        QuestionConfig questionConfig = reportConfig.getQuestion(questionId);
        ViewGenerator.notifySelectButtonChanged(questionConfig, button, values);
    }

    /**
     * Switches to another chapter and subchapter: selection returns to row 0, every row collapses
     * except the first, and the listener is told row 0 is selected. The new chapter must have at
     * least one question. notifyDataSetChanged rebinds all rows, which also refreshes the
     * collapse-all button state.
     */
    public void update(long chapterId, long subchapterId) {
        selectedPosition = 0;
        currentChapterId = chapterId;
        currentSubchapterId = subchapterId;
        ChapterConfig chapterConfig = reportConfig.getChapter(chapterId);
        if (chapterConfig != null) {
            questions = chapterConfig.getQuestions();
            expandableQuestions = new ArrayList<>();
            for (QuestionConfig questionConfig : questions) {
                expandableQuestions.add(new ExpandableQuestionWrapper(questionConfig, false));
            }
            expandableQuestions.get(selectedPosition).setExpanded(true);
            onItemClickListener.onItemClick(selectedPosition);
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles all rows: when every row is already expanded they all collapse, otherwise they all
     * expand, and the button listener gets the matching call.
     */
    public void collapseOrExpandAllAnswers (){
        if(shouldCollapseAllQuestions()){
            for (ExpandableQuestionWrapper question : expandableQuestions){
                question.setExpanded(false);
            }
            collapseOrExpandAllQuestionsButtonListener.collapsed();
        } else {
            for (ExpandableQuestionWrapper question : expandableQuestions){
                question.setExpanded(true);
            }
            collapseOrExpandAllQuestionsButtonListener.expanded();
        }
        notifyDataSetChanged();
    }

    public void collapseOrExpandAllAnswers (boolean shouldCollapse){
        if(shouldCollapse){
            for (ExpandableQuestionWrapper question : expandableQuestions){
                question.setExpanded(true);
            }
            collapseOrExpandAllQuestionsButtonListener.collapsed();
        } else {
            for (ExpandableQuestionWrapper question : expandableQuestions){
                question.setExpanded(false);
            }
            collapseOrExpandAllQuestionsButtonListener.expanded();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true only when no row is collapsed; an empty list also gives true.
     */
    private boolean shouldCollapseAllQuestions (){
        for(ExpandableQuestionWrapper questionWrapper : expandableQuestions) {
            if (!questionWrapper.isExpanded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the row expanded without rebinding it; a notify call is needed before it shows.
     */
    public void expandQuestionAtPosition (int position){
        expandableQuestions.get(position).setExpanded(true);
    }

    /**
     * Collects the constructor arguments. Unset fields stay null or zero, so setExpandedPositions
     * is required and the default selection is row 0.
     */
    public static class ChapterContentAdapterBuilder {
        private Context context;
        private Fragment fragmentManagerProvider;
        private ReportConfig reportConfig;
        private Report reportData;
        private long subchapterId;
        private long chapterId;
        private LayoutInflater inflater;
        private PhotoPopupWindowProvider photoPopupWindowProvider;
        private int selectedQuestionPosition;
        private ArrayList<Integer> expandedPositions;

        public final ChapterContentAdapterBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public final ChapterContentAdapterBuilder setFragmentManagerProvider(Fragment fragmentManagerProvider) {
            this.fragmentManagerProvider = fragmentManagerProvider;
            return this;
        }

        public final ChapterContentAdapterBuilder setReportData(Report reportData) {
            this.reportData = reportData;
            return this;
        }

        public final ChapterContentAdapterBuilder setReportConfig(ReportConfig reportConfig) {
            this.reportConfig = reportConfig;
            return this;
        }

        public final ChapterContentAdapterBuilder setSubchapterId(long subchapterId) {
            this.subchapterId = subchapterId;
            return this;
        }

        public final ChapterContentAdapterBuilder setChapterId(long chapterId) {
            this.chapterId = chapterId;
            return this;
        }

        public ChapterContentAdapterBuilder setInflater(LayoutInflater inflater) {
            this.inflater = inflater;
            return this;
        }

        public ChapterContentAdapterBuilder setPhotoPopupWindowProvider(PhotoPopupWindowProvider photoPopupWindowProvider) {
            this.photoPopupWindowProvider = photoPopupWindowProvider;
            return this;
        }

        public ChapterContentAdapterBuilder setSelectedQuestionPosition(int selectedQuestionPosition) {
            this.selectedQuestionPosition = selectedQuestionPosition;
            return this;
        }


        public ChapterContentAdapterBuilder setExpandedPositions(ArrayList<Integer> expandedPositions) {
            this.expandedPositions = expandedPositions;
            return this;
        }

        public ChapterContentAdapter build() {
            return new ChapterContentAdapter(context, fragmentManagerProvider, inflater, reportData, reportConfig, subchapterId, chapterId,
                    photoPopupWindowProvider, selectedQuestionPosition, expandedPositions);
        }
    }
}
