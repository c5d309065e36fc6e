/*
 * Converts an optional AnswerValidationJson into an AnswerValidation holding a min/max numeric
 * range.
 */
package com.fentatix.report.custom.json.mapper;

import com.fentatix.report.custom.domain.config.AnswerValidation;
import com.fentatix.report.custom.json.AnswerValidationJson;

public final class AnswerValidationJsonToDomainMapper {

    private AnswerValidationJsonToDomainMapper() {
    }

    public static AnswerValidation map(AnswerValidationJson answerValidationJson) {
        AnswerValidation answerValidation = null;

        // Null input gives null. Note that the constructor takes the minimum first, even though
        // the maximum is read first.
        if (answerValidationJson != null) {
            double maxValue = answerValidationJson.getMaxValue();
            double minValue = answerValidationJson.getMinValue();

            answerValidation = new AnswerValidation(minValue, maxValue);
        }

        return answerValidation;
    }

}
