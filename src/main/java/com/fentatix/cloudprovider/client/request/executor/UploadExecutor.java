/*
 * Sends a local file as the body of a POST or PUT and returns the parsed response. Unlike the
 * other executors, it configures the connection itself instead of calling sendBasicRequest. It
 * then writes to the output stream without an explicit connect, which opens the connection
 * implicitly. When the request also has a string body, that body and the file are framed between
 * fixed multipart boundary lines. Progress is reported after each chunk read from the file.
 */
package com.fentatix.cloudprovider.client.request.executor;

import com.fentatix.cloudprovider.client.request.CloudProviderRequest;
import com.fentatix.cloudprovider.client.request.CloudProviderUploadRequest;
import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.rest.CloudProviderRequestSendException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderUnsupportedMethodException;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteUploadFileRequest;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;

public class UploadExecutor extends AbstractCloudProviderRequestExecutor {

    @Override
    public CloudProviderResponse execute(CloudProviderRequest request) {

        RequestMethod requestMethod = request.getRequestMethod();
        if (!RequestMethod.POST.equals(requestMethod) && !RequestMethod.PUT.equals(requestMethod)) {
            throw new CloudProviderUnsupportedMethodException("Method " + requestMethod + " is not supported!");
        }

        HttpURLConnection connection = openConnection(request);

        if (!(request instanceof EgnyteUploadFileRequest)) {
            // Chunked mode with 1024-byte chunks avoids buffering the whole body in memory to
            // compute a length; EgnyteUploadFileRequest is left in the default mode.
            connection.setChunkedStreamingMode(1024);
        }

        try {
            // All of this must happen before getOutputStream in sendFile, which connects the
            // request.
            setRequestMethod(connection, request);
            setRequestHeader(connection, request);
            setTimeouts(connection);
            setDoOutputFlag(connection, request);

            // The cast requires the request to implement CloudProviderUploadRequest.
            sendFile(connection, (CloudProviderUploadRequest) request);

            return getResponse(connection, request);

        } finally {
            connection.disconnect();
        }

    }

    private void sendFile(HttpURLConnection connection, CloudProviderUploadRequest request) {
        DataOutputStream outputStream;
        try {
            outputStream = new DataOutputStream(connection.getOutputStream());

            // With a request body, the file is sent as a multipart part after it
            if (request.hasRequestBody()) {
                // Written only when there is a body. The file bytes follow directly, and the
                // closing boundary with a trailing -- is written after them.
                outputStream.writeBytes("--*****++++++************++++++++++++\r\n");
                outputStream.write(request.getRequestBody().getBytes("UTF-8"));
                outputStream.writeBytes("\r\n");
            }
        } catch (IOException e) {
            throw new CloudProviderRequestSendException("Error on connection.getOutputStream()", e);
        }

        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(request.getFile());
        } catch (FileNotFoundException e) {
            throw new CloudProviderRequestSendException("FileNotFoundException", e);
        }

        // File length is the listener's total. Example: a 2500-byte file reports 1024, 2048 and
        // 2500 against 2500, then 2500 again after the loop.
        long totalSize = request.getFile().length();
        long totalRead = 0;
        int bytesRead;
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        TransferProgress progressListener = request.getProgressListener();

        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalRead += bytesRead;
                if (progressListener != null) {
                    progressListener.onProgress(totalRead, totalSize);
                }
            }

            // Repeats the last value so that a zero-length file still produces one (0, 0) event.
            if (progressListener != null) {
                progressListener.onProgress(totalRead, totalSize);
            }

            if (request.hasRequestBody()) {
                outputStream.writeBytes("\r\n");
                outputStream.writeBytes("--*****++++++************++++++++++++--\r\n");
            }

            // Input is closed here and again in finally; closing a FileInputStream a second time
            // has no effect.
            inputStream.close();
            outputStream.flush();
            outputStream.close();

            return;
        } catch (IOException e) {
            // Read, write, flush and close failures all end up here.
            throw new CloudProviderRequestSendException("Error closing input stream", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // already closed or failing; nothing more to release
            }
        }
    }
}
