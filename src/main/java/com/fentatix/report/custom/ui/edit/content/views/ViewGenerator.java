/*
 * Turns one question config within one subchapter into an Android view for the report editor.
 * ViewGeneratorBuilder assembles a ViewGenerator with the report, its config, the context,
 * inflater and listeners. generateViewBasedOnQuestionType then returns an empty view for
 * project-info questions outside the first subchapter. Otherwise it wraps the question's stored
 * answers and these shared objects in a ViewContext and hands it, with an empty content row, to
 * the generator class that matches the question type. The constructor also stores a button width
 * in a static field that each new instance overwrites and getRichQuestionButtonsWidth reads.
 */
package com.fentatix.report.custom.ui.edit.content.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.ui.edit.content.location.ProjectInfoWidgetListener;
import com.fentatix.report.custom.ui.edit.content.views.list.check_list.CheckListQuestionView;
import com.fentatix.report.custom.ui.edit.content.views.list.date.DateDataView;
import com.fentatix.report.custom.ui.edit.content.views.list.double_question.DoubleQuestionView;
import com.fentatix.report.custom.ui.edit.content.views.list.flip_switch.FlipSwitch;
import com.fentatix.report.custom.ui.edit.content.views.list.flip_switch.RichFlipSwitch;
import com.fentatix.report.custom.ui.edit.content.views.list.multi_choice.MultiChoiceView;
import com.fentatix.report.custom.ui.edit.content.views.list.multi_choice.RichMultichoiceView;
import com.fentatix.report.custom.ui.edit.content.views.list.number.NumberDataView;
import com.fentatix.report.custom.ui.edit.content.views.list.photo.PhotoView;
import com.fentatix.report.custom.ui.edit.content.views.list.project_info.ProjectInfoAddressView;
import com.fentatix.report.custom.ui.edit.content.views.list.project_info.ProjectInfoDateView;
import com.fentatix.report.custom.ui.edit.content.views.list.project_info.ProjectInfoProjectView;
import com.fentatix.report.custom.ui.edit.content.views.list.project_info.ProjectInfoTitleView;
import com.fentatix.report.custom.ui.edit.content.views.list.project_info.ProjectInfoUserView;
import com.fentatix.report.custom.ui.edit.content.views.list.project_info.ProjectInfoView;
import com.fentatix.report.custom.ui.edit.content.views.list.signature.ReportSignature;
import com.fentatix.report.custom.ui.edit.content.views.list.single_choice.RichSingleChoiceView;
import com.fentatix.report.custom.ui.edit.content.views.list.single_choice.SingleChoiceView;
import com.fentatix.report.custom.ui.edit.content.views.list.text.RichTextDataView;
import com.fentatix.report.custom.ui.edit.content.views.list.text.TextDataView;

import java.util.ArrayList;
import java.util.List;

public final class ViewGenerator {
    private ReportConfig reportConfig;
    private final ReportContentListener sendReportDataListener;
    private final LayoutInflater inflater;
    private final Context context;
    private final Fragment fragmentManagerProvider;
    private final Report reportData;
    private final ProjectInfoWidgetListener projectInfoWidgetListener;
    private final PhotoPopupWindowProvider photoPopupWindowProvider;
    /**
     * Fixed small ids, each below VIEW_ID_MULTIPLIER, so any of them added to a question's base id
     * stays inside that question's block of 100 ids.
     */
    public static final int RICH_COMMENT_BUTTON_ID = 1;
    public static final int RICH_PHOTO_BUTTON_ID = 2;
    public static final int DOUBLE_QUESTION_MAIN_BUTTON_ID = 4;
    public static final int DOUBLE_QUESTION_SECONDARY_BUTTON_ID = 5;
    public static final int DOUBLE_QUESTION_CONTAINER_ID = 6;
    public static final int PHOTO_SELECTOR_VIEW_ID = 7;
    public static final int RICH_BUTTONS_CONTAINER_ID = 8;
    public static final int CONTENT_CONTAINER_ID = 9;

