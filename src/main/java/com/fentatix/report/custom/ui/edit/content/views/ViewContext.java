/*
 * Bundles everything one question's view needs into a single object with final fields: the
 * question config, its subchapter, stored answers, the report and its config, the Android context
 * and inflater, the host fragment, listeners, the title row and the photo popup provider.
 * ViewContextBuilder collects these values through chained setters. Its build() passes them to the
 * private constructor, so outside code has to go through the builder. The getters hand back the
 * stored references unchanged. getGeneratedContentDescription combines the chapter, subchapter and
 * question order numbers with a value from the caller into one identifier string.
 */
package com.fentatix.report.custom.ui.edit.content.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.ui.edit.content.location.ProjectInfoWidgetListener;
import com.fentatix.report.custom.ui.edit.content.views.content_description.ReportsContentDescriptionConfig;

import java.util.List;

public class ViewContext {
    /**
     * Base id for this question's views; ViewGenerator sets it to the question id times
     * VIEW_ID_MULTIPLIER, e.g. question 12 gets 1200.
     */
    private final int viewId;
    private final QuestionConfig question;
    /**
     * Kept apart from the question because answers and subchapter order are looked up by this id,
     * so the same question config can be placed under more than one subchapter.
     */
    private final long subchapterId;
    /**
     * Answers already stored for this question in this subchapter; the list reference is kept
     * exactly as given, with no copy made here.
     */
    private final List<AnswerValue> defaultAnswer;
    private final Context context;
    private final Report report;
    private final ReportConfig reportConfig;
    private final Fragment fragmentManagerProvider;
    private final ReportContentListener sendReportDataListener;
    private final ProjectInfoWidgetListener projectInfoWidgetListener;
    private final LayoutInflater inflater;
    /**
     * Title-and-action row created by ViewGenerator; it reaches per-type views only through this
     * context, while the content row is passed to them as a separate argument.
     */
    private final LinearLayout questionTitleLayout;
    private final PhotoPopupWindowProvider photoPopupWindowProvider;

    /**
     * Private, so instances come from ViewContextBuilder.build(), which forwards every builder
     * field in this order; any value never set arrives as null, or as 0 for viewId and
     * subchapterId.
     */
    private ViewContext(
            int viewId,
            QuestionConfig question,
            long subchapterId,
            List<AnswerValue> defaultAnswer,
            Context context,
            Report report,
            ReportConfig reportConfig,
            Fragment fragmentManagerProvider,
            ReportContentListener sendReportDataListener,
            ProjectInfoWidgetListener projectInfoWidgetListener,
            LayoutInflater inflater,
            LinearLayout questionTitleLayout,
            PhotoPopupWindowProvider photoPopupWindowProvider) {
        this.viewId = viewId;
        this.question = question;
        this.subchapterId = subchapterId;
        this.defaultAnswer = defaultAnswer;
        this.context = context;
        this.report = report;
        this.reportConfig = reportConfig;
        this.fragmentManagerProvider = fragmentManagerProvider;
        this.sendReportDataListener = sendReportDataListener;
        this.projectInfoWidgetListener = projectInfoWidgetListener;
        this.inflater = inflater;
        this.questionTitleLayout = questionTitleLayout;
        this.photoPopupWindowProvider = photoPopupWindowProvider;
    }

    public final int getViewId() {
        return this.viewId;
    }

    public final QuestionConfig getQuestion() {
        return this.question;
    }

    public final long getSubchapterId() {
        return this.subchapterId;
    }

    public final List<AnswerValue> getDefaultAnswer() {
        return this.defaultAnswer;
    }

    public final Context getContext() {
        return this.context;
    }

    public final Report getReport() {
        return this.report;
    }

    public final ReportConfig getReportConfig() {
        return this.reportConfig;
    }

    public final Fragment getFragmentManagerProvider() {
        return this.fragmentManagerProvider;
    }

    public final ReportContentListener getSendReportDataListener() {
        return this.sendReportDataListener;
    }

    public final ProjectInfoWidgetListener getProjectInfoWidgetListener() {
        return this.projectInfoWidgetListener;
    }

    public final LayoutInflater getInflater() {
        return this.inflater;
    }

    public final LinearLayout getQuestionTitleLayout() {
        return this.questionTitleLayout;
    }

    public final PhotoPopupWindowProvider getPhotoPopupWindowProvider() {
        return this.photoPopupWindowProvider;
    }

