/*
 * Builds the rich part of a question: a container from Layouts that holds a buttons layout,
 * returned without being attached, so the caller must add it to a parent. It checks the default
 * answer for existing COMMENT and PHOTO values. It passes those two flags to
 * Layouts.generateRichQuestionButtonsLayout, together with the generated content descriptions and
 * the view context's fragment manager and photo popup providers.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.double_question;

import android.view.View;
import android.widget.RelativeLayout;

import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.Layouts;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.util.List;
import java.util.Map;

public class RichDoubleQuestionView extends AbstractReportContentView {

    private RichDoubleQuestionView() {
    }

    public static RelativeLayout generate(final ViewContext viewContext) {
        final RelativeLayout main = Layouts.generateRichQuestionContentContainer(viewContext.getContext());

        List<AnswerValue> comments = filterValuesByType(viewContext.getDefaultAnswer(),
                                                        AnswerValueType.COMMENT);
        // True when the default answer already holds at least one COMMENT value; newPhotos below
        // does the same for PHOTO values.
        boolean newComment = !comments.isEmpty();

        List<AnswerValue> photos = filterValuesByType(viewContext.getDefaultAnswer(),
                                                      AnswerValueType.PHOTO);
        boolean newPhotos = !photos.isEmpty();

        Map<String, String> descriptions = generateRichContentDescriptions(viewContext);

        // main is passed in as well as receiving the result, so the buttons layout is built
        // against the very container it is added to next.
        View buttonsLayout = Layouts.generateRichQuestionButtonsLayout(viewContext.getViewId(),
                                                                       viewContext.getQuestion(),
                                                                       main,
                                                                       viewContext.getDefaultAnswer(),
                                                                       viewContext.getContext(),
                                                                       viewContext.getFragmentManagerProvider(),
                                                                       viewContext.getPhotoPopupWindowProvider(),
                                                                       newComment, newPhotos,
                                                                       descriptions);
        main.addView(buttonsLayout);

        return main;
    }
}
