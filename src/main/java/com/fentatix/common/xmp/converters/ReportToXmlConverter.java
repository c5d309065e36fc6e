/*
 * Builds a Chilkat XML tree for a custom report by walking its configuration and looking up the
 * matching answers. map creates a "pdfreport" root with template, company, device and title
 * children. setProjectInfo then appends project header elements, and an "answers" child receives
 * one "answer" element per answered question that has non-empty values. Both passes go through
 * chapters, subchapters and questions in the same nested order, and each finds an answer by
 * subchapter id and question id. Photo answers are expanded by embedding the photo's signed XMP
 * metadata, which XmpMetadataConverter builds.
 */
package com.fentatix.common.xmp.converters;

import com.chilkatsoft.CkXml;
import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.domain.data.util.PhotoAnswerUtil;
import com.fentatix.storage.json.Preferences;

import java.util.Date;

public class ReportToXmlConverter {
	/**
	 * The prefixes are joined in chapter, subchapter, question order to form answer ids such as
	 * "C_1:S_2:Q_3". The colons live in the subchapter and question prefixes, which is why the
	 * chapter prefix has none.
	 */
	private static final String questionIdPrefix = ":Q_";
	private static final String subchpaterIdPrefix = ":S_";
	private static final String chapterIdPrefix = "C_";

	/**
	 * The steps run in this order so that header children come before the "answers" element in the
	 * output.
	 */
	public static CkXml map(Report report, ReportConfig config) {
		CkXml rootXml = createRootElements(config);
		setProjectInfo(report, config, rootXml);
		createAnswerElement(report, config, createAnswersElement(rootXml));
		return rootXml;
	}

	private static CkXml createRootElements(ReportConfig config) {
		CkXml rootNode = new CkXml();
		rootNode.put_Tag("pdfreport");

		// Template id and version are written as the decimal strings of their long values.
		rootNode.NewChild("templateId", Long.toString(config.getReportTemplateId()));
		rootNode.NewChild("templateVersion", Long.toString(config.getVersionFromServer()));
		rootNode.NewChild("templateUrl", config.getUrl());

		// Company and device come from app-wide preferences and the device, not from the report or
		// the config.
		rootNode.NewChild("companyId", Long.toString(Preferences.getCompanyId()));
		rootNode.NewChild("deviceId", DeviceID.getUniqueDeviceId());

		rootNode.NewChild("title", config.getTitle());
		return rootNode;
	}

