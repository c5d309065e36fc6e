/*
 * Pairs a question config with a mutable expanded flag that records whether the question's row is
 * open. Both fields can be replaced after construction.
 */
package com.fentatix.report.custom.ui.edit.content;

import com.fentatix.report.custom.domain.config.QuestionConfig;

public class ExpandableQuestionWrapper {
    private QuestionConfig questionConfig;

    private boolean isExpanded;

    public ExpandableQuestionWrapper(QuestionConfig questionConfig, boolean isExpanded) {
        this.questionConfig = questionConfig;
        this.isExpanded = isExpanded;
    }

    public QuestionConfig getQuestionConfig() {
        return questionConfig;
    }

    public void setQuestionConfig(QuestionConfig questionConfig) {
        this.questionConfig = questionConfig;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
