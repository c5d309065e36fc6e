/*
 * Turns a CloudProviderMetadata record into a map of SharePoint field names to values, ready to be
 * sent as a list-item body. The map itself is SharepointMetadata, a HashMap whose values are plain
 * strings or numbers, or nested objects for geolocation, multi-value tags and the "__metadata"
 * type entry. SharePointMetadataBuilder has three entry points: two build overloads for SharePoint
 * REST bodies, which add a "__metadata" entry, and one for Graph API bodies, which adds none.
 * Config-driven builds resolve each value through getCloudProviderMetadataValue, whose output
 * depends on Mode. Builds driven by WebDavStorageDataSharepoint mappings go through
 * getMetadataValue instead.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata;

import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig;
import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig.CloudProviderMetadataConfigItem;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadataAnnotation;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataSharepoint;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataSharepointMetadata;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataSharepointMetadataValue;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Metadata used in SharePoint.
 *
 * @param <K> SharePoint field
 * @param <V> SharePoint  field value
 */
public class SharepointMetadata<K, V> extends HashMap<String, Object> {

	/**
	 * Geolocation object structure in SharePoint
	 */
	public static class MetadataGeolocationObject {
		/**
		 * Geolocation metadata object type
		 */
		private static class MetadataGeolocationObjectType {
			/**
			 * Geolocation metadata object type in SharePoint - "SP.FieldGeolocationValue"
			 */
			private String type = "SP.FieldGeolocationValue";
		}

		/**
		 * Metadata object type
		 */
		private final MetadataGeolocationObjectType __metadata = new MetadataGeolocationObjectType();
		/**
		 * Latitude
		 */
		private final Double Latitude;
		/**
		 * Longitude
		 */
		private final Double Longitude;

		/**
		 * Only the coordinates vary; the nested __metadata type is fixed. The capitalised field
		 * names are kept as written because they are the keys this object is meant to produce.
		 */
		public MetadataGeolocationObject(Double latitude, Double longitude){
			this.Latitude = latitude;
			this.Longitude = longitude;
		}
	}

	/**
	 * Geolocation object structure for MicrosoftGraph API
	 */
	public static class MicrosoftGraphGeolocationModel {
		/**
		 * Filled only in GraphAPI mode, from the city, country or region, street address and state
		 * in the cloud metadata.
		 */
		public static class Address {
			/**
			 * Address - city
			 */
			public String city;
			/**
			 * Address - countryOrRegion
			 */
			public String countryOrRegion;
			/**
			 * Address - postalCode
			 */
            public String postalCode;
			/**
			 * Address - state
			 */
			public String state;
			/**
			 * Address - street
			 */
			public String street;
		}

		public static class Coordinates {
			/**
			 * Coordinates - latitude
			 */
			public Double latitude;
			/**
			 * Coordinates - longitude
			 */
			public Double longitude;
		}

		@SerializedName("@odata.type")
		public final String type = "microsoft.graph.geoCoordinates";
		public Address address;
		public MicrosoftGraphGeolocationModel.Coordinates coordinates;

		/**
		 * The friendly representation of the aggregated location details.
		 */
		public String displayName;
	}

	/**
	 * Type holder stored under "__metadata". The no-arg form leaves type null and is used by the
	 * config-driven build, while the storage-data build sets "SP.ListItem".
	 */
	public static class MetadataObject {
		private String type;

		public MetadataObject(String type) {
			this.type = type;
		}

