package com.fentatix.cloudprovider.metadata;

import java.util.List;
import java.util.Map;

/**
 * This interface contains metadata parameters which will be uploaded together with file to the cloud.
 */
public interface CloudProviderMetadata {
	
	/**
	 * The Box provider sends only project name, device name, location name, comments, orientation,
	 * annotations and custom tags. It does not read the other getters.
	 */
	String getCloudId();
	
	String getLocationName();
	
	String getComments();
	
	String getAddress();
	
	String getCity();
	
	String getState();
	
	String getCountryOrRegion();
	
	Double getLatitude();
	
	Double getLongitude();
	
	String getTitle();
	
	String getProjectName();
	
	/**
	 * The date is carried as text, and this interface enforces no format.
	 */
	String getDateCreated();
	
	String getDeviceName();
	
	String getOrientation();
	
	/**
	 * The remote path (cloud provider specific) where the file was uploaded.
	 */
	String getRemotePath();
	
	/**
	 * Will return annotation for the provided image
	 */
	List<CloudProviderMetadataAnnotation> getAnnotations();
	
	/**
	 * Will return all custom tags where key is the tag name and value is the list of possible values
	 * {"A", ["A1", "A2"]}
	 * {"B", ["B1", "B2"]}
	 */
	Map<String, List<String>> getCustomTags();
	
	/**
	 * Will return the value of the specified tag
	 * @param tagName The name of the tag
	 * @param valueName The value to check for inside the tag
	 */
	Long getTagCloudValue(String tagName, String valueName);
}
