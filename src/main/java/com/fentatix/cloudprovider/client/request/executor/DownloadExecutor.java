/*
 * Performs a GET and streams the response body into the request's local file, reporting progress
 * as bytes arrive. execute sends the request and lets getResponse run first, so failures and
 * retries are handled before the body is copied from the connection's input stream. It returns
 * null instead of a response object. The copy stops early if the thread is interrupted, leaving a
 * partial file. Once opened, the connection is disconnected on both success and failure.
 */
package com.fentatix.cloudprovider.client.request.executor;

import com.fentatix.cloudprovider.client.request.CloudProviderDownloadRequest;
import com.fentatix.cloudprovider.client.request.CloudProviderRequest;
import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.rest.CloudProviderResponseReadException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderUnsupportedMethodException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadExecutor extends AbstractCloudProviderRequestExecutor {

    @Override
    public CloudProviderResponse execute(CloudProviderRequest request) {
        RequestMethod requestMethod = request.getRequestMethod();
        // Only GET is accepted, and this check runs before any connection is opened.
        if (!RequestMethod.GET.equals(requestMethod)) {
            throw new CloudProviderUnsupportedMethodException("Method " + requestMethod + " is not supported!");
        }

        HttpURLConnection connection = openConnection(request);

        try {
            sendBasicRequest(connection, request);
            getResponse(connection, request);
            // The cast requires the request to implement CloudProviderDownloadRequest; otherwise a
            // ClassCastException escapes after the request has already been sent.
            downloadFile(connection, (CloudProviderDownloadRequest) request);

            return null;
        } finally {
            connection.disconnect();
        }
    }

    private void downloadFile(HttpURLConnection connection, CloudProviderDownloadRequest request) {

        InputStream inputStream = getInputStream(connection, request);
        // Opening the file creates or truncates it; the input stream is obtained first, so failing
        // to get it leaves an existing file untouched.
        FileOutputStream outputStream = openFileForWriting(request);

        TransferProgress progressListener = request.getProgressListener();
        // getContentLength returns -1 when the server sends no length, and listeners receive that
        // value unchanged.
        long contentLength = connection.getContentLength();
        try {
            copyDataToOutputStreamAndUpdateProgress(inputStream, outputStream, contentLength, progressListener);
        } catch (IOException e) {
            throw new CloudProviderException("Can't copy data from input to output stream", e);
        } finally {
            // Closed in finally so the file handle and the stream are released even when copying
            // fails.
            closeOutputStream(outputStream);
            closeInputStream(inputStream);
        }
    }

    private void closeInputStream(InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new CloudProviderException("Error closing input stream for Download executor!", e);
        }
    }

    private InputStream getInputStream(HttpURLConnection connection, CloudProviderDownloadRequest request) {
        InputStream inputStream;
        try {
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            throw new CloudProviderResponseReadException("Error getting input stream while downloading file", e);
        }
        return inputStream;
    }

    private void copyDataToOutputStreamAndUpdateProgress(InputStream inputStream, FileOutputStream outputStream,
            long contentLength, TransferProgress progressListener) throws IOException {
        long totalRead = 0;
        byte[] buffer = new byte[4 * 1024];

        // A null stream is reported as an IOException so downloadFile wraps it like any other copy
        // failure.
        if (inputStream == null) {
            throw new IOException("InputStream is null!");
        }

        long startTime = System.currentTimeMillis();
        // The first chunk is read before the zero-progress event, so listeners hear nothing until
        // data starts arriving.
        int numberOfBytesRead = inputStream.read(buffer);

        if (progressListener != null) {
            progressListener.onProgress(0, contentLength);
        }

        // With a non-empty buffer, read blocks until at least one byte is available or returns -1
        // at end of stream, so this ends only at end of stream or on interrupt.
        while (numberOfBytesRead > 0) {
            // Interruption is checked once per chunk; on interrupt the loop exits with the data
            // written so far, and no exception is raised.
            if (threadNotInterrupted()) {
                outputStream.write(buffer, 0, numberOfBytesRead);
                totalRead += numberOfBytesRead;
                if (progressListener != null) {
                    progressListener.onProgress(totalRead, contentLength);
                }
                numberOfBytesRead = inputStream.read(buffer);
            } else {
                break;
            }
        }

        if (progressListener != null) {
            // Reports totalRead as both values so completion is signalled even when contentLength
            // was -1 or the copy stopped early. Example: 10000 bytes report 4096, 8192, 10000,
            // then (10000, 10000).
            progressListener.onProgress(totalRead, totalRead);
        }
    }

    private FileOutputStream openFileForWriting(CloudProviderDownloadRequest request) {
        File path = request.getFile();
        FileOutputStream filestream;
        try {
            // FileOutputStream overwrites an existing file and throws FileNotFoundException if the
            // parent directory is missing.
            filestream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            throw new CloudProviderException("Can't open output stream", e);
        }
        return filestream;
    }

    private void closeOutputStream(FileOutputStream outputStream) {
        try {
            outputStream.close();
        } catch (IOException e) {
            throw new CloudProviderException("Can't close output stream", e);
        }
    }

    private boolean threadNotInterrupted() {
        // isInterrupted leaves the interrupt flag set, unlike Thread.interrupted.
        return !Thread.currentThread().isInterrupted();
    }
}
