/*
 * Converts a list of option JSON objects into OptionConfig objects in the same order, after
 * checking that each option has a nonzero order and a title.
 */
package com.fentatix.report.custom.json.mapper;

import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.json.OptionJson;

import java.util.ArrayList;
import java.util.List;

public final class OptionJsonToDomainMapper {

    private OptionJsonToDomainMapper() {
    }

    public static List<OptionConfig> map(List<OptionJson> optionList) throws JsonMappingException {
        List<OptionConfig> optionConfigsList = new ArrayList<OptionConfig>();

        // The list must be non-null, or the loop throws a NullPointerException. An empty list
        // gives an empty result.
        for (OptionJson optionJson : optionList) {

            int optionOrder = optionJson.getOptionOrder();
            String optionTitle = optionJson.getOptionTitle();

            checkForErrors(optionOrder, optionTitle);

            OptionConfig optionConfig = new OptionConfig(optionTitle, optionOrder);

            optionConfigsList.add(optionConfig);
        }

        return optionConfigsList;
    }

    protected static void checkForErrors(int optionOrder, String optionTitle) throws JsonMappingException {

        // An order of 0 means unset, so option orders must start from a nonzero value.
        if (optionOrder == 0) {
            throw new JsonMappingException("Option order undefined!");
        }
        if (optionTitle == null) {
            throw new JsonMappingException("Option value undefined!");
        }
    }
}
