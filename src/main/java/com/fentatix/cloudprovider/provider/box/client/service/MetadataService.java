/*
 * Deletes or uploads metadata for an item id, each through one request on a new RequestExecutor;
 * the responses are discarded.
 */
package com.fentatix.cloudprovider.provider.box.client.service;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.provider.box.client.metadata.BoxMetadata;
import com.fentatix.cloudprovider.provider.box.client.metadata.BoxMetadataMapper;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxDeleteMetadataRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxUploadMetadataRequest;

public class MetadataService extends Service {

  public static void delete(String id) {
    final BoxDeleteMetadataRequest deleteRequest = new BoxDeleteMetadataRequest(id);
    new RequestExecutor().execute(deleteRequest);
  }

  public static void upload(String id, BoxMetadata metadata) {
    // BoxMetadataMapper turns the metadata into a JSON string before the request is built, so the
    // request carries the string, not the object.
    final String json = BoxMetadataMapper.getJson(metadata);
    final BoxUploadMetadataRequest createRequest = new BoxUploadMetadataRequest(id, json);
    new RequestExecutor().execute(createRequest);
  }

}
