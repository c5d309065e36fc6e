/*
 * Holds one question's settings as read from JSON: title, order, type name, a primary option list
 * with its label, an optional secondary option list with its label, a required flag, and optional
 * answer format, validation and input mask objects. QuestionJsonToDomainMapper reads each value
 * through the getters, checks it, and builds a QuestionConfig from it. Equality and hashing cover
 * all twelve fields, so two questions match only when every value matches, including the nested
 * lists and objects.
 */
package com.fentatix.report.custom.json;

import java.util.List;

public class QuestionJson {

    private String questionTitle;
    /**
     * The mapper treats 0 as "not set" and rejects it, so a valid question needs a nonzero order.
     */
    private int questionOrder;
    /**
     * Kept as raw text and turned into a QuestionType only during mapping; a name that cannot be
     * resolved ends up as a JsonMappingException there.
     */
    private String questionType;

    private String questionOptionsLabel;
    private List<OptionJson> questionOptions;

    private String secondaryQuestionOptionsLabel;
    /**
     * May be null. The mapper requires it only for the DOUBLE_LIST_SINGLE_CHOICE and
     * DOUBLE_LIST_SINGLE_CHOICE_RICH types, and otherwise passes null on to QuestionConfig.
     */
    private List<OptionJson> secondaryQuestionOptions;

    private boolean isRequired;

    private String answerLineType;
    /**
     * Each of these nested objects is optional; its mapper returns null when the value is absent.
     * These four fields have getters but no setters in this class.
     */
    private AnswerFormatJson answerFormat;
    private AnswerValidationJson answerValidation;
    private InputMaskJson inputMask;

    public final String getQuestionTitle() {
        return questionTitle;
    }

    public final void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public final int getQuestionOrder() {
        return questionOrder;
    }

    public final void setQuestionOrder(int questionOrder) {
        this.questionOrder = questionOrder;
    }

    public final String getQuestionType() {
        return questionType;
    }

    public final void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public final List<OptionJson> getQuestionOptions() {
        return questionOptions;
    }

    public final void setQuestionOptions(List<OptionJson> questionOptions) {
        this.questionOptions = questionOptions;
    }

    public final String getQuestionOptionsLabel() {
        return questionOptionsLabel;
    }

    public final void setQuestionOptionsLabel(String questionOptionsLabel) {
        this.questionOptionsLabel = questionOptionsLabel;
    }

    public final String getSecondaryQuestionOptionsLabel() {
        return secondaryQuestionOptionsLabel;
    }

    public final void setSecondaryQuestionOptionsLabel(String secondaryQuestionOptionsLabel) {
        this.secondaryQuestionOptionsLabel = secondaryQuestionOptionsLabel;
    }

    public final List<OptionJson> getSecondaryQuestionOptions() {
        return secondaryQuestionOptions;
    }

    public final void setSecondaryQuestionOptions(List<OptionJson> secondaryQuestionOptions) {
        this.secondaryQuestionOptions = secondaryQuestionOptions;
    }

    /**
     * The getter and the setter use different names (isRequired and setIsRequired) for the same
     * flag.
     */
    public boolean isRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public String getAnswerLineType() {
        return answerLineType;
    }

    public AnswerFormatJson getAnswerFormat() {
        return answerFormat;
    }

    public AnswerValidationJson getAnswerValidation() {
        return answerValidation;
    }

    public InputMaskJson getInputMask() {
        return inputMask;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, so a null prints as 'null' and is hard to tell
        // apart from the literal text "null". Lists and nested objects print through their own
        // toString.
        return "QuestionJson{" +
                "questionTitle='" + questionTitle + '\'' +
                ", questionOrder=" + questionOrder +
                ", questionType='" + questionType + '\'' +
                ", questionOptionsLabel='" + questionOptionsLabel + '\'' +
                ", questionOptions=" + questionOptions +
                ", secondaryQuestionOptionsLabel='" + secondaryQuestionOptionsLabel + '\'' +
                ", secondaryQuestionOptions=" + secondaryQuestionOptions +
                ", isRequired=" + isRequired +
                ", answerLineType='" + answerLineType + '\'' +
                ", answerFormat=" + answerFormat +
                ", answerValidation=" + answerValidation +
                ", inputMask=" + inputMask +
                '}';
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so an instance of a subclass never equals a plain
        // QuestionJson.
        if (o == null || getClass() != o.getClass()) return false;

        QuestionJson that = (QuestionJson) o;

        // Primitive fields are compared first because those checks are cheap and need no null
        // handling.
        if (questionOrder != that.questionOrder) return false;
        if (isRequired != that.isRequired) return false;
        // The same null-safe pattern is used for every reference field: two nulls match, a null
        // and a non-null never match, and otherwise the field's own equals decides.
        if (questionTitle != null ? !questionTitle.equals(that.questionTitle) : that.questionTitle != null)
            return false;
        if (questionType != null ? !questionType.equals(that.questionType) : that.questionType != null)
            return false;
        if (questionOptionsLabel != null ? !questionOptionsLabel.equals(that.questionOptionsLabel)
                                         : that.questionOptionsLabel != null) return false;
        // List.equals compares element by element in order, so the same options in a different
        // order make the questions unequal. Each element is compared with OptionJson's own equals.
        if (questionOptions != null ? !questionOptions.equals(that.questionOptions) : that.questionOptions != null)
            return false;
        if (secondaryQuestionOptionsLabel != null ? !secondaryQuestionOptionsLabel.equals(
                that.secondaryQuestionOptionsLabel) : that.secondaryQuestionOptionsLabel != null) return false;
        if (secondaryQuestionOptions != null ? !secondaryQuestionOptions.equals(that.secondaryQuestionOptions)
                                             : that.secondaryQuestionOptions != null) return false;
        if (answerLineType != null ? !answerLineType.equals(that.answerLineType) : that.answerLineType != null)
            return false;
        if (answerFormat != null ? !answerFormat.equals(that.answerFormat) : that.answerFormat != null) return false;
        if (answerValidation != null ? !answerValidation.equals(that.answerValidation) : that.answerValidation != null)
            return false;
        return inputMask != null ? inputMask.equals(that.inputMask) : that.inputMask == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold over the same fields that equals compares, and a null
        // field adds 0. For example, title "A" (hash 65) and order 2 give 65*31+2 = 2017 before
        // the next field is folded in.
        int result = questionTitle != null ? questionTitle.hashCode() : 0;
        result = 31 * result + questionOrder;
        result = 31 * result + (questionType != null ? questionType.hashCode() : 0);
        result = 31 * result + (questionOptionsLabel != null ? questionOptionsLabel.hashCode() : 0);
        result = 31 * result + (questionOptions != null ? questionOptions.hashCode() : 0);
        result = 31 * result + (secondaryQuestionOptionsLabel != null ? secondaryQuestionOptionsLabel.hashCode() : 0);
        result = 31 * result + (secondaryQuestionOptions != null ? secondaryQuestionOptions.hashCode() : 0);
        // The boolean adds 1 for true and 0 for false.
        result = 31 * result + (isRequired ? 1 : 0);
        result = 31 * result + (answerLineType != null ? answerLineType.hashCode() : 0);
        result = 31 * result + (answerFormat != null ? answerFormat.hashCode() : 0);
        result = 31 * result + (answerValidation != null ? answerValidation.hashCode() : 0);
        result = 31 * result + (inputMask != null ? inputMask.hashCode() : 0);
        return result;
    }
}
