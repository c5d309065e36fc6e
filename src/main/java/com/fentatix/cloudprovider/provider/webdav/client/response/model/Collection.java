package com.fentatix.cloudprovider.provider.webdav.client.response.model;

import com.fentatix.cloudprovider.provider.webdav.client.response.WebDavResponse;

/**
 * Collection class implementation.
 * 
 *
 */
public class Collection implements WebDavResponse {}
