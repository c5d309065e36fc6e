package com.fentatix.cloudprovider.provider.webdav.client.response.model.sharepoint_metadata;

import com.fentatix.cloudprovider.provider.webdav.client.response.WebDavResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SharePoint metadata class to contain information used and retrieved from the
 * SharePoint Contextwebinfo
 * 
 *
 */
@Root(name="GetContextWebInformation")
public class SharePointContextInfo implements WebDavResponse {
	/**
	 * FormDigestValue contains a string value on webdav system. The string
	 * contains information provided from the site.
	 */
	@Element(name="FormDigestValue")
	protected String formDigestValue;

	/**
	 * Filled only by XML parsing. A document without FormDigestValue fails to parse, because the
	 * element is required.
	 */
	public String getFormDigestValue() {
		return formDigestValue;
	}
}
