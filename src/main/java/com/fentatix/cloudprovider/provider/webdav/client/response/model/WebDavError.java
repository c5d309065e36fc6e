package com.fentatix.cloudprovider.provider.webdav.client.response.model;

import org.simpleframework.xml.Root;

/**
 * The error element of a response or propstat. Its content is a precondition or postcondition
 * element that the client does not read, so the parse only records that an error was present.
 */
@Root(name = "error")
public class WebDavError {
}
