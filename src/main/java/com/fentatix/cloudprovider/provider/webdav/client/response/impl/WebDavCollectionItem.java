package com.fentatix.cloudprovider.provider.webdav.client.response.impl;

import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.response.model.Prop;
import com.fentatix.cloudprovider.provider.webdav.client.response.model.Response;

import java.net.URI;
import java.net.URISyntaxException;

import org.simpleframework.xml.Root;

/**
 * Generic implementation of the item in the webdav collection that can be
 * either a file or a folder
 * 
 *
 */
@Root
public class WebDavCollectionItem extends Response {

	// Default values for the contentLength
	public static final long DEFAULT_CONTENT_LENGTH = -1L;

    // Unix directory content type
    public static final String HTTPD_UNIX_DIRECTORY_CONTENT_TYPE = "httpd/unix-directory";

    // Default content type
    public static final String DEFAULT_CONTENT_TYPE = "application/octetstream";

    /**
     * Takes the last path segment. For "dav/photos/a.jpg", lastIndexOf gives 10, so the name
     * starts at 11 and is "a.jpg". Without a slash the whole path is the name, and an empty path
     * gives "".
     */
    public String getName() {
        String path = FilePathHelper.removeAllLeadingAndTrailingBackslashes(getPath());
        if (!StringUtils.isEmpty(path)) {
            int lastSlashIndex = path.lastIndexOf("/") + 1;
            if (lastSlashIndex < path.length()) {
                return path.substring(lastSlashIndex, path.length());
            }
        }
        return "";
    }

    /**
     * Keeps only the path part of the href, with percent-escapes decoded by URI.getPath. An empty
     * or unparsable href gives "".
     */
    public String getPath() {
        String path = getHref();
        if (!StringUtils.isEmpty(path)) {
            try {
                URI uri = new URI(path);
                return FilePathHelper.removeAllLeadingAndTrailingBackslashes(uri.getPath());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

	/**
	 * A missing prop, or a content length that is absent or not a number, yields
	 * DEFAULT_CONTENT_LENGTH (-1).
	 */
	public long getSize() {
		try {
			return Long.parseLong(this.getPropstat().getProp().getContentlength());
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return DEFAULT_CONTENT_LENGTH;
	}

	public boolean isDirectory() {
		return HTTPD_UNIX_DIRECTORY_CONTENT_TYPE.equals(getContentType());
	}

	/**
	 * An entry is a directory only when it has a prop, and that prop either states the unix-directory
	 * content type, or has no content type at all and the href ends in "/". Any other stated content
	 * type makes it a file.
	 */
	private String getContentType() {
		Prop prop = getPropstat().getProp();
        if (prop != null && (HTTPD_UNIX_DIRECTORY_CONTENT_TYPE.equals(prop.getGetcontenttype())
                || (prop.getGetcontenttype() == null && this.getHref().toString().endsWith("/")))) {
			return HTTPD_UNIX_DIRECTORY_CONTENT_TYPE;
		}
		return DEFAULT_CONTENT_TYPE;
	}
}
