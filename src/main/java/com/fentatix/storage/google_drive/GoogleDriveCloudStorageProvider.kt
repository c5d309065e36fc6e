/*
 * Adapts Google Drive to the CloudProviderAdapter interface by turning folder and file paths into
 * FilingPath values and delegating upload, download, rename, move and delete to GoogleDriveClient.
 * The Drive service it passes along is built from the last Google sign-in, either at construction
 * or on first use by an operation that finds no account yet. Each operation handles IOException in
 * its own way: upload wraps it, download logs and returns null, and rename, move and delete log
 * it. The authentication, token, metadata and access-check members return fixed values without
 * touching Drive.
 */
package com.fentatix.storage.google_drive

import com.fentatix.app.FotoInApplication
import com.fentatix.cloudprovider.CloudProviderAdapter
import com.fentatix.cloudprovider.auth.CloudProviderToken
import com.fentatix.cloudprovider.common.FilePathHelper
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback
import com.fentatix.cloudprovider.common.callback.EnvironmentCallback
import com.fentatix.cloudprovider.common.callback.TransferProgress
import com.fentatix.cloudprovider.dto.CloudProviderFile
import com.fentatix.cloudprovider.dto.CloudProviderFolder
import com.fentatix.cloudprovider.exception.Action
import com.fentatix.cloudprovider.exception.CloudProviderStorageException
import com.fentatix.cloudprovider.exception.ExceptionReason
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata
import com.fentatix.common.logging.domain.AppPart
import com.fentatix.common.logging.domain.LogLevel
import com.fentatix.common.logging.service.L
import com.fentatix.storage.google_drive.client.GoogleDriveClient
import com.fentatix.storage.google_drive.client.util.FilingPath
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import java.io.File
import java.io.IOException
import java.util.Collections

