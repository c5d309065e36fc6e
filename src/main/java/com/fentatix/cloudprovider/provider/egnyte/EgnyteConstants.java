package com.fentatix.cloudprovider.provider.egnyte;

public final class EgnyteConstants
{

	/**
	 * Prefix prepended to every remote path built by EgnyteCloudStorageProvider; caller paths are
	 * relative to it.
	 */
	public static final String BASE_DIR = "/Shared/";
	public static final String DEAFULT_TOKEN_TYPE = "Bearer";
	public static final String TYPE_META = "fs";
	public static final String TYPE_CONTENT = "fs-content";

	public static final String EXTRA_TOKEN = "egnyte_access_token";
	public static final String EXTRA_TYPE = "egnyte_token_type";

	public static final String PATH_FORMAT = "https://%1$s.egnyte.com/pubapi/v1/%2$s/";

	private static final String URI_SCHEME = "https://";
	private static final String URI_AUTHORITY = ".egnyte.com/";
	/**
	 * header field carrying the error code
	 */
	public static final String X_MASHERY_ERROR_CODE_HEADER_FIELD = "X-Mashery-Error-Code";


	/**
	 * error code for Over Qps errors
	 */
	public static final String ERR_403_DEVELOPER_OVER_QPS = "ERR_403_DEVELOPER_OVER_QPS";

	/**
	 * error code for Over Rate errors
	 */
	public static final String ERR_403_DEVELOPER_OVER_RATE = "ERR_403_DEVELOPER_OVER_RATE";

	/**
	 * error code for inactive developer errors
	 */
	public static final String ERR_403_DEVELOPER_INACTIVE = "ERR_403_DEVELOPER_INACTIVE";

	/**
	 * Holds constants only and is never instantiated.
	 */
	private EgnyteConstants()
	{
	}
}
