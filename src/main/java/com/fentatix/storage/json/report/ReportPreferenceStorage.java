/*
 * Reads and writes two boolean report preferences through the base class's save and getBoolean,
 * each under a literal key repeated in its setter and getter.
 */
package com.fentatix.storage.json.report;

import com.fentatix.storage.json.AbstractJsonStorage;

public class ReportPreferenceStorage extends AbstractJsonStorage {

    public static void setOpenReportsListOnAppStart(boolean pShouldOpenReports) {
        save("pref_open_reports_list_on_app_start", pShouldOpenReports);
    }

    public static boolean shouldOpenReportsListOnAppStart() {
        // Defaults to false, while rendering unanswered questions defaults to true.
        return getBoolean("pref_open_reports_list_on_app_start", false);
    }

    public static void setRenderUnansweredQuestions(boolean pRender){
        save("pref_report_render_unanswered_questions", pRender);
    }

    public static boolean shouldRenderUnansweredQuestions(){
        return getBoolean("pref_report_render_unanswered_questions", true);
    }

}
