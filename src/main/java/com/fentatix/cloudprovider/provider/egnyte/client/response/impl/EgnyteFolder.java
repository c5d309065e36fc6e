/*
 * Base folder model holding a name, an is_folder flag and a folder_id; EgnyteCollection extends it
 * and reads the protected fields directly. FolderService.get declares this type but returns the
 * listing subclass. Equality is class-exact, so the two types never compare equal.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.response.impl;

import com.fentatix.cloudprovider.provider.egnyte.client.response.EgnyteResponse;

public class EgnyteFolder implements EgnyteResponse {

	/**
	 * Protected so that EgnyteCollection can read them in its own toString, hashCode and equals.
	 */
	protected String name;
	protected boolean is_folder;
	protected String folder_id;

	public String getName() {
		return name;
	}

	public boolean isFolder() {
		return is_folder;
	}

	public String getFolderId() {
		return folder_id;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EgnyteFolder [name=").append(name).append(", is_folder=").append(is_folder)
				.append(", folder_id=").append(folder_id).append("]");
		return builder.toString();
	}

	/**
	 * With all fields null or false the result is 68138: 31 after folder_id, then 961 plus 1237
	 * for false gives 2198, then times 31 for the null name.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((folder_id == null) ? 0 : folder_id.hashCode());
		result = prime * result + (is_folder ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EgnyteFolder other = (EgnyteFolder) obj;
		if (folder_id == null) {
			if (other.folder_id != null)
				return false;
		} else if (!folder_id.equals(other.folder_id))
			return false;
		if (is_folder != other.is_folder)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
}
