/*
 * Reads one project-info field (title, location, project, device or date) from a report's answers,
 * using the report configuration to find where it lives. The search pairs every subchapter id with
 * each of its chapter's questions. A combined PROJECT_INFO answer holds each field as a separate
 * value at a fixed order. A single-field question holds its value first in its list. The first
 * value found ends the whole search, and an empty string comes back when nothing matches.
 */
package com.fentatix.report.custom.domain.data.util;

import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.Report;

public class ReportProjectInfoFinder {

	private ReportProjectInfoFinder() {

	}

	/**
	 * All five public finders share one search and differ only in the field they request.
	 */
	public static String findTitle(Report report, ReportConfig config) {
		return getAnswerByType(report, config, Type.TITLE);
	}

	public static String findLocation(Report report, ReportConfig config) {
		return getAnswerByType(report, config, Type.LOCATION);
	}

	public static String findProject(Report report, ReportConfig config) {
		return getAnswerByType(report, config, Type.PROJECT);
	}

	public static String findDevice(Report report, ReportConfig config) {
		return getAnswerByType(report, config, Type.DEVICE);
	}

	public static String findDate(Report report, ReportConfig config) {
		return getAnswerByType(report, config, Type.DATE);
	}

	private static String getAnswerByType(Report report, ReportConfig config, Type type) {
		// Stays empty unless a match is found, so callers get "" rather than null.
		String answerByType = "";
		// The label lets the first value found leave all three loops at once.
		main:
		for (ChapterConfig chapter : config.getChapters()) {
			for (SubchapterConfig subchapter : chapter.getSubchapters()) {
				// Questions come from the chapter, not the subchapter, so each chapter question is
				// tried once per subchapter id.
				for (QuestionConfig question : chapter.getQuestions()) {
					if (QuestionType.PROJECT_INFO.equals(question.getType())) {
						// Only a combined question reaches this branch, whatever field is asked
						// for; the switch then picks the value stored at that field's order.
						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapter.getId(),
								question.getId());

						if (answer != null) {

							switch (type) {
							case PROJECT:
								AnswerValue projectNameValue = answer
										.getValueByOrder(Answer.PROJECT_INFO_PROJECT_NAME_ORDER);
								if (projectNameValue != null) {
									answerByType = projectNameValue.getValue();
									break main;
								}
								// If the combined answer lacks this field, the search goes on to
								// later questions and subchapters instead of stopping.
								break;
							case LOCATION:
								AnswerValue projectAddressValue = answer
										.getValueByOrder(Answer.PROJECT_INFO_LOCATION_ORDER);
								if (projectAddressValue != null) {
									answerByType = projectAddressValue.getValue();
									break main;
								}
								break;
							case DATE:
								AnswerValue dateRangeValue = answer.getValueByOrder(Answer.PROJECT_INFO_DATE_ORDER);
								if (dateRangeValue != null) {
									answerByType = dateRangeValue.getValue();
									break main;
								}
								break;
							case DEVICE:
								AnswerValue deviceNameValue = answer.getValueByOrder(Answer.PROJECT_INFO_DEVICE_ORDER);
								if (deviceNameValue != null) {
									answerByType = deviceNameValue.getValue();
									break main;
								}
								break;
							case TITLE:
								AnswerValue reportTitleValue = answer.getValueByOrder(Answer.PROJECT_INFO_TITLE_ORDER);
								if (reportTitleValue != null) {
									answerByType = reportTitleValue.getValue();
									break main;
								}
								break;
							default:
								break;

							}

						}
					} else if (Type.PROJECT.equals(type) && QuestionType.PROJECT_INFO_PROJECT.equals(question.getType())) {
						// A single-field question counts only when its type matches the requested
						// field, and only once hasAnswer confirms a usable first value.
						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapter.getId(),
								question.getId());
						if (hasAnswer(answer)) {
							answerByType = getAnswerValue(answer);
							break main;
						}
					} else if (Type.LOCATION.equals(type) && QuestionType.PROJECT_INFO_ADDRESS.equals(question.getType())) {
						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapter.getId(),
								question.getId());
						if (hasAnswer(answer)) {
							answerByType = getAnswerValue(answer);
							break main;
						}
					} else if (Type.DEVICE.equals(type) && QuestionType.PROJECT_INFO_DEVICE.equals(question.getType())) {
						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapter.getId(),
								question.getId());
						if (hasAnswer(answer)) {
							answerByType = getAnswerValue(answer);
							break main;
						}
					} else if (Type.DATE.equals(type) && QuestionType.PROJECT_INFO_DATE.equals(question.getType())) {
						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapter.getId(),
								question.getId());
						if (hasAnswer(answer)) {
							answerByType = getAnswerValue(answer);
							break main;
						}
					} else if (Type.TITLE.equals(type) && QuestionType.PROJECT_INFO_TITLE.equals(question.getType())) {
						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapter.getId(),
								question.getId());
						if (hasAnswer(answer)) {
							answerByType = getAnswerValue(answer);
							break main;
						}
					}
				}
			}
		}

		return answerByType;
	}

	/**
	 * Indexes the first value directly, so every caller checks hasAnswer beforehand.
	 */
	private static String getAnswerValue(Answer answer) {
		return answer.getValues().get(0).getValue();
	}

	/**
	 * An empty value list or a null first entry counts as unanswered.
	 */
	private static boolean hasAnswer(Answer answer) {
		return answer != null && answer.getValues().size() > 0 && answer.getValues().get(0) != null;
	}

	/**
	 * Kept private so that only the five finders above choose which field getAnswerByType looks
	 * for.
	 */
	private enum Type {
		TITLE, PROJECT, LOCATION, DEVICE, DATE
	}

}