    /**
     * Spacing between the base view ids of different questions: question id 7 gets base id 700,
     * question id 8 gets 800.
     */
    public static final int VIEW_ID_MULTIPLIER = 100;
    /**
     * Static, so it is shared by all instances and stays 0 until the first ViewGenerator is
     * constructed; each later construction overwrites it.
     */
    private static int richQuestionButtonsWidth = 0;

    /**
     * Private, reached through ViewGeneratorBuilder.build(). It uses context at once to load two
     * drawables, so building without a context throws NullPointerException.
     */
    private ViewGenerator(
            ReportContentListener sendReportDataListener,
            LayoutInflater inflater,
            Context context,
            Fragment fragmentManagerProvider,
            ProjectInfoWidgetListener projectInfoWidgetListener,
            Report reportData,
            ReportConfig reportConfig,
            PhotoPopupWindowProvider photoPopupWindowProvider) {
        this.sendReportDataListener = sendReportDataListener;
        this.inflater = inflater;
        this.context = context;
        this.fragmentManagerProvider = fragmentManagerProvider;
        this.reportData = reportData;
        this.reportConfig = reportConfig;
        this.projectInfoWidgetListener = projectInfoWidgetListener;
        this.photoPopupWindowProvider = photoPopupWindowProvider;

        Drawable cameraDrawable = context.getResources().getDrawable(R.drawable.custom_report_camera_on);
        Drawable commentDrawable = context.getResources().getDrawable(R.drawable.custom_report_comment_on);
        // Sum of the camera and comment icons' intrinsic widths, e.g. 48 + 48 = 96 pixels; it is
        // stored statically so getRichQuestionButtonsWidth can answer without an instance.
        richQuestionButtonsWidth = cameraDrawable.getIntrinsicWidth() + commentDrawable.getIntrinsicWidth();
    }

    /**
     * Sets a choice button's caption from the current selection. With nothing selected it shows
     * the question's label, or a default choice text when the label is empty. Otherwise the values
     * are joined with ", " in list order. A null selectedValues throws NullPointerException.
     */
    public static void notifySelectButtonChanged(QuestionConfig config, Button button, List<String> selectedValues) {
        if (selectedValues.isEmpty()) {
            if (config.getLabel().isEmpty()) {
                button.setText(S.get(R.string.custom_report_buton_choice_default));
            } else {
                button.setText(config.getLabel());
            }
        } else {
            // The first value replaces whatever caption the button had, and later values are
            // appended to the text just set, so ["A", "B", "C"] goes "A", then "A, B", then "A, B,
            // C".
            int listIndex = 0;

            for (String value : selectedValues) {
                if (listIndex > 0) {
                    button.setText(button.getText() + ", " + value);
                } else {
                    button.setText(value);
                }

                listIndex++;
            }
        }
    }

    /**
     * Returns the width computed by the most recently constructed ViewGenerator, or 0 if none has
     * been built yet.
     */
    public static int getRichQuestionButtonsWidth() {
        return richQuestionButtonsWidth;
    }

