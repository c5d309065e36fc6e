/*
 * Holds one item's values as read from JSON, with Gson's SerializedName mapping each snake_case
 * key onto a field, and converts the item into either a BoxFolder or a BoxFile. The caller picks
 * the conversion: toFolder and toFile create a new target and pass the shared fields to its
 * setters, together with the id, name, type, etag and sequence id read through inherited getters.
 * Equality and hashing extend the superclass's versions with all sixteen fields declared here, so
 * two items match only when the inherited state and every field here agree.
 */
package com.fentatix.cloudprovider.provider.box.client.response.impl;

import com.google.gson.annotations.SerializedName;

public class BoxSearchResultItem extends BoxCollectionItem {
	/**
	 * Timestamps are kept as the raw JSON strings; nothing in this class parses them, so their
	 * format is whatever the response carried.
	 */
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("modified_at")
	private String modifiedAt;
	@SerializedName("description")
	private String description;
	/**
	 * Boxed Long rather than long, so a response without this key leaves null instead of 0, and
	 * hashCode and equals treat that null as its own value.
	 */
	@SerializedName("size")
	private Long size;
	@SerializedName("path_collection")
	private BoxCollection pathCollection;
	@SerializedName("created_by")
	private BoxMiniUser createdBy;
	@SerializedName("modified_by")
	private BoxMiniUser modifiedBy;
	@SerializedName("trashed_at")
	private String trashedAt;
	@SerializedName("purged_at")
	private String purgedAt;
	@SerializedName("content_created_at")
	private String contentCreatedAt;
	@SerializedName("content_modified_at")
	private String contentModifiedAt;
	@SerializedName("owned_by")
	private BoxMiniUser ownedBy;
	@SerializedName("parent")
	private BoxMiniFolder parent;
	@SerializedName("item_status")
	private String itemStatus;
	/**
	 * Only toFolder passes this on; toFile leaves it behind.
	 */
	@SerializedName("item_collection")
	private BoxCollection itemCollection;
	/**
	 * Only toFile passes this on; toFolder leaves it behind.
	 */
	@SerializedName("sha1")
	private String sha1;

	/**
	 * Returns a new BoxFolder on each call, filled from every field here except sha1. Nested
	 * objects are handed over as the same references held here; this method does not clone them.
	 * Neither conversion checks getType(), so the caller must pick the one that matches the item.
	 */
	public final BoxFolder toFolder() {
		BoxFolder folder = new BoxFolder();
		folder.setContentCreatedAt(getContentCreatedAt());
		folder.setContentModifiedAt(getContentModifiedAt());
		folder.setCreatedAt(getCreatedAt());
		folder.setCreatedBy(getCreatedBy());
		folder.setDescription(getDescription());
		// Etag, id, name, sequence id and type come from getters inherited from BoxCollectionItem,
		// not from fields declared in this class.
		folder.setEtag(getEtag());
		folder.setId(getId());
		folder.setItemCollection(getItemCollection());
		folder.setItemStatus(getItemStatus());
		folder.setModifiedAt(getModifiedAt());
		folder.setModifiedBy(getModifiedBy());
		folder.setName(getName());
		folder.setOwnedBy(getOwnedBy());
		folder.setParent(getParent());
		folder.setPathCollection(getPathCollection());
		folder.setPurgedAt(getPurgedAt());
		folder.setSequenceId(getSequenceId());
		folder.setSize(getSize());
		folder.setTrashedAt(getTrashedAt());
		folder.setType(getType());
		return folder;
	}

	/**
	 * Mirrors toFolder for a BoxFile, but passes sha1 instead of itemCollection. Calling it on an
	 * item that describes a folder still returns a BoxFile.
	 */
	public final BoxFile toFile() {
		BoxFile file = new BoxFile();
		file.setContentCreatedAt(getContentCreatedAt());
		file.setContentModifiedAt(getContentModifiedAt());
		file.setCreatedAt(getCreatedAt());
		file.setCreatedBy(getCreatedBy());
		file.setDescription(getDescription());
		file.setEtag(getEtag());
		file.setId(getId());
		file.setItemStatus(getItemStatus());
		file.setModifiedAt(getModifiedAt());
		file.setModifiedBy(getModifiedBy());
		file.setName(getName());
		file.setOwnedBy(getOwnedBy());
		file.setParent(getParent());
		file.setPathCollection(getPathCollection());
		file.setPurgedAt(getPurgedAt());
		file.setSequenceId(getSequenceId());
		file.setSize(getSize());
		file.setTrashedAt(getTrashedAt());
		file.setType(getType());
		file.setSha1(getSha1());
		return file;
	}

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

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final Long getSize() {
		return size;
	}

