/*
 * Mutable holder linking a photo's id and filename to its thumbnail's cloud id and remote path.
 */
package com.fentatix.common.domain.photo;

public class CloudThumbnailDto {
	public long photoId;
	public String photoFilename;
	public String thumbnailCloudId;
	public String remoteThumbnailPath;
}
