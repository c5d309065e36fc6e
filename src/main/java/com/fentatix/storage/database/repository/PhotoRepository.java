package com.fentatix.storage.database.repository;

import com.fentatix.common.domain.photo.CloudThumbnailDto;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.gallery.dialog.filter.GalleryFilter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Photo metadata storage. Most queries are scoped by customCompanyId and return either
 * PhotoSummary or full PhotoMetadata.
 */
public interface PhotoRepository {

    List<PhotoSummary> getAllPhotos(final long customCompanyId, final int limit);

    List<PhotoMetadata> getAllPhotosByColumn(final long customCompanyId, final String columnName);

    /**
     * Gets ALL photos matching given list of project names. All photos containing at
     * least one of the project names returns when more than one project names given.
     */
    List<PhotoSummary> getAllPhotosByProjectNames(long customCompanyId, List<String> projectNames, long googleDCap);

    PhotoMetadata getMetadataByFilename(final String filename);

    long getDeviceModifiedTimestamp(final long recordId);

    String getPhotoFilename(final long photoId);

    long save(long customCompanyId, final PhotoMetadata metadata);

    void saveAll(final long customCompanyId, final List<PhotoMetadata> records);

    void setPhotoFotoInId(final long id, final long fotoInId);

    /**
     * The second overload also records who changed the record. Its changedBy follows the delete
     * methods below: null when the change is not a user event.
     */
    void deleteById(final Long id);

    void deleteById(final Long id, String changedBy);

    PhotoMetadata getPhotoById(long id);

    /**
     * List form of hardDelete. changedBy means the same here.
     */
    void hardDeleteAll(final List<Long> photoIds, String changedBy);

    /**
     * Hard delete does not use trashcan method.
     * 
     * @param photoId
     * @param changedBy user modifying the photo record, or null if not a user event
     */
    void hardDelete(final Long photoId, String changedBy);

    /**
     * Soft delete uses the trashcan method and marks the photo as DELETED.
     * 
     * @param photoIds
     * @param changedBy user modifying the photo record, or null if not a user event
     */
    void softDeleteAll(final List<Long> photoIds, String changedBy);

    /**
     * Soft delete uses the trashcan method and marks the photo as DELETED.
     *
     * @param photoId
     * @param changedBy user modifying the photo record, or null if not a user event
     */
    void softDelete(final Long photoId, String changedBy);

    /**
     * Takes the whole set of modified statuses for one photo.
     */
    void markPhotoAsModified(long photoId, Set<PhotoMetadataModifiedStatus> photoStatus);

    void increaseSyncAttempts(long photoId, int syncFailedCount);

    void markPhotoAsPurged(long photoId, boolean purged);

    PhotoMetadata findPhotoByFotoinId(final long uniqueUid, final long fotoinId);

    List<PhotoMetadata> getPhotosToSync(final long customCompanyId);

    List<PhotoSummary> getPhotosToPurge(final long customCompanyId, int googleDCap);

    List<PhotoSummary> getPhotosToUnPurge(final long customCompanyId, int googleDCap);

    List<String> getDevices(final long customCompanyId);

    List<String> getPhotoDates(final long customCompanyId);

    PhotoMetadata getLastCapturedPhoto(final long customCompanyId);

    int getAllPhotosCount(final long customCompanyId);

    /**
     * Takes no company id, unlike getAllPhotosCount.
     */
    int getAllUnassignedPhotosCount();

    List<PhotoMetadata> getPhotosWithMissingCloudThumbnails(long customCompanyId);

    List<PhotoSummary> getPhotosByFilter(final long customCompanyId, final String command,
            final Map<GalleryFilter, List<String>> selectedFilters, final int googleDCap);

    List<CloudThumbnailDto> getDownloadDataForThumbnailsOnCloudStorage(Long companyId);

    void setPhotoThumbnailMissingOnCloudStorage(long photoId);

    void setPhotoCloudThumbnail(long photoId, String thumbnailUri);

    void setPhotoCloudFilename(long photoId, String cloudDataRawUri);

    List<PhotoSummary> getPhotosByLocation(long companyId, double latitude, double longitude);

    void addLocationsFromPhotos(final long companyId, final List<String> projectNames);

    void getProjectsFromPhotos(final long companyId, final List<String> projectIds);

}
