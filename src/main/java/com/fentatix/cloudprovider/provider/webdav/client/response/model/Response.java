/*
 * One response entry of a multistatus reply, bound by Simple XML. The href and propstat elements
 * are required, while the rest are optional and stay null when absent.
 */
package com.fentatix.cloudprovider.provider.webdav.client.response.model;

import com.fentatix.cloudprovider.provider.webdav.client.response.WebDavResponse;

import org.simpleframework.xml.Element;

/**
 * Response class type implementation
 * 
 *
 */
public class Response implements WebDavResponse {

	@Element
	protected String href;

	@Element(required = false)
	protected String status;

	@Element
	protected Propstat propstat;

	@Element(required = false)
	protected WebDavError error;

	@Element(required = false)
	protected String responsedescription;

	/**
	 * Falls back to an empty string when unset, so path and name code can call string methods on
	 * it.
	 */
	public String getHref() {
		if (href == null) {
			href = new String();
		}
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	/**
	 * Creates an empty Propstat when unset, so chained calls such as getPropstat().getProp() fail
	 * only if the prop itself is missing.
	 */
	public Propstat getPropstat() {
		if (propstat == null) {
			propstat = new Propstat();
		}
		return propstat;
	}

	public void setPropstat(Propstat value) {
		this.propstat = value;
	}

	public WebDavError getError() {
		return error;
	}

	public void setError(WebDavError value) {
		this.error = value;
	}

	public String getResponsedescription() {
		return responsedescription;
	}

	public void setResponsedescription(String value) {
		this.responsedescription = value;
	}

}