    /**
     * Builds the full view for one question in one subchapter. The outer layout, title row and
     * content row are created fresh on each call. The generator for the question type fills
     * contentLayout, which is then added to the outer layout and returned.
     */
    public View generateViewBasedOnQuestionType(QuestionConfig question, long subchapterId) {
        // Project-info questions are shown only in the first subchapter; elsewhere an empty view
        // is returned, so the caller still receives a View for every question.
        if (shouldSkip(question, subchapterId)) {
            return Layouts.generateEmpyView(context);
        }

        // Answers already saved for this question in this subchapter, handed on as the default
        // answer inside the ViewContext.
        List<AnswerValue> defaultAnswer = reportData.findAnswerValuesBySubchapterAndQuestionId(question.getId(), subchapterId);
        LinearLayout linearLayout = Layouts.generateLayoutForSingleQuestion(context);
        // The title row reaches the per-type view only through the ViewContext; this method itself
        // adds just the content row to the outer layout.
        LinearLayout titleLayout = Layouts.generateLayoutForTitleAndActionRow(context);
        LinearLayout contentLayout = Layouts.generateLayoutForContentRow(context);

        // The long id is cast to int before the multiply, and the product is computed in int, so
        // question id 12 gives 1200 while ids above 21474836 wrap around.
        int viewId = (int) question.getId() * VIEW_ID_MULTIPLIER;

        // The report, config, listeners and popup provider are the same instances for every
        // question; question, subchapter, answers, view id and title row are specific to this
        // call.
        ViewContext viewContext = new ViewContext.ViewContextBuilder()
                .setContext(context)
                .setInflater(inflater)
                .setReport(reportData)
                .setReportConfig(reportConfig)
                .setSubchapterId(subchapterId)
                .setFragmentManagerProvider(fragmentManagerProvider)
                .setSendReportDataListener(sendReportDataListener)
                .setProjectInfoWidgetListener(projectInfoWidgetListener)
                .setQuestion(question)
                .setDefaultAnswer(defaultAnswer)
                .setViewId(viewId)
                .setQuestionTitleLayout(titleLayout)
                .setPhotoPopupWindowProvider(photoPopupWindowProvider)
                .build();

        // Dispatches on question type, and each branch fills contentLayout. Types without a branch
        // fall to default and leave the content row empty, so an empty question block is still
        // returned.
        switch (question.getType()) {
            case PROJECT_INFO:
                ProjectInfoView.generate(viewContext, contentLayout);
                break;

            case PROJECT_INFO_DEVICE:
                ProjectInfoUserView.generate(viewContext, contentLayout);
                break;

            case PROJECT_INFO_DATE:
                ProjectInfoDateView.generate(viewContext, contentLayout);
                break;

            case PROJECT_INFO_ADDRESS:
                ProjectInfoAddressView.generate(viewContext, contentLayout);
                break;

            case PROJECT_INFO_PROJECT:
                ProjectInfoProjectView.generate(viewContext, contentLayout);
                break;

            case PROJECT_INFO_TITLE:
                ProjectInfoTitleView.generate(viewContext, contentLayout);
                break;

            case TEXT:
                TextDataView.generate(viewContext, contentLayout);
                break;

            case DATE:
                DateDataView.generate(viewContext, contentLayout);
                break;

            case NUMBER:
                NumberDataView.generate(viewContext, contentLayout);
                break;

            case FLIP_SWITCH:
                FlipSwitch.generate(viewContext, contentLayout);
                break;

            case LIST_SINGLE_CHOICE:
                SingleChoiceView.generate(viewContext, contentLayout);
                break;

            case LIST_MULTI_CHOICE:
                MultiChoiceView.generate(viewContext, contentLayout);
                break;

            // The plain and rich double-list types share DoubleQuestionView, while the other rich
            // types each have their own class.
            case DOUBLE_LIST_SINGLE_CHOICE:
                DoubleQuestionView.generate(viewContext, contentLayout);
                break;

            case PHOTOS:
                PhotoView.generate(viewContext, contentLayout);
                break;

            case FLIP_SWITCH_RICH:
                RichFlipSwitch.generate(viewContext, contentLayout);
                break;

            case TEXT_RICH:
                RichTextDataView.generate(viewContext, contentLayout);
                break;

            case LIST_MULTI_CHOICE_RICH:
                RichMultichoiceView.generate(viewContext, contentLayout);
                break;

            case LIST_SINGLE_CHOICE_RICH:
                RichSingleChoiceView.generate(viewContext, contentLayout);
                break;

            case DOUBLE_LIST_SINGLE_CHOICE_RICH:
                DoubleQuestionView.generate(viewContext, contentLayout);
                break;

            // The only branch that also passes an answer value type to its generator.
            case SIGNATURE:
                ReportSignature.generate(viewContext, AnswerValueType.SIGNATURE, contentLayout);
                break;

            case CHECK_LIST:
                CheckListQuestionView.generate(viewContext, contentLayout);
                break;

            default:
                break;
        }

        linearLayout.addView(contentLayout);

        return linearLayout;
    }