class GoogleDriveCloudStorageProvider(val tokenCallback: CloudProviderTokenCallback,
                                      val environmentCallback: EnvironmentCallback) : CloudProviderAdapter {

    private val client = GoogleDriveClient()
    /**
     * Null until buildDriveClient runs with a signed-in account; operations pass it to the client
     * as is, even when it is still null.
     */
    private var drive:Drive? = null

    /**
     * Operations decide whether to rebuild drive by checking only this field, so once an account
     * is set the existing drive is reused.
     */
    var selectedAccount: GoogleSignInAccount? = null

    /**
     * Builds the Drive service at construction only when a sign-in already exists; otherwise drive
     * stays null until an operation repeats the lookup.
     */
    init {
        selectedAccount = getLastSignedInUserAccount()
        if (selectedAccount != null) {
            buildDriveClient()
        }
    }

    private fun buildDriveClient() {
        // Runs only when both the sign-in account and its Android account are non-null; otherwise
        // drive keeps its previous value.
        selectedAccount?.account?.let { signedInAccount ->
            val credential = GoogleAccountCredential.usingOAuth2(
                FotoInApplication.getAppContext().applicationContext,
                Collections.singleton(DriveScopes.DRIVE)
                )
                .setSelectedAccount(signedInAccount)

            L.log(AppPart.DOWNLOAD_UPLOAD, LogLevel.ERROR, GoogleDriveCloudStorageProvider::class.java, "init()", "Account info [TEST]: ${selectedAccount!!.displayName}")

            val httpTransport = AndroidHttp.newCompatibleTransport()
            val jsonFactory = GsonFactory()
            // The credential asks for the full Drive scope, so the service can act on the whole
            // Drive of the selected account.
            this.drive = Drive.Builder(httpTransport, jsonFactory, credential)
                .setApplicationName("FotoIN")
                .build()
        }
    }

    private fun getLastSignedInUserAccount(): GoogleSignInAccount? {
        return GoogleSignIn.getLastSignedInAccount(FotoInApplication.getAppContext().applicationContext)
    }

    /**
     * Only the stored token is removed through the callback; selectedAccount and drive keep their
     * values.
     */
    override fun logout() {
        tokenCallback.removeToken()
    }

    override fun getFolder(pFolderPath: CloudProviderFolder?, pCreateFolderIfItDoesNotExist: Boolean): CloudProviderFolder {
        return CloudProviderFolder(pFolderPath?.path)
    }

    override fun getFile(pPath: String?): CloudProviderFile {
        return CloudProviderFile(pPath)
    }

    override fun upload(pFileForUpload: File, pParentFolder: CloudProviderFolder, pFilename: String, pProgressCallback: TransferProgress?, pMetadata: CloudProviderMetadata?): CloudProviderFile {

        // Repeats the sign-in lookup on each call while no account is known; if it is still null,
        // buildDriveClient does nothing.
        if (selectedAccount == null){
            selectedAccount = getLastSignedInUserAccount()
            buildDriveClient()
        }

        try {
            // The client receives the parent folder as a FilingPath, while the returned file
            // carries the joined path and the Drive file id.
            val file = client.upload(drive, FilingPath().parseFolderPath(pParentFolder.path), pFileForUpload, pFilename)
            return CloudProviderFile(constructCleanPath(pParentFolder, pFilename), file.id)
        } catch (e: IOException) {
            // Only IOException is wrapped, as a network error while uploading; other exceptions
            // pass through unchanged.
            throw CloudProviderStorageException(ExceptionReason.NETWORK_IO_ERROR, Action.UPLOADING_FILE, e)
        }
    }


    override fun download(pPath: String, pDestinationFile: File, pProgressCallback: TransferProgress): CloudProviderFile? {
        if (selectedAccount == null){
            selectedAccount = getLastSignedInUserAccount()
            buildDriveClient()
        }

        try {
            // On failure this method logs and returns null instead of throwing, unlike upload.
            client.download(drive, FilingPath().parseFolderPath(pPath), pDestinationFile)
            return CloudProviderFile(pPath)
        } catch (e: IOException)  {
            L.log(AppPart.GOOGLE_DRIVE, LogLevel.ERROR, GoogleDriveCloudStorageProvider::class.java, "download()", e.message)
            return null
        }
    }

    override fun downloadByCloudId(cloudId: String?, remotePath: String?, pDestinationFile: File?, pProgressCallback: TransferProgress?): CloudProviderFile {
        if (selectedAccount == null){
            selectedAccount = getLastSignedInUserAccount()
            buildDriveClient()
        }

        // With no try block, any exception from the client reaches the caller; the returned file
        // carries the remote path, not the cloud id.
        client.download(drive, cloudId, pDestinationFile)
        return CloudProviderFile(remotePath)
    }

    override fun renameFile(pCloudFile: CloudProviderFile, pNewName: String): Boolean {
        if (selectedAccount == null){
            selectedAccount = getLastSignedInUserAccount()
            buildDriveClient()
        }

        var result: com.google.api.services.drive.model.File? = null
        try  {
            result = client.rename(drive, FilingPath().parseFolderPath(pCloudFile.path), pNewName)
        }  catch (e: IOException){
            L.log(AppPart.GOOGLE_DRIVE, LogLevel.ERROR, GoogleDriveCloudStorageProvider::class.java, "renameFile()", e.message)
        }
        // Success means the client returned a file; an IOException leaves result null and so
        // yields false.
        return result != null
    }

    override fun moveFile( pCloudFile: CloudProviderFile, pDestFolder: CloudProviderFolder, pNewName: String ): Boolean {
        if (selectedAccount == null) {
            selectedAccount = getLastSignedInUserAccount()
            buildDriveClient()
        }
        try {
            // The destination path already ends with the new name, and the client also receives
            // that name separately.
            val destPath = FilingPath().parseFolderPath(constructCleanPath(pDestFolder, pNewName))
            client.move(drive, FilingPath().parseFolderPath(pCloudFile.path), pNewName, destPath)
        } catch (e: IOException) {
            L.log(AppPart.GOOGLE_DRIVE, LogLevel.ERROR, GoogleDriveCloudStorageProvider::class.java, "move()", e.message)
            return false
        }
        // True once the move completes; an IOException during the move is logged and returns false.
        return true
    }

    override fun delete(parentCloudFolder: CloudProviderFolder, fileName: String) {
        if (selectedAccount == null){
            selectedAccount = getLastSignedInUserAccount()
            buildDriveClient()
        }
        // The path already contains fileName, which is passed to the client again; an IOException
        // is only logged, so the caller cannot tell that the delete failed.
        val path = constructCleanPath(parentCloudFolder, fileName)
        val filingPath = FilingPath().parseFolderPath(path)
        try {
            client.delete(drive, filingPath, fileName)
        } catch (e: IOException) {
            L.log(AppPart.GOOGLE_DRIVE, LogLevel.ERROR, GoogleDriveCloudStorageProvider::class.java, "delete()", e.message)
        }
    }

    override fun deleteByCloudId(cloudId: String?) {

    }

    /**
     * Returns true whatever the arguments and whether or not an account is signed in;
     * uploadMetadata and verifyAccess below also return true.
     */
    override fun isAuthenticated(checkToken: Boolean, pCaller: String?): Boolean {
        return true
    }

    override fun setAccessToken(pToken: CloudProviderToken?) {

    }

    override fun uploadMetadata(cloudProviderMetadata: CloudProviderMetadata?): Boolean {
        return true
    }

    override fun verifyAccess(): Boolean {
        return true
    }
    /**
     * Joins the parent path and name with one separator after passing the parent path through
     * FilePathHelper. With a null parent, constructCleanPath(null, "a.jpg") returns "a.jpg"
     * unchanged.
     */
    private fun constructCleanPath(parent: CloudProviderFolder?, name: String): String {
        var path = name
        if (parent != null) {
            path = FilePathHelper.removeAllLeadingAndTrailingBackslashes( parent.path )
            path = FilePathHelper.addSlashAtTheEndOfFolderPath( path ) + name
        }
        return path
    }
}
