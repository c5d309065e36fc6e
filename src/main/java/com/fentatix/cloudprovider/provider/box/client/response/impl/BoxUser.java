/*
 * Extends the mini user with the account fields read from JSON, each mapped from its snake_case
 * key by Gson's SerializedName and exposed through final getters and setters. Numbers and flags
 * use the boxed Long and Boolean types, so a key missing from the response leaves null rather than
 * 0 or false. Equality and hashing build on the superclass's versions and add all fifteen fields
 * declared here. toString also prints the inherited type, id, login and name through their
 * getters.
 */
package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

public class BoxUser extends BoxMiniUser {
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("modified_at")
	private String modifiedAt;
	@SerializedName("role")
	private String role;
	@SerializedName("language")
	private String language;
	/**
	 * The space and upload figures are kept as delivered, with no unit conversion or range check
	 * in this class.
	 */
	@SerializedName("space_amount")
	private Long spaceAmount;
	@SerializedName("space_used")
	private Long spaceUsed;
	@SerializedName("max_upload_size")
	private Long maxUploadSize;
	@SerializedName("status")
	private String status;
	@SerializedName("job_title")
	private String jobTitle;
	@SerializedName("phone")
	private String phone;
	@SerializedName("address")
	private String address;
	@SerializedName("avatar_url")
	private String avatarUrl;
	/**
	 * The field name keeps its is prefix, so the accessors are getIsExemptFromDeviceLimit and
	 * setIsExemptFromDeviceLimit rather than the usual isX form; bean-style tools will see the
	 * property under that longer name.
	 */
	@SerializedName("is_exempt_from_device_limit")
	private Boolean isExemptFromDeviceLimit;
	@SerializedName("is_exempt_from_login_verification")
	private Boolean isExemptFromLoginVerification;
	/**
	 * A nested object, compared and hashed through BoxEnterprise's own equals and hashCode.
	 */
	@SerializedName("enterprise")
	private BoxEnterprise enterprise;

	public final String getCreatedAt() {
		return createdAt;
	}

	public final void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public final String getModifiedAt() {
		return modifiedAt;
	}

