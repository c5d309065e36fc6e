package com.fentatix.cloudprovider.provider.box.client.response.impl;

/**
 * Json object holding the response to a metadata delete request on Box
 */
public class BoxDeleteMetadata extends BoxBaseEntity {

}
