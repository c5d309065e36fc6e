/*
 * Gson maps one ShareFile item from JSON keys named by the SerializedName annotations into plain
 * fields with getters and setters. isFolder tells folders from files by comparing the "odata.type"
 * value with a fixed model name. toShareFileFile and toShareFileFolder copy every field into the
 * matching subtype. ShareFileCollectionItems relies on these to sort its children.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.response.impl;

import com.fentatix.cloudprovider.provider.sharefile.client.response.ShareFileResponse;
import com.google.gson.annotations.SerializedName;

public class ShareFileItem implements ShareFileResponse
{
	@SerializedName("Id")
	private String id;
	@SerializedName("FileName")
	private String fileName;
	@SerializedName("FileCount")
	private int fileCount;
	@SerializedName("odata.type")
	private String odataType;
	@SerializedName("FileSizeBytes")
	private Long fileSize;
	@SerializedName("url")
	private String url;
	
	public final String getId()
	{
		return id;
	}
	
	public final void setId(String id)
	{
		this.id = id;
	}
	
	public final String getFileName()
	{
		return fileName;
	}
	
	public final void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public final int getFileCount()
	{
		return fileCount;
	}
	
	public final void setFileCount(int fileCount)
	{
		this.fileCount = fileCount;
	}
	
	public final Long getFileSize()
	{
		return fileSize;
	}
	
	public final void setFileSize(Long fileSize)
	{
		this.fileSize = fileSize;
	}
	
	public final String getOdataType()
	{
		return odataType;
	}

	public final void setOdataType(String odataType)
	{
		this.odataType = odataType;
	}
	
	public final String getUrl()
	{
		return url;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}
	
	public final boolean isFolder()
	{
		// The comparison ignores case, so "sharefile.api.models.folder" also counts as a folder. A
		// null odataType throws a NullPointerException.
		if (odataType.equalsIgnoreCase("ShareFile.Api.Models.Folder")) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public ShareFileFile toShareFileFile()
	{
		// The copy is field by field and shares the String and Long references, which are
		// immutable. Any field added to this class must also be added here and in
		// toShareFileFolder.
		ShareFileFile retVal = new ShareFileFile();
		
		retVal.setId(id);
		retVal.setFileName(fileName);
		retVal.setFileCount(fileCount);
		retVal.setFileSize(fileSize);
		retVal.setOdataType(odataType);
		retVal.setUrl(url);
		
		return retVal;
	};
	public ShareFileFolder toShareFileFolder()
	{
		ShareFileFolder retVal = new ShareFileFolder();
		
		retVal.setId(id);
		retVal.setFileName(fileName);
		retVal.setFileCount(fileCount);
		retVal.setFileSize(fileSize);
		retVal.setOdataType(odataType);
		retVal.setUrl(url);
		
		return retVal;
	};
}
