/*
 * Carries the company id, the web and REST clients, the Android context and the sync settings
 * handed to sync code, plus a report object created with the context.
 */
package com.fentatix.sync;

import android.content.Context;

import com.fentatix.common.domain.sync_report.SyncReportData;
import com.fentatix.common.network.client.FotoInClient;
import com.fentatix.common.network.client.FotoInRestClient;

public class SyncContext {
    private final long companyId;
    private final FotoInClient webClient;
    private final FotoInRestClient restClient;
    private final Context context;
    /**
     * Created empty in the constructor and returned by reference, so every holder of this context
     * reads and writes the same report instance.
     */
    private SyncReportData syncReportData;
    /**
     * Set only in the constructor and with no setter, so the settings given here stay attached to
     * this context.
     */
    private SyncSettings syncSettings;

    public SyncContext(Context context, FotoInClient webClient, FotoInRestClient restClient, long companyId, SyncSettings syncSettings) {
        this.syncReportData = new SyncReportData();
        this.context = context;
        this.webClient = webClient;
        this.restClient = restClient;
        this.companyId = companyId;
        this.syncSettings = syncSettings;
    }

    public final long getCompanyId() {
        return companyId;
    }

    public final FotoInClient getWebClient() {
        return webClient;
    }

    public final FotoInRestClient getRestClient() {
        return restClient;
    }

    public final Context getContext() {
        return context;
    }

    public SyncSettings getSyncSettings() {
        return syncSettings;
    }

    public SyncReportData getSyncReportData() {
        return syncReportData;
    }
}
