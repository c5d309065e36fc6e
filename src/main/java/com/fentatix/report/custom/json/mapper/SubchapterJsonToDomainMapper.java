package com.fentatix.report.custom.json.mapper;

import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.json.ChapterJson;
import com.fentatix.report.custom.json.SubchapterJson;

import java.util.ArrayList;
import java.util.List;

public final class SubchapterJsonToDomainMapper {

    /**
     * Order of the one subchapter a chapter without subchapters gets.
     */
    private static final int INVISIBLE_SUBCHAPTER_ORDER = 1;

    private SubchapterJsonToDomainMapper() {
    }

    /**
     * Maps subchapters in input order and stops at the first invalid one, like the chapter
     * mapping.
     */
    public static List<SubchapterConfig> map(List<SubchapterJson> subchapterList) throws JsonMappingException {
        List<SubchapterConfig> subchapterConfigs = new ArrayList<SubchapterConfig>();

        for (SubchapterJson subchapterJson : subchapterList) {
            String title = subchapterJson.getSubchapterTitle();
            int order = subchapterJson.getSubchapterOrder();

            if (order == 0) {
                throw new JsonMappingException("Subchapter order undefined!");
            }
            if (title == null) {
                throw new JsonMappingException("Subchapter title undefined!");
            }

            subchapterConfigs.add(new SubchapterConfig(title, order));
        }

        return subchapterConfigs;
    }

    /**
     * A chapter without subchapters is shown as one subchapter carrying the chapter's own title,
     * which the report screens do not show as a subchapter of its own.
     */
    public static List<SubchapterConfig> createInvisible(ChapterJson chapterJson) {
        List<SubchapterConfig> subchapterConfigs = new ArrayList<SubchapterConfig>();
        subchapterConfigs.add(new SubchapterConfig(chapterJson.getChapterTitle(), INVISIBLE_SUBCHAPTER_ORDER));
        return subchapterConfigs;
    }
}