	public final void setSize(Long size) {
		this.size = size;
	}

	public final BoxCollection getPathCollection() {
		return pathCollection;
	}

	public final void setPathCollection(BoxCollection pathCollection) {
		this.pathCollection = pathCollection;
	}

	public final BoxMiniUser getCreatedBy() {
		return createdBy;
	}

	public final void setCreatedBy(BoxMiniUser createdBy) {
		this.createdBy = createdBy;
	}

	public final BoxMiniUser getModifiedBy() {
		return modifiedBy;
	}

	public final void setModifiedBy(BoxMiniUser modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public final String getTrashedAt() {
		return trashedAt;
	}

	public final void setTrashedAt(String trashedAt) {
		this.trashedAt = trashedAt;
	}

	public final String getPurgedAt() {
		return purgedAt;
	}

	public final void setPurgedAt(String purgedAt) {
		this.purgedAt = purgedAt;
	}

	public final String getContentCreatedAt() {
		return contentCreatedAt;
	}

	public final void setContentCreatedAt(String contentCreatedAt) {
		this.contentCreatedAt = contentCreatedAt;
	}

	public final String getContentModifiedAt() {
		return contentModifiedAt;
	}

	public final void setContentModifiedAt(String contentModifiedAt) {
		this.contentModifiedAt = contentModifiedAt;
	}

	public final BoxMiniUser getOwnedBy() {
		return ownedBy;
	}

	public final void setOwnedBy(BoxMiniUser ownedBy) {
		this.ownedBy = ownedBy;
	}

	public final BoxMiniFolder getParent() {
		return parent;
	}

	public final void setParent(BoxMiniFolder parent) {
		this.parent = parent;
	}

	public final String getItemStatus() {
		return itemStatus;
	}

	public final void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public final BoxCollection getItemCollection() {
		return itemCollection;
	}

	public final void setItemCollection(BoxCollection itemCollection) {
		this.itemCollection = itemCollection;
	}

	public final String getSha1() {
		return sha1;
	}

	public final void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	/**
	 * Starts from the superclass hash, then folds in each field in alphabetical order of name as
	 * 31 * result + fieldHash, counting null as 0; int overflow wraps silently. Example: with a
	 * superclass hash of 2 and contentCreatedAt null, the first step gives 31 * 2 + 0 = 62.
	 * Reordering the steps changes every hash value.
	 */
	public int hashCode() {
		int prime = 31;
		int result = super.hashCode();
		result = prime
				* result
				+ (this.contentCreatedAt == null ? 0 : this.contentCreatedAt
						.hashCode());
		result = prime
				* result
				+ (this.contentModifiedAt == null ? 0 : this.contentModifiedAt
						.hashCode());
		result = prime * result
				+ (this.createdAt == null ? 0 : this.createdAt.hashCode());
		result = prime * result
				+ (this.createdBy == null ? 0 : this.createdBy.hashCode());
		result = prime * result
				+ (this.description == null ? 0 : this.description.hashCode());
		result = prime
				* result
				+ (this.itemCollection == null ? 0 : this.itemCollection
						.hashCode());
		result = prime * result
				+ (this.itemStatus == null ? 0 : this.itemStatus.hashCode());
		result = prime * result
				+ (this.modifiedAt == null ? 0 : this.modifiedAt.hashCode());
		result = prime * result
				+ (this.modifiedBy == null ? 0 : this.modifiedBy.hashCode());
		result = prime * result
				+ (this.ownedBy == null ? 0 : this.ownedBy.hashCode());
		result = prime * result
				+ (this.parent == null ? 0 : this.parent.hashCode());
		result = prime
				* result
				+ (this.pathCollection == null ? 0 : this.pathCollection
						.hashCode());
		result = prime * result
				+ (this.purgedAt == null ? 0 : this.purgedAt.hashCode());
		result = prime * result + (this.sha1 == null ? 0 : this.sha1.hashCode());
		result = prime * result
				+ (this.size == null ? 0 : this.size.hashCode());
		result = prime * result
				+ (this.trashedAt == null ? 0 : this.trashedAt.hashCode());
		return result;
	}

	/**
	 * Checks identity, then superclass equality, then the runtime type, then each field
	 * null-safely. It compares exactly the fields that hashCode uses, so equal items hash alike as
	 * long as the superclass keeps the same pairing.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(super.equals(obj))) {
			return false;
		}
		// Still needed after super.equals succeeds, because the superclass might accept an object
		// that is not a BoxSearchResultItem, and the cast below would then throw
		// ClassCastException.
		if (!(obj instanceof BoxSearchResultItem)) {
			return false;
		}
		BoxSearchResultItem other = (BoxSearchResultItem) obj;
		// Each block treats two nulls as equal and a single null as unequal; otherwise it defers
		// to the field's own equals.
		if (this.contentCreatedAt == null) {
			if (other.contentCreatedAt != null)
				return false;
		} else if (!(this.contentCreatedAt.equals(other.contentCreatedAt))) {
			return false;
		}
		if (this.contentModifiedAt == null) {
			if (other.contentModifiedAt != null)
				return false;
		} else if (!(this.contentModifiedAt.equals(other.contentModifiedAt))) {
			return false;
		}
		if (this.createdAt == null) {
			if (other.createdAt != null)
				return false;
		} else if (!(this.createdAt.equals(other.createdAt))) {
			return false;
		}
		if (this.createdBy == null) {
			if (other.createdBy != null)
				return false;
		} else if (!(this.createdBy.equals(other.createdBy))) {
			return false;
		}
		if (this.description == null) {
			if (other.description != null)
				return false;
		} else if (!(this.description.equals(other.description))) {
			return false;
		}
		if (this.itemCollection == null) {
			if (other.itemCollection != null)
				return false;
		} else if (!(this.itemCollection.equals(other.itemCollection))) {
			return false;
		}
		if (this.itemStatus == null) {
			if (other.itemStatus != null)
				return false;
		} else if (!(this.itemStatus.equals(other.itemStatus))) {
			return false;
		}
		if (this.modifiedAt == null) {
			if (other.modifiedAt != null)
				return false;
		} else if (!(this.modifiedAt.equals(other.modifiedAt))) {
			return false;
		}
		if (this.modifiedBy == null) {
			if (other.modifiedBy != null)
				return false;
		} else if (!(this.modifiedBy.equals(other.modifiedBy))) {
			return false;
		}
		if (this.ownedBy == null) {
			if (other.ownedBy != null)
				return false;
		} else if (!(this.ownedBy.equals(other.ownedBy))) {
			return false;
		}
		if (this.parent == null) {
			if (other.parent != null)
				return false;
		} else if (!(this.parent.equals(other.parent))) {
			return false;
		}
		if (this.pathCollection == null) {
			if (other.pathCollection != null)
				return false;
		} else if (!(this.pathCollection.equals(other.pathCollection))) {
			return false;
		}
		if (this.purgedAt == null) {
			if (other.purgedAt != null)
				return false;
		} else if (!(this.purgedAt.equals(other.purgedAt))) {
			return false;
		}
		if (this.sha1 == null) {
			if (other.sha1 != null)
				return false;
		} else if (!(this.sha1.equals(other.sha1))) {
			return false;
		}
		if (this.size == null) {
			if (other.size != null)
				return false;
		} else if (!(this.size.equals(other.size))) {
			return false;
		}
		if (this.trashedAt == null) {
			if (other.trashedAt != null)
				return false;
		} else if (!(this.trashedAt.equals(other.trashedAt))) {
			return false;
		}
		return true;
	}

	/**
	 * The label reads SearchResultItem. The inherited values are printed through their getters
	 * after the fields declared here, and nested objects print through their own toString.
	 */
	public String toString() {
		return "SearchResultItem [createdAt=" + this.createdAt
				+ ", modifiedAt=" + this.modifiedAt + ", description="
				+ this.description + ", size=" + this.size
				+ ", pathCollection=" + this.pathCollection + ", createdBy="
				+ this.createdBy + ", modifiedBy=" + this.modifiedBy
				+ ", trashedAt=" + this.trashedAt + ", purgedAt="
				+ this.purgedAt + ", contentCreatedAt="
				+ this.contentCreatedAt + ", contentModifiedAt="
				+ this.contentModifiedAt + ", ownedBy=" + this.ownedBy
				+ ", parent=" + this.parent + ", itemStatus=" + this.itemStatus
				+ ", itemCollection=" + this.itemCollection + ", sha1="
				+ this.sha1 + ", getType()=" + getType() + ", getId()="
				+ getId() + ", getSequenceId()=" + getSequenceId()
				+ ", getName()=" + getName() + ", getEtag()=" + getEtag() + "]";
	}
}
