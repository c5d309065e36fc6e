/*
 * Talks to the FotoIN backend over HTTP. The constructor builds one Retrofit instance from an
 * Environment, with a 20-second OkHttp client. Each public method builds a fresh service proxy and
 * a small client wrapper, then runs or returns the wrapper's Call. Most methods pass a lambda that
 * creates the Call to getAccessTokenAndMakeCall. That method asks the optional
 * FotoInAuthenticationProvider for a bearer token and stores it on the one BearerTokenInterceptor
 * shared by every service. It then executes the call and maps a 401 and other failures to separate
 * exceptions. A few methods run their Call directly, which leaves that interceptor's token as the
 * last call set it; uploadLogFile clears it.
 */
package com.fentatix.common.network.client

import com.fentatix.cloudprovider.auth.OAuthToken
import com.fentatix.common.domain.Environment
import com.fentatix.common.domain.RegistrationResult
import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson
import com.fentatix.common.domain.json.entity.DevicePermissionsRequestJson
import com.fentatix.common.domain.json.entity.UploadPhotoResponseModel
import com.fentatix.common.domain.json.entity.logging.LoggingCredentialsJson
import com.fentatix.common.domain.json.entity.logging.LoggingNotificationRequestJson
import com.fentatix.common.domain.json.entity.path_creator.PathCreatorListJson
import com.fentatix.common.domain.json.entity.report.ReportMetadataIdJson
import com.fentatix.common.domain.json.entity.report.ReportStatusResponseJson
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationEmail
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationToken
import com.fentatix.common.domain.json.entity.user_transformation.UserVerificationStatus
import com.fentatix.common.domain.json.mapper.PhotoMetadataToJsonMapper
import com.fentatix.common.domain.logging.LoggingCredentials
import com.fentatix.common.domain.photo.metadata.PhotoMetadata
import com.fentatix.common.domain.report_metadata.ReportPathMetadata
import com.fentatix.common.domain.sync_report.SyncCheckInReportJson
import com.fentatix.common.domain.sync_report.SyncSummaryReportJson
import com.fentatix.common.logging.domain.LogLevel
import com.fentatix.common.mapper.EnvironmentToFotoInServerUrlMapper
import com.fentatix.common.network.client.authentication.FotoInAuthenticationProvider
import com.fentatix.common.network.client.exception.FotoInAuthenticationException
import com.fentatix.common.network.client.exception.FotoInClientException
import com.fentatix.common.network.client.logging.LoggingCredentialsClientK
import com.fentatix.common.network.client.logging.LoggingNotificationClientK
import com.fentatix.common.network.client.logging.LoggingUploadClientK
import com.fentatix.common.network.client.logging.LoggingUploadRequest
import com.fentatix.common.network.client.logo.CompanyLogoClientK
import com.fentatix.common.network.client.path_creator.PathCreatorClientK
import com.fentatix.common.network.client.permissions.PermissionsAndSettingsClientK
import com.fentatix.common.network.client.plans.PlansClient
import com.fentatix.common.network.client.registration.RegisterDeviceRequest
import com.fentatix.common.network.client.registration.RegistrationClientK
import com.fentatix.common.network.client.registration.UserRegistrationCredentials
import com.fentatix.common.network.client.report.ReportClientK
import com.fentatix.common.network.client.report.ReportMetadataClientK
import com.fentatix.common.network.client.request.DelegatedRegisterAccountRequest
import com.fentatix.common.network.client.response.AccountStatusResponse
import com.fentatix.common.network.client.response.DelegatedRegisterAccountResponse
import com.fentatix.common.network.client.response.RestResponse
import com.fentatix.common.network.client.sync.PhotoClientK
import com.fentatix.common.network.client.sync.TokenClientK
import com.fentatix.common.network.client.sync_report.SyncCheckInReportClientK
import com.fentatix.common.network.client.sync_report.SyncSummaryReportClientK
import com.fentatix.common.network.exception.RetrofitResponseException
import com.fentatix.common.network.retrofit.api.CompanyLogoAPI
import com.fentatix.common.network.retrofit.api.LoggingAPI
import com.fentatix.common.network.retrofit.api.PathAPI
import com.fentatix.common.network.retrofit.api.PermissionsAndSettingsAPI
import com.fentatix.common.network.retrofit.api.PhotoAPI
import com.fentatix.common.network.retrofit.api.PlansAPI
import com.fentatix.common.network.retrofit.api.RegistrationAPI
import com.fentatix.common.network.retrofit.api.ReportAPI
import com.fentatix.common.network.retrofit.api.TokenAPI
import com.fentatix.common.network.retrofit.interceptor.BearerTokenInterceptor
import com.fentatix.common.network.retrofit.interceptor.FotoInHeadersInterceptor
import com.fentatix.report.custom.json.ReportJson
import com.fentatix.report.custom.metadata.ReportMetadata
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class FotoInRestClient {

    /**
     * Null when the environment-only constructor is used; getAccessTokenAndMakeCall then sets the
     * interceptor's token to null before each call.
     */
    private var authenticationProvider: FotoInAuthenticationProvider? = null

    /**
     * Assigned once, in the non-delegating constructor. Its base URL and OkHttp client, and so
     * both interceptors, apply to every service made by buildService.
     */
    private var retrofit: Retrofit

    /**
     * Shared mutable state. getAccessTokenAndMakeCall writes the provider's token here before each
     * call and uploadLogFile writes null, so a request carries whatever value was assigned last.
     */
    private val bearerTokenInterceptor: BearerTokenInterceptor = BearerTokenInterceptor()
    private val fotoInHeadersInterceptor = FotoInHeadersInterceptor()


    /**
     * Delegates to the environment-only constructor, which builds retrofit, and only afterwards
     * stores the provider; the provider is read at call time, not while building.
     */
    constructor(_environment: Environment, _authenticationProvider: FotoInAuthenticationProvider?) : this(_environment) {
        authenticationProvider = _authenticationProvider
    }

    /**
     * With no primary constructor, the property initializers run before this body, so both
     * interceptors already exist when they are added to the builder.
     */
    constructor(_environment: Environment) {
        // Read and connect timeouts are both 20 seconds. OkHttp runs application interceptors in
        // the order added: the bearer token interceptor first, then the FotoIN headers
        // interceptor.
        val client = OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(bearerTokenInterceptor)
            .addInterceptor(fotoInHeadersInterceptor)
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl(getBaseUrl(_environment))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Retrofit rejects a base URL whose path does not end in a slash. A mapped value ending in
     * /api becomes /api/, and one already ending in a slash is returned unchanged.
     */
    private fun getBaseUrl(environment: Environment): String {
        var baseUrl = EnvironmentToFotoInServerUrlMapper.map(environment)
        // Ensure there is a "/" at the end of the url
        if (!baseUrl.endsWith("/"))
            baseUrl += "/"

        return baseUrl
    }

    /**
     * Public, so callers can create other API interfaces that share this client, its timeouts and
     * its interceptors. Each call returns a new proxy from retrofit.create.
     */
    fun <T> buildService(service: Class<T>): T {
        return retrofit.create(service)
    }


    /**
     * REGISTRATION
     */

    suspend fun getEmailStatus(email: String): RestResponse<AccountStatusResponse> {
        // Bypasses getAccessTokenAndMakeCall, so the provider is not asked for a token and the
        // wrapper's result is returned as it is.
        return RegistrationClientK(buildService(RegistrationAPI::class.java)).getEmailStatus(email)
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun registerDevice(deviceId:String, deviceName:String, appVersion:String):RegistrationResult {
        // The lambda defers building the service and the Call until getAccessTokenAndMakeCall has
        // set the bearer token.
        val _createCall = {
            val  registrationClient = RegistrationClientK(buildService(RegistrationAPI::class.java))
            (registrationClient).registerDevice(RegisterDeviceRequest(deviceId, deviceName, appVersion))
        }
        return getAccessTokenAndMakeCall(_createCall = _createCall)
    }

    /**
     * Returns the Call without executing it, so the caller runs it and handles the response; no
     * token is fetched here.
     */
    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun registerAccountFromDelegatedLogin(registerAccountRequest: DelegatedRegisterAccountRequest?):Call<RestResponse<DelegatedRegisterAccountResponse>> {
        return RegistrationClientK(buildService(RegistrationAPI::class.java)).registerAccountFromDelegatedLogin(registerAccountRequest)
    }

    /**
     * PHOTO METADATA
     */

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun getPhotos(updatedSince: Date): List<PhotoMetadata> {
        // updatedSince is sent as milliseconds since the epoch, taken from Date.time. An empty
        // body makes the !! in getAccessTokenAndMakeCall throw, so photoJsons is never null here.
        val photoJsons = getAccessTokenAndMakeCall { PhotoClientK(buildService(PhotoAPI::class.java)).listPhotos(updatedSince.time) }

        // Sized to the number of entries; the mapped list keeps the server's order one to one.
        val photoMetadataList = ArrayList<PhotoMetadata>(photoJsons.size)
        for (photoJson in photoJsons) {
            photoMetadataList.add(PhotoMetadataToJsonMapper.fromJson(photoJson))
        }

        return photoMetadataList
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun submitPhotoMetadata(photoMetadata: PhotoMetadata): UploadPhotoResponseModel  {
        val photoJson = PhotoMetadataToJsonMapper.toJson(photoMetadata)
        // isOldPhoto chooses the endpoint. An existing photo is updated under the id taken from
        // its JSON form, and a new one is submitted; either way only the data field of the
        // response is returned.
        if (photoMetadata.isOldPhoto) {
            return getAccessTokenAndMakeCall { (PhotoClientK(buildService(PhotoAPI::class.java))).updatePhotoMetadata(photoJson.id, photoJson)}.data
        } else {
            return getAccessTokenAndMakeCall { (PhotoClientK(buildService(PhotoAPI::class.java))).submitPhotoMetadata(photoJson)}.data
        }
    }

    //PHOTO_PLAN_INFO_SYNC
    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun getPermissionsAndSettings(appVersion: String): DevicePermissionsAndSettingsJson {

        // The request pairs the given app version with the device id held by
        // DeviceRegistrationInfoStorage.
        val requestJson = DevicePermissionsRequestJson().also {
            it.appVersion = appVersion
            it.deviceId = DeviceRegistrationInfoStorage.getDeviceId()
        }

        return getAccessTokenAndMakeCall { (PermissionsAndSettingsClientK(buildService(PermissionsAndSettingsAPI::class.java))).getDevicePermissions(requestJson)}
    }


    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun sendOAuthentictionToken (pJsonToken: String):Unit{
        // The response body is discarded. Because emptyBodyIsNull stays false, an empty body still
        // throws instead of returning.
        getAccessTokenAndMakeCall {
            (TokenClientK(buildService(TokenAPI::class.java))).sendOAuthentictionToken(pJsonToken)
        }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun getOAuthenticationToken ():OAuthToken? {
        // emptyBodyIsNull lets an empty response body come back as null, which matches the
        // nullable return type.
        return getAccessTokenAndMakeCall(emptyBodyIsNull = true) {
            (TokenClientK(buildService(TokenAPI::class.java))).getOAuthenticationToken()
        }
    }

    /**
     * USER REGISTRATION
     */

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun registerUser(pUserRegistrationCredentials: UserRegistrationCredentials): RestResponse<UserRegistrationToken>? {

      // Executed directly, outside getAccessTokenAndMakeCall. No token is fetched, and a 401 is
      // thrown as FotoInClientException like any other failure, not as
      // FotoInAuthenticationException.
      val  call = RegistrationClientK(buildService(RegistrationAPI::class.java)).registerUser(pUserRegistrationCredentials)
            val response = call.execute()
        if(response.isSuccessful == false ){
            throw FotoInClientException.fromResponse(response)
        }
        // The body can be null even on a successful response, hence the nullable return type.
        return response.body()
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun resendUserVerificationEmail(email: String):RestResponse<UserRegistrationEmail>{
        return getAccessTokenAndMakeCall { (RegistrationClientK(buildService(RegistrationAPI::class.java))).resendUserVerificationEmail(email) }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun resetUserPassword(email:UserRegistrationEmail):RestResponse<Unit>{
        return getAccessTokenAndMakeCall{(RegistrationClientK(buildService(RegistrationAPI::class.java))).resetUserPassword(email)}

    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun checkUserVerificationStatus(transformationToken: String):RestResponse<UserVerificationStatus>{
        return getAccessTokenAndMakeCall{ (RegistrationClientK(buildService(RegistrationAPI::class.java))).checkUserVerificationStatus(transformationToken) }
    }


    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun downloadReportJson(pUrl: String):ReportJson? {
        // Returns null when the report JSON body is empty instead of throwing.
        return getAccessTokenAndMakeCall(emptyBodyIsNull = true) { (ReportClientK(buildService(ReportAPI::class.java))).downloadReportJson(pUrl) }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun downloadPlanImage(pUrl: String): InputStream {
        // Hands back the body's byte stream, which the caller must close once it has been read.
        return getAccessTokenAndMakeCall {
            PlansClient(buildService(PlansAPI::class.java)).downloadPlanImage(pUrl)
        }.byteStream()
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun downloadCompanyLogo(companyLogoUrl: String, companyLogoFile: File): Boolean {
        // Runs without getAccessTokenAndMakeCall, so a failed status returns false instead of
        // throwing; only I/O errors from execute or from writing the file propagate.
        val call = CompanyLogoClientK(buildService(CompanyLogoAPI::class.java)).downloadCompanyLogo(companyLogoUrl)
        var response = call.execute()
        if (response.isSuccessful) {
            // Reached only on success; the file's previous contents are replaced by the body's
            // bytes.
            writeResponseBodyToFile(response?.body(), companyLogoFile)
            return true
        } else {
            return false
        }
    }

    /**
     * LOGGING
     */

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun getLoggingCredentials(appVersion: String): LoggingCredentialsJson {
        return getAccessTokenAndMakeCall {
            LoggingCredentialsClientK(buildService(LoggingAPI::class.java)).getLoggingCredentials()
        }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun uploadLogFile(loggingCredentials: LoggingCredentials, file: File): String {

        val loggingUploadRequest = LoggingUploadRequest(loggingCredentials, file)
        // The bucket takes the form's policy and signature, not the backend's token (S3 refuses a bearer
        // token). A failure is thrown as RetrofitResponseException rather than FotoInClientException.
        bearerTokenInterceptor.bearerToken = null
        // After this call the interceptor's token stays null until the next
        // getAccessTokenAndMakeCall sets it again.
        val call = LoggingUploadClientK(buildService(LoggingAPI::class.java)).uploadLogFile(loggingUploadRequest, file)
        val response = call.execute()

        if (response.isSuccessful) {
            // The returned name is the one held by loggingUploadRequest; nothing is read from the
            // response body.
            return loggingUploadRequest.filename
        } else {
            throw RetrofitResponseException.fromResponse(response)
        }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun sendLoggingNotification(highestLogLevelRegistered: LogLevel, fileNames: List<String>) {
        // The notification carries the highest log level seen, the given file names and the device
        // id from DeviceRegistrationInfoStorage.
        val loggingNotificationRequestJson = LoggingNotificationRequestJson(highestLogLevelRegistered, fileNames, DeviceRegistrationInfoStorage.getDeviceId())
        getAccessTokenAndMakeCall {
            LoggingNotificationClientK(buildService(LoggingAPI::class.java)).sendNotification(loggingNotificationRequestJson)
        }
    }


    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun getPathsForPhotosAndThumbs(photos: List<PhotoMetadata>): PathCreatorListJson {
        return  getAccessTokenAndMakeCall {
            PathCreatorClientK(buildService(PathAPI::class.java)).getPathsForPhotosAndThumbs(photos)
        }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun getPathsForReports(reports: List<ReportPathMetadata>): PathCreatorListJson {
        return getAccessTokenAndMakeCall { PathCreatorClientK(buildService(PathAPI::class.java)).getPathsForReports(reports) }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun getPathsForSingleReport(photo:PhotoMetadata): PathCreatorListJson {
        return getAccessTokenAndMakeCall { PathCreatorClientK(buildService(PathAPI::class.java)).getPathsForSingleReport(photo) }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun syncDraft(metadata: ReportMetadata): RestResponse<ReportMetadataIdJson> {
        // renderReport takes a ReportMetadataIdJson, the type carried in this response.
        return getAccessTokenAndMakeCall {
            ReportMetadataClientK(buildService(ReportAPI::class.java)).syncDraft(metadata)
        }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun renderReport(reportMetadataIdJson: ReportMetadataIdJson) {
        // The result is discarded, but as with every default call an empty body still throws.
        getAccessTokenAndMakeCall {
            ReportMetadataClientK(buildService(ReportAPI::class.java)).renderReport(reportMetadataIdJson)
        }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun getReportStatus(lastUpdated: Long): RestResponse<List<ReportStatusResponseJson>> {
        return getAccessTokenAndMakeCall {
            ReportMetadataClientK(buildService(ReportAPI::class.java)).getReportStatus(lastUpdated)
        }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun sendSyncCheckInReport(checkInReport: SyncCheckInReportJson) {

        getAccessTokenAndMakeCall {
            SyncCheckInReportClientK(buildService(ReportAPI::class.java)).sendSyncCheckInReport(checkInReport)
        }
    }

    @Throws(FotoInClientException::class, FotoInAuthenticationException::class, IOException::class)
    fun sendSyncSummaryReport(summaryReport: SyncSummaryReportJson) {
        getAccessTokenAndMakeCall {
            SyncSummaryReportClientK(buildService(ReportAPI::class.java)).sendSyncSummaryReport(summaryReport)
        }
    }

    @Throws(FotoInAuthenticationException::class, IOException::class)
    fun getSingleReportStatus(reportId: Long?): RestResponse<ReportStatusResponseJson>? {

        // reportId may be null and is handed to the wrapper unchanged; an empty body returns null.
        return getAccessTokenAndMakeCall(emptyBodyIsNull = true) {
            ReportClientK(buildService(ReportAPI::class.java)).getSingleReportStatus(reportId)
        }
    }


    @Throws(IOException::class, RetrofitResponseException::class)
    private fun writeResponseBodyToFile(body: ResponseBody?, destinationFile: File): Unit {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            // Copies in 4096-byte chunks, so the whole body is never held in memory at once.
            val fileReader = ByteArray(4096)


            inputStream = body?.byteStream()
            // Opening the FileOutputStream creates or truncates the file before any byte is read.
            outputStream = FileOutputStream(destinationFile)

            while (true) {
                val read = inputStream?.read(fileReader)

                // read returns -1 at the end of the stream, which ends the loop. A read of 0 bytes
                // writes nothing and loops again.
                if (read == -1) {
                    break
                }

                    outputStream.write(fileReader, 0, read!!)

            }

            outputStream.flush()
        } finally {
            // The finally block closes both streams whether the copy finished or threw, the input
            // first.
            inputStream?.close()
            outputStream?.close()
        }
    }

    @Throws(FotoInAuthenticationException::class, IOException::class)
    private fun <T> getAccessTokenAndMakeCall(emptyBodyIsNull: Boolean = false, _createCall: () -> Call<T>): T {

        var bearerToken: String? = null

        // The provider is asked for a token on every call, so a refreshed token is used without
        // rebuilding the client; with no provider the token becomes null.
        bearerToken = if (authenticationProvider == null) {
            null
        } else authenticationProvider!!.getBearerToken()

        // This must happen before _createCall() builds and runs the request below, because the
        // shared interceptor is what adds the token.
        bearerTokenInterceptor.bearerToken = bearerToken

        // execute runs synchronously on the calling thread. Network failures surface as
        // IOException and pass straight to the caller.
        val response = _createCall().execute()

        if (response.isSuccessful) {
            // Only callers whose result is declared nullable get null for an empty body; the
            // others still fail here rather than pass null on.
            return if (emptyBodyIsNull) response.body() as T else response.body()!!
        } else if (response.code() == 401) {
            // The bearer token was rejected; let the caller know authentication failed
            throw FotoInAuthenticationException("FotoIN server responded with 401")
        } else {
            // Any other non-success code, such as 403 or 500, becomes a FotoInClientException
            // built from the response.
            throw FotoInClientException.fromResponse(response)
        }
    }

}
