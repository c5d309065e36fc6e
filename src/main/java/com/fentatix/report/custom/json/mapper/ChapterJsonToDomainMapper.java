/*
 * Turns a list of chapter JSON objects into ChapterConfig objects, one per input, keeping input
 * order. Each chapter is checked first, then its questions go to QuestionJsonToDomainMapper. A
 * chapter with no subchapters gets a generated invisible subchapter list instead. The first
 * invalid chapter stops the whole mapping with a JsonMappingException.
 */
package com.fentatix.report.custom.json.mapper;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.json.ChapterJson;
import com.fentatix.report.custom.json.QuestionJson;
import com.fentatix.report.custom.json.SubchapterJson;

import java.util.ArrayList;
import java.util.List;

public final class ChapterJsonToDomainMapper {

    private ChapterJsonToDomainMapper() {
    }

    public static List<ChapterConfig> map(List<ChapterJson> chapterList)
            throws JsonMappingException {
        List<ChapterConfig> chapterConfigList = new ArrayList<ChapterConfig>();

        for (ChapterJson chapterJson : chapterList) {

            List<QuestionJson> chapterQuestions = chapterJson.getChapterQuestions();
            List<SubchapterJson> subchapters = chapterJson.getSubchapters();
            String chapterTitle = chapterJson.getChapterTitle();
            int chapterOrder = chapterJson.getChapterOrder();

            // This check must run before subchapters.isEmpty() below, which would throw a
            // NullPointerException on a null list.
            checkForErrors(chapterQuestions, subchapters, chapterTitle, chapterOrder);

            List<QuestionConfig> questions = QuestionJsonToDomainMapper.map(chapterQuestions);

            List<SubchapterConfig> subchapterConfigs;
            boolean invisible = false;
            // An empty subchapter list is allowed. SubchapterJsonToDomainMapper.createInvisible
            // builds subchapters from the whole chapter, and the chapter is flagged invisible.
            if (subchapters.isEmpty()) {
                subchapterConfigs = SubchapterJsonToDomainMapper.createInvisible(chapterJson);
                invisible = true;
            } else {
                subchapterConfigs = SubchapterJsonToDomainMapper.map(subchapters);
            }

            ChapterConfig chapterConfig =
                    new ChapterConfig(chapterTitle, questions, subchapterConfigs, chapterOrder, invisible);

            String header = chapterJson.getChapterHeader();
            // The header and footer are set only when StringUtils.isEmpty reports content, so
            // empty values leave the ChapterConfig's defaults in place.
            if (!StringUtils.isEmpty(header)) {
                chapterConfig.setHeader(header);
            }

            String footer = chapterJson.getChapterFooter();
            if (!StringUtils.isEmpty(footer)) {
                chapterConfig.setFooter(footer);
            }

            chapterConfigList.add(chapterConfig);
        }

        return chapterConfigList;
    }

    private static void checkForErrors(List<QuestionJson> chapterQuestions, List<SubchapterJson> subchapters,
                                       String chapterTitle, int chapterOrder) throws JsonMappingException {

        // Checks run in a fixed order, and the first failure is the one reported. For example, a
        // chapter with order 0 and a null title reports "Chapter order undefined!". An order of 0
        // counts as unset, so chapter orders must be nonzero.
        if (chapterQuestions == null) {
            throw new JsonMappingException("Chapter questions undefined!");
        }
        if (subchapters == null) {
            throw new JsonMappingException("Chapter subchapters undefined!");
        }
        if (chapterOrder == 0) {
            throw new JsonMappingException("Chapter order undefined!");
        }
        if (chapterTitle == null) {
            throw new JsonMappingException("Chapter title undefined!");
        }
    }
}
