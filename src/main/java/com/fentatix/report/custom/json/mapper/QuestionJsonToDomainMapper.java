/*
 * Builds a QuestionConfig for each question JSON. It first resolves the type name to a
 * QuestionType, then checks the fields that this type requires, then delegates the options, answer
 * format, validation and input mask to their own mappers. Type resolution must come before
 * validation, because the checks depend on the type. Validation in turn must come before option
 * mapping, which iterates over the option list. Any failure throws JsonMappingException and
 * abandons the whole list.
 */
package com.fentatix.report.custom.json.mapper;

import com.fentatix.report.custom.domain.config.AnswerFormat;
import com.fentatix.report.custom.domain.config.AnswerValidation;
import com.fentatix.report.custom.domain.config.InputMask;
import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.json.AnswerFormatJson;
import com.fentatix.report.custom.json.AnswerValidationJson;
import com.fentatix.report.custom.json.InputMaskJson;
import com.fentatix.report.custom.json.OptionJson;
import com.fentatix.report.custom.json.QuestionJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper class for mapping Question json representation into Question domain
 * pojo class representing the prepared question
 *
 */
public final class QuestionJsonToDomainMapper {

    private QuestionJsonToDomainMapper() {
    }

    /**
     * Maps the list of JSON questions into domain questions
     *
     * @param questionList the list of JSON questions
     * @return the list of domain questions
     * @throws JsonMappingException if a question is invalid
     */
    public static List<QuestionConfig> map(List<QuestionJson> questionList) throws JsonMappingException {

        List<QuestionConfig> questionsList = new ArrayList<QuestionConfig>();

        for (QuestionJson questionJson : questionList) {

            String questionTitle = questionJson.getQuestionTitle();
            int questionOrder = questionJson.getQuestionOrder();

            String questionOptionsLabel = questionJson.getQuestionOptionsLabel();
            List<OptionJson> questionOptions = questionJson.getQuestionOptions();

            String secondaryQuestionOptionsLabel = questionJson.getSecondaryQuestionOptionsLabel();
            List<OptionJson> secondaryQuestionOptions = questionJson.getSecondaryQuestionOptions();

            boolean required = questionJson.isRequired();

            questionJson.getAnswerLineType();
            AnswerFormatJson answerFormatJson = questionJson.getAnswerFormat();
            AnswerValidationJson answerValidationJson = questionJson.getAnswerValidation();
            InputMaskJson inputMaskJson = questionJson.getInputMask();

            // Resolved before checkForErrors because the required-field rules switch on the
            // resolved type.
            QuestionType questionType = tryToGetQuestionType(questionJson);

            checkForErrors(questionTitle, questionOrder, questionOptionsLabel, questionOptions,
                    secondaryQuestionOptionsLabel, secondaryQuestionOptions, questionType);

            // Safe to iterate only because checkForErrors has already rejected a null primary
            // option list.
            List<OptionConfig> questionOptionsConfig = OptionJsonToDomainMapper.map(questionOptions);

            // The secondary options stay null unless they were given. For double-list types,
            // checkForErrors has already made sure they are present.
            List<OptionConfig> secondaryOptionsConfig = null;
            if (secondaryQuestionOptions != null) {
                secondaryOptionsConfig = OptionJsonToDomainMapper.map(secondaryQuestionOptions);
            }

            // Each of these mappers returns null for absent input, so QuestionConfig receives null
            // for any format, validation or mask that was not set.
            AnswerFormat answerFormat = AnswerFormatJsonToDomainMapper.map(answerFormatJson);
            AnswerValidation answerValidation = AnswerValidationJsonToDomainMapper.map(answerValidationJson);
            InputMask inputMask = InputMaskJsonToDomainMapper.map(inputMaskJson);

            QuestionConfig questionConfig =
                    new QuestionConfig(questionTitle, questionType, questionOptionsLabel, questionOptionsConfig,
                            secondaryQuestionOptionsLabel, secondaryOptionsConfig, questionOrder, required, answerFormat, answerValidation, inputMask);

            questionsList.add(questionConfig);
        }

        return questionsList;
    }

    protected static void checkForErrors(String questionTitle, int questionOrder, String questionOptionsLabel,
                                         List<OptionJson> questionOptions, String secondaryQuestionOptionsLabel,
                                         List<OptionJson> secondaryQuestionOptions, QuestionType questionType)
            throws JsonMappingException {

        // The two double-list types fall through to default after their check passes. For every
        // other type, the secondary options are not required.
        switch (questionType) {
            case DOUBLE_LIST_SINGLE_CHOICE:
            case DOUBLE_LIST_SINGLE_CHOICE_RICH:
                if (secondaryQuestionOptions == null) {
                    throw new JsonMappingException("Question secondary options are undefined!");
                }
            default:
                break;
        }

        // Runs after the type-specific check. A double-list question missing both its order and
        // its secondary options therefore reports the secondary-options error first.
        if (questionOrder == 0) {
            throw new JsonMappingException("Question order undefined!");
        }
        if (questionTitle == null) {
            throw new JsonMappingException("Question title undefined!");
        }
        if (questionOptions == null) {
            throw new JsonMappingException("Question options are undefined!");
        }

        // The flip switch types also need at least one option, so a non-null but empty list is
        // rejected only for them.
        if ((QuestionType.FLIP_SWITCH.equals(questionType) || QuestionType.FLIP_SWITCH_RICH.equals(questionType)) &&
                questionOptions.isEmpty()) {
            throw new JsonMappingException("Flip switch question options are undefined!");
        }
    }

    protected static QuestionType tryToGetQuestionType(QuestionJson questionJson) throws JsonMappingException {
        QuestionType questionType;
        try {
            // Any IllegalArgumentException from QuestionType.getType is rethrown as a
            // JsonMappingException, with the original message appended after "Question type
            // undefined!".
            questionType = QuestionType.getType(questionJson.getQuestionType());
        } catch (IllegalArgumentException ex) {
            throw new JsonMappingException("Question type undefined! " + ex.getMessage());
        }
        return questionType;
    }
}
