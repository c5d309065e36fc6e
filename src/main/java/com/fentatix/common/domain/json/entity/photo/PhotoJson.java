/*
 * Carries one photo's backend metadata as mutable fields, each with one getter and one setter,
 * with no checks or derived values. Nested data hangs off it as a LocationJson, a PhotoSizeJson
 * and lists of AnnotationJson, PlanLocationJson and PhotoCustomTagJson. PhotoListJson groups
 * several of these under one device id. Setters store the given object or list reference as is, so
 * later changes to that object show through this photo.
 */
package com.fentatix.common.domain.json.entity.photo;

import java.util.List;

/**
 * Metadata of one photo as the backend keeps it: who took it where and when, where it is filed in
 * the cloud, its annotations, plan pins and tags.
 */
public class PhotoJson {

    /**
     * This id and companyId are both primitives and read as 0 when unset.
     */
    private long id;
    private long companyId;
    private String deviceId;
    /**
     * The device-side change stamp is text here, while dateModified and lastUpdated are plain
     * longs; the class converts between none of them.
     */
    private String deviceModified;
    private long dateModified;
    private long lastUpdated;
    private String account;
    private String projectExternalId;
    private String fileName;
    /**
     * Like dateModified and lastUpdated, an unset value reads as 0 and cannot be told apart from a
     * real value of 0.
     */
    private long photoCreated;
    private String title;
    private String deviceName;
    private String comments;
    private String markupText;
    /**
     * The photo and its thumbnail each have a path and a cloud id, kept in separate fields;
     * filling one pair sets nothing in the other.
     */
    private String remotePath;
    private String photoCloudId;
    private String thumbnailRemotePath;
    private String thumbnailCloudId;
    /**
     * Nested objects start null, so callers must check them before reading a latitude or a width
     * through them.
     */
    private LocationJson location;
    private PhotoSizeJson photoSize;
    /**
     * All three lists start null rather than empty, so iterating one that was never set throws
     * NullPointerException.
     */
    private List<AnnotationJson> annotations;
    private List<PlanLocationJson> planLocations;
    private List<PhotoCustomTagJson> customTags;
    /**
     * Boxed so that null can mean no reading; unboxing a null into a float throws
     * NullPointerException.
     */
    private Float compassBearing;
    /**
     * Free text; the class enforces no set of allowed values.
     */
    private String compassReadingType;
    /**
     * A boxed Boolean with three states: true, false and null for not given. Using getArchived()
     * directly as an if condition throws NullPointerException when it is null.
     */
    private Boolean archived;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModified() {
        return deviceModified;
    }

    public void setDeviceModified(String deviceModified) {
        this.deviceModified = deviceModified;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getProjectExternalId() {
        return projectExternalId;
    }

    public void setProjectExternalId(String projectExternalId) {
        this.projectExternalId = projectExternalId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getPhotoCreated() {
        return photoCreated;
    }

    public void setPhotoCreated(long photoCreated) {
        this.photoCreated = photoCreated;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getMarkupText() {
        return markupText;
    }

    public void setMarkupText(String markupText) {
        this.markupText = markupText;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getPhotoCloudId() {
        return photoCloudId;
    }

    public void setPhotoCloudId(String photoCloudId) {
        this.photoCloudId = photoCloudId;
    }

    public String getThumbnailRemotePath() {
        return thumbnailRemotePath;
    }

    public void setThumbnailRemotePath(String thumbnailRemotePath) {
        this.thumbnailRemotePath = thumbnailRemotePath;
    }

    public String getThumbnailCloudId() {
        return thumbnailCloudId;
    }

    public void setThumbnailCloudId(String thumbnailCloudId) {
        this.thumbnailCloudId = thumbnailCloudId;
    }

    public LocationJson getLocation() {
        return location;
    }

    public void setLocation(LocationJson location) {
        this.location = location;
    }

    public PhotoSizeJson getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(PhotoSizeJson photoSize) {
        this.photoSize = photoSize;
    }

    public List<AnnotationJson> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<AnnotationJson> annotations) {
        this.annotations = annotations;
    }

    /**
     * Returns the stored list itself, so adding a PlanLocationJson through it changes this photo.
     */
    public List<PlanLocationJson> getPlanLocations() {
        return planLocations;
    }

    public void setPlanLocations(List<PlanLocationJson> planLocations) {
        this.planLocations = planLocations;
    }

    public List<PhotoCustomTagJson> getCustomTags() {
        return customTags;
    }

    public void setCustomTags(List<PhotoCustomTagJson> customTags) {
        this.customTags = customTags;
    }

    public Float getCompassBearing() {
        return compassBearing;
    }

    public void setCompassBearing(Float compassBearing) {
        this.compassBearing = compassBearing;
    }

    public String getCompassReadingType() {
        return compassReadingType;
    }

    public void setCompassReadingType(String compassReadingType) {
        this.compassReadingType = compassReadingType;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }
}
