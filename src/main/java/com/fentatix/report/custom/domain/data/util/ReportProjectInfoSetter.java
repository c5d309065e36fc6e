/*
 * Writes the project's name, its address and a title derived from that address into a report's
 * project-info answers. It walks the same chapter, subchapter and chapter-question grid as the
 * finder. For each question whose type name starts with PROJECT_INFO, it loads the project from
 * project settings storage. A combined answer gets three values at fixed orders: missing ones are
 * added and existing ones replaced. Project, address and title questions each hand a single value
 * at order 1 to attachValues.
 */
package com.fentatix.report.custom.domain.data.util;

import com.fentatix.common.domain.TitleConfigurationCreator;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.util.ArrayList;
import java.util.List;

public class ReportProjectInfoSetter {

	/**
	 * Each matching subchapter and question pair must already have an answer in the report, and
	 * projectId must resolve to a project, because both are dereferenced directly.
	 */
	public static void setProjectInfoAnswers(String projectId, Report report, ReportConfig config) {
		for (ChapterConfig chapter : config.getChapters()) {
			for (SubchapterConfig subchapter : chapter.getSubchapters()) {
				for (QuestionConfig question : chapter.getQuestions()) {
					// The prefix test on the enum name matches the combined type and every
					// PROJECT_INFO_ single-field variant, but only project, address and title are
					// written below.
					if (question.getType().name().startsWith(QuestionType.PROJECT_INFO.name())) {
						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapter.getId(),
								question.getId());
						// The project is looked up again for every matching question.
						ProjectInfo project = ProjectSettingsStorage.findProject(projectId);
						if (QuestionType.PROJECT_INFO.equals(question.getType())) {
							AnswerValue projectNameValue = answer.getValueByOrder(Answer.PROJECT_INFO_PROJECT_NAME_ORDER);
							AnswerValue newProjectNameValue = new AnswerValue(project.getName(),
									Answer.PROJECT_INFO_PROJECT_NAME_ORDER, AnswerValueType.PLAIN_ANSWER);

							if (projectNameValue == null) {
								answer.getValues().add(newProjectNameValue);
							} else {
								// The name is replaced only when it differs; address and title are
								// replaced whenever a value already exists.
								if (!projectNameValue.getValue().equals(project.getName())) {
									answer.replaceExistingValue(newProjectNameValue);
								}
							}

							AnswerValue reportAddressValue = answer.getValueByOrder(Answer.PROJECT_INFO_LOCATION_ORDER);
							AnswerValue newReportAddressValue = new AnswerValue(project.getAddress(),
									Answer.PROJECT_INFO_LOCATION_ORDER, AnswerValueType.PLAIN_ANSWER);
							if (reportAddressValue == null) {
								answer.getValues().add(newReportAddressValue);
							} else {
								answer.replaceExistingValue(newReportAddressValue);
							}

							AnswerValue reportTitleValue = answer.getValueByOrder(Answer.PROJECT_INFO_TITLE_ORDER);
							// The title is derived from the report and the project address, so it
							// is rebuilt along with the address.
							String reportTitle = TitleConfigurationCreator.getReportTitle(report, project.getAddress());
							AnswerValue newAnswerValue = new AnswerValue(reportTitle,
									Answer.PROJECT_INFO_TITLE_ORDER, AnswerValueType.PLAIN_ANSWER);
							if (reportTitleValue == null) {
								answer.getValues().add(newAnswerValue);
							} else {
								answer.replaceExistingValue(newAnswerValue);
							}

							// The combined question is filled; the project info questions after it
							// are filled in turn.
							continue;
						} else if (QuestionType.PROJECT_INFO_PROJECT.equals(question.getType())) {
							// A single-field answer carries exactly one value, at order 1.
							AnswerValue newProjectNameValue = new AnswerValue(project.getName(), 1,
									AnswerValueType.PLAIN_ANSWER);
							List<AnswerValue> answers = new ArrayList<>();
							answers.add(newProjectNameValue);
							answer.attachValues(answers);
						} else if (QuestionType.PROJECT_INFO_ADDRESS.equals(question.getType())) {
							AnswerValue newProjectAddressValue = new AnswerValue(project.getAddress(), 1,
									AnswerValueType.PLAIN_ANSWER);
							List<AnswerValue> answers = new ArrayList<>();
							answers.add(newProjectAddressValue);
							answer.attachValues(answers);
						} else if (QuestionType.PROJECT_INFO_TITLE.equals(question.getType())) {
							String reportTitle = TitleConfigurationCreator.getReportTitle(report, project.getAddress());
							AnswerValue newAnswerValue = new AnswerValue(reportTitle,
									1, AnswerValueType.PLAIN_ANSWER);
							List<AnswerValue> answers = new ArrayList<>();
							answers.add(newAnswerValue);
							answer.attachValues(answers);
						}
					}
				}
			}
		}
	}
}
