/*
 * Gson-mapped listing whose "Children" array deserializes into plain ShareFileItem objects. Its
 * getters split those children into new folder or file copies by checking isFolder.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ShareFileCollectionItems extends ShareFileItem
{
	@SerializedName("Children")
	private List<ShareFileItem> children;

	public final List<ShareFileItem> getChildren()
	{
		if (children == null)
		{
			// When the JSON had no Children key, a fresh empty list is returned each call and
			// never stored, so adding to it does not change this object.
			return new ArrayList<ShareFileItem>();
		}
		return children;
	}

	public final List<ShareFileFolder> getFolders()
	{
		if (children == null)
		{
			return new ArrayList<ShareFileFolder>();
		}

		List<ShareFileFolder> folders = new ArrayList<ShareFileFolder>();
		for (ShareFileItem item : children)
		{
			// isFolder reads odata.type, so a child without that key throws a NullPointerException
			// here and in getFiles.
			if (item.isFolder())
			{
				folders.add(item.toShareFileFolder());
			}
		}
		return folders;
	}

	public final List<ShareFileFile> getFiles()
	{
		if (children == null)
		{
			return new ArrayList<ShareFileFile>();
		}

		List<ShareFileFile> files = new ArrayList<ShareFileFile>();
		for (ShareFileItem item : children)
		{
			if (!item.isFolder())
			{
				files.add(item.toShareFileFile());
			}
		}
		return files;
	}

}
