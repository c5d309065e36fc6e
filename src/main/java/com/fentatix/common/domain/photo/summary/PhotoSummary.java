/*
 * Carries one photo's summary row as mutable fields with plain getters and setters. Its only logic
 * is in isUsedInReports and toString. Scalars default to zero or null. The collection fields start
 * as empty containers, so a summary that never sets them still reads back non-null until a setter
 * stores null. Setters store, and getters return, the given objects themselves. A caller that
 * changes a returned list or set therefore changes this summary. Upload state is spread over
 * remote paths, cloud ids and the sync counters.
 */
package com.fentatix.common.domain.photo.summary;

import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.domain.photo.metadata.UsedInReports;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.tag.PhotoTags;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The part of a photo's metadata that the gallery list and map show and the sync jobs decide on,
 * read from the photo table. project is the project name (the "account" column).
 */
public class PhotoSummary {
    /**
     * Defaults to 0, so an unsaved summary cannot be told apart from id 0 by this field alone.
     */
    private long id;
    private String project;
    private String projectExternalId;
    private String title;
    private String filename;
    private long timestamp;
    /**
     * Both coordinates default to 0.0, which is a real point. An unset position therefore reads as
     * 0/0 and cannot be told apart from it by value.
     */
    private double latitude;
    private double longitude;
    private String location;
    /**
     * There are two ways to name the uploaded file, a remote path and a cloud id, each with a
     * thumbnail twin. Any of the four may be null independently.
     */
    private String remotePath;
    private String remoteThumbPath;
    private String photoCloudId;
    private String thumbnailCloudId;
    private String deviceName;
    private String deviceUuid;
    /**
     * Starts at 0 and has no cap here. Callers that count attempts decide when to stop.
     */
    private int syncAttempts;
    private long lastSyncAttemptTime;
    /**
     * EnumSet.noneOf gives an empty, mutable set tied to the enum type. The setter may later
     * replace it with any Set, including null.
     */
    private Set<PhotoMetadataModifiedStatus> modifiedStatus = EnumSet.noneOf(PhotoMetadataModifiedStatus.class);
    /**
     * This field and the two below start as empty containers rather than null, so callers can add
     * to them without a null check until a setter stores null.
     */
    private List<PhotoTags> tags = new ArrayList<>();
    private AnnotationList annotations = new AnnotationList();
    private PlanLocationList planLocations = new PlanLocationList();
    /**
     * Left null by default, and stays null if the row has no stored value.
     */
    private UsedInReports usedInReports;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getProjectExternalId() {
        return projectExternalId;
    }

    public void setProjectExternalId(String projectExternalId) {
        this.projectExternalId = projectExternalId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getRemoteThumbPath() {
        return remoteThumbPath;
    }

    public void setRemoteThumbPath(String remoteThumbPath) {
        this.remoteThumbPath = remoteThumbPath;
    }

    public String getPhotoCloudId() {
        return photoCloudId;
    }

    public void setPhotoCloudId(String photoCloudId) {
        this.photoCloudId = photoCloudId;
    }

    public String getThumbnailCloudId() {
        return thumbnailCloudId;
    }

    public void setThumbnailCloudId(String thumbnailCloudId) {
        this.thumbnailCloudId = thumbnailCloudId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public int getSyncAttempts() {
        return syncAttempts;
    }

    public void setSyncAttempts(int syncAttempts) {
        this.syncAttempts = syncAttempts;
    }

    public long getLastSyncAttemptTime() {
        return lastSyncAttemptTime;
    }

    public void setLastSyncAttemptTime(long lastSyncAttemptTime) {
        this.lastSyncAttemptTime = lastSyncAttemptTime;
    }

    /**
     * Returns the live set, so adding or removing flags changes this summary directly.
     */
    public Set<PhotoMetadataModifiedStatus> getModifiedStatus() {
        return modifiedStatus;
    }

    public void setModifiedStatus(Set<PhotoMetadataModifiedStatus> modifiedStatus) {
        this.modifiedStatus = modifiedStatus;
    }

    public List<PhotoTags> getTags() {
        return tags;
    }

    public void setTags(List<PhotoTags> tags) {
        this.tags = tags;
    }

    public AnnotationList getAnnotations() {
        return annotations;
    }

    public void setAnnotations(AnnotationList annotations) {
        this.annotations = annotations;
    }

    public PlanLocationList getPlanLocations() {
        return planLocations;
    }

    public void setPlanLocations(PlanLocationList planLocations) {
        this.planLocations = planLocations;
    }

    /**
     * True when at least one report uses the photo; a photo without a stored value is used by
     * none.
     */
    public boolean isUsedInReports() {
        // The null test runs first, so isUsed is only called on a value that was actually set.
        return usedInReports != null && usedInReports.isUsed();
    }

    public void setUsedInReports(UsedInReports usedInReports) {
        this.usedInReports = usedInReports;
    }

    @Override
    public String toString() {
        // Prints four fields only. Strings are joined as they are, so a null project shows as
        // project='null'.
        return "PhotoSummary{id=" + id + ", project='" + project + "', filename='" + filename + "', timestamp=" + timestamp + '}';
    }
}
