/*
 * Runs a search request and cuts the results down to files and folders, wrapped in a fresh
 * BoxCollection. It extends Service, the holder of the shared static auth state, and is the base
 * class of FileService and FolderService.
 */
package com.fentatix.cloudprovider.provider.box.client.service;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxSearchRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollection;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollectionItem;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxSearchCollection;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxSearchResultItem;

import java.util.ArrayList;
import java.util.List;

public class CollectionItemService extends Service {

  public static BoxCollection search(String query) {
    // Passes the fixed arguments 200 and 0 to the request, and makes a single request with no
    // paging loop.
    final BoxSearchRequest request = new BoxSearchRequest(query, 200, 0);
    final BoxSearchCollection collection = (BoxSearchCollection) new RequestExecutor().execute(request);
    final List<BoxCollectionItem> list = new ArrayList<BoxCollectionItem>();
    // A null response gives an empty collection with total count 0 rather than an exception.
    if (collection != null) {
      for (BoxSearchResultItem item : collection.getEntries()) {
        if (item.isFile()) {
          list.add(item.toFile());
        } else if (item.isFolder()) {
          list.add(item.toFolder());
        }
      }
    }
    final BoxCollection result = new BoxCollection();
    // The total count is the number of kept entries, not the server's total: 5 hits made up of 3
    // files, 1 folder and 1 of neither kind give 4.
    result.setTotalCount((long) list.size());
    result.setEntries(list);
    return result;
  }

}
