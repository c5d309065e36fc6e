/*
 * Holds the metadata for one stored file: identifiers, checksum, modification text, uploader,
 * size, name and version count. FileService.get returns it after casting the request executor's
 * result, and callers read it through the final getters; nothing in the class assigns the fields.
 * toString, hashCode and equals each cover the same eight fields and leave out group_id. As a
 * result, two files that differ only in group_id compare equal and hash alike.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.response.impl;

import com.fentatix.cloudprovider.provider.egnyte.client.response.EgnyteResponse;

public class EgnyteFile implements EgnyteResponse {

	private boolean is_folder;
	private String entry_id;
	private String group_id;
	private String checksum;
	private String last_modified;
	private String uploaded_by;
	/**
	 * Boxed, so size may be null and getSize can return null; hashCode and equals treat null as a
	 * value of its own.
	 */
	private Long size;
	private String name;
	/**
	 * A primitive, so it reads 0 when never assigned.
	 */
	private int num_versions;

	public final boolean isFolder() {
		return is_folder;
	}

	public final String getEntryId() {
		return entry_id;
	}

	public final String getGroupId() {
		return group_id;
	}

	public final String getChecksum() {
		return checksum;
	}

	public final String getLastModified() {
		return last_modified;
	}

	public final String getUploadedBy() {
		return uploaded_by;
	}

	public final Long getSize() {
		return size;
	}

	public final String getName() {
		return name;
	}

	public final int getNumVersions() {
		return num_versions;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EgnyteFile [is_folder=").append(is_folder).append(", entry_id=").append(entry_id)
				.append(", checksum=").append(checksum).append(", last_modified=").append(last_modified)
				.append(", uploaded_by=").append(uploaded_by).append(", size=").append(size).append(", name=")
				.append(name).append(", num_versions=").append(num_versions).append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((checksum == null) ? 0 : checksum.hashCode());
		result = prime * result + ((entry_id == null) ? 0 : entry_id.hashCode());
		result = prime * result + (is_folder ? 1231 : 1237);
		result = prime * result + ((last_modified == null) ? 0 : last_modified.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		// The version count is added as is. Two counts that differ by one give hashes that differ
		// by 961 in int arithmetic, because two more multiplications by 31 follow.
		result = prime * result + num_versions;
		result = prime * result + ((size == null) ? 0 : size.hashCode());
		result = prime * result + ((uploaded_by == null) ? 0 : uploaded_by.hashCode());
		return result;
	}

	/**
	 * Checks identity, null and exact class first, then compares fields in the same order as
	 * hashCode, returning false at the first mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EgnyteFile other = (EgnyteFile) obj;
		if (checksum == null) {
			if (other.checksum != null)
				return false;
		} else if (!checksum.equals(other.checksum))
			return false;
		if (entry_id == null) {
			if (other.entry_id != null)
				return false;
		} else if (!entry_id.equals(other.entry_id))
			return false;
		if (is_folder != other.is_folder)
			return false;
		if (last_modified == null) {
			if (other.last_modified != null)
				return false;
		} else if (!last_modified.equals(other.last_modified))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (num_versions != other.num_versions)
			return false;
		if (size == null) {
			if (other.size != null)
				return false;
		} else if (!size.equals(other.size))
			return false;
		if (uploaded_by == null) {
			if (other.uploaded_by != null)
				return false;
		} else if (!uploaded_by.equals(other.uploaded_by))
			return false;
		return true;
	}
}
