package com.fentatix.cloudprovider.provider.webdav.client.response.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The propstat element of a multistatus response: the properties found and the status they were
 * found with.
 */
@Root
public class Propstat {

	@Element(required = false)
	protected Prop prop;

	@Element(required = false)
	protected String status;

	@Element(required = false)
	protected WebDavError error;

	@Element(required = false)
	protected String responsedescription;

	/**
	 * Null when the element had no prop.
	 */
	public Prop getProp() {
		return prop;
	}

	public void setProp(Prop value) {
		this.prop = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}

}
