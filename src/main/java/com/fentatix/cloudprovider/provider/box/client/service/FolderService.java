/*
 * Static folder operations (create, fetch and list children), each sending one request through a
 * new RequestExecutor and casting the result. Listing rebuilds the returned page into a new
 * BoxCollection that holds only files and folders, reduced to their mini forms.
 */
package com.fentatix.cloudprovider.provider.box.client.service;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxCreateFolderRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxGetFolderRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxGetItemsFolderRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollection;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollectionItem;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderService extends CollectionItemService {

  public static BoxFolder create(String parentFolderId, String name) {
    final BoxCreateFolderRequest request = new BoxCreateFolderRequest(parentFolderId, name);
    return (BoxFolder) new RequestExecutor().execute(request);
  }

  public static BoxFolder get(String id) {
    final BoxGetFolderRequest request = new BoxGetFolderRequest(id);
    return (BoxFolder) new RequestExecutor().execute(request);
  }

  /**
   * limit and offset are passed straight to the request, so the caller has to walk through the
   * pages.
   */
  public static BoxCollection getItems(String id, int limit, int offset) {
    final BoxGetItemsFolderRequest request = new BoxGetItemsFolderRequest(id, limit, offset);
    final BoxCollection collection = (BoxCollection) new RequestExecutor().execute(request);
    final List<BoxCollectionItem> list = new ArrayList<BoxCollectionItem>();
    // Entries are read with no null check, so a null collection or a null entry list throws
    // NullPointerException.
    for (BoxCollectionItem item : collection.getEntries()) {
      if (item.isFile()) {
        list.add(item.toMiniFile());
      } else if (item.isFolder()) {
        list.add(item.toMiniFolder());
      }
    }
    final BoxCollection result = new BoxCollection();
    // The total count is the number of entries kept on this page, not the folder's full size: a
    // page of 100 that holds 98 files and folders gives 98.
    result.setTotalCount((long) list.size());
    result.setEntries(list);
    return result;
  }

}
