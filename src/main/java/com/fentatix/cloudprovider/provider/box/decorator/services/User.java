package com.fentatix.cloudprovider.provider.box.decorator.services;

import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.box.client.BoxClient;

/**
 * Provides ability to execute some level of operations on user information and details.
 *
 * @see AbstractItem
 */
public class User extends AbstractItem {
  /**
   * Retrieves the username of the currently logged in user.
   *
   * @return username of the currently logged in user.
   * @throws CloudProviderStorageException if an error occurs during the transmission of the request or response data.
   */
  public static String getUsername() throws CloudProviderStorageException {
    try {
      // The login of the current account is returned as the username.
      return BoxClient.getCurrentUser().getLogin();
    } catch (CloudProviderException e) {
      // Client failures are rethrown as the checked storage exception, tagged with the user
      // action.
      throw CloudProviderStorageException.create(e, Action.GETTING_USER, e);
    }
  }
}
