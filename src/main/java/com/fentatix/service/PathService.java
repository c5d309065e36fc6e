/*
 * Builds PathCreator entries (photo or video path, thumbnail path, report path, file name) for
 * photos, videos and reports, keyed by item id in a LongSparseArray. Each project's filing-path
 * configuration says per scope whether a value comes from the SERVER or the DEVICE. A filter pass
 * first picks items with any server-sourced scope and sends them to FotoInRestClient in one
 * request, and the mapped response seeds the result. A second pass over every item then overwrites
 * device-sourced fields or, when the server returned nothing for an item, builds a full
 * PathCreator locally. Items whose project configuration is missing are logged and left out.
 */
package com.fentatix.service;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.CloudProviderInvalidCharactersEncoder;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.domain.application_settings.ProjectConfigurationFinder;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths;
import com.fentatix.common.domain.json.mapper.PathCreatorMapper;
import com.fentatix.common.domain.json.mapper.ReportMetadataMapper;
import com.fentatix.common.domain.pathcreator.PathCreator;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.file.FilePathCreator;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.Report;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.PHOTO;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.PHOTO_FILE_NAME;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.REPORT;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.REPORT_FILE_NAME;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.SINGLE_PAGE_REPORT;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.THUMBNAIL;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.VIDEO;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope.VIDEO_FILE_NAME;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.DEVICE;
import static com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.SERVER;
import static com.fentatix.common.file.FilePathCreator.generatePhotoFilename;
import static com.fentatix.common.file.FilePathCreator.generateReportFilename;
import static com.fentatix.common.file.FilePathCreator.generateVideoFilename;

/**
 * PathService generate path Creator based on photo meta data
 *
 */
public class PathService {

  /**
   * Returns a map from photo id to PathCreator for the whole list. Client, authentication and I/O
   * errors from the server request propagate unchanged to the caller. A photo whose project
   * configuration is not found gets no entry, so callers must handle a missing key.
   */
  public static LongSparseArray<PathCreator> getPhotoAndThumbnailPaths(FotoInRestClient restClient, @NonNull List<PhotoMetadata> photoMetadataList) throws  FotoInClientException, FotoInAuthenticationException, IOException {
    LongSparseArray<PathCreator> pathCreatorServerPart = null;

    // Selection uses only the PHOTO, THUMBNAIL and PHOTO_FILE_NAME scopes, so a video is sent to
    // the server only when one of those photo scopes is SERVER-sourced.
    List<PhotoMetadata> photoMetaDataListForServerPathCreator = filterPhotoMetadataForGeneratingPathOnServer(photoMetadataList);
    if(!photoMetaDataListForServerPathCreator.isEmpty()) {
      // server part
      List<PhotoMetadata> photoMetaDataListForPathCreator = new ArrayList<>();

      for (PhotoMetadata photoMetaData : photoMetaDataListForServerPathCreator) {

        // The setters below act on the copy returned here rather than on the list element itself.
        PhotoMetadata modifiedPhotoMetadata = photoMetaData.copy();

        // The filter above kept only photos whose configuration lookup returned non-null; the
        // lookup is repeated here.
        ProjectConfigurations projectConfiguration = ProjectConfigurationFinder.findProjectConfiguration(photoMetaData.getProjectExternalId());
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsFileName = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, PHOTO_FILE_NAME);
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsThumbnail = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, THUMBNAIL);
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsPhoto = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, PHOTO);

        // File name, photo directory and thumbnail name are computed locally and stored on the
        // copy that goes into the server request; the thumbnail name reuses the photo file-name
        // generator fed with the THUMBNAIL filing paths.
        String localPhotoFileName = getLocalPhotoFileName(photoMetaData, projectConfigurationsFilingPathsFileName);
        String localPhotoPath = getLocalPhotoCloudPath(photoMetaData, projectConfigurationsFilingPathsPhoto);
        String localThumbnailFileName = getLocalPhotoFileName(photoMetaData, projectConfigurationsFilingPathsThumbnail);

        modifiedPhotoMetadata.setFilename(localPhotoFileName);
        modifiedPhotoMetadata.setCloudThumbnail(localThumbnailFileName);
        // Joins directory and file name with exactly one slash at the boundary: "Site A/Roof" with
        // "IMG_1.jpg" gives "Site A/Roof/IMG_1.jpg", and "Site A/" gives "Site A/IMG_1.jpg" rather
        // than a double slash.
        modifiedPhotoMetadata.setCloudPath(localPhotoPath.endsWith("/") ? localPhotoPath + localPhotoFileName : localPhotoPath + "/" + localPhotoFileName);

