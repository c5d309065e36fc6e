/*
 * URI templates and query fragments for the ShareFile REST API. In each template, %1$s is the host
 * prefix and %2$s is an item id or a path; the other constants are path suffixes, query parameters
 * and fixed names.
 */
package com.fentatix.cloudprovider.provider.sharefile;

public class ShareFileConstants {

	private static final String URI_SCHEME = "https://";
	public static final String BASE_URI = URI_SCHEME + "%1$s.sf-api.com/sf/v3/Items(%2$s)";
	/**
	 * The template already places a slash after path=, so the inserted path is appended after it.
	 */
	public static final String BASE_URI_BY_PATH = URI_SCHEME + "%1$s.sf-api.com/sf/v3/Items/ByPath?path=/%2$s";

	public static final String UPLOAD = "/Upload";
	public static final String DOWNLOAD = "/Download";
	public static final String FOLDER = "/Folder";

	public static final String EXPAND_CHILDREN = "$expand=Children";
	public static final String SHAREFILE_ROOT = "root";
	public static final String OVERWRITE = "overwrite=true";

	public static final String REFRESH_TOKEN_URI = URI_SCHEME + "%1$s.sharefile.com/oauth/token";

	public static final String DEFAULT_TOKEN_TYPE = "Bearer";

	public static final String SHARE_FILE_DIRECTORY = "ShareFile.Api.Models.Folder";
}
