/*
 * Receives the running byte total from AbstractProgressOutputStream's throttled reports.
 */
package com.fentatix.cloudprovider.common;

public interface ProgressListener {

    void onProgress(long bytes);

}
