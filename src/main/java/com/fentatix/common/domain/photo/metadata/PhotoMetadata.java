/*
 * Models the stored metadata of a single photo as a mutable entity: owner company and account,
 * project, capturing and modifying device, location text and coordinates, local filename, cloud
 * paths, tags, annotations, plan locations, report usage and sync bookkeeping. The public
 * constructor fills defaults. A private Parcel constructor and writeToParcel carry the parceled
 * fields across Android Parcels in one fixed order that both sides must keep in step. copy()
 * rebuilds the tag list and flag set and sends annotations, plan locations and report usage
 * through their own copy methods, while the tag helpers read and replace values matched by name
 * without regard to case. Local file paths come from the FileStorage directories plus the filename
 * or entity id, and cloud ids fall back to a path id service lookup when none has been set.
 */
package com.fentatix.common.domain.photo.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.report.custom.domain.AbstractEntity;
import com.fentatix.storage.database.repository.action.Insertable;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.json.Preferences;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Extends AbstractEntity, whose getId/setId supply the first value in the parcel and the thumbnail
 * filename, and whose equals and hashCode are consulted before the fields declared here.
 */
public class PhotoMetadata extends AbstractEntity implements Parcelable, Insertable {

    /**
     * Starts at -1 from the public constructor. getPhotoCloudId and getThumbnailCloudId never read
     * it; they take the company id from Preferences instead.
     */
    private long companyId;

    private String account;

    private String projectExternalId;

    private String deviceName;

    private String deviceUuid;

    private String deviceModifiedUuid;

    /**
     * Unlike deviceModifiedUuid, which the constructor sets to "", this stays null on a freshly
     * built instance, so readers must allow for null.
     */
    private String deviceModifiedName;

    private long modifiedTimestamp;

    private String title;

    private String comments;

    /**
     * The setters do no range check, and 0 is the constructor default for both this and latitude.
     */
    private double longitude;

    private double latitude;

    private String locationName;

    private String locationAddress;

    private String locationCity;

    private String locationCounty;

    private String locationState;

    private String locationCountry;

    /**
     * getFilePath appends this to the photos directory.
     */
    private String filename;

    /**
     * Lookup key that getPhotoCloudId passes to the path id service while photoCloudId is unset.
     * The public constructor leaves it null.
     */
    private String cloudPath;

    /**
     * Lookup key that getThumbnailCloudId uses in the same way; null until set.
     */
    private String cloudThumbnail;

    /**
     * Neither written to nor read from the parcel, and not transferred by copy(). An unparceled
     * instance therefore holds null here, and a copy holds the constructor's "".
     */
    private String URI;

    private long timestamp;

    /**
     * -1 marks a photo without this id yet; isNewPhoto and isOldPhoto test only that value.
     */
    private long fotoInId;

    /**
     * writeToParcel casts this to EnumSet, so any set given to setModifiedFlag must be an EnumSet,
     * or null, before the object is parceled.
     */
    private Set<PhotoMetadataModifiedStatus> modified;

    private AnnotationList annotations;

    private PlanLocationList planLocations;

    private long lastUpdated;

    /**
     * Must stay a mutable list, because setTagValuesByName removes entries through its iterator
     * and appends to it.
     */
    private List<PhotoTags> tags;

    private int width;

    private int height;

    private int orientation;

    /**
     * Crosses the parcel as a Gson JSON string rather than as a Parcelable.
     */
    private UsedInReports usedInReports;

    private int syncAttempts;

    private long lastSyncAttemptTime;

    /**
     * Boxed and null by default, so an unset value stays distinct from 0. Both compass fields
     * travel through writeValue/readValue, which carry null through the parcel.
     */
    private Float compassBearing;

    private Boolean compassTrueNorth;

    /**
     * Boxed, but writeToParcel unboxes it into one byte, so it must be non-null when parceled. The
     * constructor starts it at false.
     */
    private Boolean archived;

    private String markupText;

    /**
     * While null, getPhotoCloudId computes a value from cloudPath. Neither cloud id field is
     * parceled or copied.
     */
    private String photoCloudId;

    private String thumbnailCloudId;

    /**
     * Being transient keeps it out of Java serialization and out of Gson's default output. It is
     * also neither parceled nor copied, yet equals and hashCode still compare it.
     */
    private transient int pathCreatorId;