    private List<AnswerValue> filterValuesByType(List<AnswerValue> defaultAnswer, AnswerValueType type) {
        List<AnswerValue> filteredValues = new ArrayList<>();

        for (AnswerValue answer : defaultAnswer) {
            if (type.equals(answer.getType())) {
                filteredValues.add(answer);
            }
        }

        return filteredValues;
    }

    /**
     * True only for the six project-info types when the subchapter's order is above 1. Example:
     * PROJECT_INFO_DATE in a subchapter of order 2 is skipped, but the same question at order 1,
     * or a TEXT question in any subchapter, is not.
     */
    private boolean shouldSkip(QuestionConfig question, long subchapterId) {
        SubchapterConfig subchapterConfig = reportConfig.getSubchapter(subchapterId);
        // Orders 0 and below also count as first, so project info is shown there as well.
        boolean isFirstSubchapter = subchapterConfig.getOrder() <= 1;
        boolean isFirstSubchapterQuestion = false;

        switch (question.getType()) {
            case PROJECT_INFO:
            case PROJECT_INFO_DEVICE:
            case PROJECT_INFO_DATE:
            case PROJECT_INFO_ADDRESS:
            case PROJECT_INFO_PROJECT:
            case PROJECT_INFO_TITLE:
                isFirstSubchapterQuestion = true;
                break;
        }

        return isFirstSubchapterQuestion && !isFirstSubchapter;
    }

    /**
     * Collects ViewGenerator dependencies through chained setters. Nothing is validated, so any
     * dependency left unset reaches the constructor as null.
     */
    public static class ViewGeneratorBuilder {
        private ReportContentListener sendReportDataListener;
        private LayoutInflater inflater;
        private Context context;
        private Fragment fragmentManagerProvider;
        private Report reportData;
        private ReportConfig reportConfig;
        private long subchapterId;
        private ProjectInfoWidgetListener projectInfoWidgetListener;
        private PhotoPopupWindowProvider photoPopupWindowProvider;

        public final ViewGenerator.ViewGeneratorBuilder setSendReportDataListener(ReportContentListener sendReportDataListener) {
            this.sendReportDataListener = sendReportDataListener;
            return this;
        }

        public ViewGenerator.ViewGeneratorBuilder setInflater(LayoutInflater inflater) {
            this.inflater = inflater;
            return this;
        }

        public final ViewGenerator.ViewGeneratorBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public final ViewGenerator.ViewGeneratorBuilder setFragmentManagerProvider(Fragment fragmentManagerProvider) {
            this.fragmentManagerProvider = fragmentManagerProvider;
            return this;
        }

        public final ViewGenerator.ViewGeneratorBuilder setProjectInfoWidgetListener(ProjectInfoWidgetListener projectInfoWidgetListener) {
            this.projectInfoWidgetListener = projectInfoWidgetListener;
            return this;
        }

        public final ViewGenerator.ViewGeneratorBuilder setReportData(Report reportData) {
            this.reportData = reportData;
            return this;
        }

        public final ViewGenerator.ViewGeneratorBuilder setReportConfig(ReportConfig reportConfig) {
            this.reportConfig = reportConfig;
            return this;
        }

        public ViewGenerator.ViewGeneratorBuilder setPhotoPopupWindowProvider(PhotoPopupWindowProvider photoPopupWindowProvider) {
            this.photoPopupWindowProvider = photoPopupWindowProvider;
            return this;
        }

        /**
         * Each call constructs a new ViewGenerator and so recomputes the shared static button
         * width from this builder's context.
         */
        public final ViewGenerator build() {
            return new ViewGenerator(
                    this.sendReportDataListener,
                    this.inflater,
                    this.context,
                    this.fragmentManagerProvider,
                    this.projectInfoWidgetListener,
                    this.reportData,
                    this.reportConfig,
                    this.photoPopupWindowProvider
            );
        }
    }
}