	/**
	 * Every subchapter of a chapter is paired with every question listed on that chapter. Each
	 * pairing whose question has a project-info type and an answer appends header elements to the
	 * root. Elements are appended, not replaced, so two matching answers give two elements with
	 * the same tag, for example two "projectName" children.
	 */
	private static void setProjectInfo(Report report, ReportConfig config, CkXml rootXml) {
		for (ChapterConfig chapterConfig : config.getChapters()) {
			for (SubchapterConfig subchapterConfig : chapterConfig.getSubchapters()) {
				for (QuestionConfig questionConfig : chapterConfig.getQuestions()) {

					// The combined project-info answer stores its parts as values addressed by
					// order constants. A missing part is logged as a warning and its element is
					// skipped, while the other parts are still written.
					if (QuestionType.PROJECT_INFO.equals(questionConfig.getType())) {

						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapterConfig.getId(), questionConfig.getId());
						if (answer != null) {
							AnswerValue projectTitle = answer.getValueByOrder(Answer.PROJECT_INFO_TITLE_ORDER);
							if (projectTitle != null) {
								rootXml.NewChild("reportTitle", projectTitle.getValue());
							} else {
								L.log(AppPart.CUSTOM_REPORT, LogLevel.WARNING, ReportToXmlConverter.class, "setProjectInfo", "projectTitle is null");
							}

							AnswerValue projectName = answer.getValueByOrder(Answer.PROJECT_INFO_PROJECT_NAME_ORDER);
							if (projectName != null) {
								rootXml.NewChild("projectName", projectName.getValue());
							} else {
								L.log(AppPart.CUSTOM_REPORT, LogLevel.WARNING, ReportToXmlConverter.class, "setProjectInfo", "projectName is null");
							}

							AnswerValue projectLocation = answer.getValueByOrder(Answer.PROJECT_INFO_LOCATION_ORDER);
							if (projectLocation != null) {
								rootXml.NewChild("location", projectLocation.getValue());
							} else {
								L.log(AppPart.CUSTOM_REPORT, LogLevel.WARNING, ReportToXmlConverter.class, "setProjectInfo", "projectLocation is null");
							}

							AnswerValue deviceName = answer.getValueByOrder(Answer.PROJECT_INFO_DEVICE_ORDER);
							if (deviceName != null) {
								rootXml.NewChild("deviceName", deviceName.getValue());
							} else {
								L.log(AppPart.CUSTOM_REPORT, LogLevel.WARNING, ReportToXmlConverter.class, "setProjectInfo", "deviceName is null");
							}

							// Here dateCreated is the moment of export, rendered by Date.toString
							// in the default time zone, not a date taken from the answer.
							String dateCreated = new Date().toString();
							rootXml.NewChild("dateCreated", dateCreated);
						}
					} else if (QuestionType.PROJECT_INFO_PROJECT.equals(questionConfig.getType())) {

						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapterConfig.getId(), questionConfig.getId());
						if (answer != null) {
							// The single-field project-info types use only the first value. An
							// empty value list or a null first entry adds nothing.
							if (answer.getValues().size() > 0 && answer.getValues().get(0) != null) {
								AnswerValue projectName = answer.getValues().get(0);
								rootXml.NewChild("projectName", projectName.getValue());
							}
						}

					} else if (QuestionType.PROJECT_INFO_ADDRESS.equals(questionConfig.getType())) {

						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapterConfig.getId(), questionConfig.getId());
						if (answer != null) {
							if (answer.getValues().size() > 0 && answer.getValues().get(0) != null) {
								rootXml.NewChild("location", answer.getValues().get(0).getValue());
							}
						}

					} else if (QuestionType.PROJECT_INFO_DEVICE.equals(questionConfig.getType())) {

						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapterConfig.getId(), questionConfig.getId());
						if (answer != null) {
							if (answer.getValues().size() > 0 && answer.getValues().get(0) != null) {
								rootXml.NewChild("deviceName", answer.getValues().get(0).getValue());
							}
						}

					} else if (QuestionType.PROJECT_INFO_DATE.equals(questionConfig.getType())) {

						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapterConfig.getId(), questionConfig.getId());
						if (answer != null) {
							if (answer.getValues().size() > 0 && answer.getValues().get(0) != null) {
								rootXml.NewChild("dateCreated", answer.getValues().get(0).getValue());
							}
						}
					} else if (QuestionType.PROJECT_INFO_TITLE.equals(questionConfig.getType())) {
						Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapterConfig.getId(), questionConfig.getId());

						if (answer != null) {
							if (answer.getValues().size() > 0 && answer.getValues().get(0) != null) {
								rootXml.NewChild("reportTitle", answer.getValues().get(0).getValue());
							}
						}
					}

					Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapterConfig.getId(), questionConfig.getId());
				}
			}
		}
	}

	/**
	 * Returns the new child so that answer elements nest under "answers" rather than under the
	 * root; its text is empty.
	 */
	private static CkXml createAnswersElement(CkXml rootNode) {
		return rootNode.NewChild("answers", "");
	}

	/**
	 * Numbers are 1-based and advance for every chapter, subchapter and question, whether or not
	 * it has an answer, so ids reflect position in the config. The subchapter counter restarts for
	 * each chapter and the question counter for each subchapter. For example, the third question
	 * under the second subchapter of the first chapter gets the id "C_1:S_2:Q_3".
	 */
	private static void createAnswerElement(Report report, ReportConfig config, CkXml answersNode) {
		int chapterNumber = 0;
		for (ChapterConfig chapterConfig : config.getChapters()) {
			++chapterNumber;
			int subchpaterNumber = 0;
			for (SubchapterConfig subchapterConfig : chapterConfig.getSubchapters()) {
				++subchpaterNumber;
				int questionNumber = 0;
				for (QuestionConfig questionConfig : chapterConfig.getQuestions()) {
					++questionNumber;
					StringBuilder sb = new StringBuilder(chapterIdPrefix);
					sb.append(chapterNumber);
					sb.append(subchpaterIdPrefix);
					sb.append(subchpaterNumber);
					sb.append(questionIdPrefix);
					sb.append(questionNumber);
					String answerId = sb.toString();

					// A question without an answer produces no element, but it has still used up a
					// number above.
					Answer answer = report.findAnswerBySubchapterAndQuestionId(subchapterConfig.getId(), questionConfig.getId());
					if (answer != null) {
						createAnswerValuesElement(answersNode, questionConfig, answer, answerId);
					}
				}
			}
		}
	}

	/**
	 * Writes an "answer" element holding the id, the question's order and an "answerValues" list.
	 * That list has one "answerValue" per non-empty value, each with its own order, the question
	 * type name and the value.
	 */
	private static void createAnswerValuesElement(CkXml answersNode, QuestionConfig questionConfig, Answer answer, String answerId) {

		CkXml answerNode = null;
		CkXml answerValuesNode = null;
		for (AnswerValue value : answer.getValues()) {
            String val = value.getValue();
			if (!StringUtils.isEmpty(val)) {
                // The answer element is created lazily on the first non-empty value, so an answer
                // whose values are all empty leaves nothing in the XML. answerValuesNode is always
                // non-null once this point is passed.
                if (answerNode == null) {
                    answerNode = answersNode.NewChild("answer", "");
                    answerNode.NewChild("answerId", answerId);

                    answerNode.NewChild("order", Integer.toString(questionConfig.getOrder()));
                    answerValuesNode = answerNode.NewChild("answerValues", "");
                }

                CkXml answerValueNode = answerValuesNode.NewChild("answerValue", "");
                answerValueNode.NewChild("order", Integer.toString(value.getOrder()));
                answerValueNode.NewChild("type", questionConfig.getType().name());

                // A value is treated as a photo when the whole question is a photo question, or
                // when a rich question holds a value typed as photo. Other values of a rich
                // question take the plain branch.
                if (QuestionType.PHOTOS.equals(questionConfig.getType()) || (questionConfig.getType().isRich() && AnswerValueType.PHOTO.equals(value.getType()))) {
                    // The stored value encodes a photo id. The photo's metadata is loaded from the
                    // photo service and turned into its XMP tree, which is attached under "value"
                    // as a subtree instead of text.
                    long photoId = PhotoAnswerUtil.extractIdFromValue(value.getValue());
                    PhotoMetadata metadata = FotoInApplication.getPhotoService().getPhotoById(photoId);

                    CkXml photoXML = XmpMetadataConverter.createXmlFromMetadata(metadata);
                    CkXml node = answerValueNode.NewChild("value", "");
                    node.AddChildTree(photoXML);
                } else {
                    // Non-photo values are written as their raw string.
                    answerValueNode.NewChild("value", val);
                }
            }
		}
	}

}
