/*
 * Converts an optional AnswerFormatJson into an AnswerFormat by copying its suffix and number of
 * decimal places.
 */
package com.fentatix.report.custom.json.mapper;

import com.fentatix.report.custom.domain.config.AnswerFormat;
import com.fentatix.report.custom.json.AnswerFormatJson;

public final class AnswerFormatJsonToDomainMapper {

    private AnswerFormatJsonToDomainMapper() {
    }

    public static AnswerFormat map(AnswerFormatJson answerFormatJson) {
        AnswerFormat answerFormat = null;

        // An absent format maps to null and does not raise an error.
        if (answerFormatJson != null) {
            int decimalPlaces = answerFormatJson.getDecimalPlaces();
            String suffix = answerFormatJson.getSuffix();

            answerFormat = new AnswerFormat(suffix, decimalPlaces);
        }

        return answerFormat;
    }

}
