/*
 * Fetches the current Box user with one request through a new RequestExecutor and casts the
 * response to BoxUser.
 */
package com.fentatix.cloudprovider.provider.box.client.service;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxUserRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxUser;

public class UserService extends Service {

  public static BoxUser getCurrentUser() {
    final BoxUserRequest request = new BoxUserRequest();
    return (BoxUser) new RequestExecutor().execute(request);
  }

}
