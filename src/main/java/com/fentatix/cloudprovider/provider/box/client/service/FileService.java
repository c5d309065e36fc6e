/*
 * Static file operations, each of which builds one Box request object and runs it through a new
 * executor: RequestExecutor for plain calls, DownloadExecutor for downloads and UploadExecutor for
 * uploads. Each result is cast from the executor's return value to the expected response type, so
 * a response of any other type throws ClassCastException. The upload methods unwrap the first
 * entry of the returned collection into a BoxMiniFile.
 */
package com.fentatix.cloudprovider.provider.box.client.service;

import com.fentatix.cloudprovider.client.request.executor.DownloadExecutor;
import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.client.request.executor.UploadExecutor;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxDeleteFileRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxDownloadFileRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxGetFileRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxMoveFileRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxRenameFileRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxUploadFileRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxUploadNewVersionFileRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollection;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFile;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFile;

import java.io.File;

public class FileService extends CollectionItemService {

  public static BoxFile get(String id) {
    final BoxGetFileRequest request = new BoxGetFileRequest(id);
    // Returns whatever the executor yields, cast to BoxFile; a null result stays null.
    return (BoxFile) new RequestExecutor().execute(request);
  }

  public static void delete(String id) {
    final BoxDeleteFileRequest request = new BoxDeleteFileRequest(id);
    // The response is discarded, so the caller gets nothing back.
    new RequestExecutor().execute(request);
  }

  public static BoxFile move(String id, String destinationId) {
    final BoxMoveFileRequest request = new BoxMoveFileRequest(id, destinationId);
    return (BoxFile) new RequestExecutor().execute(request);
  }

  public static BoxFile rename(String id, String name) {
    final BoxRenameFileRequest request = new BoxRenameFileRequest(id, name);
    return (BoxFile) new RequestExecutor().execute(request);
  }

  public static void download(String id, File destinationFile, TransferProgress progressCallback) {
    final BoxDownloadFileRequest request = new BoxDownloadFileRequest(id, destinationFile, progressCallback);
    // Writes to destinationFile and reports progress through the callback; nothing is returned.
    new DownloadExecutor().execute(request);
  }

  public static BoxMiniFile upload(String folderId, File sourceFileLocalPath, String destinationFileName,
      TransferProgress progressCallback) {
    final BoxUploadFileRequest request = new BoxUploadFileRequest(folderId,
        sourceFileLocalPath, destinationFileName, progressCallback);
    final BoxCollection collection = (BoxCollection) new UploadExecutor().execute(request);
    // Takes only the first entry; an empty entry list makes get(0) throw
    // IndexOutOfBoundsException, and a null collection throws NullPointerException.
    return collection.getEntries().get(0).toMiniFile();
  }

  public static BoxMiniFile uploadNewVersion(String id, File sourceFile, String newName,
      TransferProgress progressCallback) {
    BoxUploadNewVersionFileRequest request = new BoxUploadNewVersionFileRequest(id,
        sourceFile, newName, progressCallback);
    BoxCollection response = (BoxCollection) new UploadExecutor().execute(request);
    // Unlike upload, this checks for null or empty entries and returns null in that case.
    return response.getEntries() != null && !response.getEntries().isEmpty()
        ? response.getEntries().get(0).toMiniFile() : null;
  }

}
