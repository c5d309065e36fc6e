/*
 * Saves a mapped template through the application's report config service, builds a report that
 * points at the stored config's local id, and turns the report into the draft-sync body with
 * ReportMetadataMapper. The body is checked for its template id, report id, project and file
 * names, and its sync status string.
 */
package com.fentatix.report.custom.metadata.mapper;

import static org.junit.Assert.assertEquals;

import com.fentatix.app.FotoInApplication;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.json.ReportJson;
import com.fentatix.report.custom.json.mapper.ReportJsonToDomainMapper;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The body a report's draft sync sends to the backend, for a report of a stored template.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportMetadataMapperTest {

    /**
     * The template's own id is 30, which is the id the body must carry.
     */
    private static final String TEMPLATE = "{\"id\":30,\"version\":2,\"reportTitle\":\"Walk\",\"chapters\":[{\"chapterTitle\":\"C\","
            + "\"chapterOrder\":1,\"subchapters\":[],\"chapterQuestions\":[{\"questionTitle\":\"Q\",\"questionOrder\":1,"
            + "\"questionType\":\"TEXT\",\"questionOptions\":[]}]}]}";

    /**
     * The report refers to the stored config by its local id. Serializing the mapper's output and
     * parsing it back as a JsonObject lets the test check the field names the backend receives.
     */
    private static JsonObject body(ReportConfig stored, boolean finalSync) {
        Report report = new Report.ReportBuilder()
                .setReportConfigId(stored.getId())
                .setFotoInId(0)
                .setProjectName("Tower")
                .setProjectExternalId("ext-5")
                .setFileName("walk.pdf")
                .setModifiedStatus(finalSync ? ReportMetadataModifiedStatus.SYNC_DRAFT_AND_FINAL : ReportMetadataModifiedStatus.SYNC_DRAFT)
                .build();
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(ReportMetadataMapper.map(report)), JsonObject.class);
    }

    @Test
    public void aReportNamesItsTemplateByTheBackendIdAndItsSyncState() throws Exception {
        // Mapped with config id 12 and company id 3; saving gives back the stored config with its
        // local id set.
        ReportConfig stored = FotoInApplication.getReportConfigService().save(
                ReportJsonToDomainMapper.map(12, new Gson().fromJson(TEMPLATE, ReportJson.class), 3));

        JsonObject draft = body(stored, false);
        // The body names the template by its template id, 30, and not by the local id or the
        // config id 12.
        assertEquals(30, draft.get("reportConfigId").getAsLong());
        assertEquals(0, draft.get("id").getAsLong());
        assertEquals("Tower", draft.get("projectName").getAsString());
        assertEquals("walk.pdf", draft.get("fileName").getAsString());
        // SYNC_DRAFT is sent as "SYNCED_DRAFT", and SYNC_DRAFT_AND_FINAL is sent as
        // "SYNCED_FINAL".
        assertEquals("SYNCED_DRAFT", draft.get("status").getAsString());

        assertEquals("SYNCED_FINAL", body(stored, true).get("status").getAsString());
    }
}
