/*
 * String and numeric constants for the Box integration: a preference key, authentication result
 * codes, and the endpoints for uploads, file and folder operations, search, user lookup, metadata
 * and OAuth tokens.
 */
package com.fentatix.cloudprovider.provider.box;

public class BoxConstants {
	public static final String PREF_KEY_AUTH_TOKEN = "box_auth_token";

	public static final int AUTH_RESULT_ERROR = 406;

	public static final int AUTH_RESULT_CANCELED= 418;

	public static final int AUTH_RESULT_SERVER_ERROR= 500;

	/**
	 * The success code is -1, apart from the positive codes used for error, cancel and server
	 * error.
	 */
	public static final int AUTH_RESULT_SUCCESS = -1;
	
	public static final String UPLOAD_NEWV_VERSION_FILE_URI = "https://upload.box.com/api/2.0/files";

	/**
	 * Needs exactly one value, formatted in for %s between files/ and /metadata; the delete URI
	 * below uses the same pattern.
	 */
	public static final String UPLOAD_METADATA_URI = "https://api.box.com/2.0/files/%s/metadata/properties";

    public static final String UPLOAD_FILE_URI = "https://upload.box.com/api/2.0/files/content";

	public static final String DOWNLOAD_FILE_URI = "https://api.box.com/2.0/files";

	/**
	 * CREATE_FOLDER_URI, GET_FOLDER_URI and GET_ITEMS_FOLDER_URI hold the same string and differ
	 * only by the request made with them.
	 */
	public static final String CREATE_FOLDER_URI = "https://api.box.com/2.0/folders";
	
	public static final String GET_FOLDER_URI = "https://api.box.com/2.0/folders";
	
	public static final String GET_FILE_URI = "https://api.box.com/2.0/files";
	
	public static final String SEARCH_URI = "https://api.box.com/2.0/search";

    public static final String USER_URI = "https://api.box.com/2.0/users/me";

	public static final String GET_ITEMS_FOLDER_URI = "https://api.box.com/2.0/folders";

	public static final String DELETE_FILE_URI = "https://api.box.com/2.0/files";

	public static final String DELETE_METADATA_URI = "https://api.box.com/2.0/files/%s/metadata/properties";

	public static final String RENAME_FILE_URI = "https://api.box.com/2.0/files";

	public static final String MOVE_FILE_URI = "https://api.box.com/2.0/files";

	/**
	 * Matches the last segment of both metadata URIs.
	 */
	public static final String METADATA_TYPE = "properties";

	/**
	 * Refreshing and retrieving a token use the same endpoint.
	 */
	public static final String REFRESH_TOKEN_URI = "https://www.box.com/api/oauth2/token";

	public static final String RETRIEVE_TOKEN_URI = "https://www.box.com/api/oauth2/token";

	private static final String URI_PREFIX = "https://api.box.com/2.0/";

	private static final String URI_UPLOAD_PREFIX = "https://upload.box.com/api/2.0/";

}
