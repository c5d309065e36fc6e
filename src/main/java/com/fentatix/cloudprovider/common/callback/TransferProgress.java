package com.fentatix.cloudprovider.common.callback;

/**
 * Interface for callback method invoked during the progress of long-running
 * operations.
 */
public interface TransferProgress {

    /**
     * Updates the progress of data transfers.
     * @param transferedSize the total bytes of transferred so far.
     * @param totalSize the total size in bytes.
     */
    void onProgress(long transferedSize, long totalSize);
}
