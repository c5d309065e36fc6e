package com.fentatix.common.network.retrofit.api

import com.fentatix.common.domain.json.entity.path_creator.PathCreatorListJson
import com.fentatix.common.domain.json.entity.path_creator.ReportMetadataListJson
import com.fentatix.common.domain.json.entity.photo.PhotoListJson
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Path creator endpoints.
 */
interface PathAPI {
    /**
     * POST call to create a path. See [PhotoListJson] for how to add requests to the list.
     */
    @POST("path/create/photo")
    fun getPathsForPhotosAndThumbs(@Body request: PhotoListJson): Call<PathCreatorListJson>

    /**
     * POST call to create a single path. See [PhotoListJson] for how to add requests to the list.
     */
    @POST("path/create/spreport")
    fun getPathsForSingleReport(@Body request: PhotoListJson): Call<PathCreatorListJson>

    /**
     * POST call to create a path. See [ReportMetadataListJson] for how to add requests to the
     * list.
     */
    @POST("path/create/report")
    fun getPathsForReports(@Body request: ReportMetadataListJson): Call<PathCreatorListJson>
}
