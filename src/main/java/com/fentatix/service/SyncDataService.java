/*
 * Reports true when a fast connection exists and the project has photos to sync, or whenever it
 * has reports to sync, whatever the network state.
 */
package com.fentatix.service;

import com.fentatix.app.FotoInApplication;
import com.fentatix.sync.NetworkUtil;

public final class SyncDataService {

    public boolean isDataAvailableForUpload(final long projectId){
        return ((NetworkUtil.isConnectedFast(FotoInApplication.getAppContext()) &&
                !FotoInApplication.getPhotoService().getPhotosToSync(projectId).isEmpty()) || !FotoInApplication.getReportDataService().getAllReportsForSync(projectId).isEmpty());

    }

}
