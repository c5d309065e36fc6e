/*
 * Holds the string keys that name each toast message the app can show, grouped by area: photo
 * editing and import, login and registration, sync, gallery, reports, email, logout, camera
 * preview and dialogs. Only the string values matter at run time, because ToastMessageDefaults
 * uses them as keys into its table of fallback texts and ToastMessageStorage.getDefault looks
 * messages up through them. Each constant declared here has exactly one default entry in
 * ToastMessageDefaults, so a new key needs a matching entry there or the lookup finds nothing for
 * it.
 */
package com.fentatix.storage.json.toast_message;

/**
 * Holds only static final String fields initialised with literals, so they are compile-time
 * constants that Java copies into every class that uses them; changing a value means rebuilding
 * each of those classes.
 */
public class TK {
    /**
     * The keys in this group start with "android.photo." and the next word names the action, such
     * as edit, import, new, email or view.
     */
    public static final String PHOTO_EDIT_ANNOTATIONS_MAX = "android.photo.edit.annotations.max";
    public static final String PHOTO_EDIT_PROJECT_NAME_ARCHIVED = "android.photo.edit.project_name.archived";
    public static final String PHOTO_IMPORT_NO_SPACE = "android.photo.import.no_space";
    public static final String PHOTO_NEW_NO_SPACE = "android.photo.new.no_space";
    public static final String PHOTO_EMAIL_NO_SPACE = "android.photo.email.no_space";
    public static final String PHOTO_VIEW_XMP_ERROR = "android.photo.view.xmp.error";

    public static final String LOGIN_SUCCESS = "android.login.success";
    public static final String LOGIN_NO_CREDENTIALS_ERROR = "android.login.no_credentials.error";
    /**
     * The key is declared over two lines, and its value is the single literal on the next line; it
     * uses dots where most other keys use underscores, so copy it exactly when matching it
     * elsewhere.
     */
    public static final String VERIFY_USER_TRANSFORMATION_ACCOUNT_NOT_VERIFIED =
            "android.verify.user.transformation.account.not.verified";

    /**
     * The constant is named for initial sync, but its value sits under the "android.login."
     * prefix, and lookups compare the whole string exactly as written here.
     */
    public static final String INITIAL_SYNC_LOGIN_FAILED = "android.login.intial.sync.login.failed";

    /**
     * Every key from here to the password-reset key shares the "android.login." prefix, including
     * the storage-provider keys for S3, Box and Egnyte.
     */
    public static final String S3_LOGIN_INVALID_TOKEN = "android.login.s3.invalid_token";
    public static final String LOGIN_BOX_WRONG_ACCOUNT_NAME_ERROR = "android.login.box.wrong_account_name.error";
    public static final String LOGIN_EGNYTE_ERROR = "android.login.egnyte.error";
    public static final String LOGIN_PASSWORD_LENGTH_ERROR = "android.login.password_length.error";
    public static final String LOGIN_INVALID_CREDENTIALS_ERROR = "android.login.invalid_credentials.error";
    public static final String LOGIN_INVALID_EMAIL_FORMAT_ERROR = "android.login.invalid_email_format.error";
    public static final String LOGIN_CONNECTION_PROBLEMS = "android.login.bad_connection.error";

    /**
     * Registration has its own "android.registration." prefix.
     */
    public static final String REGISTRATION_EXISTING_USER_EMAIL_ERROR = "android.registration.user_email_already_exists.error";

    public static final String RESET_PASSWORD_ERROR = "android.login.reset.password.error";

    /**
     * Sync outcome and refusal keys; most use the "android.sync." prefix, with the two exceptions
     * noted below.
     */
    public static final String SYNC_FAILED = "android.sync.failed";
    public static final String SYNC_SUCCESS = "android.sync.success";
    public static final String SYNC_USER_ACCOUNT_ERROR = "android.sync.user_account.error";
    public static final String SYNC_NO_CONNECTION_ERROR = "android.sync.no_connection.error";
    public static final String SYNC_NOT_LOGGED_IN_ERROR = "android.sync.not_logged_in.error";
    public static final String SYNC_FOTOIN_AUTH_FAILED = "android.sync.fotoin.auth.failed";
    public static final String SYNC_LOCAL_CLOUD_AUTH_FAILED = "android.sync.local.cloud.provider.auth.failed";
    /**
     * Grouped with sync and named as a sync key, but its value uses the "android.report." prefix,
     * and the value is what lookups see.
     */
    public static final String SYNC_DRAFT_REQUIRED_QUESTIONS_NOT_ANSWERED = "android.report.sync.draft.required.question.missing";
    public static final String SYNC_INVALID_PERMISSIONS_DENIED = "android.sync.invalid_permissions.denied";
    public static final String SYNC_INVALID_APP_VERSION_DENIED = "android.sync.invalid_app_version.denied";
    public static final String SYNC_MOBILE_NETWORK_DENIED = "android.sync.mobile_network.denied";
    /**
     * Also grouped with sync, yet its value falls under "android.app.project.", so search by this
     * string rather than by the constant name.
     */
    public static final String SYNC_NO_ACCESS_TO_PROJECTS = "android.app.project.no.access.to.projects";

    /**
     * Informational keys shown while taking a new photo, as opposed to the error keys around them.
     */
    public static final String PHOTO_NEW_ANNOTATIONS_INFO = "android.photo.new.annotations.info";
    public static final String PHOTO_NEW_PROJECT_DEFAULTED_INFO = "android.photo.new.project.defaulted.info";
    public static final String PHOTO_NEW_TAGS_INFO = "android.photo.new.tags.info";

