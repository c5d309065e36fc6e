package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Json object of a Box error body (type "error"). Serializable, so it can travel in an Intent
 * extra back to the caller of the sign-in activity.
 */
public class BoxError extends BoxBaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("type")
	private String type;

	@SerializedName("status")
	private int status;

	@SerializedName("code")
	private String code;

	@SerializedName("message")
	private String message;

	@SerializedName("request_id")
	private String requestId;

	public final int getStatus() {
		return status;
	}

	public final String getCode() {
		return code;
	}

	public final String getMessage() {
		return message;
	}

	public String toString() {
		return "BoxError [type=" + type + ", status=" + status + ", code=" + code
				+ ", message=" + message + ", requestId=" + requestId + "]";
	}
}
