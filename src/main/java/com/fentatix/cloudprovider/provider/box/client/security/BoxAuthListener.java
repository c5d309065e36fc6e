package com.fentatix.cloudprovider.provider.box.client.security;

/**
 * Callback pair that reports an authentication result: success with an email address, or failure.
 */
public interface BoxAuthListener {

  void onSuccess(String emailAddress);

  void onFailure();

}
