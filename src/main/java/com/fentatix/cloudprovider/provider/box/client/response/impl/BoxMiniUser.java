package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

/**
 * Json object holding the short form of a Box user, as nested in files and folders (created_by,
 * modified_by, owned_by). BoxUser adds the full profile.
 */
public class BoxMiniUser extends BoxBaseEntity {

	@SerializedName("type")
	private String type;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("login")
	private String login;

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getLogin() {
		return login;
	}

	public final void setLogin(String login) {
		this.login = login;
	}

	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + (this.id == null ? 0 : this.id.hashCode());
		result = prime * result + (this.login == null ? 0 : this.login.hashCode());
		result = prime * result + (this.name == null ? 0 : this.name.hashCode());
		result = prime * result + (this.type == null ? 0 : this.type.hashCode());
		return result;
	}

	/**
	 * instanceof lets a BoxUser equal a mini user on these four fields; BoxUser's own equals adds
	 * its fields on top.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BoxMiniUser)) {
			return false;
		}
		BoxMiniUser other = (BoxMiniUser) obj;
		return equal(this.id, other.id) && equal(this.login, other.login)
				&& equal(this.name, other.name) && equal(this.type, other.type);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public String toString() {
		return "BoxMiniUser [type=" + this.type + ", id=" + this.id + ", name="
				+ this.name + ", login=" + this.login + "]";
	}
}
