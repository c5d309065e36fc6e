/*
 * Short file entry that adds no members to BoxCollectionItem.
 */
package com.fentatix.cloudprovider.provider.box.client.response.impl;

public class BoxMiniFile extends BoxCollectionItem {

}
