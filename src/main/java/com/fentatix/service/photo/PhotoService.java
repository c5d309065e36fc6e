/*
 * Coordinates photo records across four repositories, one for photos and three for the
 * annotations, plan locations and custom tags attached to them. Writes go to the photo repository
 * first and then to the three attachment repositories; reads do the reverse, fetching rows and
 * then filling each result's attachments in place. Deletion combines database soft or hard deletes
 * with removing the photo file, its thumbnail file and the image-cache entry. The sync path
 * filters out photos modified too recently and then photos that the sync-attempt rules hold back.
 * Location lookups match a coordinate against company project geofences and against nearby photos.
 */
package com.fentatix.service.photo;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.photo.CloudThumbnailDto;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadataModifiedStatus;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.project.ProjectLocation;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.gallery.dialog.filter.GalleryFilter;
import com.fentatix.service.ProjectAndDistance;
import com.fentatix.service.SyncAttemptRules;
import com.fentatix.service.location.HaversineDistanceCalculator;
import com.fentatix.storage.database.repository.AnnotationRepository;
import com.fentatix.storage.database.repository.CustomTagRepository;
import com.fentatix.storage.database.repository.PhotoRepository;
import com.fentatix.storage.database.repository.PlanLocationRepository;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class PhotoService {

    private static final long SECOND = 1000L;
    private static final long SECONDS_5 = 5 * SECOND;
    /**
     * Five seconds, in milliseconds, that a photo must rest after its last modification before
     * filterNewlyModifiedPhotos lets it be synced.
     */
    private static final long DELAY_FOR_SYNCING_NEWLY_MODIFIED_PHOTOS = SECONDS_5;

    /**
     * Orders summaries newest first. For timestamps 100 and 200, compare(100, 200) returns 1, so
     * 200 sorts before 100. Explicit comparisons are used instead of subtracting longs and casting
     * to int, which could overflow and flip the sign.
     */
    private final Comparator<PhotoSummary> photoSummaryTimestampComparator = new Comparator<PhotoSummary>() {
        @Override
        public int compare(PhotoSummary photo1, PhotoSummary photo2) {
            return photo1.getTimestamp() < photo2.getTimestamp() ? 1 : (photo1.getTimestamp() > photo2.getTimestamp() ? -1 : 0);
        }
    };

    private final PhotoRepository photoRepository;
    private final AnnotationRepository annotationRepository;
    private final PlanLocationRepository planLocationRepository;
    private final CustomTagRepository customTagRepository;

    public PhotoService(final PhotoRepository photoRepository, final AnnotationRepository annotationRepository,
                        final PlanLocationRepository planLocationRepository, final CustomTagRepository customTagRepository) {
        this.photoRepository = photoRepository;
        this.annotationRepository = annotationRepository;
        this.planLocationRepository = planLocationRepository;
        this.customTagRepository = customTagRepository;
    }

    /**
     * Persists the photo row first to obtain its id, then stores the annotations, tags and plan
     * locations carried by the same metadata object. The id is written back onto photoMetadata and
     * also returned.
     */
    public long save(final long projectId, final PhotoMetadata photoMetadata) {
        final long photoId = photoRepository.save(projectId, photoMetadata);
        annotationRepository.setAnnotations(photoMetadata);
        customTagRepository.save(photoMetadata);
        planLocationRepository.setPlanLocations(photoMetadata);

        photoMetadata.setId(photoId);
        return photoId;
    }

    /**
     * Bulk version of save that also removes photos from the device. After all rows and
     * attachments are stored, any photo in the batch that is archived and not used in reports has
     * its cache entry, thumbnail, photo file and database row removed.
     */
    public void saveAll(final long accountId, final List<PhotoMetadata> photoMetadataArrays) {
        photoRepository.saveAll(accountId, photoMetadataArrays);
        annotationRepository.saveMetadataListAnnotations(photoMetadataArrays);
        planLocationRepository.saveMetadataListPlanLocations(photoMetadataArrays);
        customTagRepository.saveMetadataListTags(photoMetadataArrays);

        clearArchivedPhotosFromDevice(photoMetadataArrays);
    }

    /**
     * Local cleanup runs first and the row is removed last, so the file name and id read from the
     * metadata still describe existing files. Each file deletion logs its own failure and does not
     * stop the loop.
     */
    private void clearArchivedPhotosFromDevice(List<PhotoMetadata> photoMetadataArrays) {
        List<PhotoMetadata> archivedPhotos = filterPhotoFilesToArchive(photoMetadataArrays);
        for (PhotoMetadata photoToBeArchived : archivedPhotos) {
            deleteThumbnailFromCache(photoToBeArchived.getFilename(), photoToBeArchived.getId());
            deleteThumbnailFile(photoToBeArchived.getFilename(), photoToBeArchived.getId());
            deletePhotoFile(photoToBeArchived.getFilename());
            photoRepository.deleteById(photoToBeArchived.getId());
        }
    }

    /**
     * A photo is selected only when both conditions hold: getArchived() is true and
     * isUsedInReports() is false. An archived photo that a report uses stays on the device.
     */
    private List<PhotoMetadata> filterPhotoFilesToArchive(List<PhotoMetadata> photoMetadataArrays) {
        List<PhotoMetadata> archivedPhotos = new ArrayList<>();
        for (PhotoMetadata photoMetadata : photoMetadataArrays) {
            if (photoMetadata.getArchived() && !photoMetadata.isUsedInReports()) {
                archivedPhotos.add(photoMetadata);
            }
        }
        return archivedPhotos;
    }

    public PhotoMetadata getLastCapturedPhoto(final long accountId) {
        return photoRepository.getLastCapturedPhoto(accountId);
    }

    public int getUnassignedPhotosCount() {
        return photoRepository.getAllUnassignedPhotosCount();
    }

    public PhotoMetadata getPhotoById(final long photoId) {
        PhotoMetadata photoMetaData = photoRepository.getPhotoById(photoId);
        mapTagsAndAnnotations(photoMetaData);
        return photoMetaData;
    }

    public PhotoMetadata findPhotoByFotoInId(final long projectId, final long fotoInId) {
        return photoRepository.findPhotoByFotoinId(projectId, fotoInId);
    }

    public void markPhotoAsModified(final long photoId, final Set<PhotoMetadataModifiedStatus> modifiedStatus) {
        photoRepository.markPhotoAsModified(photoId, modifiedStatus);
    }

    public void markPhotoAsPurged(final long photoId, final boolean purged) {
        photoRepository.markPhotoAsPurged(photoId, purged);
    }

    /**
     * Increments the counter on the in-memory object before persisting it, so the object and the
     * stored row end up with the same value. For example, 2 becomes 3 in both places.
     */
    public void increaseSyncAttempt(final PhotoMetadata photoMetaData) {
        photoMetaData.setSyncAttempts(photoMetaData.getSyncAttempts() + 1);
        photoRepository.increaseSyncAttempts(photoMetaData.getId(), photoMetaData.getSyncAttempts());
    }

    public void setPhotoFotoInId(final long photoId, final long fotoInId) {
        photoRepository.setPhotoFotoInId(photoId, fotoInId);
    }

    public void setThumbnailMissingOnCloudStorage(final long photoId) {
        photoRepository.setPhotoThumbnailMissingOnCloudStorage(photoId);
    }

    public void setPhotoCloudFilename(final long photoId, final String cloudFilename) {
        photoRepository.setPhotoCloudFilename(photoId, cloudFilename);
    }

    public void setPhotoCloudThumbnail(final long photoId, final String cloudThumbnail) {
        photoRepository.setPhotoCloudThumbnail(photoId, cloudThumbnail);
    }

    /**
     * Returns only those cloud thumbnail entries that have no local thumbnail, judged by
     * FileStorage.getThumbnailFile returning null. Entries that already have a local file are
     * dropped, so callers download only what is absent.
     */
    public List<CloudThumbnailDto> getDownloadDataForThumbnailsOnCloudStorage(final Long projectId) {
        final List<CloudThumbnailDto> thumbnailsToDownload = photoRepository.getDownloadDataForThumbnailsOnCloudStorage(projectId);
        final List<CloudThumbnailDto> result = new ArrayList<>();

        for (final CloudThumbnailDto thumbnail : thumbnailsToDownload) {
            final File thumbnailFile = FileStorage.getThumbnailFile(thumbnail.photoFilename, thumbnail.photoId);

            if (thumbnailFile == null) {
                result.add(thumbnail);
            }
        }

        return result;
    }

    public List<String> getPhotoDates(final long accountId) {
        return photoRepository.getPhotoDates(accountId);
    }

    /**
     * Repository rows come back without attachments. Each summary then has its annotations, plan
     * locations and tags fetched by id, which costs three repository calls per photo.
     */
    public List<PhotoSummary> getPhotosByQuery(final long projectId, final String query,
                                               final Map<GalleryFilter, List<String>> filters, final int sortOrder) {
        final List<PhotoSummary> photoSummaries = photoRepository.getPhotosByFilter(projectId, query, filters, sortOrder);

        mapTagsAndAnnotationsForSummary(photoSummaries);

        return photoSummaries;
    }

    public List<PhotoSummary> getPhotosByLocation(final long projectId, final double currentLatitude, final double currentLongitude) {
        final List<PhotoSummary> photoSummaries = photoRepository.getPhotosByLocation(projectId, currentLatitude, currentLongitude);

        mapTagsAndAnnotationsForSummary(photoSummaries);

        return photoSummaries;
    }

    public PhotoMetadata findByFilename(final String filename) {
        final PhotoMetadata photoMetadata = photoRepository.getMetadataByFilename(filename);

        mapTagsAndAnnotations(photoMetadata);

        return photoMetadata;
    }

    /**
     * Resolves a location string in two stages. First, every location of every company project is
     * tested against its radius, with distance <= radius counting as inside. A match yields the
     * project's address, not its name, and a later match overwrites an earlier one. Only when
     * nothing matches are nearby photos consulted; photos with a known location closer than
     * threshold are kept, and the newest one supplies the answer. If none qualify, unknownProject
     * is returned and an error is logged.
     */
    public String getNearestPhotoLocation(final long projectId, final double currentLatitude,
                                          final double currentLongitude, final double threshold, final String unknownProject) {
        String nearestPhotoLocation = null;
        // First we check if any project is available by GPS coordinates
        List<ProjectInfo> projectNames = ProjectSettingsStorage.getCompanyProjects();
        for (ProjectInfo projectName : projectNames) {
            List<ProjectLocation> locations = projectName.getProjectLocations();
            for (ProjectLocation location : locations) {
                double distance = HaversineDistanceCalculator.calculate(currentLatitude, currentLongitude,
                        location.getLatitude(), location.getLongitude());
                if (distance <= location.getRadius()) {
                    nearestPhotoLocation = projectName.getAddress();
                }
            }
        }

        if (nearestPhotoLocation == null) {
            final List<PhotoSummary> photos = getPhotosByLocation(projectId, currentLatitude, currentLongitude);
            final List<PhotoSummary> filteredPhotos = filterPhotosByThreshold(currentLatitude, currentLongitude,
                    threshold, photos, unknownProject);

            if (filteredPhotos.isEmpty()) {
                L.log(AppPart.UNDEFINED, LogLevel.ERROR, PhotoService.class, "getNearestPhotoLocation()", "No projectNames found! Defaulting to Unknown project!");
                nearestPhotoLocation = unknownProject;
            } else {
                // Asking for one result sorts the filtered list newest first and takes element 0.
                // The list is non-empty here, so get(0) is always valid.
                nearestPhotoLocation = getNewestPhotoSummary(filteredPhotos, 1).get(0).getLocation();
            }
        }

        return nearestPhotoLocation;
    }

    /**
     * True when the stored device-modified timestamp is strictly newer than the one on the given
     * object, meaning the row changed after this copy was read. Equal timestamps count as not
     * modified.
     */
    public boolean hasBeenModifiedByUser(final PhotoMetadata input) {
        final long dbTime = photoRepository.getDeviceModifiedTimestamp(input.getId());
        return dbTime > input.getModifiedTimestamp();
    }

    /**
     * Returns the n newest photos
     *
     * @param filteredPhotos the PhotoSummary to filter
     * @param n              number of results to return
     * @return list of PhotoSummary
     */
    private List<PhotoSummary> getNewestPhotoSummary(final List<PhotoSummary> filteredPhotos, final int n) {
        // The helper sorts the caller's list in place, so filteredPhotos itself is reordered. With
        // n = 1 and three photos, a new one-element list holding the newest is returned. With
        // fewer than n photos, the sorted list itself is returned rather than a copy.
        List<PhotoSummary> getNewestPhotoSummary = getNewestPhotoSummary(filteredPhotos);
        if (getNewestPhotoSummary.size() >= n) {
            // return the first n
            return new ArrayList<>(getNewestPhotoSummary.subList(0, n));
        } else {
            return getNewestPhotoSummary;
        }
    }

    /**
     * Returns the  photos sorted by newest first.
     * @param photos the PhotoSummary list to filter
     * @return list of PhotoSummary sorted by timestamp desc
     */
    private List<PhotoSummary> getNewestPhotoSummary(final List<PhotoSummary> photos) {
        Collections.sort(photos, photoSummaryTimestampComparator);
        return photos;
    }

    public String getPhotoFilename(final long projectId) {
        return photoRepository.getPhotoFilename(projectId);
    }

    /**
     * The delay filter builds a new list holding the same objects. Mapping attachments over the
     * full fetched list therefore also fills every object in the returned subset. Photos still
     * inside the five-second delay get their attachments loaded too, even though they are not
     * returned.
     */
    public List<PhotoMetadata> getPhotosToSyncIgnoringPreviousAttempts(final long projectId) {
        final List<PhotoMetadata> photoMetadataForSynching = photoRepository.getPhotosToSync(projectId);
        final List<PhotoMetadata> syncablePhotoMetaData = filterNewlyModifiedPhotos(photoMetadataForSynching);

        mapTagsAndAnnotations(photoMetadataForSynching);
        return syncablePhotoMetaData;
    }

    /**
     * Applies the filters in order: the modification delay inside the called method, then the
     * sync-attempt rules. A photo must pass both to be returned.
     */
    public List<PhotoMetadata> getPhotosToSync(final long projectId) {
        final List<PhotoMetadata> photoMetadataForSynching = getPhotosToSyncIgnoringPreviousAttempts(projectId);

        return filterBySyncAttempts(photoMetadataForSynching);
    }

    /**
     * Keeps a photo only when SyncAttemptRules.shouldSync accepts its attempt count and last
     * attempt time. The input order is preserved.
     */
    private List<PhotoMetadata> filterBySyncAttempts(final List<PhotoMetadata> photoMetadataForSynching) {
        final List<PhotoMetadata> filteredPhotoMetadataForSynching = new ArrayList<>();

        for (final PhotoMetadata photoMetaData : photoMetadataForSynching) {
            if (SyncAttemptRules.shouldSync(photoMetaData.getSyncAttempts(), photoMetaData.getLastSyncAttemptTime())) {
                filteredPhotoMetadataForSynching.add(photoMetaData);
            }
        }

        return filteredPhotoMetadataForSynching;
    }

    private void mapTagsAndAnnotations(final List<PhotoMetadata> photos) {

        for (PhotoMetadata photoMetadata : photos) {
            mapTagsAndAnnotations(photoMetadata);
        }
    }

    /**
     * The annotation and plan-location repositories fill the metadata object in place, while tags
     * are fetched and set explicitly. A null photo is not checked for here.
     */
    private void mapTagsAndAnnotations(final PhotoMetadata photo) {
        annotationRepository.mapAnnotations(photo);
        planLocationRepository.mapPlanLocations(photo);
        photo.setTags(customTagRepository.get(photo));
    }


    private void mapTagsAndAnnotationsForSummary(final List<PhotoSummary> photos) {

        for (PhotoSummary photoSummary : photos) {
            mapTagsAndAnnotationsForSummary(photoSummary);
        }
    }

    /**
     * Summaries are filled by id, with a separate lookup for each attachment kind.
     */
    private void mapTagsAndAnnotationsForSummary(final PhotoSummary photoSummary) {
        photoSummary.setAnnotations(annotationRepository.getAnnotations(photoSummary.getId()));
        photoSummary.setPlanLocations(planLocationRepository.getPlanLocations(photoSummary.getId()));
        photoSummary.setTags(customTagRepository.get(photoSummary.getId()));
    }

    /**
     * Keeps photos whose modification is older than the delay. The test is strict: a photo
     * modified at 10000 ms is skipped at now = 15000 and kept from 15001 on. Skipped photos are
     * logged by file name at warning level and are not returned.
     */
    private List<PhotoMetadata> filterNewlyModifiedPhotos(final List<PhotoMetadata> photoMetadataForSynching) {
        List<PhotoMetadata> newlyModifiedPhotos = new ArrayList<PhotoMetadata>();

        final long currentTime = new Date().getTime();
        for (final PhotoMetadata metadata : photoMetadataForSynching) {
            if (currentTime > metadata.getModifiedTimestamp() + DELAY_FOR_SYNCING_NEWLY_MODIFIED_PHOTOS) {
                newlyModifiedPhotos.add(metadata);
            } else {
                L.log(AppPart.UNDEFINED, LogLevel.WARNING, PhotoService.class, "getPhotosToSync", "skipping: '" + metadata.getFilename() + "'");
            }
        }

        return newlyModifiedPhotos;
    }

    public List<PhotoMetadata> getPhotosWithMissingCloudThumbnails(final long projectId) {
        final List<PhotoMetadata> photosWithMissingCloudThumbnails = photoRepository.getPhotosWithMissingCloudThumbnails(projectId);

        mapTagsAndAnnotations(photosWithMissingCloudThumbnails);

        return photosWithMissingCloudThumbnails;
    }


    /**
     * Returns the name of the nearest project whose geofence contains the current location
     *
     * @param projectId        Project ID (not used)
     * @param currentLatitude  Latitude of the current location
     * @param currentLongitude Longitude of the current location
     * @param threshold        not used
     * @param unknownProject   name returned when no project matches
     * @return nearest project name
     */
    public String getNearestPhotoAccountInsidePerimeter(final long projectId, final double currentLatitude,
                                                        final double currentLongitude, final double threshold, final String unknownProject) {

        // Starts from the fallback name and replaces it only when at least one project's geofence
        // contains the point. Passing false excludes projects outside their geofence, so element 0
        // is the nearest containing project.
        String projectName = unknownProject;
        List<ProjectInfo> sortedProjects = sortProjectsByProximity(ProjectSettingsStorage.getCompanyProjects(),
                currentLatitude, currentLongitude, false);
        if (sortedProjects.size() > 0) {
            projectName = sortedProjects.get(0).getName();
        } else {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, PhotoService.class, "getNearestPhotoAccountInsidePerimeter()", "No projectNames found! Defaulting to Unknown project!");
        }

        return projectName;
    }

    /**
     * Returns the name of the nearest project whose first location's geofence contains the point,
     * or unknownProject when none does, logging an error in that case.
     */
    public String getNearestProjectInsidePerimeter(final long projectId, final double currentLatitude,
                                                   final double currentLongitude, final double threshold, final String unknownProject) {

        String projectName = unknownProject;
        List<ProjectInfo> sortedProjects = sortProjectsByProximity(ProjectSettingsStorage.getCompanyProjects(),
                currentLatitude, currentLongitude, false);
        if (sortedProjects.size() > 0) {
            projectName = sortedProjects.get(0).getName();
        } else {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, PhotoService.class, "getNearestPhotoAccountInsidePerimeter()", "No projectNames found! Defaulting to Unknown project!");
        }

        return projectName;
    }

    /**
     * Returns only projects whose geofence contains the point, ordered nearest first. The list is
     * empty when none match.
     */
    public List<ProjectInfo> getProjectsWithMatchingGeofence(final double currentLatitude, final double currentLongitude) {
        return sortProjectsByProximity(ProjectSettingsStorage.getCompanyProjects(), currentLatitude, currentLongitude, false);
    }

    /**
     * Convenience overload that includes every project: those inside their geofence come first,
     * and the rest follow ordered by distance.
     */
    public static List<ProjectInfo> sortProjectsByProximity(final List<ProjectInfo> projects,
                                                            final double currentLatitude,
                                                            final double currentLongitude) {
        return sortProjectsByProximity(projects, currentLatitude, currentLongitude, true);
    }

    /**
     * Returns the projects sorted by proximity, projects whose geofence contains the location first
     *
     * @param projects            List of ProjectInfo
     * @param currentLatitude     Latitude of the current location
     * @param currentLongitude    Longitude of the current location
     * @param sortAllProjectNames If true it will sort all project and not just include projectNames that respect the GPS constraint
     * @return List of projectNames
     */
    public static List<ProjectInfo> sortProjectsByProximity(final List<ProjectInfo> projects,
                                                            final double currentLatitude,
                                                            final double currentLongitude,
                                                            final boolean sortAllProjectNames) {

        // The TreeSet holds wrapper entries ordered by geofence membership, then by rounded
        // distance, then by project name. Because the comparator never returns 0, two projects
        // named "A" both at 120 m remain separate entries in the set.
        SortedSet<ProjectAndDistance> sortedResultProjects = new TreeSet<ProjectAndDistance>(new Comparator<ProjectAndDistance>() {
            @Override
            public int compare(final ProjectAndDistance projectAndDistance1, final ProjectAndDistance projectAndDistance2) {
                ProjectLocation project1Location = projectAndDistance1.getProject().getProjectLocations().get(0);
                ProjectLocation project2Location = projectAndDistance2.getProject().getProjectLocations().get(0);

                // Projects inside their geofence come first
                if (projectAndDistance1.isInGeofence() && !projectAndDistance2.isInGeofence()) {
                    return -1;
                }
                if (!projectAndDistance1.isInGeofence() && projectAndDistance2.isInGeofence()) {
                    return 1;
                }
                int projectDistanceComparison = projectAndDistance1.getDistance().compareTo(projectAndDistance2.getDistance());
                if (projectDistanceComparison == 0) {
                    projectDistanceComparison = projectAndDistance1.getProject().getName().compareTo(projectAndDistance2.getProject().getName());
                }
                // Never report equality, so entries with the same distance and name are all kept
                return projectDistanceComparison != 0 ? projectDistanceComparison : -1;
            }
        });

        // Every project must have at least one location, since only get(0) is read and an empty
        // list would throw IndexOutOfBoundsException. Any further locations take no part in
        // distance or geofence.
        for (final ProjectInfo project : projects) {
            List<ProjectLocation> locations = project.getProjectLocations();
            boolean isInGeofence = false;
            ProjectLocation location = locations.get(0);
            double distance = HaversineDistanceCalculator.calculate(currentLatitude, currentLongitude,
                    location.getLatitude(), location.getLongitude());

            // Distance and radius are both rounded before a strict comparison. For example, 99.6 m
            // rounds to 100, and against a radius of 100 it counts as outside, while 99.4 m rounds
            // to 99 and counts as inside. getNearestPhotoLocation instead uses raw values with <=.
            int distanceInt = Math.round((float) distance);
            if (distanceInt < Math.round(location.getRadius())) {
                isInGeofence = true;
            }

            if (sortAllProjectNames || isInGeofence) {
                ProjectAndDistance projectAndDistanceForSorting = new ProjectAndDistance().setProject(project);
                projectAndDistanceForSorting.setDistance(distanceInt).setIsInGeofence(isInGeofence);
                sortedResultProjects.add(projectAndDistanceForSorting);
            }
        }
        // Iteration follows the comparator's order, so the returned list unwraps the projects in
        // sorted order.
        Iterator<ProjectAndDistance> sortedResultProjectsIterator = sortedResultProjects.iterator();
        List<ProjectInfo> sortedProjects = new ArrayList<ProjectInfo>();
        while (sortedResultProjectsIterator.hasNext()) {
            ProjectAndDistance projectAndDistanceForSorting = sortedResultProjectsIterator.next();
            sortedProjects.add(projectAndDistanceForSorting.getProject());

        }
        return sortedProjects;
    }

    public List<String> getDevices(final long projectId) {
        return photoRepository.getDevices(projectId);
    }

    /**
     * The repository fills the list supplied here rather than returning one. Despite the local
     * variable's name, the values come from getProjectsFromPhotos.
     */
    public List<String> getAccounts(final long projectId) {
        ArrayList<String> projectNames = new ArrayList<>();
        photoRepository.getProjectsFromPhotos(projectId, projectNames);
        return projectNames;
    }

    public List<String> getLocations(final long projectId) {
        ArrayList<String> locationNames = new ArrayList<>();
        photoRepository.addLocationsFromPhotos(projectId, locationNames);
        return locationNames;
    }

    /**
     * A null result from the repository becomes an empty list, so callers never receive null. The
     * attachment mapping then simply does nothing for an empty list.
     */
    public List<PhotoSummary> getAllPhotos(final long projectId, final int limit) {
        List<PhotoSummary> photoSummaries = photoRepository.getAllPhotos(projectId, limit);

        if (photoSummaries == null) {
            photoSummaries = new ArrayList<>();
        }

        mapTagsAndAnnotationsForSummary(photoSummaries);

        return photoSummaries;
    }

    public int getAllPhotosCount(final long projectId) {
        return photoRepository.getAllPhotosCount(projectId);
    }

    /**
     * @param latitude        reference latitude
     * @param longitude       reference longitude
     * @param thresholdMeters maximum distance in meters
     * @param photos          the photos to filter
     * @param unknownProject  location name to ignore
     * @return only the photos with a known location within the given range
     */
    private List<PhotoSummary> filterPhotosByThreshold(final double latitude, final double longitude,
                                                       final double thresholdMeters, final List<PhotoSummary> photos,
                                                       final String unknownProject) {
        // Photos with a null, empty or unknownProject location are skipped, compared
        // case-insensitively, so unknownProject must not be null. The distance test is strict:
        // with a threshold of 50, a photo at 49.9 m is kept and one at 50 m is dropped.
        final List<PhotoSummary> filteredPhotos = new ArrayList<>();

        for (PhotoSummary photo : photos) {
            String location = photo.getLocation();
            if (location == null || location.isEmpty() || unknownProject.equalsIgnoreCase(location)) {
                continue;
            }
            double distance = HaversineDistanceCalculator.calculate(latitude, longitude, photo.getLatitude(), photo.getLongitude());
            if (distance < thresholdMeters) {
                filteredPhotos.add(photo);
            }
        }

        return filteredPhotos;
    }

    /**
     * A photo used in reports, or with a fotoInId other than -1, is only soft-deleted and its
     * files stay on the device. Any other photo first has its cache entry, thumbnail and photo
     * file removed, then is soft-deleted and finally hard-deleted from the repository.
     */
    public void deletePhotoThumbnailAndMetadata(final PhotoMetadata photo) {
        final String deviceId = DeviceID.getUniqueDeviceId();

        if (photo.isUsedInReports() || photo.getFotoInId() != -1) {
            softDelete(photo.getId(), deviceId);
        } else {
            deleteThumbnailFromCache(photo.getFilename(), photo.getId());
            deleteThumbnailFile(photo.getFilename(), photo.getId());
            deletePhotoFile(photo.getFilename());
            photoRepository.softDelete(photo.getId(), deviceId);
            photoRepository.hardDelete(photo.getId(), deviceId);
        }
    }

    public void delete(final PhotoMetadata photoMetaData) {
        deleteById(photoMetaData.getId());
    }

    /**
     * Calls the repository's two-argument delete with this device's id and then soft-deletes with
     * the same id. Both calls run in that order for every photo.
     */
    private void deleteById(final Long photoId) {
        final String deviceId = DeviceID.getUniqueDeviceId();
        photoRepository.deleteById(photoId, deviceId);
        softDelete(photoId, deviceId);
    }

    private void softDelete(final Long photoId, final String deviceId) {
        photoRepository.softDelete(photoId, deviceId);
    }

    /**
     * Evicts only image-cache entries. The thumbnail and photo files on disk are left in place.
     */
    private void clearDeletedImagesFromCache(final List<PhotoMetadata> photoMetadataArrays) {
        for (final PhotoMetadata metadata : photoMetadataArrays) {
            deleteThumbnailFromCache(metadata.getFilename(), metadata.getId());
        }
    }

    /**
     * A FileStorageException from locating or deleting the photo is logged and swallowed, so
     * callers that clean up several photos continue with the next one.
     */
    private void deletePhotoFile(final String photoFilename) {
        try {
            deletePhoto(photoFilename);
        } catch (FileStorageException fileStorageException) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, PhotoService.class, "deletePhotoFiles()", fileStorageException.getMessage());
        }
    }

    /**
     * The cache is keyed by the thumbnail file's path. The lookup therefore needs
     * FileStorage.getThumbnailFile to return a file; when it returns null, nothing is evicted.
     */
    private void deleteThumbnailFromCache(final String photoFilename, final long photoId) {
        final File thumbnailFile = FileStorage.getThumbnailFile(photoFilename, photoId);
        if (thumbnailFile != null) {
            FotoInApplication.getImageCache().remove(thumbnailFile.getPath());
        }
    }

    /**
     * Like deletePhotoFile, this logs and swallows storage exceptions so batch cleanup continues.
     */
    private void deleteThumbnailFile(final String photoFilename, final long photoId) {
        try {
            deleteThumbnail(photoFilename, photoId);
        } catch (FileStorageException fileStorageException) {
            L.log(AppPart.UNDEFINED, LogLevel.ERROR, PhotoService.class, "deleteThumbnailFile()", fileStorageException.getMessage());
        }
    }

    /**
     * Thumbnail files are named by photo id, not by file name; photoFilename is used only in log
     * messages. The local thumbnails directory is tried first and the cloud thumbnails directory
     * second. At most one file is deleted, and a warning is logged when neither exists.
     */
    private void deleteThumbnail(final String photoFilename, final long photoId) throws FileStorageException {
        final File thumbnailsDir = FileStorage.getThumbnailsDir();
        File thumbnailFile = new File(thumbnailsDir, String.valueOf(photoId));

        // Check if thumbnail exists
        if (fileOpenWentOk(thumbnailFile)) {
            deleteFileAndLogResult(photoFilename, thumbnailFile);
        } else {
            final File cloudThumbnailsDir = FileStorage.getCloudThumbnailsDir();
            thumbnailFile = new File(cloudThumbnailsDir, String.valueOf(photoId));
            if (fileOpenWentOk(thumbnailFile)) {
                deleteFileAndLogResult(photoFilename, thumbnailFile);
            } else {
                L.log(AppPart.UNDEFINED, LogLevel.WARNING, PhotoService.class, "deleteThumbnails",
                        photoFilename + " was not deleted!");
            }
        }
    }

    /**
     * No exception is caught inside the loop, so the first FileStorageException ends it and the
     * remaining photos are left untouched.
     */
    private void deletePhotos(final List<PhotoMetadata> photoMetadataArrays) throws FileStorageException {
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, PhotoService.class, "deletePhotos", "START");
        for (final PhotoMetadata photoToBeDeleted : photoMetadataArrays) {
            deletePhoto(photoToBeDeleted.getFilename());
        }
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, PhotoService.class, "deletePhotos", "END");
    }

    /**
     * String.valueOf turns a null file name into the literal name "null", so a null argument looks
     * for a file by that name instead of throwing. A missing file is logged at warning level
     * rather than raising an exception.
     */
    private void deletePhoto(final String photoFilename) throws FileStorageException {
        final File photoDir = FileStorage.getPhotosDir();
        final File photoFile = new File(photoDir, String.valueOf(photoFilename));

        // Check if photo exists
        if (fileOpenWentOk(photoFile)) {
            deleteFileAndLogResult(photoFilename, photoFile);
        } else {
            L.log(AppPart.UNDEFINED, LogLevel.WARNING, PhotoService.class, "deletePhotos",
                    photoFilename + " was not deleted!");
        }
    }

    /**
     * File.delete reports failure through its return value instead of an exception. Both outcomes
     * are logged at INFO level and nothing is passed back to the caller.
     */
    private void deleteFileAndLogResult(final String photoFilename, final File photoFile) {
        if (photoFile.delete()) {
            L.log(AppPart.UNDEFINED, LogLevel.INFO, PhotoService.class, "deleteFileAndLogResult",
                    photoFilename + " was deleted!");
        } else {
            L.log(AppPart.UNDEFINED, LogLevel.INFO, PhotoService.class, "deleteFileAndLogResult",
                    photoFilename + " was not deleted!");
        }
    }

    /**
     * Only checks that the reference is non-null and that the path exists; the file is never
     * opened. Each false result logs a warning explaining why.
     */
    private boolean fileOpenWentOk(final File photoFile) {
        boolean result = false;
        if (photoFile == null) {
            L.log(AppPart.UNDEFINED, LogLevel.WARNING, PhotoService.class, "fileOpenWentOk",
                    "File was null!");
        } else {
            if (!photoFile.exists()) {
                L.log(AppPart.UNDEFINED, LogLevel.WARNING, PhotoService.class, "fileOpenWentOk",
                        "File does not exist!");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * A purge period of zero or less disables purging: an empty list is returned without querying
     * the repository. A positive value is passed on as the number of days.
     */
    public List<PhotoSummary> getPhotosToPurge(final Long projectId) {
        int purgePhotoDays = Preferences.getPurgePhotoDays();

        if(purgePhotoDays > 0) {
            return photoRepository.getPhotosToPurge(projectId, purgePhotoDays);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Follows the same rule as getPhotosToPurge. With purging disabled nothing is reported for
     * restoring, and otherwise the repository selects by the same day count.
     */
    public List<PhotoSummary> getPhotosToUnPurge(final Long projectId) {
        int purgePhotoDays = Preferences.getPurgePhotoDays();

        if(purgePhotoDays > 0) {
            return photoRepository.getPhotosToUnPurge(projectId, purgePhotoDays);
        } else {
            return new ArrayList<>();
        }
    }
}
