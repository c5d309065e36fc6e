/*
 * Callback interface through which a refreshed BoxAuthData token is handed to listeners.
 */
package com.fentatix.cloudprovider.provider.box.client.security;

import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;

public interface AuthRefreshListener {

  void onRefresh(BoxAuthData token);

}
