/*
 * Callback through which report editing views report changed answers for a question, either as
 * typed reply lists or as a selected button with its replies.
 */
package com.fentatix.report.custom.ui.edit.content.views;

import android.widget.Button;

import com.fentatix.report.custom.domain.data.AnswerValueType;

import java.util.List;

public interface ReportContentListener {
  void notifyContentChanged(final long questionId, final long subchapterId, final List<String> replies, final AnswerValueType answerValueType);
  void notifySelectButtonChanged(final long questionId, final Button button, final List<String> replies);
}