    /**
     * Reads the report config again from the application's config service by the report's config
     * id instead of using the stored reportConfig field. It then finds the question's chapter and
     * this context's subchapter in that config. Example: chapter order 2, subchapter order 3,
     * question order 5 and value "yes" pass "c2", "s3", "q5" and "yes" to the ID_BUILDER format
     * string. A null report or question throws NullPointerException here.
     */
    public final String getGeneratedContentDescription(String questionValue) {
        ReportConfig reportConfig = FotoInApplication.getReportConfigService().get(this.report.getReportConfigId());
        ChapterConfig chapterConfig = reportConfig.getChapter(this.question.getChapterConfigId());
        SubchapterConfig subchapterConfig = reportConfig.getSubchapter(this.subchapterId);
        // The one-letter prefixes mark which level each order number came from, so chapter 1 and
        // subchapter 1 give "c1" and "s1" rather than two bare 1s.
        String chapterNumber = "c" + chapterConfig.getOrder();
        String subchapterNumber = "s" + subchapterConfig.getOrder();
        String questionNumber = "q" + this.question.getOrder();
        return String.format(
                ReportsContentDescriptionConfig.ID_BUILDER,
                chapterNumber,
                subchapterNumber,
                questionNumber,
                questionValue
        );
    }

    /**
     * Mutable collector for ViewContext values. Every setter returns the builder itself, so calls
     * can be chained in any order, and nothing is checked before build().
     */
    public static class ViewContextBuilder {
        private int viewId;
        private QuestionConfig question;
        private long subchapterId;
        private List<AnswerValue> defaultAnswer;
        private Context context;
        private Report report;
        private ReportConfig reportConfig;
        private Fragment fragmentManagerProvider;
        private ReportContentListener sendReportDataListener;
        private ProjectInfoWidgetListener projectInfoWidgetListener;
        private LayoutInflater inflater;
        private LinearLayout questionTitleLayout;
        private PhotoPopupWindowProvider photoPopupWindowProvider;

        public final ViewContext.ViewContextBuilder setViewId(int viewId) {
            this.viewId = viewId;
            return this;
        }

        public final ViewContext.ViewContextBuilder setQuestion(QuestionConfig question) {
            this.question = question;
            return this;
        }

        public final ViewContext.ViewContextBuilder setSubchapterId(long subchapterId) {
            this.subchapterId = subchapterId;
            return this;
        }

        public final ViewContext.ViewContextBuilder setDefaultAnswer(List<AnswerValue> defaultAnswer) {
            this.defaultAnswer = defaultAnswer;
            return this;
        }

        public final ViewContext.ViewContextBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public final ViewContext.ViewContextBuilder setReport(Report report) {
            this.report = report;
            return this;
        }

        public final ViewContext.ViewContextBuilder setReportConfig(ReportConfig reportConfig) {
            this.reportConfig = reportConfig;
            return this;
        }

        public final ViewContext.ViewContextBuilder setFragmentManagerProvider(Fragment fragmentManagerProvider) {
            this.fragmentManagerProvider = fragmentManagerProvider;
            return this;
        }

        public final ViewContext.ViewContextBuilder setSendReportDataListener(ReportContentListener sendReportDataListener) {
            this.sendReportDataListener = sendReportDataListener;
            return this;
        }

        public final ViewContext.ViewContextBuilder setInflater(LayoutInflater inflater) {
            this.inflater = inflater;
            return this;
        }

        public ViewContext.ViewContextBuilder setProjectInfoWidgetListener(ProjectInfoWidgetListener projectInfoWidgetListener) {
            this.projectInfoWidgetListener = projectInfoWidgetListener;
            return this;
        }

        public final ViewContextBuilder setQuestionTitleLayout(LinearLayout questionTitleLayout) {
            this.questionTitleLayout = questionTitleLayout;
            return this;
        }

        public ViewContext.ViewContextBuilder setPhotoPopupWindowProvider(PhotoPopupWindowProvider photoPopupWindowProvider) {
            this.photoPopupWindowProvider = photoPopupWindowProvider;
            return this;
        }

        /**
         * Makes a new ViewContext from the current values on every call; setter calls made
         * afterwards do not change contexts already built, though the objects they refer to are
         * shared.
         */
        public final ViewContext build() {
            return new ViewContext(
                    this.viewId,
                    this.question,
                    this.subchapterId,
                    this.defaultAnswer,
                    this.context,
                    this.report,
                    this.reportConfig,
                    this.fragmentManagerProvider,
                    this.sendReportDataListener,
                    this.projectInfoWidgetListener,
                    this.inflater,
                    this.questionTitleLayout,
                    this.photoPopupWindowProvider
            );
        }
    }
}
