/*
 * Gson fills these three fields from the enterprise object of a Box user response by their
 * SerializedName keys, and any key the JSON lacks leaves its field null. Only id and name have
 * getters, but type still counts in equals, hashCode and toString.
 */
package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

/**
 * Json object holding the enterprise a Box user belongs to.
 */
public class BoxEnterprise {

	@SerializedName("type")
	private String type;

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Folds id, name and type with multiplier 31 and 0 for a null field, so an enterprise with all
	 * three null hashes to 0.
	 */
	public int hashCode() {
		int result = this.id == null ? 0 : this.id.hashCode();
		result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
		result = 31 * result + (this.type == null ? 0 : this.type.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof rather than a class check, so an instance of a subclass can equal a
		// BoxEnterprise on these three fields.
		if (!(obj instanceof BoxEnterprise)) {
			return false;
		}
		BoxEnterprise other = (BoxEnterprise) obj;
		return (id == null ? other.id == null : id.equals(other.id))
				&& (name == null ? other.name == null : name.equals(other.name))
				&& (type == null ? other.type == null : type.equals(other.type));
	}

	public String toString() {
		return "BoxEnterprise [type=" + type + ", id=" + id + ", name=" + name + "]";
	}
}
