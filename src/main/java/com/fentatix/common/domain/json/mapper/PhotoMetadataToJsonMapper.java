/*
 * Converts photo metadata between the domain PhotoMetadata and the PhotoJson wire entity. toJson
 * copies flat fields and builds nested location, size, annotation, plan location, custom tag and
 * compass values. fromJson reverses that, and as a side effect records the photo and thumbnail
 * cloud ids against their remote paths in the application's path-id service, keyed by company id.
 * Both directions return a fresh, mostly empty object for null input rather than null.
 */
package com.fentatix.common.domain.json.mapper;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.cache.PathAndId;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.json.entity.photo.AnnotationJson;
import com.fentatix.common.domain.json.entity.photo.LocationJson;
import com.fentatix.common.domain.json.entity.photo.PhotoCustomTagJson;
import com.fentatix.common.domain.json.entity.photo.PhotoJson;
import com.fentatix.common.domain.json.entity.photo.PhotoSizeJson;
import com.fentatix.common.domain.json.entity.photo.PlanLocationJson;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.tag.PhotoTags;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public final class PhotoMetadataToJsonMapper {

    /**
     * A null photo yields an empty PhotoJson. Otherwise the nested location and size objects are
     * always created, even when their source fields are unset, while compass fields are written
     * only when a bearing exists.
     */
    public static PhotoJson toJson(PhotoMetadata photo) {

        PhotoJson photoJson = new PhotoJson();
        if (photo != null) {
            photoJson.setId(photo.getFotoInId());
            photoJson.setCompanyId(photo.getCompanyId());

            photoJson.setDeviceId(photo.getDeviceUuid());
            photoJson.setDeviceModified(photo.getDeviceModifiedUuid());
            photoJson.setDateModified(photo.getModifiedTimestamp());
            photoJson.setLastUpdated(photo.getLastUpdated());

            photoJson.setAccount(photo.getAccount());
            photoJson.setProjectExternalId(photo.getProjectExternalId());
            // The JSON file name is derived from the cloud path, not from the metadata's own
            // filename, which fromJson fills from this same JSON field.
            photoJson.setFileName(FilePathHelper.getFilenameFromPath(photo.getCloudPath()));
            photoJson.setPhotoCreated(photo.getTimestamp());
            photoJson.setTitle(photo.getTitle());
            photoJson.setDeviceName(photo.getDeviceName());

            photoJson.setComments(photo.getComments());
            photoJson.setMarkupText(photo.getMarkupText());

            photoJson.setRemotePath(photo.getCloudPath());
            photoJson.setPhotoCloudId(photo.getPhotoCloudId());

            photoJson.setThumbnailRemotePath(photo.getCloudThumbnail());
            photoJson.setThumbnailCloudId(photo.getThumbnailCloudId());

            LocationJson locationJson = new LocationJson();
            locationJson.setDescription(photo.getLocationName());
            locationJson.setLatitude(photo.getLatitude());
            locationJson.setLongitude(photo.getLongitude());
            locationJson.setAddress(photo.getLocationAddress());
            locationJson.setCity(photo.getLocationCity());
            locationJson.setCounty(photo.getLocationCounty());
            locationJson.setState(photo.getLocationState());
            locationJson.setCountry(photo.getLocationCountry());
            photoJson.setLocation(locationJson);

            PhotoSizeJson photoSizeJson = new PhotoSizeJson();
            photoSizeJson.setWidth(photo.getWidth());
            photoSizeJson.setHeight(photo.getHeight());
            // Orientation is an int in the domain model but text in JSON; fromJson turns it back
            // with Integer.parseInt.
            photoSizeJson.setOrientation(Integer.toString(photo.getOrientation()));
            photoJson.setPhotoSize(photoSizeJson);

            List<AnnotationJson> annotationJsons = new ArrayList<>();
            // The annotation, plan location and tag collections are iterated without null checks,
            // so the metadata must supply non-null collections. Each element converts itself,
            // except tags, which are built here from name and values.
            for (Annotation annotation : photo.getAnnotations()) {
                annotationJsons.add(annotation.toJson());
            }
            photoJson.setAnnotations(annotationJsons);

            List<PlanLocationJson> planLocationJsons = new ArrayList<>();
            for (PlanLocation planLocation : photo.getPlanLocations()) {
                planLocationJsons.add(planLocation.toJson());
            }
            photoJson.setPlanLocations(planLocationJsons);

            List<PhotoCustomTagJson> customTagJsons = new ArrayList<>();
            for (PhotoTags photoCustomTag : photo.getTags()) {
                customTagJsons.add(new PhotoCustomTagJson(photoCustomTag.getTagName(), photoCustomTag.getTagValues()));
            }
            photoJson.setCustomTags(customTagJsons);

            // Compass
            if (photo.getCompassBearing() != null) {
                // Forcing '.' as the decimal separator keeps the formatted text readable by
                // Float.parseFloat whatever the device locale. With a comma-separator locale, 12.5
                // would otherwise become "12,5" and fail to parse.
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                otherSymbols.setDecimalSeparator('.');
                DecimalFormat df = new DecimalFormat();
                // The bearing is rounded to at most two decimals by formatting and parsing back:
                // 123.4567 formats as "123.46" and is stored as 123.46f.
                df.setMaximumFractionDigits(2);
                df.setDecimalFormatSymbols(otherSymbols);

                float aFloatValue = Float.parseFloat(df.format(photo.getCompassBearing()));
                photoJson.setCompassBearing(aFloatValue);

                // The reading type is "N" for true north and "M" otherwise; fromJson also accepts
                // "T" as true north.
                String readingType = photo.getCompassTrueNorth() ? "N" : "M";
                photoJson.setCompassReadingType(readingType);
            }
            photoJson.setArchived(photo.getArchived());
        }

        return photoJson;
    }

    /**
     * A null argument yields an empty PhotoMetadata and no caching. Location and size are read
     * only when present. Custom tags, annotations and plan locations are iterated directly and
     * must be non-null lists. The compass bearing is copied without the rounding that toJson
     * applies.
     */
    public static PhotoMetadata fromJson(PhotoJson photoJson) {

        PhotoMetadata photo = new PhotoMetadata();

        if (photoJson != null) {

            photo.setCompanyId(photoJson.getCompanyId());
            photo.setAccount(photoJson.getAccount());
            photo.setProjectExternalId(photoJson.getProjectExternalId());
            photo.setTitle(photoJson.getTitle());
            photo.setComments(photoJson.getComments());

            photo.setMarkupText(photoJson.getMarkupText());
            photo.setDeviceName(photoJson.getDeviceName());
            photo.setDeviceUuid(photoJson.getDeviceId());
            photo.setDeviceModifiedUuid(photoJson.getDeviceModified());
            photo.setModifiedTimestamp(photoJson.getDateModified());
            photo.setFilename(photoJson.getFileName());

            // The JSON id goes into fotoInId, matching toJson, which reads getFotoInId for the
            // same field.
            photo.setFotoInId(photoJson.getId());
            photo.setCloudPath(photoJson.getRemotePath());
            photo.setCloudThumbnail( photoJson.getThumbnailRemotePath());

            photo.setPhotoCloudId(photoJson.getPhotoCloudId());
            photo.setThumbnailCloudId(photoJson.getThumbnailCloudId());

            if (photoJson.getLocation() != null) {
                LocationJson locationJson = photoJson.getLocation();
                photo.setLocationName(locationJson.getDescription());
                photo.setLongitude(locationJson.getLongitude());
                photo.setLatitude(locationJson.getLatitude());
                photo.setLocationAddress(locationJson.getAddress());
                photo.setLocationCity(locationJson.getCity());
                photo.setLocationCounty(locationJson.getCounty());
                photo.setLocationState(locationJson.getState());
                photo.setLocationCountry(locationJson.getCountry());
            }

            if (photoJson.getPhotoSize() != null ) {
                PhotoSizeJson photoSizeJson = photoJson.getPhotoSize();
                photo.setWidth(photoSizeJson.getWidth());
                photo.setHeight(photoSizeJson.getHeight());
                // Throws NumberFormatException when the orientation text is null or not an
                // integer, for example "90.0".
                photo.setOrientation(Integer.parseInt(photoSizeJson.getOrientation()));
            }

            photo.setTimestamp(photoJson.getPhotoCreated());
            photo.setLastUpdated(photoJson.getLastUpdated());

            // Custom tags
            List<PhotoTags> activeTagList = new ArrayList<>();
            for (PhotoCustomTagJson customTag : photoJson.getCustomTags()) {
                activeTagList.add(new PhotoTags(customTag.getTagName(), customTag.getTagValues()));
            }
            photo.setTags(activeTagList);

            List<AnnotationJson> aList = photoJson.getAnnotations();
            AnnotationList annotationList = new AnnotationList();
            for (AnnotationJson annotationJson : aList) {
                annotationList.add(Annotation.fromJson(annotationJson));
            }
            photo.setAnnotations(annotationList);

            List<PlanLocationJson> pLocJsonList = photoJson.getPlanLocations();
            PlanLocationList planLocationList = new PlanLocationList();
            for (PlanLocationJson planLocationJson : pLocJsonList) {
                planLocationList.add(PlanLocation.fromJson(planLocationJson));
            }
            photo.setPlanLocations(planLocationList);

            photo.setCompassBearing(photoJson.getCompassBearing());
            String readingType = photoJson.getCompassReadingType();
            // "N" or "T" in any letter case counts as true north. Null, "M" or any other value
            // gives false, so a missing reading type reads as magnetic.
            photo.setCompassTrueNorth("N".equalsIgnoreCase(readingType) || "T".equalsIgnoreCase(readingType));

            photo.setArchived(photoJson.getArchived());

            // Runs after every field is copied and affects shared application state, so calling
            // fromJson also updates the path-id cache.
            cachePhotoAndThumbId(photoJson);
        }

        return photo;
    }

    /**
     * Saves each non-empty cloud id with its matching remote path under the company id turned to
     * text. The photo id and the thumbnail id are handled separately, so either can be stored
     * without the other.
     */
    private static void cachePhotoAndThumbId(PhotoJson photoJson) {
        String companyId = Long.toString(photoJson.getCompanyId());

        String photoCloudId = photoJson.getPhotoCloudId();
        String thumbCloudId = photoJson.getThumbnailCloudId();

        if (!StringUtils.isEmpty(photoCloudId)) {
            PathAndId pathAndId = new PathAndId(photoJson.getRemotePath(), photoCloudId);
            FotoInApplication.getPathIdService().savePath(pathAndId, companyId);
        }

        if (!StringUtils.isEmpty(thumbCloudId)) {
            PathAndId pathAndId = new PathAndId(photoJson.getThumbnailRemotePath(), thumbCloudId);
            FotoInApplication.getPathIdService().savePath(pathAndId, companyId);
        }
    }
}