		public MetadataObject() {

		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Holds the values in a field named results, so a multi-valued column is written as an object
	 * wrapping the list rather than as a bare array.
	 */
	public static class MultiValueTagObject<T> {

		/**
		 * Build object for multi value tag
		 * @param tags list of string tag's value
		 */
		public MultiValueTagObject(List<T> tags){
			results = tags;
		}

		private final List<T> results;
	}

	/**
	 * SharePoint keeps empty strings as they are and uses MetadataGeolocationObject. GraphAPI
	 * turns empty strings into null and uses MicrosoftGraphGeolocationModel.
	 */
	public enum Mode {
		SharePoint, GraphAPI
	}

	public static class SharePointMetadataBuilder {

		/**
		 * Returns null when the config has no items. Otherwise each item is added unless
		 * String.valueOf(value) is empty. For example, an empty title gives "" and is skipped, but
		 * a null title gives the text "null", so the key is stored with a null value.
		 */
		public static SharepointMetadata<String, Object> build(CloudProviderMetadata metadata, CloudProviderMetadataConfig config) {

			if(!config.getItems().isEmpty()) {
				// Create dynamic metadata depend on CloudProviderMetadataConfig
				SharepointMetadata<String, Object> sharepointMetadata = new SharepointMetadata<>();
				sharepointMetadata.put("__metadata", new MetadataObject());
				for (CloudProviderMetadataConfigItem configItem : config.getItems()) {
					final String key = getCloudProviderMetadataKey(configItem);
					final Object value = getCloudProviderMetadataValue(metadata, configItem, Mode.SharePoint);
					if (!String.valueOf(value).isEmpty()) {
						sharepointMetadata.put(key, value);
					}
				}
				return sharepointMetadata;
			}

			return null;
		}

		/**
		 * Returns null when there are no column mappings. Every mapping is added, including
		 * empty-string values, and a repeated column name overwrites the earlier entry.
		 */
		public static SharepointMetadata<String, Object> build(CloudProviderMetadata metadata, WebDavStorageDataSharepoint storageDataSharepoint) {
			if(!storageDataSharepoint.getMetadata().isEmpty()) {
				SharepointMetadata<String, Object> sharepointMetadata = new SharepointMetadata<>();
				sharepointMetadata.put("__metadata", new MetadataObject("SP.ListItem"));

				for (WebDavStorageDataSharepointMetadata webDavStorageDataSharepointMetadata : storageDataSharepoint.getMetadata()) {
					final String key = getMetadataKey(webDavStorageDataSharepointMetadata);
					final Object value = getMetadataValue(webDavStorageDataSharepointMetadata, metadata);
					sharepointMetadata.put(key, value);
				}
				return sharepointMetadata;
			}

			return null;
		}

		/**
		 * Build Sharepoint graph object based on CloudProviderMetadataConfig and List<String> storageDataSharepointMetadata
		 * The method is similar to {@link #build(CloudProviderMetadata, WebDavStorageDataSharepoint)}
		 *
		 * @param metadata					  		Cloud metadata
		 * @param config					  		CloudProviderMetadataConfig
		 * @param storageDataSharepointMetadata 	List of Sharepoint mapping columns
		 * @param validateGeolocation  			 	Skip geolocation items when true
		 * @return SharepointMetadata
		 */
		public static SharepointMetadata build(CloudProviderMetadata metadata, CloudProviderMetadataConfig config, List<String> storageDataSharepointMetadata, boolean validateGeolocation) {
			// Unlike the other overloads, this never returns null and adds no "__metadata" entry.
			// A config item is included only if its field name appears in the
			// storageDataSharepointMetadata list; an empty config or list gives an empty map.
			SharepointMetadata sharepointMetadata = new SharepointMetadata<>();
			for (CloudProviderMetadataConfigItem configItem : config.getItems()) {
				final String key = getCloudProviderMetadataKey(configItem);
				if (storageDataSharepointMetadata.contains(key)) {
					if (CloudProviderMetadataConfig.CloudProviderMetadataValueSource.GEOLOCATION.equals(configItem.getValueSource()) && validateGeolocation) {
						continue;
					}
					final Object value = getCloudProviderMetadataValue(metadata, configItem, Mode.GraphAPI);
					sharepointMetadata.put(key, value);
				}
			}
			return sharepointMetadata;
		}

		private static String getCloudProviderMetadataKey(CloudProviderMetadataConfigItem configItem) {
			return configItem.getCloudProviderFieldName();
		}

		/**
		 * Dispatches on the value-source string. Any source not listed below leaves the default
		 * "", which the first build overload then drops.
		 */
		private static Object getCloudProviderMetadataValue(CloudProviderMetadata metadata, CloudProviderMetadataConfigItem configItem, Mode mode) {
			Object result = "";
			switch (configItem.getValueSource()) {
				case "PROJECT_NAME":
					result = jsonStringValue(metadata.getProjectName(), mode);
					break;
				case "DEVICE_NAME":
					result = jsonStringValue(metadata.getDeviceName(), mode);
					break;
				case "LOCATION":
					result = jsonStringValue(metadata.getLocationName(), mode);
					break;
				case "TITLE":
					result = jsonStringValue(metadata.getTitle(), mode);
					break;
				case "COMMENTS":
					result = jsonStringValue(metadata.getComments(), mode);
					break;
				case "DATE_CREATED":
					result = jsonStringValue(metadata.getDateCreated(), mode);
					break;
				// Only the custom-tag group whose key equals getValueSourceText() is used. For
				// example, tags {"Color": ["red", "blue"]} with source text "Color" give "red,
				// blue", or a results wrapper around both values when the item is multi-valued.
				case "TAG":
					if (configItem.isMultiValued()) {
						for (Map.Entry<String, List<String>> entry : metadata.getCustomTags().entrySet()) {
							if (configItem.getValueSourceText().equals(entry.getKey())) {
								result = new MultiValueTagObject(entry.getValue());
								break;
							}
						}
					} else {
						for (Map.Entry<String, List<String>> entry : metadata.getCustomTags().entrySet()) {
							if (configItem.getValueSourceText().equals(entry.getKey())) {
								result = StringUtils.convertListToSeparatedString(entry.getValue(), ", ");
								break;
							}
						}
					}
					break;
				// Maps tag names to their numeric cloud values through metadata.getTagCloudValue
				// and skips tags that have none.
				case "TAG_CLOUD_VALUE":
					// receive tag cloud values; single-valued items take the first found from CloudProviderMetadata
					List<Long> tagCloudList = new ArrayList<>();
					if (configItem.isMultiValued()) {
						for (Map.Entry<String, List<String>> entry : metadata.getCustomTags().entrySet()) {
							if (configItem.getValueSourceText().equals(entry.getKey())) {
								for (String tag : entry.getValue()) {
									Long tagCloudValue = metadata.getTagCloudValue(entry.getKey(), tag);
									if (tagCloudValue != null) {
										tagCloudList.add(tagCloudValue);
									}
								}
							}
							// This assignment runs for every entry, whether or not it matched. So
							// any non-empty tag map yields a wrapper, possibly around an empty
							// list, while an empty tag map leaves the result as "".
							result = new MultiValueTagObject(tagCloudList);
						}
					} else {
						// Takes the first tag in the matching group that has a cloud value. If no
						// tag has one, the result stays "".
						for (Map.Entry<String, List<String>> entry : metadata.getCustomTags().entrySet()) {
							if (configItem.getValueSourceText().equals(entry.getKey())) {
								for (String tag : entry.getValue()) {
									Long tagCloudValue = metadata.getTagCloudValue(entry.getKey(), tag);
									if (tagCloudValue != null) {
										result = tagCloudValue;
										break;
									}
								}
							}
						}
					}
					break;
				// Collects only each annotation's message and joins them with
				// StringUtils.convertListToPipeSeparatedString.
				case "ANNOTATIONS":
					List<String> annotationsList = new ArrayList<>();
					for (CloudProviderMetadataAnnotation annotations : metadata.getAnnotations()) {
						annotationsList.add(annotations.getMessage());
					}
					result = StringUtils.convertListToPipeSeparatedString(annotationsList);
					break;
				case "TAGS":
					StringBuilder strAllTags = new StringBuilder();
					List<String> tagList = new ArrayList<>();
					// When source text is present, it must be a JSON object with a "tags" array of
					// group names, such as {"tags":["Color"]}. Only those groups are then
					// included; otherwise every group is.
					if (configItem.getValueSourceText() != null && configItem.getValueSourceText().length() > 0) {
						// In case if ValueSourceText has value then metadata "TAGS" will have different behavior.
						JsonParser parser = new JsonParser();
						JsonObject object = (JsonObject) parser.parse(configItem.getValueSourceText());
						JsonArray jsonArray = (JsonArray) object.get("tags");
						final Type listType = new TypeToken<List<String>>(){}.getType();
						tagList = new Gson().fromJson(jsonArray.toString(), listType);
					}
					for (Map.Entry<String, List<String>> entry : metadata.getCustomTags().entrySet()) {
						List<String> resultList = new ArrayList<>();
						if(!tagList.isEmpty()) {
							if(tagList.contains(entry.getKey())) {
								// Add only tags which were filled in ValueSourceText
								resultList = entry.getValue();
							}
						} else {
							resultList = entry.getValue(); // Add all available tags
						}
						// Empty groups are skipped, so a separator is added only between groups
						// that contribute text. For example, Color [red, blue] and Size [L] give
						// "red, blue | L", in the map's iteration order.
						if(!resultList.isEmpty()) {
							if (strAllTags.length() > 0) {
								strAllTags.append(" | ");
							}
							strAllTags.append(StringUtils.convertListToSeparatedString(resultList, ", "));
						}
					}
					result = strAllTags.toString();
					break;
				// The raw Double is returned unchanged, so a missing coordinate stays null rather
				// than becoming "".
				case "LATITUDE":
					result = metadata.getLatitude();
					break;
				case "LONGITUDE":
					result = metadata.getLongitude();
					break;
				case "GEOLOCATION":
					// The SharePoint form carries only the two coordinates. The Graph form also
					// carries the address parts, and uses the location name as displayName.
					if (mode == Mode.SharePoint) {
						Double latitude = metadata.getLatitude();
						Double longitude = metadata.getLongitude();
						result = new MetadataGeolocationObject(latitude, longitude);
					} else {
						MicrosoftGraphGeolocationModel.Coordinates coordinates = new MicrosoftGraphGeolocationModel.Coordinates();
						coordinates.latitude = metadata.getLatitude();
						coordinates.longitude = metadata.getLongitude();

						MicrosoftGraphGeolocationModel.Address address = new MicrosoftGraphGeolocationModel.Address();
						address.city = metadata.getCity();
						address.countryOrRegion = metadata.getCountryOrRegion();
						address.street = metadata.getAddress();
						address.state = metadata.getState();

						MicrosoftGraphGeolocationModel geolocationModel = new MicrosoftGraphGeolocationModel();
						geolocationModel.coordinates = coordinates;
						geolocationModel.address = address;
						geolocationModel.displayName = metadata.getLocationName();

						result = geolocationModel;
					}
					break;
			}
			return result;
		}

		/**
		 * In SharePoint mode the value passes through unchanged. Otherwise an empty string becomes
		 * null, as decided by StringUtils.isEmpty.
		 */
		private static String jsonStringValue(String value, Mode mode) {
			if (mode == Mode.SharePoint) {
				return value;
			}
			return StringUtils.isEmpty(value) ? null : value;
		}


		private static String getMetadataKey(WebDavStorageDataSharepointMetadata metadata) {
			return metadata.getName();
		}

		/**
		 * Returns "" when the mapping has no value or the value has no source. Unlike the config
		 * path, coordinates here come back as strings.
		 */
		private static Object getMetadataValue(WebDavStorageDataSharepointMetadata metadata, CloudProviderMetadata cloudMetadata) {

			Object result = "";
			WebDavStorageDataSharepointMetadataValue value = metadata.getValue();
			if (value != null && metadata.getValue().getSource() != null) {
				switch (metadata.getValue().getSource()) {
					case TEXT:
						// A literal text value from the mapping; empty text gives "".
						result = (!StringUtils.isEmpty(metadata.getValue().getText())) ? metadata.getValue().getText() : "";
						break;
					case TITLE:
						result = cloudMetadata.getTitle();
						break;
					case PROJECT_NAME:
						result = cloudMetadata.getProjectName();
						break;
					case LOCATION:
						result = cloudMetadata.getLocationName();
						break;
					case DEVICE_NAME:
						result = cloudMetadata.getDeviceName();
						break;
					case COMMENTS:
						result = cloudMetadata.getComments();
						break;
					case DATE_CREATED:
						result = cloudMetadata.getDateCreated();
						break;
					case TAG:
						result = "";
						// The mapping's text names the custom-tag group; if no group matches, the
						// result stays "".
						if (!StringUtils.isEmpty(metadata.getValue().getText())) {
							for (Map.Entry<String, List<String>> entry : cloudMetadata.getCustomTags().entrySet()) {
								if (metadata.getValue().getText().equals(entry.getKey())) {
									result = StringUtils.convertListToSeparatedString(entry.getValue(), ", ");
									break;
								}
							}
						}
						break;
					case TAGS:
						StringBuilder strAllTags = new StringBuilder();
						// The counter puts " | " after every group except the last, even when a
						// group contributes no text. This differs from the config-driven TAGS
						// case, which skips empty groups.
						int counter = 0;
						for (Map.Entry<String, List<String>> entry : cloudMetadata.getCustomTags().entrySet()) {
							counter++;
							strAllTags.append(StringUtils.convertListToSeparatedString(entry.getValue(), ", "));
							if (counter != cloudMetadata.getCustomTags().size()) {
								strAllTags.append(" | ");
							}
						}
						result = strAllTags.toString();
						break;
					case ANNOTATIONS:
						List<String> annotationsList = new ArrayList<>();
						for (CloudProviderMetadataAnnotation annotations : cloudMetadata.getAnnotations()) {
							annotationsList.add(annotations.getMessage());
						}

						result = StringUtils.convertListToPipeSeparatedString(annotationsList);
						break;
					case LATITUDE:
						// String.valueOf on a null Double gives the text "null" rather than an
						// empty value.
						result = String.valueOf(cloudMetadata.getLatitude());
						break;
					case LONGITUDE:
						result = String.valueOf(cloudMetadata.getLongitude());
						break;
					// Always uses the SharePoint geolocation shape, because this path has no Mode.
					case GEOLOCATION:
						Double latitude = cloudMetadata.getLatitude();
						Double longitude = cloudMetadata.getLongitude();
						result = new MetadataGeolocationObject(latitude, longitude);
						break;
				}
			}

			return result;
		}
	}
}
