/*
 * Marker interface with no methods; implementers share only this type.
 */
package com.fentatix.cloudprovider.common;

public interface CloudProviderStorageDataText {
}
