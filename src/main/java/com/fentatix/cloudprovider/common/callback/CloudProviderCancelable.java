/*
 * Lets a caller ask an in-progress operation to stop.
 */
package com.fentatix.cloudprovider.common.callback;

public interface CloudProviderCancelable {

    void cancelOperation();

}