        photoMetaDataListForPathCreator.add(modifiedPhotoMetadata);
      }

      // get path creator for server info and photos
      pathCreatorServerPart = PathCreatorMapper.mapPhotoPaths(restClient.getPathsForPhotosAndThumbs(photoMetaDataListForPathCreator));
    } else {
      // An empty map keeps the second pass uniform: every photo then falls into the locally built
      // branch.
      pathCreatorServerPart = new LongSparseArray<>();
    }

    // Second pass covers the full input, not just the server subset, so device-sourced fields of
    // server-handled photos are overwritten and photos the server never saw get complete local
    // entries.
    for (PhotoMetadata photoMetaData : photoMetadataList) {

      // map rest of paths on device
      ProjectConfigurations projectConfiguration = ProjectConfigurationFinder.findProjectConfiguration(photoMetaData.getProjectExternalId());

      if (projectConfiguration != null) {

        // A video file name switches to the VIDEO and VIDEO_FILE_NAME scopes, while the THUMBNAIL
        // scope is shared with photos.
        if (FilePathHelper.isVideoFile(photoMetaData.getFilename())) {

          // create video path
          ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsVideo = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, VIDEO);
          ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsThumbnail = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, THUMBNAIL);
          ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsVideoFileName = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, VIDEO_FILE_NAME);

          // Only an exact DEVICE source triggers an overwrite of a server-returned value.
          boolean isVideoOnDevice = DEVICE.equals(projectConfigurationsFilingPathsVideo.getSource());
          boolean isThumbnailOnDevice = DEVICE.equals(projectConfigurationsFilingPathsThumbnail.getSource());
          boolean isVideoFileNameOnDevice = DEVICE.equals(projectConfigurationsFilingPathsVideoFileName.getSource());

          // The append below runs only when this lookup finds nothing, so each photo id ends with
          // at most one entry from this pass.
          PathCreator pathCreator = pathCreatorServerPart.get(photoMetaData.getId());

          if (pathCreator != null) {

            // Server-returned entry: each field is replaced only if its own scope is
            // device-sourced, so a project can mix server folders with local file names.
            if (isVideoOnDevice) {
              pathCreator.setPhotoPath(getLocalVideoCloudPath(photoMetaData, projectConfigurationsFilingPathsVideo));
            }

            if (isThumbnailOnDevice) {
              pathCreator.setThumbnailPath(getLocalThumbnailCloudPath(photoMetaData, projectConfigurationsFilingPathsThumbnail));
            }

            if (isVideoFileNameOnDevice) {
              pathCreator.setFilename(getLocalVideoFileName(photoMetaData, projectConfigurationsFilingPathsVideoFileName));
            }

          } else {

            // No server entry (no server scope, or the response lacked this id): every field is
            // built locally, whatever the configured sources say.
            pathCreator = new PathCreator();
            pathCreator.setPhotoPath(getLocalVideoCloudPath(photoMetaData, projectConfigurationsFilingPathsVideo));
            pathCreator.setThumbnailPath(getLocalThumbnailCloudPath(photoMetaData, projectConfigurationsFilingPathsThumbnail));
            pathCreator.setFilename(getLocalVideoFileName(photoMetaData, projectConfigurationsFilingPathsVideoFileName));
            // append is the LongSparseArray fast path for increasing keys and falls back to an
            // ordinary insert otherwise, so input order does not affect the result.
            pathCreatorServerPart.append(photoMetaData.getId(), pathCreator);
          }

        } else {
          // Photo branch mirrors the video branch with the PHOTO and PHOTO_FILE_NAME scopes; here
          // the server filter and this pass look at the same three scopes.
          ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsPhoto = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, PHOTO);
          ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsThumbnail = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, THUMBNAIL);
          ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsFileName = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, PHOTO_FILE_NAME);

          // Flags are evaluated per photo, since photos in one batch can belong to projects with
          // different configurations.
          boolean isPhotoOnDevice = DEVICE.equals(projectConfigurationsFilingPathsPhoto.getSource());
          boolean isThumbnailOnDevice = DEVICE.equals(projectConfigurationsFilingPathsThumbnail.getSource());
          boolean isFileNameOnDevice = DEVICE.equals(projectConfigurationsFilingPathsFileName.getSource());

          PathCreator pathCreator = pathCreatorServerPart.get(photoMetaData.getId());

          if (pathCreator != null) {

            if (isPhotoOnDevice) {
              pathCreator.setPhotoPath(getLocalPhotoCloudPath(photoMetaData, projectConfigurationsFilingPathsPhoto));
            }

            if (isThumbnailOnDevice) {
              pathCreator.setThumbnailPath(getLocalThumbnailCloudPath(photoMetaData, projectConfigurationsFilingPathsThumbnail));
            }

            if (isFileNameOnDevice) {
              pathCreator.setFilename(getLocalPhotoFileName(photoMetaData, projectConfigurationsFilingPathsFileName));
            }

          } else {

            // Local fallback uses the same helpers as the overwrite path above, so a device-built
            // entry matches what a device-sourced overwrite would produce.
            pathCreator = new PathCreator();
            pathCreator.setPhotoPath(getLocalPhotoCloudPath(photoMetaData, projectConfigurationsFilingPathsPhoto));
            pathCreator.setThumbnailPath(getLocalThumbnailCloudPath(photoMetaData, projectConfigurationsFilingPathsThumbnail));
            pathCreator.setFilename(getLocalPhotoFileName(photoMetaData, projectConfigurationsFilingPathsFileName));
            pathCreatorServerPart.append(photoMetaData.getId(), pathCreator);
          }
        }
      } else {  // project configuration is null
        // Logged under SYNC and skipped; the filter pass already logged the same photo, so each
        // missing configuration appears twice in the log.
        L.log(AppPart.SYNC, LogLevel.ERROR, PathService.class, "getPhotoAndThumbnailPaths()", "Project configuration not found for project external id: " + photoMetaData.getProjectExternalId());
      }
    }

    return pathCreatorServerPart;
  }

  /**
   * Returns, in input order, the photos needing a server request: those whose project
   * configuration exists and has at least one of PHOTO, THUMBNAIL or PHOTO_FILE_NAME sourced from
   * SERVER. An empty input gives an empty list.
   */
  @NonNull
  private static List<PhotoMetadata> filterPhotoMetadataForGeneratingPathOnServer(@NonNull List<PhotoMetadata> photoMetadataList) {
    List<PhotoMetadata> photoMetaDataListForPathCreator = new ArrayList<>();

    for (PhotoMetadata photoMetaData : photoMetadataList) {
      // if some path (photo, thumbnail or file name) should be generated on server we need to send data to server -> so filter it out
      ProjectConfigurations projectConfiguration = ProjectConfigurationFinder.findProjectConfiguration(photoMetaData.getProjectExternalId());

      if (projectConfiguration != null) {
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsPhoto = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, PHOTO);
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsThumbnail = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, THUMBNAIL);
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsFileName = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, PHOTO_FILE_NAME);

        boolean isPhotoOnServer = SERVER.equals(projectConfigurationsFilingPathsPhoto.getSource());
        boolean isThumbnailOnServer = SERVER.equals(projectConfigurationsFilingPathsThumbnail.getSource());
        boolean isFileNameOnServer = SERVER.equals(projectConfigurationsFilingPathsFileName.getSource());

        // Example: PHOTO from SERVER with THUMBNAIL and PHOTO_FILE_NAME from DEVICE still selects
        // the photo, since one server scope is enough.
        if (isPhotoOnServer || isThumbnailOnServer || isFileNameOnServer) {

          photoMetaDataListForPathCreator.add(photoMetaData);
        }
      } else {  // project configuration is null
        L.log(AppPart.SYNC, LogLevel.ERROR, PathService.class, "filterPhotoMetadataForGeneratingPathOnServer()", "Project configuration not found for project external id: " + photoMetaData.getProjectExternalId());
      }
    }

    return photoMetaDataListForPathCreator;
  }

  /**
   * Same two-pass scheme as for photos, using the REPORT and REPORT_FILE_NAME scopes. A
   * FotoInClientException, an authentication or an I/O error from the server call is rethrown as
   * a FotoInClientException with the localized sync_error_generating_path_creator_folder message,
   * so the server's own message appears only in the log.
   */
  public static LongSparseArray<PathCreator> getReportPaths(FotoInRestClient restClient, @NonNull List<Report> reportList) throws FotoInClientException {
    LongSparseArray<PathCreator> pathCreatorServerPart = null;

    // Server subset is chosen by REPORT or REPORT_FILE_NAME being SERVER-sourced; an empty subset
    // skips the network call entirely.
    List<Report> reportMetadataList = filterReportMetadataForGeneratingPathOnServer(reportList);
    if(!reportMetadataList.isEmpty()) {
      // map server part
      try {
        // get path response to map path creator with valid server info
        pathCreatorServerPart = PathCreatorMapper.mapReportPaths(restClient.getPathsForReports(ReportMetadataMapper.mapReportPathMetadata(reportMetadataList)));
      } catch (FotoInClientException fotoInClientException) {
        L.log(AppPart.SYNC, LogLevel.ERROR, PathService.class, "getReportPaths()", "Path creator error with message: " + fotoInClientException.getMessage());
        throw new FotoInClientException(FotoInApplication.getAppContext().getResources().getString(R.string.sync_error_generating_path_creator_folder));
      } catch (FotoInAuthenticationException fotoInAuthenticationException) {
        // Unlike the client error, authentication and I/O failures are only printed, not logged
        // through L, before the same localized exception is thrown.
        fotoInAuthenticationException.printStackTrace();
        throw new FotoInClientException(FotoInApplication.getAppContext().getResources().getString(R.string.sync_error_generating_path_creator_folder));
      } catch (IOException e) {
        e.printStackTrace();
        throw new FotoInClientException(FotoInApplication.getAppContext().getResources().getString(R.string.sync_error_generating_path_creator_folder));
      }

    } else {
      // Empty map when no report needs the server, so every report is built locally below.
      pathCreatorServerPart = new LongSparseArray<>();
    }

    for (Report reportMetadata : reportList) {
      // map rest of paths on device
      FotoInApplication.getReportConfigService().get(reportMetadata.getReportConfigId());
      ProjectConfigurations projectConfiguration = ProjectConfigurationFinder.findProjectConfiguration(reportMetadata.getProjectExternalId());

      if (projectConfiguration != null) {

        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsReport =  ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, REPORT);
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsReportFileName = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, REPORT_FILE_NAME);

        boolean isReportOnDevice = DEVICE.equals(projectConfigurationsFilingPathsReport.getSource());
        boolean isFileNameOnDevice = DEVICE.equals(projectConfigurationsFilingPathsReportFileName.getSource());

        // search for path creator in server part
        PathCreator pathCreator = pathCreatorServerPart.get((int)reportMetadata.getId());

        // The lookup above and the append below both key on the report id narrowed to int, so they
        // address the same entry.
        if (pathCreator != null) {

          // Overwrites only the fields whose scope is DEVICE; a server PathCreator keeps its own
          // report path or file name otherwise.
          if (isReportOnDevice) {
            pathCreator.setReportPath(getLocalReportCloudPath(reportMetadata, projectConfigurationsFilingPathsReport));
          }

          if (isFileNameOnDevice) {
            pathCreator.setFilename(getLocalReportFileName(reportMetadata, projectConfigurationsFilingPathsReportFileName));
          }

        } else {
          // No server entry: both report path and file name come from the local generators,
          // regardless of the configured sources.
          String fileName = getLocalReportFileName(reportMetadata, projectConfigurationsFilingPathsReportFileName);
          String reportPath = getLocalReportCloudPath(reportMetadata, projectConfigurationsFilingPathsReport);

          pathCreator = new PathCreator();
          pathCreator.setFilename(fileName);
          pathCreator.setReportPath(reportPath);
          pathCreatorServerPart.append((int)reportMetadata.getId(), pathCreator);
        }
      } else {  // project configuration is null
        // Logged and skipped, so this report gets no entry in the returned map.
        L.log(AppPart.SYNC, LogLevel.ERROR, PathService.class, "getReportPaths()", "Project configuration not found for project external id: " + reportMetadata.getProjectExternalId());
      }
    }

    return pathCreatorServerPart;
  }

  /**
   * Returns, in input order, the reports whose project configuration exists and has REPORT or
   * REPORT_FILE_NAME sourced from SERVER; reports without a configuration are logged and dropped.
   */
  @NonNull
  private static List<Report> filterReportMetadataForGeneratingPathOnServer(@NonNull List<Report> photoMetadataList) {
    List<Report> reportMetadataListForPathCreator = new ArrayList<>();

    for (Report reportMetadata : photoMetadataList) {
      // if some path (report or file name) should be generated on server we need to send data to server -> so filter it out
      ProjectConfigurations projectConfiguration = ProjectConfigurationFinder.findProjectConfiguration(reportMetadata.getProjectExternalId());

      if (projectConfiguration != null) {
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsReport = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, REPORT);
        ProjectConfigurationsFilingPaths projectConfigurationsFilingPathsReportFileName = ProjectConfigurationFinder.findFilingPathsByScope(projectConfiguration, REPORT_FILE_NAME);

        boolean isPhotoOnServer = SERVER.equals(projectConfigurationsFilingPathsReport.getSource());
        boolean isFileNameOnServer = SERVER.equals(projectConfigurationsFilingPathsReportFileName.getSource());

        if (isPhotoOnServer || isFileNameOnServer) {
          reportMetadataListForPathCreator.add(reportMetadata);
        }
      } else {  // project configuration is null
        L.log(AppPart.SYNC, LogLevel.ERROR, PathService.class, "filterReportMetadataForGeneratingPathOnServer()", "Project configuration not found for project external id: " + reportMetadata.getProjectExternalId());
      }
    }

    return reportMetadataListForPathCreator;
  }

  /**
   * Builds one PathCreator for a single-page report of the given photo, based on the
   * SINGLE_PAGE_REPORT scope. Returns null when the project configuration is missing, when the
   * server response is rejected, or when an authentication or I/O error occurs; only a client
   * error escapes, rethrown with the localized sync_error_generating_path_creator_folder message.
   */
  public static PathCreator getSingleReportPath(FotoInRestClient restClient, PhotoMetadata photoMetaData) throws FotoInClientException {
    PathCreator pathCreator = null;
    ProjectConfigurations projectConfigurations = ProjectConfigurationFinder.findProjectConfiguration(photoMetaData.getProjectExternalId());
    if (projectConfigurations != null) {
      ProjectConfigurationsFilingPaths projectConfigurationsFilingPaths = ProjectConfigurationFinder.findFilingPathsByScope(projectConfigurations, SINGLE_PAGE_REPORT);
      if (SERVER.equals(projectConfigurationsFilingPaths.getSource())) {
        try {
          LongSparseArray<PathCreator> reportPathResponse = PathCreatorMapper.mapReportPaths(restClient.getPathsForSingleReport(photoMetaData));

          // Accepts the response only if it holds exactly one entry whose key equals the photo's
          // path creator id; two entries, or one keyed by another id, are logged and null is
          // returned.
          if (reportPathResponse.size() == 1 && reportPathResponse.keyAt(0) == photoMetaData.getPathCreatorId()) {
            pathCreator = reportPathResponse.get(photoMetaData.getPathCreatorId());
          } else {
            L.log(AppPart.SYNC, LogLevel.ERROR, PathService.class, "getSingleReportPath()", "Wrong path returned from server!");
          }
        } catch (FotoInClientException fotoInClientException) {
          L.log(AppPart.SYNC, LogLevel.ERROR, PathService.class, "getSingleReportPath()", "Path creator error with message: " + fotoInClientException.getMessage());
          throw new FotoInClientException(FotoInApplication.getAppContext().getResources().getString(R.string.sync_error_generating_path_creator_folder));
        } catch (FotoInAuthenticationException fotoInAuthenticationException) {
          // Authentication and I/O failures are printed and swallowed, so the method falls through
          // and returns null instead of throwing.
          fotoInAuthenticationException.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        // Device source: report directory from the local generator, and file name taken from the
        // photo's own file path through FilePathHelper.getFilenameFromPath.
        String reportPath = getLocalSingleReportCloudPath(photoMetaData, projectConfigurationsFilingPaths);
        String filename = FilePathHelper.getFilenameFromPath(photoMetaData.getFilePath());

        pathCreator = new PathCreator();
        pathCreator.setFilename(filename);
        pathCreator.setReportPath(reportPath);
      }
    } else {  // project configuration is null
      L.log(AppPart.SYNC, LogLevel.ERROR, PathService.class, "getSingleReportPath()", "Project configuration not found for project external id: " + photoMetaData.getProjectExternalId());
    }
    return pathCreator;
  }

  /**
   * Local path generators pass the localized photo_meta_unknown text to FilePathCreator with the
   * metadata and filing-path configuration, and return the result without the character
   * replacement applied to file names.
   */
  private static String getLocalPhotoCloudPath(@NonNull final PhotoMetadata photoMetaData, @NonNull final ProjectConfigurationsFilingPaths projectConfigurationFilingPath) {
    return FilePathCreator.createPhotoPath(photoMetaData, projectConfigurationFilingPath, S.get(R.string.photo_meta_unknown));
  }

  private static String getLocalVideoCloudPath(@NonNull final PhotoMetadata photoMetaData, @NonNull final ProjectConfigurationsFilingPaths projectConfigurationFilingPath) {
    return FilePathCreator.createVideoPath(photoMetaData, projectConfigurationFilingPath, S.get(R.string.photo_meta_unknown));
  }

  private static String getLocalThumbnailCloudPath(@NonNull final PhotoMetadata photoMetaData, @NonNull final ProjectConfigurationsFilingPaths projectConfigurationFilingPath) {
    return FilePathCreator.createThumbnailPath(photoMetaData, projectConfigurationFilingPath, S.get(R.string.photo_meta_unknown));
  }

  private static String getLocalReportCloudPath(@NonNull final Report report, @NonNull final ProjectConfigurationsFilingPaths projectConfigurationFilingPath) {
    return FilePathCreator.createForReport(report, projectConfigurationFilingPath, S.get(R.string.photo_meta_unknown));
  }

  /**
   * Builds the name from account, location name, the filing-path configuration, a fixed true flag
   * and the timestamp read as epoch milliseconds by Date, then replaces characters for the current
   * cloud provider type. Also serves thumbnail names when given THUMBNAIL filing paths.
   */
  private static String getLocalPhotoFileName(@NonNull final PhotoMetadata photoMetaData, @NonNull final ProjectConfigurationsFilingPaths projectConfigurationFilingPath) {
    return CloudProviderInvalidCharactersEncoder.fileNameReplaceSpecialCharacters(FotoInApplication.getCloudProviderContainer().getCloudProviderType(),
            generatePhotoFilename(
                    photoMetaData.getAccount(),
                    photoMetaData.getLocationName(),
                    projectConfigurationFilingPath,
                    true,
                    new Date(photoMetaData.getTimestamp())));
  }

  /**
   * Same scheme as the photo file name, but through generateVideoFilename.
   */
  private static String getLocalVideoFileName(@NonNull final PhotoMetadata photoMetaData, @NonNull final ProjectConfigurationsFilingPaths projectConfigurationFilingPath) {
    return CloudProviderInvalidCharactersEncoder.fileNameReplaceSpecialCharacters(FotoInApplication.getCloudProviderContainer().getCloudProviderType(),
            generateVideoFilename(
                    photoMetaData.getAccount(),
                    photoMetaData.getLocationName(),
                    projectConfigurationFilingPath,
                    true,
                    new Date(photoMetaData.getTimestamp())));
  }

  /**
   * Report names come from the report itself plus its project address and filing-path
   * configuration, then get the same provider-specific character replacement.
   */
  private static String getLocalReportFileName(@NonNull final Report report, @NonNull final ProjectConfigurationsFilingPaths projectConfigurationFilingPath) {
    return CloudProviderInvalidCharactersEncoder.fileNameReplaceSpecialCharacters(FotoInApplication.getCloudProviderContainer().getCloudProviderType(),
            generateReportFilename(report, report.getProjectAddress(), projectConfigurationFilingPath));
  }

  /**
   * Returns an empty string for null metadata; the caller in this class has already dereferenced
   * the metadata, so that branch is not reached from there.
   */
  private static String getLocalSingleReportCloudPath(final PhotoMetadata photoMetaData, @NonNull final ProjectConfigurationsFilingPaths projectConfigurationFilingPath) {
    if (photoMetaData == null) {
      return "";
    }
    return FilePathCreator.createForSingleReport(photoMetaData, projectConfigurationFilingPath, S.get(R.string.photo_meta_unknown));
  }

}
