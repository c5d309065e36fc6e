/*
 * Wraps an output stream, counts the bytes passed to the array write, and reports the total to an
 * optional ProgressListener only when more than 300 ms have passed since the last report. If the
 * writing thread is interrupted, the write ends with an IOException whose message is
 * STATUS_CANCELLED.
 */
package com.fentatix.cloudprovider.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractProgressOutputStream extends FilterOutputStream {

    public static final String STATUS_CANCELLED = "com.fentatix.storage.cloud.util.CANCELLED";

    public static final long PROGRESS_UPDATE_THRESHOLD_MS = 300;

    private final ProgressListener mListener;

    private long mBytes;

    private long lastTime;

    public AbstractProgressOutputStream(final OutputStream out, final ProgressListener listener) {
        super(out);
        mListener = listener;
        mBytes = 0;
        lastTime = 0;
    }

    @Override
    public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        super.write(buffer, byteOffset, byteCount);

        mBytes += byteCount;

        if (Thread.currentThread().isInterrupted()) {
            throw new IOException(STATUS_CANCELLED);
        }

        long currentTime = System.currentTimeMillis();
        // lastTime starts at 0, so the first write always notifies; writes at 1000 and 1200 ms
        // notify only once.
        if (mListener != null && currentTime - lastTime > PROGRESS_UPDATE_THRESHOLD_MS) {
            lastTime = currentTime;
            mListener.onProgress(mBytes);
        }
    }

    public long getCount() {
        return mBytes;
    }

}
