/*
 * Builds an InputMask from JSON: it copies the user hint and encodes the ordered segments into one
 * mask string. Each literal segment adds its value as is. Each typed segment adds a bracketed
 * group with one character per required position and another per optional position. For example,
 * NUMERIC length 3, LITERAL "-", and ALPHABETIC min 1 max 3, in that order, give "[000]-[Aaa]".
 */
package com.fentatix.report.custom.json.mapper;

import com.fentatix.report.custom.domain.config.InputMask;
import com.fentatix.report.custom.json.InputMaskJson;
import com.fentatix.report.custom.json.SegmentJson;

import java.util.Collections;
import java.util.List;

public class InputMaskJsonToDomainMapper {

    private InputMaskJsonToDomainMapper() {
    }

    public static InputMask map(InputMaskJson inputMaskJson) {
        InputMask inputMask = null;

        if (inputMaskJson != null) {
            inputMask = new InputMask();

            inputMask.setUserHint(inputMaskJson.getUserHint());

            // The list is sorted in place with SegmentJson.compareTo, so the InputMaskJson's own
            // segment list is left reordered.
            List<SegmentJson> segments = inputMaskJson.getSegments();
            // sort segments
            Collections.sort(segments);
            StringBuilder mask = new StringBuilder();
            String character = "";
            String hiddenCharacter = "";
            // character and hiddenCharacter are declared outside the loop, so each keeps its last
            // assigned value from one segment to the next.
            for (SegmentJson segment : segments) {

                String inputType = segment.getInputType();
                // A literal segment skips all length handling and adds no brackets.
                if (inputType.equals("LITERAL")) {
                    mask.append(segment.getValue());
                    continue;
                } else if (inputType.equals("NUMERIC")) {
                    // Numeric segments use "0" for required positions and "9" for optional ones.
                    // Alphabetic and alphanumeric segments have their own pairs below.
                    character = "0";
                    hiddenCharacter = "9";
                } else if (inputType.equals("ALPHABETIC")) {
                    character = "A";
                    hiddenCharacter = "a";
                } else if (inputType.equals("ALPHANUMERIC")) {
                    character = "_";
                    hiddenCharacter = "-";
                }

                // A positive fixed length is written back into the segment itself as both min and
                // max, so that segment then has no optional positions.
                if (segment.getLength() > 0) {
                    segment.setMaxLength(segment.getLength());
                    segment.setMinLength(segment.getLength());
                }

                int minCount = segment.getMinLength();
                // The optional count is max minus min. With min 1 and max 4 the group is one
                // required character and three optional ones. If max is below min the count is
                // negative and the second loop adds nothing.
                int maxCount = segment.getMaxLength() - segment.getMinLength();

                mask.append("[");
                for (int i = 0; i < minCount; i++) {
                    mask.append(character);
                }
                for (int i = 0; i < maxCount; i++) {
                    mask.append(hiddenCharacter);
                }
                mask.append("]");
            }

            inputMask.setValue(mask.toString());
        }

        return inputMask;
    }

}
