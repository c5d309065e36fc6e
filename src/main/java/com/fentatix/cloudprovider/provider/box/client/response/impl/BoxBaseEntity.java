package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.fentatix.cloudprovider.provider.box.client.response.BoxResponse;

/**
 * Json object for Box response classes
 */
public abstract class BoxBaseEntity implements BoxResponse {
}
