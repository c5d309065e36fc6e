/*
 * Represents a folder listing: it inherits a folder's name, is_folder flag and folder_id from
 * EgnyteFolder and adds the child folders and files. FolderService returns it from a list-folder
 * request, and callers read the children through getFolders and getFiles, which hide missing
 * lists. Nothing in this class assigns its fields; they are only read here.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.response.impl;

import com.fentatix.cloudprovider.provider.egnyte.client.response.EgnyteResponse;

import java.util.ArrayList;
import java.util.List;

public class EgnyteCollection extends EgnyteFolder implements EgnyteResponse {

	private List<EgnyteFolder> folders;
	private List<EgnyteFile> files;

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public boolean isFolder() {
		return is_folder;
	}

	@Override
	public final String getFolderId() {
		return folder_id;
	}

	/**
	 * A null list gives a new empty ArrayList on each call, so anything added to it is lost. A
	 * non-null list is returned as held, so changes the caller makes show up in this object.
	 */
	public final List<EgnyteFolder> getFolders() {
		if (folders == null) {
			return new ArrayList<EgnyteFolder>();
		}
		return folders;
	}

	public final List<EgnyteFile> getFiles() {
		if (files == null) {
			return new ArrayList<EgnyteFile>();
		}
		return files;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("EgnyteCollection [name=");
		builder.append(name);
		builder.append(", is_folder=");
		builder.append(is_folder);
		builder.append(", folder_id=");
		builder.append(folder_id);
		builder.append(", folders=");
		builder.append(folders);
		builder.append(", files=");
		builder.append(files);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * With every field null or false the result is 28667498. The running value is 31 after files,
	 * 961 after folder_id and 29791 after folders. Adding 1237 for false gives 924758, which is
	 * then multiplied by 31 for the null name.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((files == null) ? 0 : files.hashCode());
		result = prime * result + ((folder_id == null) ? 0 : folder_id.hashCode());
		result = prime * result + ((folders == null) ? 0 : folders.hashCode());
		result = prime * result + (is_folder ? 1231 : 1237);
		result = prime * result + (name != null ? name.hashCode() : 0);
		return result;
	}

	/**
	 * Compares raw fields, not getters, so a null files list and an empty one differ even though
	 * getFiles returns an empty list for both. The getClass test keeps a collection from ever
	 * equalling a plain EgnyteFolder.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EgnyteCollection other = (EgnyteCollection) obj;
		if (files == null) {
			if (other.files != null)
				return false;
		} else if (!files.equals(other.files))
			return false;
		if (folder_id == null) {
			if (other.folder_id != null)
				return false;
		} else if (!folder_id.equals(other.folder_id))
			return false;
		if (folders == null) {
			if (other.folders != null)
				return false;
		} else if (!folders.equals(other.folders))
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
