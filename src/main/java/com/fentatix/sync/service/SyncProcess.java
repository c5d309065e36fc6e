/*
 * Runs one sync and keeps its non-fatal errors so they can be queried afterwards. The constructor
 * builds a SyncContext from stored preferences (company id and environment) plus a web client and
 * a REST client. start hands that context and the progress listener to SyncWorkflow, and the query
 * methods scan the errors it returned. The query methods rely on start having returned normally,
 * because the list is assigned only there.
 */
package com.fentatix.sync.service;

import android.content.Context;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.network.client.FotoInClient;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.authentication.FotoInAuthenticationProviderFactory;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.SyncSettings;
import com.fentatix.sync.SyncWorkflow;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;

import java.util.ArrayList;
import java.util.List;

public class SyncProcess {
    private final SyncContext syncContext;
    private final SyncProgressListener syncProgressListener;

    private List<SyncException> nonfatalExceptions;

    public SyncProcess(Context context, SyncProgressListener progressListener, SyncSettings syncSettings) {
        this.syncContext = createSyncContext(context, syncSettings);
        this.syncProgressListener = progressListener;
    }

    /**
     * Both clients use the same stored environment, and the REST client also gets a newly created
     * authentication provider.
     */
    private static SyncContext createSyncContext(Context context, SyncSettings syncSettings) {
        long companyId = Preferences.getCompanyId();
        FotoInClient client = createWebClient();
        FotoInRestClient rest = new FotoInRestClient(Preferences.getEnvironment(), FotoInAuthenticationProviderFactory.newAuthenticationProvider());
        return new SyncContext(context, client, rest, companyId, syncSettings);
    }

    private static FotoInClient createWebClient() {
        Environment environment = Preferences.getEnvironment();
        return new FotoInClient(environment);
    }

    /**
     * A fatal problem surfaces as a thrown SyncException and leaves the error list unassigned.
     * Problems the workflow got past come back in the returned list.
     */
    public final void start() throws SyncException {
        this.nonfatalExceptions = SyncWorkflow.execute(syncContext, syncProgressListener);
    }

    public final List<String> getErrorMessages() {
        List<String> messages = new ArrayList<>();
        for (SyncException exception : nonfatalExceptions) {
            messages.add(exception.toString());
        }
        return messages;
    }

    /**
     * Scans in list order and stops at the first CLOUD_STORAGE_AUTHENTICATION failure.
     * fotoInAuthorizationErrorsOccurred does the same for FOTOIN_REST_API_AUTHENTICATION.
     */
    public final boolean cloudProviderAuthorizationErrorsOccurred() {
        for (SyncException exception : nonfatalExceptions) {
            if (exception.getFailureReason().equals(SyncException.FailureReason.CLOUD_STORAGE_AUTHENTICATION)) {
                return true;
            }
        }

        return false;
    }

    public final boolean fotoInAuthorizationErrorsOccurred() {
        for (SyncException exception : nonfatalExceptions) {
            if (exception.getFailureReason().equals(SyncException.FailureReason.FOTOIN_REST_API_AUTHENTICATION)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True whenever any non-fatal error was recorded, authentication failures included.
     */
    public final boolean errorsOccurred() {
        return !nonfatalExceptions.isEmpty();
    }


}
