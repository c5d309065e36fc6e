package com.fentatix.common.network.client.path_creator

import com.fentatix.common.domain.json.entity.path_creator.PathCreatorListJson
import com.fentatix.common.domain.json.entity.path_creator.ReportMetadataListJson
import com.fentatix.common.domain.json.entity.photo.PhotoListJson
import com.fentatix.common.domain.json.mapper.PathCreatorMapper
import com.fentatix.common.domain.json.mapper.ReportMetadataMapper
import com.fentatix.common.domain.photo.metadata.PhotoMetadata
import com.fentatix.common.domain.report_metadata.ReportPathMetadata
import com.fentatix.common.network.retrofit.api.PathAPI
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage

import retrofit2.Call

/**
 * Wraps api service to hide use of retrofit
 */
class PathCreatorClientK (
    val apiService: PathAPI
) {
    
    /**
     * Send list of photos to get corresponding urls for photos and thumbs storage location
     * @param photos input list of photos
     * @return output path creator list
     */
    fun getPathsForPhotosAndThumbs(photos: List<PhotoMetadata>): Call<PathCreatorListJson> {
        
        // get device id
        val deviceId : String = DeviceRegistrationInfoStorage.getDeviceId()
        
        // transform list of photo items to json list
        var payload : PhotoListJson = PathCreatorMapper.mapToPathCreatorJsonList(photos)
        // The device id is set on the mapped payload after mapping, so each request carries the id
        // stored at call time.
        payload.deviceId = deviceId // add device id
        
        // call the api network method
        return apiService.getPathsForPhotosAndThumbs(payload)
    }
    
    /**
     * Send list of reports to get corresponding urls for reports storage location
     * @param reports input list of reports
     * @return output path creator list
     */
    fun getPathsForReports(reports: List<ReportPathMetadata>): Call<PathCreatorListJson> {
        
        // transform list of report items to json list
        var payload : ReportMetadataListJson = ReportMetadataMapper.map(reports)
        
        // call the api network method
        return apiService.getPathsForReports(payload)
    }
    
    /**
     * Send a single report to get corresponding urls for photos&thumbs&report storage location
     * @param photo input item
     * @return output path creator list
     */
    fun getPathsForSingleReport(photo: PhotoMetadata): Call<PathCreatorListJson> {
        
        // get device id
        val deviceId : String = DeviceRegistrationInfoStorage.getDeviceId()
        
        // A single photo is wrapped in a one-element list so the same list mapper as
        // getPathsForPhotosAndThumbs builds the payload.
        var photoList = ArrayList<PhotoMetadata>()
        photoList.add(photo)
        
        // transform list of photo items to json list
        var payload : PhotoListJson = PathCreatorMapper.mapToPathCreatorJsonList(photoList)
        // This is the same payload shape as getPathsForPhotosAndThumbs, but it goes to the
        // single-report endpoint. The returned Call is not run here; the caller must execute or
        // enqueue it.
        payload.deviceId = deviceId // add device id
        
        // call the api network method
        return apiService.getPathsForSingleReport(payload)
    }
}