	public final void setModifiedAt(String modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	public final String getRole() {
		return role;
	}

	public final void setRole(String role) {
		this.role = role;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final Long getSpaceAmount() {
		return spaceAmount;
	}

	public final void setSpaceAmount(Long spaceAmount) {
		this.spaceAmount = spaceAmount;
	}

	public final Long getSpaceUsed() {
		return spaceUsed;
	}

	public final void setSpaceUsed(Long spaceUsed) {
		this.spaceUsed = spaceUsed;
	}

	public final Long getMaxUploadSize() {
		return maxUploadSize;
	}

	public final void setMaxUploadSize(Long maxUploadSize) {
		this.maxUploadSize = maxUploadSize;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getJobTitle() {
		return jobTitle;
	}

	public final void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final Boolean getIsExemptFromDeviceLimit() {
		return isExemptFromDeviceLimit;
	}

	public final void setIsExemptFromDeviceLimit(
			Boolean isExemptFromDeviceLimit) {
		this.isExemptFromDeviceLimit = isExemptFromDeviceLimit;
	}

	public final Boolean getIsExemptFromLoginVerification() {
		return isExemptFromLoginVerification;
	}

	public final void setIsExemptFromLoginVerification(
			Boolean isExemptFromLoginVerification) {
		this.isExemptFromLoginVerification = isExemptFromLoginVerification;
	}

	public final BoxEnterprise getEnterprise() {
		return enterprise;
	}

	public final void setEnterprise(BoxEnterprise enterprise) {
		this.enterprise = enterprise;
	}

	/**
	 * Starts from the superclass hash and mixes in each field in alphabetical order of name as 31
	 * * result + fieldHash, counting null as 0. Boolean fields add 1231 for true and 1237 for
	 * false. So switching isExemptFromDeviceLimit from true to false changes that step's term by 6
	 * before the later multiplications by 31.
	 */
	public int hashCode() {
		int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ (this.address == null ? 0 : this.address.hashCode());
		result = prime * result
				+ (this.avatarUrl == null ? 0 : this.avatarUrl.hashCode());
		result = prime * result
				+ (this.createdAt == null ? 0 : this.createdAt.hashCode());
		result = prime * result
				+ (this.enterprise == null ? 0 : this.enterprise.hashCode());
		// Null adds 0, which differs from both the true and false values. Multiplying by the odd
		// number 31 keeps those differences through the int wraparound, so users that differ only
		// in this flag being null, false or true get three distinct hashes.
		result = prime
				* result
				+ (this.isExemptFromDeviceLimit == null ? 0
						: this.isExemptFromDeviceLimit.hashCode());
		result = prime
				* result
				+ (this.isExemptFromLoginVerification == null ? 0
						: this.isExemptFromLoginVerification.hashCode());
		result = prime * result
				+ (this.jobTitle == null ? 0 : this.jobTitle.hashCode());
		result = prime * result
				+ (this.language == null ? 0 : this.language.hashCode());
		result = prime
				* result
				+ (this.maxUploadSize == null ? 0 : this.maxUploadSize
						.hashCode());
		result = prime * result
				+ (this.modifiedAt == null ? 0 : this.modifiedAt.hashCode());
		result = prime * result
				+ (this.phone == null ? 0 : this.phone.hashCode());
		result = prime * result
				+ (this.role == null ? 0 : this.role.hashCode());
		// Long.hashCode XORs the two 32-bit halves. A spaceAmount of 5 therefore adds 5, while
		// values beyond the int range still affect the low bits.
		result = prime
				* result
				+ (this.spaceAmount == null ? 0 : this.spaceAmount.hashCode());
		result = prime * result
				+ (this.spaceUsed == null ? 0 : this.spaceUsed.hashCode());
		result = prime * result
				+ (this.status == null ? 0 : this.status.hashCode());
		return result;
	}

	/**
	 * Returns true only if super.equals accepts obj, obj is a BoxUser, and every field here
	 * matches, with null equal only to null. The field set is the one hashCode uses, so equal
	 * users hash alike provided the superclass pair agrees.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(super.equals(obj))) {
			return false;
		}
		// Guards the cast below in case the superclass accepts a BoxMiniUser that is not a
		// BoxUser, which would otherwise throw ClassCastException.
		if (!(obj instanceof BoxUser)) {
			return false;
		}
		BoxUser other = (BoxUser) obj;
		if (this.address == null) {
			if (other.address != null)
				return false;
		} else if (!(this.address.equals(other.address))) {
			return false;
		}
		if (this.avatarUrl == null) {
			if (other.avatarUrl != null)
				return false;
		} else if (!(this.avatarUrl.equals(other.avatarUrl))) {
			return false;
		}
		if (this.createdAt == null) {
			if (other.createdAt != null)
				return false;
		} else if (!(this.createdAt.equals(other.createdAt))) {
			return false;
		}
		if (this.enterprise == null) {
			if (other.enterprise != null)
				return false;
		} else if (!(this.enterprise.equals(other.enterprise))) {
			return false;
		}
		// Compared with Boolean.equals, so distinct Boolean instances holding the same value count
		// as equal.
		if (this.isExemptFromDeviceLimit == null) {
			if (other.isExemptFromDeviceLimit != null)
				return false;
		} else if (!(this.isExemptFromDeviceLimit
				.equals(other.isExemptFromDeviceLimit))) {
			return false;
		}
		if (this.isExemptFromLoginVerification == null) {
			if (other.isExemptFromLoginVerification != null)
				return false;
		} else if (!(this.isExemptFromLoginVerification
				.equals(other.isExemptFromLoginVerification))) {
			return false;
		}
		if (this.jobTitle == null) {
			if (other.jobTitle != null)
				return false;
		} else if (!(this.jobTitle.equals(other.jobTitle))) {
			return false;
		}
		if (this.language == null) {
			if (other.language != null)
				return false;
		} else if (!(this.language.equals(other.language))) {
			return false;
		}
		// Long.equals compares values, not references, so two separately parsed limits of the same
		// size match even outside the small-value cache.
		if (this.maxUploadSize == null) {
			if (other.maxUploadSize != null)
				return false;
		} else if (!(this.maxUploadSize.equals(other.maxUploadSize))) {
			return false;
		}
		if (this.modifiedAt == null) {
			if (other.modifiedAt != null)
				return false;
		} else if (!(this.modifiedAt.equals(other.modifiedAt))) {
			return false;
		}
		if (this.phone == null) {
			if (other.phone != null)
				return false;
		} else if (!(this.phone.equals(other.phone))) {
			return false;
		}
		if (this.role == null) {
			if (other.role != null)
				return false;
		} else if (!(this.role.equals(other.role))) {
			return false;
		}
		if (this.spaceAmount == null) {
			if (other.spaceAmount != null)
				return false;
		} else if (!(this.spaceAmount.equals(other.spaceAmount))) {
			return false;
		}
		if (this.spaceUsed == null) {
			if (other.spaceUsed != null)
				return false;
		} else if (!(this.spaceUsed.equals(other.spaceUsed))) {
			return false;
		}
		if (this.status == null) {
			if (other.status != null)
				return false;
		} else if (!(this.status.equals(other.status))) {
			return false;
		}
		return true;
	}

	/**
	 * Prints every field declared here, phone and address included, then the inherited type, id,
	 * login and name through their getters; nested enterprise output comes from BoxEnterprise's
	 * toString.
	 */
	public String toString() {
		return "BoxUser [createdAt=" + this.createdAt + ", modifiedAt="
				+ this.modifiedAt + ", role=" + this.role + ", language="
				+ this.language + ", spaceAmount=" + this.spaceAmount
				+ ", spaceUsed=" + this.spaceUsed + ", maxUploadSize="
				+ this.maxUploadSize + ", status=" + this.status
				+ ", jobTitle=" + this.jobTitle + ", phone=" + this.phone
				+ ", address=" + this.address + ", avatarUrl=" + this.avatarUrl
				+ ", isExemptFromDeviceLimit=" + this.isExemptFromDeviceLimit
				+ ", isExemptFromLoginVerification="
				+ this.isExemptFromLoginVerification + ", enterprise="
				+ this.enterprise + ", getType()=" + getType() + ", getId()="
				+ getId() + ", getLogin()=" + getLogin() + ", getName()="
				+ getName() + "]";
	}
}
