/*
 * Runs the email, password and delegated (Microsoft or Google) sign-in flows and reports progress
 * and outcomes to a LoginNavigator. A plain email check goes through getEmailStatus. A delegated
 * sign-in enters at getSSOEmailStatus: a verified address logs in at once, and any other address
 * leads to a storage provider prompt, with Graph API lookups for organisational Microsoft
 * accounts. The user's choice returns through completeAccountCreation, which builds a registration
 * request, keeps it and the credentials in fields, and registers before logging in. finishLogin
 * takes a RegistrationResult, saves device registration data, configures the cloud provider
 * container and verifies access.
 */
package com.fentatix.log_in_user.viewmodel

import com.fentatix.log_in_user.viewmodel.login as loginWithCredentials
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.belladati.httpclientandroidlib.util.TextUtils
import com.fentatix.app.FotoInApplication
import com.fentatix.cloudprovider.auth.OAuthToken
import com.fentatix.cloudprovider.common.CloudProvider
import com.fentatix.common.base.BaseViewModel
import com.fentatix.common.domain.FotoInAuthenticationProviderType
import com.fentatix.common.domain.RegistrationResult
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataTextJson
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataTextJson
import com.fentatix.common.domain.json.mapper.StorageDataTextMapper
import com.fentatix.common.logging.domain.AppPart
import com.fentatix.common.logging.domain.LogLevel
import com.fentatix.common.logging.service.L
import com.fentatix.common.logout.LogoutExecutor
import com.fentatix.common.network.client.FotoInRestClient
import com.fentatix.common.network.client.authentication.FotoInAuthenticationProvider
import com.fentatix.common.network.client.authentication.FotoInUserNamePasswordAuthenticationProvider
import com.fentatix.common.network.client.authentication.GoogleAuthenticationProvider
import com.fentatix.common.network.client.authentication.MicrosoftAuthenticationProvider
import com.fentatix.common.network.client.registration.RegistrationCredentials
import com.fentatix.common.network.client.request.DelegatedRegisterAccountRequest
import com.fentatix.common.network.client.response.AccountStatusResponse
import com.fentatix.common.network.client.response.RestResponse
import com.fentatix.common.network.retrofit.interceptor.BearerTokenInterceptor
import com.fentatix.common.toast.FotoInToast
import com.fentatix.common.toast.T
import com.fentatix.log_in_user.fragment.LoginUserEmailFragment
import com.fentatix.log_in_user.navigator.LoginNavigator
import com.fentatix.storage.json.Preferences
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage
import com.fentatix.storage.ms_graph.api.MsGraphApiService
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides view data and handles navigation.
 */
class LoginViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel<LoginNavigator>() {

    /**
     * Credentials of the pending delegated registration. createUserFromDelegatedLogin sets them,
     * and registerDelegatedAccount reads them to log in once registration succeeds; while this is
     * null a successful registration does not log in.
     */
    var registrationCredentials: RegistrationCredentials? = null

    /**
     * Request built by createUserFromDelegatedLogin. updateCompanyNameDelegatedRequest can change
     * its company name, and registerDelegatedAccount sends it, so a resend after an edit uses the
     * edited value.
     */
    var registerRequest: DelegatedRegisterAccountRequest? = null

    /**
     * Token used by both Graph API lookups. It is set only on the organisational Microsoft path of
     * completeDelegatedLoginAccountSetup, before either lookup runs.
     */
    var msAccessToken: String? = null

    /**
     * Company name sent with the registration request. It is rewritten only when a cloud provider
     * other than "None" is chosen; otherwise it keeps any earlier value.
     */
    var companyName: String? = null

    /**
     * Checks whether an account exists for the typed email before asking for a password. A null
     * status and any thrown exception are both reported as "user does not exist".
     */
    fun getEmailStatus(email: String) {
        val environment = Preferences.getEnvironment()
        val client = FotoInRestClient(environment)
        viewModelScope.launch {
            navigator?.showLoading(true)
            val response: RestResponse<AccountStatusResponse>
            try {
                response = client.getEmailStatus(email)
                val accountStatusResponse = response.data
                if (accountStatusResponse == null) {
                    navigator?.showLoading(false)
                    navigator?.setUserDoesNotExist()
                } else if (accountStatusResponse.isVerified()) {
                    // The email is stored before navigating so the password screen can use it.
                    // Loading is not hidden on this path because the screen changes.
                    saveUserEmail(email)
                    navigator?.navigateToLoginUserPasswordFragment(false)
                } else {
                    navigator?.showLoading(false)
                    navigator?.showUserNotVerifiedMessage()
                }
            } catch (e: Exception) {
                navigator?.showLoading(false)
                navigator?.setUserDoesNotExist()
            }
        }
    }