    /**
     * Gallery keys cover download, sync-token, open and delete cases under "android.gallery.".
     */
    public static final String GALLERY_DOWNLOAD_PHOTO_MISSING = "android.gallery.download.photo.missing";
    public static final String GALLERY_DOWNLOAD_PHOTO_NO_SPACE = "android.gallery.download.photo.no_space";
    public static final String GALLERY_SYNC_NO_TOKEN = "android.gallery.sync.no_token";
    public static final String GALLERY_SYNC_INVALID_TOKEN = "android.gallery.sync.invalid_token";
    public static final String GALLERY_DOWNLOAD_PHOTO_DENIED = "android.gallery.download.photo.denied";
    public static final String GALLERY_OPEN_PHOTO_IN_USE_ERROR = "android.gallery.open.photo.in_use.error";
    public static final String GALLERY_DELETE_PHOTOS_IN_USE_ERROR = "android.gallery.delete.photos.in_use.error";

    /**
     * Report keys cover upload, file generation, viewing and download under "android.report.".
     */
    public static final String REPORT_UPLOAD_ERROR = "android.report.upload.error";
    public static final String REPORT_UPLOAD_NO_CONNECTION_ERROR = "android.report.upload.no_connection.error";
    public static final String REPORT_UPLOAD_INVALID_PERMISSIONS = "android.report.upload.invalid_permissions";
    public static final String REPORT_UPLOAD_DENIED = "android.report.upload.denied";
    public static final String REPORT_GENERATE_FILE_COPY_ERROR = "android.report.generate.file_copy.error";
    public static final String REPORT_GENERATE_CREATE_FOLDER_ERROR = "android.report.generate.create_folder.error";
    public static final String REPORT_VIEW_NO_VIEWER_ERROR = "android.report.view.no_viewer.error";
    public static final String REPORT_NOT_READY_FOR_DOWNLOAD = "android.report.download.not_ready";
    public static final String REPORT_DOWNLOAD_STARTED = "android.report.download.started";

    public static final String EMAIL_SEND_NO_EMAIL_CLIENT_ERROR = "android.email.send.no_email_client.error";

    public static final String LOGOUT_SUCCESS = "android.logout.success";
    public static final String LOGOUT_SYNC_IN_PROGRESS_ERROR = "android.logout.sync_in_progress.error";

    /**
     * Both camera-preview keys concern saving photo metadata, one while the save is still running
     * and one after it fails.
     */
    public static final String CAMERA_PREVIEW_SAVING_PHOTO_METADATA_IN_PROGRESS = "android.camera_preview.saving_metadata.in_progress";
    public static final String CAMERA_PREVIEW_SAVING_PHOTO_METADATA_FAILED = "android.camera_preview.saving_metadata.failed";

    /**
     * Two keys cover unanswered required questions, one under "android.app.report." and one under
     * "android.report.complete.", and each maps to a different default text.
     */
    public static final String REPORT_REQUIRED_QUESTIONS_NOT_ANSWERED = "android.app.report.required.question.missing";
    public static final String COMPLETE_REPORT_REQUIRED_QUESTIONS_NOT_ANSWERED = "android.report.complete.required.question.missing";
    public static final String REPORT_MENU_FINISH_AND_UPLOAD = "android.report.menu.finish.and.upload";
    public static final String REPORT_DIALOG_FINISH_AND_UPLOAD = "android.report.dialog.finish.and.upload";
    public static final String SAVE_REPORT_DIALOG_OPTION_NOT_SELECTED = "android.report.save.report.option.not.selected";
    public static final String CHOOSE_REPORT_TEMPLATE_REQUIRED_PROJECT_AND_TEMPLATE_NOT_SELECTED = "android.report.choose.report.template.required.project.and.template.not.selected";

    /**
     * The remaining keys use the "android.app." prefix and cover project, permission, tag-editor,
     * gallery and capture-screen dialogs.
     */
    public static final String PROJECT_DIALOG_NO_PROJECT = "android.app.project.dialog.no.project";
    public static final String PROJECT_DIALOG_CREATING_PROJECT_DISABLED = "android.app.project.dialog.creating.project.disabled";
    public static final String DANGEROUS_PERMISSION_WARNING = "android.app.dangerous.permission.warning";
    public static final String TAG_EDITOR_MISSING_REQUIRED_TAGS = "android.app.dialog.missing.required.tags";
    public static final String TAG_EDITOR_RETAKE_PHOTO = "android.app.dialog.retake.photo";
    public static final String GALLERY_UPDATE_TAGS_NO_PHOTO = "android.app.update.tags.no.photo";
    public static final String GALLERY_EMAIL_NO_PHOTOS = "android.app.email.no.photos";
    public static final String CAPTURE_SCREEN_UNKNOWN_PROJECT = "android.app.capture.screen.unknown.project";
    public static final String CAPTURE_SCREEN_FAILED_TO_START_VIDEO = "android.app.capture.screen.failed.to.start.video";
    /**
     * The last key, for a dependent tag field expanded before its parent has a value, uses the
     * "android.app.tag." prefix.
     */
    public static final String TAG_EDITOR_EXPAND_EMPTY_DEPENDING_CHILD = "android.app.tag.dialog.empty.depending.child";
}
