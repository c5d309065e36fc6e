/*
 * Static helpers for report content views: building the content descriptions of the rich widgets,
 * filtering answers by type, finding an answer by its order, and walking up the view tree to the
 * question container.
 */
package com.fentatix.report.custom.ui.edit.content.views.list;

import android.view.ViewGroup;

import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class AbstractReportContentView {

	public AbstractReportContentView() {
	}

	/**
	 * Maps three fixed widget keys to descriptions generated from the marks r1, r2 and com1; r1
	 * and r2 equal RICH_MARK_PHOTO and RICH_MARK_COMMENT.
	 */
	protected static Map<String, String> generateRichContentDescriptions(ViewContext context) {
		Map<String, String> richImageDescription = new HashMap<String, String>();
		richImageDescription.put("rich_photo_button",
				context.getGeneratedContentDescription("r1"));
		richImageDescription.put("rich_comment_button",
				context.getGeneratedContentDescription("r2"));
		richImageDescription.put("rich_comment_view",
				context.getGeneratedContentDescription("com1"));

		return richImageDescription;

	}

	/**
	 * Keeps the input order and returns a new list, empty when no answer has the given type.
	 */
	protected static final List<AnswerValue> filterValuesByType(List<AnswerValue> answers, AnswerValueType valueType) {
		List<AnswerValue> filteredAnswers = new ArrayList<AnswerValue>();
		for (AnswerValue answer : answers) {
			if (valueType.equals(answer.getType())) {
				filteredAnswers.add(answer);
			}
		}

		return filteredAnswers;
	}

	/**
	 * Returns the first value with the given order, or null when none has it.
	 */
	protected static final AnswerValue getAnswerValueByOrder(List<AnswerValue> values, int order) {

		AnswerValue result = null;

		for (AnswerValue value : values) {
			if (value.getOrder() == order) {
				result = value;
				break;
			}
		}

		return result;
	}

	/**
	 * Recurses through parents until a group with id question_container is found; a group that
	 * already has that id is returned itself.
	 */
	protected static ViewGroup getClickableQuestionContainer(ViewGroup viewGroup) {
		ViewGroup result = viewGroup;
		int viewGroupId = viewGroup.getId();

		if (viewGroupId != R.id.question_container) {
			ViewGroup parent = (ViewGroup) viewGroup.getParent();
			result = getClickableQuestionContainer(parent);
		}

		return result;
	}

}
