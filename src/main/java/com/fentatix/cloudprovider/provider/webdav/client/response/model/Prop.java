package com.fentatix.cloudprovider.provider.webdav.client.response.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The prop element of a propstat, with the live properties the client reads. Every property may be
 * absent; the values are kept as the server wrote them.
 */
@Root
public class Prop {

	@Element(required = false)
	protected String creationdate;

	@Element(required = false)
	protected String displayname;

	/**
	 * The size in bytes as text; WebDavCollectionItem parses it.
	 */
	@Element(name = "getcontentlength", required = false)
	protected String contentlength;

	/**
	 * Absent for collections on most servers.
	 */
	@Element(required = false)
	protected String getcontenttype;

	@Element(required = false)
	protected String getetag;

	@Element(required = false)
	protected String getlastmodified;

	public String getCreationdate() {
		return creationdate;
	}

	public String getDisplayname() {
		return displayname;
	}

	public String getContentlength() {
		return contentlength;
	}

	public String getGetcontenttype() {
		return getcontenttype;
	}

	public String getGetetag() {
		return getetag;
	}

	public String getGetlastmodified() {
		return getlastmodified;
	}

}
