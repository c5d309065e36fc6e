/*
 * File subtype of ShareFileItem, created by toShareFileFile.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.response.impl;

public class ShareFileFile extends ShareFileItem
{

}