    /**
     * Starts on Dispatchers.IO. A verified address skips registration and logs in directly. An
     * unverified address, a missing status or a failed request all go to delegated account setup
     * instead.
     */
    fun getSSOEmailStatus(registrationCredentials: RegistrationCredentials) {
        val environment = Preferences.getEnvironment()
        val client = FotoInRestClient(environment)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = client.getEmailStatus(registrationCredentials.userEmail)
                val accountStatusResponse = response.data
                if (accountStatusResponse != null && accountStatusResponse.isVerified()) {
                    withContext(Dispatchers.Main) {
                        // login touches the navigator before it launches its own IO coroutine, so
                        // it is called on Main.
                        login(registrationCredentials)
                    }
                } else {
                    tryCompleteDelegatedLoginAccountSetup(registrationCredentials)
                }
            } catch (e: Exception) {
                tryCompleteDelegatedLoginAccountSetup(registrationCredentials)
            }
        }
    }

    /**
     * Wraps setup so that a failure anywhere in it, including a Graph API error, is logged and
     * only clears the loading indicator, without crashing the coroutine.
     */
    private suspend fun tryCompleteDelegatedLoginAccountSetup(registrationCredentials: RegistrationCredentials) {
        try {
            completeDelegatedLoginAccountSetup(registrationCredentials)
        } catch (e: Exception) {
            L.log(
                AppPart.LOGIN,
                LogLevel.ERROR,
                LoginViewModel::class.java,
                "getSSOEmailStatus()",
                "Error completing delegated account setup"
            )
            withContext(Dispatchers.Main) {
                navigator?.showLoading(false)
            }
        }
    }

    /**
     * Suspends and makes blocking Graph API calls, so it must run off the main thread. Provider
     * types other than Microsoft and Google fall through and make no navigator call.
     */
    internal suspend fun completeDelegatedLoginAccountSetup(registrationCredentials: RegistrationCredentials) {
        if (FotoInAuthenticationProviderType.Microsoft == registrationCredentials.authenticationProviderType) {
            val msTenantId = registrationCredentials.msTenantId
            // An account counts as personal when it has no tenant id or when its tenant id equals
            // this exact literal. Personal accounts skip both Graph lookups and are prompted with
            // a null host name.
            val isPersonalAccount =
                msTenantId == null || msTenantId == "9188040d-6c67-4c5b-b112-36a304b66dad"
            if (isPersonalAccount) {
                //prompt the user for a storage provider
                withContext(Dispatchers.Main) {
                    navigator?.promptForStorageProvider(
                        isPersonalAccount,
                        msTenantId,
                        null,
                        registrationCredentials
                    )
                }
            } else {
                //get default destination site hostname e.g.websitename.sharepoint.com
                msAccessToken = registrationCredentials.msAccessToken
                //get the organisation name and replace the current company name
                val organizationName = getMicrosoftOrganizationName()
                if (!TextUtils.isEmpty(organizationName)) {
                    // A blank or null organisation name leaves the credentials' existing company
                    // name in place.
                    registrationCredentials.withCompanyName(organizationName)
                }
                val defaultSharepointHostName = getDefaultSharepointHostName()
                //prompt the user for a storage provider
                withContext(Dispatchers.Main) {
                    navigator?.promptForStorageProvider(
                        isPersonalAccount,
                        msTenantId,
                        defaultSharepointHostName,
                        registrationCredentials
                    )
                }
            }
        } else if (FotoInAuthenticationProviderType.Google == registrationCredentials.authenticationProviderType) {
            //prompt the user for a storage provider
            withContext(Dispatchers.Main) {
                // Google sign-ins are always prompted as personal, with no tenant and no host
                // name.
                navigator?.promptForStorageProvider(
                    true,
                    null,
                    null,
                    registrationCredentials
                )
            }
        }
    }

    /**
     * Performs a synchronous Graph request, so it must be called off the main thread. It reads
     * siteCollection.hostname from the response body and returns null if the token is empty, the
     * request fails, or either field is missing.
     */
    fun getDefaultSharepointHostName(): String? {
        var defaultSiteHostname: String? = null
        if (!TextUtils.isEmpty(msAccessToken)) {
            val getDefaultSharepointHostNameResponse =
                getMsGraphApiService(msAccessToken).defaultSharepointHostName.execute()
            if (getDefaultSharepointHostNameResponse.isSuccessful) {
                val jsonMsGraphObject = getDefaultSharepointHostNameResponse.body()
                defaultSiteHostname = jsonMsGraphObject?.get("siteCollection")?.asJsonObject?.get(
                    "hostname"
                )?.asString
            } else {
                L.log(
                    AppPart.LOGIN,
                    LogLevel.ERROR,
                    LoginViewModel::class.java,
                    "getDefaultSharepointHostName()",
                    "Error getting default site host name through MS Graph API:"
                )
            }
        } else {
            L.log(
                AppPart.LOGIN,
                LogLevel.ERROR,
                LoginViewModel::class.java,
                "getDefaultSharepointHostName()",
                "Error getting default site host name through MS Graph API access token is null or empty"
            )
        }
        return defaultSiteHostname
    }

    /**
     * Unlike the host name lookup, this one does not check msAccessToken first. It returns the
     * displayName of the first element of the "value" array. An empty array makes get(0) throw,
     * which propagates to the caller.
     */
    fun getMicrosoftOrganizationName(): String? {
        val getOrganizationInfoResponse =
            getMsGraphApiService(msAccessToken).sharepointOrganizationName.execute()
        if (getOrganizationInfoResponse.isSuccessful) {
            val jsonMsGraphObject = getOrganizationInfoResponse.body()
            val msGraphObjectResult =
                jsonMsGraphObject?.get("value")?.asJsonArray?.get(0)?.asJsonObject
            val organizationName = msGraphObjectResult?.get("displayName")?.asString
            if (organizationName != null) {
                return organizationName
            } else {
                L.log(
                    AppPart.LOGIN,
                    LogLevel.ERROR,
                    LoginUserEmailFragment::class.java,
                    "getMicrosoftOrganizationName()",
                    "Error getting organization name through MS Graph API"
                )
            }
        } else {
            L.log(
                AppPart.LOGIN,
                LogLevel.ERROR,
                LoginUserEmailFragment::class.java,
                "getMicrosoftOrganizationName()",
                "Error getting organization name through MS Graph API"
            )
        }
        return null
    }

    /**
     * Shows loading on the calling thread, then logs in on Dispatchers.IO. Any exception only
     * hides loading and is not otherwise reported here.
     */
    fun login(registrationCredentials: RegistrationCredentials) {
        navigator?.showLoading(true)

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // loginWithCredentials is the package-level login function imported under an
                // alias, so this call does not recurse into this member login.
                loginWithCredentials(registrationCredentials)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    navigator?.showLoading(false)
                }
            }
        }
    }

    /**
     * Suspends. The navigator calls switch to Main, but the storage and verification steps run in
     * the caller's context.
     */
    suspend fun finishLogin(registrationResult: RegistrationResult) {
        // A null or empty company key, for example "", marks the device as registered with a user
        // account; any other value, for example "acme", marks it as registered with a company
        // account.
        if (registrationResult.companyKey.isNullOrEmpty()) {
            DeviceRegistrationInfoStorage.setUserRegistrationStatus(DeviceRegistrationInfoStorage.UserRegistrationStatus.REGISTERED_WITH_USER_ACCOUNT)
        } else {
            DeviceRegistrationInfoStorage.setUserRegistrationStatus(DeviceRegistrationInfoStorage.UserRegistrationStatus.REGISTERED_WITH_COMPANY_ACCOUNT)
        }

        // Device info is saved before the storage provider check. When that provider is not valid,
        // sync is not possible and the gallery opens without it, as after a password login.
        DeviceRegistrationInfoStorage.setDeviceRegistrationInfo(
            registrationResult.deviceId,
            "",
            DeviceRegistrationInfoStorage.getDeviceName(),
            registrationResult.companyKey,
            registrationResult.userEmail,
            registrationResult.authenticationProviderType,
            registrationResult
        )
        // When the storage provider is not valid, no token is stored and no access check runs; the
        // gallery opens directly.
        if (FotoInApplication.getCloudProviderContainer()
                .isCloudProviderValid(registrationResult.storageProvider)
        ) {
            registrationResult.apply {
                // Only S3 and MSGRAPH results update the storage data text. Any other valid
                // provider keeps the container's current storage data and still receives the new
                // token.
                when {
                    isS3Provider(this) -> {
                        val s3StorageDataTextJson =
                            this.getStorageData<S3StorageDataTextJson>(S3StorageDataTextJson::class.java)
                        FotoInApplication.getCloudProviderContainer().updateStorageDataText(
                            StorageDataTextMapper.map(s3StorageDataTextJson)
                        )
                    }
                    isMsGraphProvider(this) -> {
                        val msGraphStorageDataTextJson =
                            this.getStorageData<MsGraphStorageDataTextJson>(MsGraphStorageDataTextJson::class.java)
                        FotoInApplication.getCloudProviderContainer().updateStorageDataText(
                            StorageDataTextMapper.map(msGraphStorageDataTextJson)
                        )
                    }
                }
            }
            // The absolute expiry is derived from the relative accessTokenExpiresIn, and both are
            // kept in the token.
            val timestampOfExpiration =
                OAuthToken.countTimestampOfExpiration(registrationResult.accessTokenExpiresIn)
            val oAuthToken = OAuthToken(
                registrationResult.accessToken,
                registrationResult.accessTokenExpiresIn,
                timestampOfExpiration
            )
            FotoInApplication.getCloudProviderContainer().updateAccessToken(oAuthToken)

            // Verification happens after the container has received this result's storage data and
            // token.
            val cloudProviderAccessVerified = FotoInApplication.getCloudProvider().verifyAccess()
            withContext(Dispatchers.Main) {
                if (cloudProviderAccessVerified) {
                    navigator?.completeLogin(registrationResult)
                    navigator?.showInitialSyncLoginProgress()
                } else {
                    navigator?.showLoading(false)
                    L.log(
                        AppPart.LOGIN,
                        LogLevel.ERROR,
                        LoginViewModel::class.java,
                        "onEventMainThread()",
                        "Cloud provider login failed"
                    )
                    // When access cannot be verified, the device is logged out after the
                    // registration data saved above, and a toast is always shown.
                    LogoutExecutor.logoutDevice()
                    FotoInToast.show(
                        "android.login.egnyte.error",
                        T.Show.ALWAYS
                    )
                }
            }
        } else {
            withContext(Dispatchers.Main) { navigator?.startGallery() }
        }
    }

    /**
     * Compares the enum's string form with storageProvider; a null storageProvider gives false.
     */
    private fun isS3Provider(registrationResult: RegistrationResult): Boolean {
        return registrationResult.run {
            CloudProvider.S3.toString() == storageProvider
        }
    }

    private fun isMsGraphProvider(registrationResult: RegistrationResult): Boolean {
        return registrationResult.run {
            CloudProvider.MSGRAPH.toString() == storageProvider
        }
    }

    private fun saveUserEmail(email: String) {
        DeviceRegistrationInfoStorage.setUserEmail(email)
    }

    /**
     * Password sign-in uses the email and password, while Microsoft and Google use the id token.
     * Any other type yields null, so callers must handle a missing provider.
     */
    internal fun getAuthenticationProvider(registrationCredentials: RegistrationCredentials): FotoInAuthenticationProvider? {
        return when (registrationCredentials.authenticationProviderType) {
            FotoInAuthenticationProviderType.UserNameAndPassword -> FotoInUserNamePasswordAuthenticationProvider(
                registrationCredentials.userEmail,
                registrationCredentials.userPassword
            )
            FotoInAuthenticationProviderType.Microsoft -> MicrosoftAuthenticationProvider(
                registrationCredentials.idToken
            )
            FotoInAuthenticationProviderType.Google -> GoogleAuthenticationProvider(
                registrationCredentials.idToken
            )
            else -> null
        }
    }

    /**
     * Writes into the caller's providerOptions map in place before registering. For example,
     * "OneDrive" adds MsGraphDefaultDestination=ONEDRIVE, while "S3" or "None" add no entry.
     */
    fun completeAccountCreation(
        storageProviderType: String, providerOptions: MutableMap<String, String>,
        registrationCredentials: RegistrationCredentials
    ) {
        if (storageProviderType == "OneDrive") {
            providerOptions["MsGraphDefaultDestination"] = "ONEDRIVE"
        } else if ("SharePointOnline" == storageProviderType) {
            providerOptions["MsGraphDefaultDestination"] = "SHAREPOINT"
        } else if ("GoogleDrive" == storageProviderType) {
            providerOptions["GoogleDriveHostedDomain"] = "GOOGLE_DRIVE"
        }
        createUserFromDelegatedLogin(storageProviderType, providerOptions, registrationCredentials)
    }

    /**
     * Builds and immediately sends the registration request. It also stores the credentials in a
     * field so that login can follow a successful registration.
     */
    private fun createUserFromDelegatedLogin(
        cloudProviderType: String,
        providerOptions: Map<String, String>,
        registrationCredentials: RegistrationCredentials
    ) {
        var cloudProvider: String? = null
        this.registrationCredentials = registrationCredentials
        // With "None", cloudProvider stays null and companyName is left unchanged. An unrecognised
        // type also leaves cloudProvider null but still sets companyName.
        if (cloudProviderType != "None") {
            companyName = registrationCredentials.companyName
            if (TextUtils.isEmpty(companyName)) {
                // The email stands in for the company name when the credentials carry none.
                companyName = registrationCredentials.userEmail
            }
            when (cloudProviderType) {
                "OneDrive", "SharePointOnline" -> {
                    cloudProvider = "MSGRAPH"
                }
                "S3" -> {
                    cloudProvider = "S3"
                }
                "GoogleDrive" -> {
                    cloudProvider = "GOOGLE_DRIVE"
                }
            }
        }
        val firstName: String
        var lastName = ""
        val fullName = registrationCredentials.userName
        if (fullName != null) {
            // Splits at the first space only. "Jo Ann Lee" gives first name "Jo" and last name
            // "Ann Lee", while "Jo" gives first name "Jo" and an empty last name.
            val parts = fullName.split(" ", ignoreCase = false, limit = 2)
            firstName = parts[0]
            if (parts.size == 2) lastName = parts[1]
        } else {
            firstName = ""
        }
        val idToken = registrationCredentials.idToken
        val email = registrationCredentials.userEmail
        registerRequest = DelegatedRegisterAccountRequest(
            idToken, email, firstName, lastName, companyName,
            cloudProvider, providerOptions
        )
        registerDelegatedAccount()
    }

    /**
     * Reads registerRequest inside the coroutine, so a company name edited beforehand is sent.
     * When no request exists, the coroutine ends without any navigator call.
     */
    fun registerDelegatedAccount() {
        val environment = Preferences.getEnvironment()
        val client = FotoInRestClient(environment)
        viewModelScope.launch(Dispatchers.IO) {
            val request = registerRequest ?: return@launch
            try {
                // The call is executed synchronously, which is why the coroutine runs on
                // Dispatchers.IO.
                val response = client.registerAccountFromDelegatedLogin(request).execute()
                if (response.isSuccessful) {
                    val credentials = registrationCredentials
                    if (credentials != null) {
                        withContext(Dispatchers.Main) {
                            login(credentials)
                        }
                    }
                } else {
                    // A missing error body becomes "", which parseError turns into a generic error
                    // dialog.
                    val errorString = response.errorBody()?.string().orEmpty()
                    withContext(Dispatchers.Main) {
                        navigator?.showLoading(false)
                        parseError(errorString)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    navigator?.showLoading(false)
                    // Network or other failures show the dialog with an empty message, the same
                    // one parseError shows for an unreadable body.
                    navigator?.showErrorDialog("")
                }
            }
        }
    }

    /**
     * Expects a body shaped like {"data":{"failureReason":"Email taken"}} and shows "Email taken".
     * A null, malformed or differently shaped body is logged and shown as an empty-message dialog.
     */
    internal fun parseError(errorString: String?) {
        val gson = Gson()
        val failureReason: String
        try {
            val jsonObject = gson.fromJson(errorString, JsonObject::class.java)
            val data = jsonObject.get("data") as JsonObject
            failureReason = data.get("failureReason").asString
        } catch (e: Exception) {
            L.log(
                AppPart.LOGIN,
                LogLevel.ERROR,
                LoginViewModel::class.java,
                "parseError()",
                "Error parsing failure reason from backend"
            )
            navigator?.showErrorDialog("")
            return
        }
        navigator?.showErrorDialog(failureReason)
    }

    /**
     * Has an effect only once createUserFromDelegatedLogin has built a request; until then it does
     * nothing.
     */
    fun updateCompanyNameDelegatedRequest(companyName: String) {
        registerRequest?.companyName = companyName
    }

    /**
     * Builds a new client on every call, with the given token attached by the interceptor and
     * 20-second connect and read timeouts. A null token is passed to the interceptor unchanged.
     */
    fun getMsGraphApiService(accessToken: String?): MsGraphApiService {
        val bearerTokenInterceptor = BearerTokenInterceptor()
        bearerTokenInterceptor.bearerToken = accessToken
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(bearerTokenInterceptor)
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .build()
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://graph.microsoft.com/v1.0/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(MsGraphApiService::class.java)
    }
}
