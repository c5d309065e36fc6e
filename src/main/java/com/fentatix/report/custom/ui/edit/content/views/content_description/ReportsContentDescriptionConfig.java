/*
 * Holds the short marks and widget ids used to build content descriptions for report content
 * views, plus an id prefix read from string resources; the private constructor prevents instances.
 */
package com.fentatix.report.custom.ui.edit.content.views.content_description;

import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;

public final class ReportsContentDescriptionConfig {

    public static final String CHAPTER = "c";

    public static final String QUESTION = "q";

    public static final String SUBCHAPTER = "s";

    public static final String NUMBER_MARK = "n";

    public static final String TEXT_MARK = "t";

    public static final String LABEL_MARK = "l";

    public static final String PHOTO_MARK = "pho";

    public static final String COMMENT_MARK = "com";

    private static final String RICH_MARK = "r";

    public static final String BUTTON_MARK = "b";

    public static final String RICH_MARK_PHOTO = "r1";

    public static final String RICH_MARK_COMMENT = "r2";

    /**
     * Resolved once when the class is initialised, through S.get, and not read again afterwards.
     */
    public static final String ID_BUILDER = S.get(R.string.reports_content_description_id);

    public static final int WIDGET_START_ID = 1;
    private static final int WIDGET_END_ID = 2;

    private ReportsContentDescriptionConfig() {

    }

}