    /**
     * Returns the live list, not a copy, so changes through it alter this entity.
     */
    public final List<PhotoTags> getTags() {
        return tags;
    }

    public final void setTags(List<PhotoTags> tags) {
        this.tags = tags;
    }

    /**
     * Strings default to "", except deviceName, which starts as "(unknown)", and
     * deviceModifiedName, cloudPath, cloudThumbnail and the two cloud ids, which stay null.
     * Collections and usedInReports start as new empty objects.
     */
    public PhotoMetadata() {
        super();
        this.companyId = -1;
        this.account = "";
        this.projectExternalId = "";
        this.deviceName = "(unknown)";
        this.deviceUuid = "";
        this.deviceModifiedUuid= "";
        this.title = "";
        this.comments = "";
        this.longitude = 0;
        this.latitude = 0;
        this.locationName = "";
        this.locationAddress = "";
        this.locationCity = "";
        this.locationCounty = "";
        this.locationState = "";
        this.locationCountry = "";
        this.filename = "";
        this.timestamp = 0;
        this.fotoInId = -1;
        // A new instance starts with the single MODIFIED_OK flag rather than an empty set.
        this.modified = EnumSet.of(PhotoMetadataModifiedStatus.PHOTO_METADATA_STATUS_MODIFIED_OK);
        this.annotations = new AnnotationList();
        this.planLocations = new PlanLocationList();
        this.URI = "";
        this.tags = new ArrayList<PhotoTags>();
        this.width = 0;
        this.height = 0;
        this.orientation = 0;
        this.usedInReports = new UsedInReports();
        this.syncAttempts = 0;
        this.lastSyncAttemptTime = 0;
        this.compassBearing = null;
        this.compassTrueNorth = null;
        this.archived = false;
        this.markupText = "";
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, dropping or reordering
     * one value on either side shifts every later read. URI, the cloud ids and pathCreatorId are
     * not in the stream and keep Java defaults (null or 0), because only the implicit super() runs
     * here, not this().
     */
    private PhotoMetadata(Parcel source) {
        this.setId(source.readLong());
        this.companyId = source.readLong();
        this.account = source.readString();
        this.projectExternalId = source.readString();
        this.deviceName = source.readString();
        this.deviceUuid = source.readString();
        this.deviceModifiedUuid = source.readString();
        this.deviceModifiedName = source.readString();
        this.modifiedTimestamp = source.readLong();
        this.title = source.readString();
        this.comments = source.readString();
        this.longitude = source.readDouble();
        this.latitude = source.readDouble();
        this.locationName = source.readString();
        this.locationAddress = source.readString();
        this.locationCity = source.readString();
        this.locationCounty = source.readString();
        this.locationState = source.readString();
        this.locationCountry = source.readString();
        this.filename = source.readString();
        this.timestamp = source.readLong();
        this.fotoInId = source.readLong();
        // Unchecked cast of whatever writeToParcel serialized for the flag set, possibly null.
        this.modified = (EnumSet<PhotoMetadataModifiedStatus>)source.readSerializable();
        this.lastUpdated = source.readLong();
        this.cloudPath = source.readString();
        this.cloudThumbnail = source.readString();
        this.annotations = source.readParcelable(AnnotationList.class.getClassLoader());
        this.planLocations = source.readParcelable(PlanLocationList.class.getClassLoader());
        // readList fills a list it is given, so a fresh ArrayList is created first to receive the
        // entries.
        this.tags = new ArrayList<PhotoTags>();
        source.readList(this.tags, PhotoTags.class.getClassLoader());
        this.width = source.readInt();
        this.height = source.readInt();
        this.orientation = source.readInt();
        String usedInReportsJson = source.readString();
        // Reverses the Gson encoding from writeToParcel; a written "null" comes back as a null
        // field.
        this.usedInReports = new Gson().fromJson(usedInReportsJson, UsedInReports.class);
        this.syncAttempts = source.readInt();
        this.lastSyncAttemptTime = source.readLong();
        this.compassBearing = (Float)source.readValue(Float.class.getClassLoader());
        this.compassTrueNorth = (Boolean)source.readValue(Boolean.class.getClassLoader());
        // Pairs with the 1/0 byte written for archived; any non-zero byte reads as true.
        this.archived = source.readByte() != 0;
        this.markupText = source.readString();
    }

    public final long getCompanyId() {
        return companyId;
    }

    public final void setCompanyId(long companyId) {
        this.companyId = companyId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean hasComments() {
        return !StringUtils.isEmpty(comments);
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public final String getLocationAddress() {
        return locationAddress;
    }

    public final void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public final String getLocationCity() {
        return locationCity;
    }

    public final void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public final String getLocationCounty() {
        return locationCounty;
    }

    public final void setLocationCounty(String locationCounty) {
        this.locationCounty = locationCounty;
    }

    public final String getLocationState() {
        return locationState;
    }

    public final void setLocationState(String locationState) {
        this.locationState = locationState;
    }

    public final String getLocationCountry() {
        return locationCountry;
    }

    public final void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }

    public AnnotationList getAnnotations() {
        return annotations;
    }

    public PlanLocationList getPlanLocations() {
        return planLocations;
    }

    public void setPlanLocations(PlanLocationList planLocations) {
        this.planLocations = planLocations;
    }

    public void setAnnotations(AnnotationList annotations) {
        this.annotations = annotations;
    }

    /**
     * Null-safe: a null list and an empty list both give false.
     */
    public boolean hasAnnotations() {
        return annotations != null && !annotations.isEmpty();
    }

    public String getLocationName() {
        return locationName;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Delegates to usedInReports, which must be non-null here; addToReport and removeFromReport
     * depend on it the same way.
     */
    public boolean isUsedInReports() {
        return usedInReports.isUsed();
    }

    public void addToReport(long reportId) {
        usedInReports.add(reportId);
    }

    public void removeFromReport(long reportId) {
        usedInReports.remove(reportId);
    }

    public void setUsedInReports(UsedInReports usedInReports) {
        this.usedInReports = usedInReports;
    }

    public UsedInReports getUsedInReports() {
        return usedInReports;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Joins the photos directory, first passed through FilePathHelper, with the stored filename.
     * With the default "" filename, only the directory part comes back.
     */
    public final String getFilePath() {
        return FilePathHelper.addSlashAtTheEndOfFolderPath(FileStorage.getPhotosDirPath()) + filename;
    }

    /**
     * Thumbnails are named by entity id, not by filename: id 42 maps to the thumbnails directory,
     * a separator, then "42".
     */
    public final String getThumbnailFilePath() {
        return FileStorage.getThumbnailsDirPath() + File.separator + this.getThumbnailFilename();
    }

    public final String getThumbnailFilename() {
        return String.valueOf(this.getId());
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getFotoInId() {
        return fotoInId;
    }

    public void setFotoInId(long photoId) {
        this.fotoInId = photoId;
    }

    public boolean isOldPhoto() {
        return !isNewPhoto();
    }

    /**
     * Any value other than -1, including 0, counts as an old photo.
     */
    public boolean isNewPhoto() {
        return fotoInId == -1;
    }

    /**
     * Returns the live set, so changing it in place changes this entity's flags.
     */
    public Set<PhotoMetadataModifiedStatus> getModifiedFlag() {
        return this.modified;
    }

    public void setModifiedFlag(Set<PhotoMetadataModifiedStatus> newFlag) {
        this.modified = newFlag;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public String getCloudThumbnail() { return cloudThumbnail; }

    public void setCloudThumbnail(String cloudThumbnail) { this.cloudThumbnail = cloudThumbnail; }

    /**
     * The lookup pairs cloudPath with the Preferences company id turned into a decimal string, not
     * this entity's companyId field. For a stored company 7, the service receives cloudPath and
     * "7".
     */
    public String getPhotoCloudId() {
        // Resolved on each call while no id has been set; the result is not stored
        String photoCloudId = this.photoCloudId;
        if (photoCloudId == null) {
            long companyIdLong = Preferences.getCompanyId();
            String companyId = Long.toString(companyIdLong);
            photoCloudId = FotoInApplication.getPathIdService().getId(cloudPath, companyId);
        }
        return photoCloudId;
    }

    public void setPhotoCloudId(String photoCloudId) {
        this.photoCloudId = photoCloudId;
    }

    /**
     * Same lookup as getPhotoCloudId, but keyed by cloudThumbnail.
     */
    public String getThumbnailCloudId() {
        // Resolved on each call while no id has been set; the result is not stored
        String thumbnailCloudId = this.thumbnailCloudId;
        if (thumbnailCloudId == null) {
            long companyIdLong = Preferences.getCompanyId();
            String companyId = Long.toString(companyIdLong);
            thumbnailCloudId = FotoInApplication.getPathIdService().getId(cloudThumbnail, companyId);
        }
        return thumbnailCloudId;
    }

    public void setThumbnailCloudId(String thumbnailCloudId) {
        this.thumbnailCloudId = thumbnailCloudId;
    }

    public final String getDeviceModifiedUuid() {
        return deviceModifiedUuid;
    }

    public final void setDeviceModifiedUuid(String deviceModifiedUuid) {
        this.deviceModifiedUuid = deviceModifiedUuid;
    }

    public final String getDeviceModifiedName() {
        return deviceModifiedName;
    }

    public final void setDeviceModifiedName(String deviceModifiedName) {
        this.deviceModifiedName = deviceModifiedName;
    }

    public final long getModifiedTimestamp() {
        return modifiedTimestamp;
    }

    public final void setModifiedTimestamp(long modifiedTimestamp) {
        this.modifiedTimestamp = modifiedTimestamp;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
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

    public Float getCompassBearing() {
        return compassBearing;
    }

    public void setCompassBearing(Float compassBearing) {
        this.compassBearing = compassBearing;
    }

    public Boolean getCompassTrueNorth() {
        return this.compassTrueNorth;
    }

    public void setCompassTrueNorth(Boolean compassTrueNorth) {
        this.compassTrueNorth = compassTrueNorth;
    }

    public Boolean getArchived() {
        return this.archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public String getMarkupText() {
        return this.markupText;
    }

    public void setMarkupText(String markedUpText) {
        this.markupText = markedUpText;
    }

    /**
     * URI, the two cloud ids and pathCreatorId are not transferred, so the copy keeps the values
     * its own constructor gave them.
     */
    public PhotoMetadata copy() {
        PhotoMetadata object = new PhotoMetadata();
        object.setId(this.getId());
        object.setCompanyId(companyId);
        object.setAccount(account);
        object.setProjectExternalId(projectExternalId);
        object.setDeviceName(deviceName);
        object.setDeviceUuid(deviceUuid);
        object.setDeviceModifiedUuid(deviceModifiedUuid);
        object.setDeviceModifiedName(deviceModifiedName);
        object.setModifiedTimestamp(modifiedTimestamp);
        object.setTitle(title);
        object.setComments(comments);
        object.setLongitude(longitude);
        object.setLatitude(latitude);
        object.setLocationName(locationName);
        object.setLocationAddress(locationAddress);
        object.setLocationCity(locationCity);
        object.setLocationCounty(locationCounty);
        object.setLocationState(locationState);
        object.setLocationCountry(locationCountry);
        object.setFilename(filename);
        object.setTimestamp(timestamp);
        object.setFotoInId(fotoInId);
        // The flag set is copied into a new EnumSet, so changing the set in place on either
        // instance leaves the other alone.
        if (modified != null) {
            EnumSet<PhotoMetadataModifiedStatus> modifiedCopy = EnumSet.noneOf(PhotoMetadataModifiedStatus.class);
            modifiedCopy.addAll(modified);
            object.setModifiedFlag(modifiedCopy);
        } else {
            object.setModifiedFlag(null);
        }
        object.setLastUpdated(lastUpdated);
        object.setCloudPath(cloudPath);
        object.setCloudThumbnail(cloudThumbnail);
        object.setWidth(width);
        object.setHeight(height);
        object.setOrientation(orientation);
        // Annotations and plan locations are replaced only when non-null here; otherwise the copy
        // keeps the empty lists from its constructor.
        if( annotations != null ) {
            object.setAnnotations(annotations.copy());
        }
        if( planLocations != null ) {
            object.setPlanLocations(planLocations.copy());
        }
        // Each tag is rebuilt as a new PhotoTags from its name and values inside a new list, so
        // adding or removing tags on one instance does not touch the other's list.
        if( tags != null ) {
            List<PhotoTags> list = new ArrayList<PhotoTags>();
            for(PhotoTags tag : tags ) {
                list.add(new PhotoTags(tag.getTagName(), tag.getTagValues()));
            }
            object.setTags(list);
        }
        object.setUsedInReports(usedInReports.copy());
        object.setSyncAttempts(syncAttempts);
        object.setLastSyncAttemptTime(lastSyncAttemptTime);
        object.setCompassBearing(compassBearing);
        object.setCompassTrueNorth(compassTrueNorth);
        object.setArchived(archived);
        object.setMarkupText(markupText);
        return object;
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format that the private Parcel constructor reads back;
     * change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.getId());
        dest.writeLong(this.getCompanyId());
        dest.writeString(this.getAccount());
        dest.writeString(this.getProjectExternalId());
        dest.writeString(this.getDeviceName());
        dest.writeString(this.getDeviceUuid());
        dest.writeString(this.getDeviceModifiedUuid());
        dest.writeString(this.getDeviceModifiedName());
        dest.writeLong(this.getModifiedTimestamp());
        dest.writeString(this.getTitle());
        dest.writeString(this.getComments());
        dest.writeDouble(this.getLongitude());
        dest.writeDouble(this.getLatitude());
        dest.writeString(this.getLocationName());
        dest.writeString(this.getLocationAddress());
        dest.writeString(this.getLocationCity());
        dest.writeString(this.getLocationCounty());
        dest.writeString(this.getLocationState());
        dest.writeString(this.getLocationCountry());
        dest.writeString(this.getFilename());
        dest.writeLong(this.getTimestamp());
        dest.writeLong(this.getFotoInId());
        dest.writeSerializable((EnumSet<PhotoMetadataModifiedStatus>) this.getModifiedFlag());
        dest.writeLong(this.getLastUpdated());
        dest.writeString(this.getCloudPath());
        dest.writeString(this.getCloudThumbnail());
        // writeParcelable writes a null marker for a null value, so a null annotations or
        // planLocations arrives as null.
        dest.writeParcelable(this.getAnnotations(), flags);
        dest.writeParcelable(this.getPlanLocations(), flags);
        dest.writeList(this.getTags());
        dest.writeInt(this.getWidth());
        dest.writeInt(this.getHeight());
        dest.writeInt(this.getOrientation());
        // A null usedInReports becomes the JSON text "null", which fromJson turns back into null.
        dest.writeString(new Gson().toJson(this.usedInReports));
        dest.writeInt(this.getSyncAttempts());
        dest.writeLong(this.getLastSyncAttemptTime());
        // writeValue records the value's type and allows null, which readValue restores.
        dest.writeValue(this.getCompassBearing());
        dest.writeValue(this.getCompassTrueNorth());
        dest.writeByte((byte)(this.getArchived() ? 1 : 0));
        dest.writeString(this.getMarkupText());
    }

    /**
     * Static factory that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PhotoMetadata> CREATOR = new Parcelable.Creator<PhotoMetadata>() {
        @Override
        public PhotoMetadata createFromParcel(Parcel source) {
            return new PhotoMetadata(source);
        }

        @Override
        public PhotoMetadata[] newArray(int size) {
            return new PhotoMetadata[size];
        }
    };

    /**
     * Matches names without regard to case and stops at the first hit. With tags
     * ("Floor",["1","2"]) then ("floor",["3"]), a query for "FLOOR" returns ["1","2"]. The result
     * is a new list, empty when nothing matches, so changing it leaves the stored tags alone.
     */
    public List<String> getTagValuesByName(String tagName) {
        List<String> values = new ArrayList<String>();
        for(PhotoTags tag : tags)
        {
            if( tag.getTagName().equalsIgnoreCase(tagName) ) {
                values.addAll(tag.getTagValues());
                break;
            }
        }
        return values;
    }

    /**
     * Replaces rather than merges: every tag whose name equals tagName, ignoring case, is removed,
     * then one new tag with the caller's spelling is appended if tagValues is non-empty. An empty
     * list therefore deletes the tag, while a null list or empty name leaves tags unchanged.
     * Setting "floor" to ["4"] on the example above leaves a single ("floor",["4"]) at the end.
     */
    public void setTagValuesByName(String tagName, List<String> tagValues) {
        if (tagValues == null || StringUtils.isEmpty(tagName)) {
            return;
        }

        // Removal goes through the iterator so entries can be dropped mid-walk without
        // ConcurrentModificationException.
        Iterator<PhotoTags> it = tags.listIterator();
        while (it.hasNext()) {
            PhotoTags tag = it.next();
            if ( tag.getTagName().equalsIgnoreCase(tagName) ) {
                it.remove();
            }
        }

        if (!tagValues.isEmpty()) {
            tags.add(new PhotoTags(tagName, tagValues));
        }
    }

    public int getPathCreatorId() {
        return pathCreatorId;
    }

    public void setPathCreatorId(int path_creator_id) {
        this.pathCreatorId = path_creator_id;
    }

    /**
     * Meant for logging; planLocations, archived and the two cloud id fields do not appear in the
     * output.
     */
    @Override
    public String toString() {
        return "PhotoMetadata{" +
                "companyId=" + companyId +
                ", account='" + account + '\'' +
                ", projectExternalId='" + projectExternalId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceUuid='" + deviceUuid + '\'' +
                ", deviceModifiedUuid='" + deviceModifiedUuid + '\'' +
                ", deviceModifiedName='" + deviceModifiedName + '\'' +
                ", modifiedTimestamp=" + modifiedTimestamp +
                ", title='" + title + '\'' +
                ", comments='" + comments + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", locationName='" + locationName + '\'' +
                ", locationAddress='" + locationAddress + '\'' +
                ", locationCity='" + locationCity + '\'' +
                ", locationCounty='" + locationCounty + '\'' +
                ", locationState='" + locationState + '\'' +
                ", locationCountry='" + locationCountry + '\'' +
                ", filename='" + filename + '\'' +
                ", cloudPath='" + cloudPath + '\'' +
                ", cloudThumbnail='" + cloudThumbnail + '\'' +
                ", URI='" + URI + '\'' +
                ", timestamp=" + timestamp +
                ", fotoInId=" + fotoInId +
                ", modified=" + modified +
                ", annotations=" + annotations +
                ", lastUpdated=" + lastUpdated +
                ", tags=" + tags +
                ", width=" + width +
                ", height=" + height +
                ", orientation=" + orientation +
                ", usedInReports=" + usedInReports +
                ", syncAttempts=" + syncAttempts +
                ", lastSyncAttemptTime=" + lastSyncAttemptTime +
                ", compassBearing=" + compassBearing +
                ", compassTrueNorth=" + compassTrueNorth +
                ", pathCreatorId=" + pathCreatorId +
                ", markupText='" + markupText + '\'' +
                '}';
    }

    /**
     * super.equals runs first, so base-entity state must match before any field here is compared.
     * archived and the two cloud ids take no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoMetadata)) return false;
        if (!super.equals(o)) return false;

        PhotoMetadata that = (PhotoMetadata) o;

        if (companyId != that.companyId) return false;
        if (modifiedTimestamp != that.modifiedTimestamp) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees
        // with the doubleToLongBits hashing in hashCode.
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (timestamp != that.timestamp) return false;
        if (fotoInId != that.fotoInId) return false;
        if (lastUpdated != that.lastUpdated) return false;
        if (width != that.width) return false;
        if (height != that.height) return false;
        if (orientation != that.orientation) return false;
        if (syncAttempts != that.syncAttempts) return false;
        if (lastSyncAttemptTime != that.lastSyncAttemptTime) return false;
        if (pathCreatorId != that.pathCreatorId) return false;
        if (account != null ? !account.equals(that.account) : that.account != null) return false;
        if (projectExternalId != null ? !projectExternalId.equals(that.projectExternalId) : that.projectExternalId != null)
            return false;
        if (deviceName != null ? !deviceName.equals(that.deviceName) : that.deviceName != null)
            return false;
        if (deviceUuid != null ? !deviceUuid.equals(that.deviceUuid) : that.deviceUuid != null)
            return false;
        if (deviceModifiedUuid != null ? !deviceModifiedUuid.equals(that.deviceModifiedUuid) : that.deviceModifiedUuid != null)
            return false;
        if (deviceModifiedName != null ? !deviceModifiedName.equals(that.deviceModifiedName) : that.deviceModifiedName != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (comments != null ? !comments.equals(that.comments) : that.comments != null)
            return false;
        if (locationName != null ? !locationName.equals(that.locationName) : that.locationName != null)
            return false;
        if (locationAddress != null ? !locationAddress.equals(that.locationAddress) : that.locationAddress != null)
            return false;
        if (locationCity != null ? !locationCity.equals(that.locationCity) : that.locationCity != null)
            return false;
        if (locationCounty != null ? !locationCounty.equals(that.locationCounty) : that.locationCounty != null)
            return false;
        if (locationState != null ? !locationState.equals(that.locationState) : that.locationState != null)
            return false;
        if (locationCountry != null ? !locationCountry.equals(that.locationCountry) : that.locationCountry != null)
            return false;
        if (filename != null ? !filename.equals(that.filename) : that.filename != null)
            return false;
        if (cloudPath != null ? !cloudPath.equals(that.cloudPath) : that.cloudPath != null)
            return false;
        if (cloudThumbnail != null ? !cloudThumbnail.equals(that.cloudThumbnail) : that.cloudThumbnail != null)
            return false;
        if (URI != null ? !URI.equals(that.URI) : that.URI != null) return false;
        if (modified != null ? !modified.equals(that.modified) : that.modified != null)
            return false;
        if (annotations != null ? !annotations.equals(that.annotations) : that.annotations != null)
            return false;
        if (planLocations != null ? !planLocations.equals(that.planLocations) : that.planLocations != null)
            return false;
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        if (usedInReports != null ? !usedInReports.equals(that.usedInReports) : that.usedInReports != null)
            return false;
        if (compassBearing != null ? !compassBearing.equals(that.compassBearing) : that.compassBearing != null)
            return false;
        if (compassTrueNorth != null ? !compassTrueNorth.equals(that.compassTrueNorth) : that.compassTrueNorth != null)
            return false;
        return !(markupText != null ? !markupText.equals(that.markupText) : that.markupText != null);

    }

    /**
     * Uses the usual 31-multiplier fold, seeded with super.hashCode(), over the same fields equals
     * compares, so equal objects hash alike. Any field added to one method has to be added to the
     * other.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the long's high half into its low half. For the default companyId -1, -1 ^
        // 0x00000000FFFFFFFF gives 0xFFFFFFFF00000000, whose low 32 bits cast to int give 0.
        result = 31 * result + (int) (companyId ^ (companyId >>> 32));
        result = 31 * result + (account != null ? account.hashCode() : 0);
        result = 31 * result + (projectExternalId != null ? projectExternalId.hashCode() : 0);
        result = 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
        result = 31 * result + (deviceUuid != null ? deviceUuid.hashCode() : 0);
        result = 31 * result + (deviceModifiedUuid != null ? deviceModifiedUuid.hashCode() : 0);
        result = 31 * result + (deviceModifiedName != null ? deviceModifiedName.hashCode() : 0);
        result = 31 * result + (int) (modifiedTimestamp ^ (modifiedTimestamp >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        long temp;
        // temp holds each coordinate's raw bits, folded like the long fields.
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (locationName != null ? locationName.hashCode() : 0);
        result = 31 * result + (locationAddress != null ? locationAddress.hashCode() : 0);
        result = 31 * result + (locationCity != null ? locationCity.hashCode() : 0);
        result = 31 * result + (locationCounty != null ? locationCounty.hashCode() : 0);
        result = 31 * result + (locationState != null ? locationState.hashCode() : 0);
        result = 31 * result + (locationCountry != null ? locationCountry.hashCode() : 0);
        result = 31 * result + (filename != null ? filename.hashCode() : 0);
        result = 31 * result + (cloudPath != null ? cloudPath.hashCode() : 0);
        result = 31 * result + (cloudThumbnail != null ? cloudThumbnail.hashCode() : 0);
        result = 31 * result + (URI != null ? URI.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (int) (fotoInId ^ (fotoInId >>> 32));
        result = 31 * result + (modified != null ? modified.hashCode() : 0);
        result = 31 * result + (annotations != null ? annotations.hashCode() : 0);
        result = 31 * result + (planLocations != null ? planLocations.hashCode() : 0);
        result = 31 * result + (int) (lastUpdated ^ (lastUpdated >>> 32));
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + orientation;
        result = 31 * result + (usedInReports != null ? usedInReports.hashCode() : 0);
        result = 31 * result + syncAttempts;
        result = 31 * result + (int) (lastSyncAttemptTime ^ (lastSyncAttemptTime >>> 32));
        result = 31 * result + (compassBearing != null ? compassBearing.hashCode() : 0);
        result = 31 * result + (compassTrueNorth != null ? compassTrueNorth.hashCode() : 0);
        result = 31 * result + pathCreatorId;
        result = 31 * result + (markupText != null ? markupText.hashCode() : 0);
        return result;
    }
}
