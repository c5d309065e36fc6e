/*
 * Root of a parsed multistatus reply. Simple XML fills the response list from the inline response
 * elements and the optional description.
 */
package com.fentatix.cloudprovider.provider.webdav.client.response.model;

import com.fentatix.cloudprovider.provider.webdav.client.response.WebDavResponse;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavCollectionItem;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Mutistatus class implementation that consist collections
 * 
 *
 */
@Root
public class Multistatus implements WebDavResponse {

	@ElementList(entry = "response", inline = true)
	protected List<WebDavCollectionItem> response;

	@Element(required = false)
	protected String responsedescription;

	/**
	 * Creates an empty list on first use so callers never get null; the list returned is the held
	 * list itself, so changes made by callers stay in this object.
	 */
	public List<WebDavCollectionItem> getResponse() {
		if (response == null) {
			response = new ArrayList<WebDavCollectionItem>();
		}
		return this.response;
	}

	public String getResponsedescription() {
		return responsedescription;
	}

	public void setResponsedescription(String value) {
		this.responsedescription = value;
	}

}
