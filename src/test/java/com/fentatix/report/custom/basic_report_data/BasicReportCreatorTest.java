/*
 * Creates the built-in basic report template twice on an unregistered device, then reads the
 * company's stored templates back through the application's report config service. It checks that
 * only one copy is stored, and that the copy keeps its title, its config and template ids, its
 * fourth question's type and its subchapter title.
 */
package com.fentatix.report.custom.basic_report_data;

import static org.junit.Assert.assertEquals;

import com.fentatix.app.FotoInApplication;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;
import com.fentatix.storage.json.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The built-in basic report template on a device that is not registered, stored through the
 * app's own report config service.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicReportCreatorTest {

    @Test
    public void theBasicTemplateIsStoredOnceAndReadsBackWhole() {
        // The second call is what tests the single copy: if it stored another template, the list
        // below would hold two items and the size check would fail.
        BasicReportCreator.create();
        BasicReportCreator.create();

        long companyId = Preferences.getCompanyId();
        // The company id comes from the preferences, so the list holds only the templates stored
        // for the current company.
        List<ReportConfigListItem> items = FotoInApplication.getReportConfigService().getReportConfigItems(companyId);
        assertEquals(1, items.size());

        // The list item is used only for its id; the full config, with its chapters, questions and
        // subchapters, is loaded by get.
        ReportConfig stored = FotoInApplication.getReportConfigService().get(items.get(0).getId());
        assertEquals("Basic report", stored.getTitle());
        assertEquals(BasicReportCreator.BASIC_REPORT_DEFAULT_CONFIG_ID, stored.getReportConfigId());
        assertEquals(666, stored.getReportTemplateId());
        assertEquals(QuestionType.PHOTOS, stored.getChapters().get(0).getQuestions().get(3).getType());
        assertEquals("Basic report", stored.getChapters().get(0).getSubchapters().get(0).getTitle());
    }
}
