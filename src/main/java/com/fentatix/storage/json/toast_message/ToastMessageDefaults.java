/*
 * Builds a table once, when the class loads, that maps each TK key string to a fallback
 * ToastMessage made of English text and one of the strings "SHORT" or "LONG". The static
 * initializer is the only code that writes the private map, so after loading the table stays
 * fixed. The package-private getDefault is its only reader and wraps the entry it finds in a new
 * ToastMessage, and ToastMessageStorage.getDefault is the public method that calls it. Several
 * keys share identical text, and a few texts contain placeholders that whoever shows the message
 * must fill.
 */
package com.fentatix.storage.json.toast_message;

import com.fentatix.common.domain.toast_messages.ToastMessages;

import java.util.HashMap;
import java.util.Map;

/**
 * The class cannot be subclassed, and because it declares no constructor Java supplies a public
 * no-argument one, even though every member is static.
 */
public final class ToastMessageDefaults {
    /**
     * Keyed by the TK string values, so lookups depend on exact string equality and not on
     * constant names; a get for an absent key returns null. The field is not final, but it is
     * private and this class never reassigns it.
     */
    private static Map<String, ToastMessages.ToastMessage> defaultValues = new HashMap<>();

    static {
        // Put order has no effect on lookups, and a second put for the same key would replace the
        // first. Every entry passes either "SHORT" or "LONG" as the second constructor argument.
        defaultValues.put(TK.PHOTO_EDIT_ANNOTATIONS_MAX, new ToastMessages.ToastMessage("The maximum number of annotations has been reached for this photo.  Unable to add additional annotations.", "SHORT"));
        // The text holds two placeholders, so whoever renders it must supply two values in order,
        // for example a label and a name placed before "is archived!".
        defaultValues.put(TK.PHOTO_EDIT_PROJECT_NAME_ARCHIVED, new ToastMessages.ToastMessage("%1s %2s is archived!", "SHORT"));

        // The text speaks of device registration, but the entry is stored under the LOGIN_SUCCESS
        // key.
        defaultValues.put(TK.LOGIN_SUCCESS, new ToastMessages.ToastMessage("Device registered successfully.", "SHORT"));
        defaultValues.put(TK.PHOTO_VIEW_XMP_ERROR, new ToastMessages.ToastMessage("Error loading photo", "LONG"));
        // The single placeholder takes the place of the file name in the sentence.
        defaultValues.put(TK.GALLERY_DOWNLOAD_PHOTO_MISSING, new ToastMessages.ToastMessage("File %1s not found in your storage.", "LONG"));
        // The four no-space keys from here on get separate ToastMessage objects built from the
        // same literal, so editing one line changes only that key's default.
        defaultValues.put(TK.GALLERY_DOWNLOAD_PHOTO_NO_SPACE, new ToastMessages.ToastMessage("Not enough memory on the device to complete the operation.", "LONG"));
        defaultValues.put(TK.PHOTO_NEW_NO_SPACE, new ToastMessages.ToastMessage("Not enough memory on the device to complete the operation.", "LONG"));
        defaultValues.put(TK.PHOTO_IMPORT_NO_SPACE, new ToastMessages.ToastMessage("Not enough memory on the device to complete the operation.", "LONG"));
        defaultValues.put(TK.PHOTO_EMAIL_NO_SPACE, new ToastMessages.ToastMessage("Not enough memory on the device to complete the operation.", "LONG"));
        // The missing-token and invalid-token cases share one text, so the user cannot tell them
        // apart.
        defaultValues.put(TK.GALLERY_SYNC_NO_TOKEN, new ToastMessages.ToastMessage("Oops! Communication error with your storage. Please contact your account admin.", "LONG"));
        defaultValues.put(TK.GALLERY_SYNC_INVALID_TOKEN, new ToastMessages.ToastMessage("Oops! Communication error with your storage. Please contact your account admin.", "LONG"));
        // This upload-error text also appears for invalid upload permissions and folder-creation
        // failure below.
        defaultValues.put(TK.REPORT_UPLOAD_ERROR, new ToastMessages.ToastMessage("Oops! Communication error with your storage. Please try again. If problem persist please send an error log from settings to alert Snapline.", "LONG"));
        defaultValues.put(TK.REPORT_UPLOAD_INVALID_PERMISSIONS, new ToastMessages.ToastMessage("Oops! Communication error with your storage. Please try again. If problem persist please send an error log from settings to alert Snapline.", "LONG"));
        defaultValues.put(TK.LOGIN_EGNYTE_ERROR, new ToastMessages.ToastMessage("Oops! Unable to authenticate with your storage provider. Please contact your account admin.", "LONG"));
        // The placeholder in parentheses takes the account name that Box sign-in must match.
        defaultValues.put(TK.LOGIN_BOX_WRONG_ACCOUNT_NAME_ERROR, new ToastMessages.ToastMessage("Oops! The username used to authenticate to Box must match the one configured for the account (%1s).", "LONG"));
        defaultValues.put(TK.REPORT_GENERATE_FILE_COPY_ERROR, new ToastMessages.ToastMessage("Oops! Error processing photo for report. Please try again. If problem persists, please send error log from the settings screen to alert Snapline team.", "LONG"));
        defaultValues.put(TK.REPORT_GENERATE_CREATE_FOLDER_ERROR, new ToastMessages.ToastMessage("Oops! Communication error with your storage. Please try again. If problem persist please send an error log from settings to alert Snapline.", "LONG"));
        defaultValues.put(TK.GALLERY_DOWNLOAD_PHOTO_DENIED, new ToastMessages.ToastMessage("Please contact your account admin.", "LONG"));
        // The same text is stored under SYNC_NOT_LOGGED_IN_ERROR further down, so a denied upload
        // reads exactly like not being logged in.
        defaultValues.put(TK.REPORT_UPLOAD_DENIED, new ToastMessages.ToastMessage("To sync please log in on the Settings screen.", "SHORT"));
        // The text matches GALLERY_DOWNLOAD_PHOTO_DENIED above, but that entry uses "LONG" and
        // this one "SHORT", which shows the length is set per key.
        defaultValues.put(TK.LOGIN_NO_CREDENTIALS_ERROR, new ToastMessages.ToastMessage("Please contact your account admin.", "SHORT"));
        defaultValues.put(TK.LOGOUT_SYNC_IN_PROGRESS_ERROR, new ToastMessages.ToastMessage("Please finish sync before logging out!", "SHORT"));
        defaultValues.put(TK.REPORT_VIEW_NO_VIEWER_ERROR, new ToastMessages.ToastMessage("A PDF viewer could not be found, please install one.", "SHORT"));
        defaultValues.put(TK.EMAIL_SEND_NO_EMAIL_CLIENT_ERROR, new ToastMessages.ToastMessage("An email app could not be found, please install one.", "SHORT"));
        defaultValues.put(TK.LOGIN_INVALID_CREDENTIALS_ERROR, new ToastMessages.ToastMessage("Incorrect username and/or password.", "SHORT"));
        defaultValues.put(TK.LOGIN_INVALID_EMAIL_FORMAT_ERROR, new ToastMessages.ToastMessage("Please enter a valid email address", "SHORT"));
        // The five-character minimum is plain text here, so if the password rule changes, this
        // string has to be updated by hand to match.
        defaultValues.put(TK.LOGIN_PASSWORD_LENGTH_ERROR, new ToastMessages.ToastMessage("Please enter a password of at least 5 characters", "SHORT"));
        defaultValues.put(TK.REGISTRATION_EXISTING_USER_EMAIL_ERROR, new ToastMessages.ToastMessage("The email address you entered is already registered", "SHORT"));
        defaultValues.put(TK.VERIFY_USER_TRANSFORMATION_ACCOUNT_NOT_VERIFIED, new ToastMessages.ToastMessage("Account not verified. Please verify your account before logging into the app.", "SHORT"));
        defaultValues.put(TK.SYNC_SUCCESS, new ToastMessages.ToastMessage("Sync finished successfully", "SHORT"));
        defaultValues.put(TK.SYNC_FAILED, new ToastMessages.ToastMessage("Sync finished with some errors. Please send the error log from the Settings screen to alert the Snapline team.", "SHORT"));
        defaultValues.put(TK.SYNC_USER_ACCOUNT_ERROR, new ToastMessages.ToastMessage("Your account has not been configured with a storage provider. Please contact your account admin or login online to complete setup to your storage account.", "LONG"));
        // The two "\n" pairs split the toast into two blocks with a blank line between them.
        defaultValues.put(TK.SYNC_FOTOIN_AUTH_FAILED, new ToastMessages.ToastMessage("Failed to authenticate to Snapline.\n\nPlease verify your credentials", "LONG"));
        defaultValues.put(TK.PHOTO_NEW_ANNOTATIONS_INFO, new ToastMessages.ToastMessage("Tap on photo to add new annotation.", "LONG"));
        // Two placeholders again, the second inside single quotes, as in "Project is defaulted to
        // 'Alpha'" once the values "Project" and "Alpha" are filled in.
        defaultValues.put(TK.PHOTO_NEW_PROJECT_DEFAULTED_INFO, new ToastMessages.ToastMessage("%1s is defaulted to '%2s'", "LONG"));
        defaultValues.put(TK.PHOTO_NEW_TAGS_INFO, new ToastMessages.ToastMessage("The same tags have been applied as on the previous photo.", "LONG"));
        defaultValues.put(TK.SYNC_INVALID_PERMISSIONS_DENIED, new ToastMessages.ToastMessage("This device or user account has been disabled.  Please contact your account admin.", "LONG"));
        defaultValues.put(TK.SYNC_INVALID_APP_VERSION_DENIED, new ToastMessages.ToastMessage("This version of the application is no longer supported. Please install the newest version.", "LONG"));
        defaultValues.put(TK.SYNC_NO_ACCESS_TO_PROJECTS, new ToastMessages.ToastMessage("Your user account does not have access to any projects. Please contact your account administrator.", "SHORT"));
        defaultValues.put(TK.GALLERY_OPEN_PHOTO_IN_USE_ERROR, new ToastMessages.ToastMessage("This photo is currently in use. Editing is temporarily disabled.", "SHORT"));
        defaultValues.put(TK.GALLERY_DELETE_PHOTOS_IN_USE_ERROR, new ToastMessages.ToastMessage("One or more photos are in use and could not be deleted.", "SHORT"));
        // This connection text is shared by this upload key and the two sync keys that follow it.
        defaultValues.put(TK.REPORT_UPLOAD_NO_CONNECTION_ERROR, new ToastMessages.ToastMessage("To sync please connect to a WiFi or enable Mobile Data in Settings", "LONG"));
        defaultValues.put(TK.SYNC_MOBILE_NETWORK_DENIED, new ToastMessages.ToastMessage("To sync please connect to a WiFi or enable Mobile Data in Settings", "LONG"));
        defaultValues.put(TK.SYNC_NO_CONNECTION_ERROR, new ToastMessages.ToastMessage("To sync please connect to a WiFi or enable Mobile Data in Settings", "LONG"));
        defaultValues.put(TK.SYNC_NOT_LOGGED_IN_ERROR, new ToastMessages.ToastMessage("To sync please log in on the Settings screen.", "SHORT"));
        defaultValues.put(TK.LOGOUT_SUCCESS, new ToastMessages.ToastMessage("You are now logged out!", "SHORT"));
        // The longest entry, split into three paragraphs by "\n\n" pairs and marked "LONG".
        defaultValues.put(TK.SYNC_LOCAL_CLOUD_AUTH_FAILED, new ToastMessages.ToastMessage("There was a problem accessing your storage provider.\n\nPlease re-authenticate to your storage provider from the settings drawer.\n\nIf the problem persists, contact your admin to verify your account has permissions to storage.", "LONG"));
        defaultValues.put(TK.CAMERA_PREVIEW_SAVING_PHOTO_METADATA_IN_PROGRESS, new ToastMessages.ToastMessage("Try again in a few moments..", "SHORT"));
        defaultValues.put(TK.CAMERA_PREVIEW_SAVING_PHOTO_METADATA_FAILED, new ToastMessages.ToastMessage("There was an error. Can't open the photo.", "SHORT"));
        // The dialog and the menu finish-and-upload actions show the same confirmation.
        defaultValues.put(TK.REPORT_DIALOG_FINISH_AND_UPLOAD, new ToastMessages.ToastMessage("Report, Photos and Data added to Sync!", "LONG"));
        defaultValues.put(TK.REPORT_MENU_FINISH_AND_UPLOAD, new ToastMessages.ToastMessage("Report, Photos and Data added to Sync!", "LONG"));
        defaultValues.put(TK.DANGEROUS_PERMISSION_WARNING, new ToastMessages.ToastMessage("It appears that some of the permissions required for the Snapline app were not allowed, please check the application permissions under your device settings.", "LONG"));
        defaultValues.put(TK.TAG_EDITOR_RETAKE_PHOTO, new ToastMessages.ToastMessage("Photo deleted", "SHORT"));
        // The asterisk refers to the marker beside required tag categories, and the report texts
        // below use the same convention.
        defaultValues.put(TK.TAG_EDITOR_MISSING_REQUIRED_TAGS, new ToastMessages.ToastMessage("Please select values for required tag categories marked with *.", "SHORT"));
        defaultValues.put(TK.CAPTURE_SCREEN_UNKNOWN_PROJECT, new ToastMessages.ToastMessage("Please select a project", "SHORT"));
        defaultValues.put(TK.CAPTURE_SCREEN_FAILED_TO_START_VIDEO, new ToastMessages.ToastMessage("Failed to start video recording", "SHORT"));
        defaultValues.put(TK.PROJECT_DIALOG_NO_PROJECT, new ToastMessages.ToastMessage("Project name cannot be empty", "SHORT"));
        defaultValues.put(TK.PROJECT_DIALOG_CREATING_PROJECT_DISABLED, new ToastMessages.ToastMessage("Creating a project on device has been disabled on this account", "SHORT"));
        // The single placeholder takes the name of the parent field that must be filled first.
        defaultValues.put(TK.TAG_EDITOR_EXPAND_EMPTY_DEPENDING_CHILD, new ToastMessages.ToastMessage("Please select a value in %1s first", "SHORT"));
        defaultValues.put(TK.REPORT_REQUIRED_QUESTIONS_NOT_ANSWERED, new ToastMessages.ToastMessage("Please answer all required questions * to complete the report.", "SHORT"));
        defaultValues.put(TK.GALLERY_UPDATE_TAGS_NO_PHOTO, new ToastMessages.ToastMessage("Some of the selected photos cannot be updated", "SHORT"));
        defaultValues.put(TK.GALLERY_EMAIL_NO_PHOTOS, new ToastMessages.ToastMessage("Some of the selected photos cannot be sent", "SHORT"));
        // A single "\n" puts the cause on a second line, and the next entry uses the same layout.
        defaultValues.put(TK.LOGIN_CONNECTION_PROBLEMS, new ToastMessages.ToastMessage("Unable to login.\nCheck your internet connection", "SHORT"));
        defaultValues.put(TK.S3_LOGIN_INVALID_TOKEN, new ToastMessages.ToastMessage("Unable to login.\nPlease contact your account admin.", "SHORT"));
        defaultValues.put(TK.REPORT_NOT_READY_FOR_DOWNLOAD, new ToastMessages.ToastMessage("This report is still processing and cannot be downloaded now. Please try again later or try from the Web portal.", "SHORT"));
        defaultValues.put(TK.REPORT_DOWNLOAD_STARTED, new ToastMessages.ToastMessage("Report download started", "SHORT"));
        // This text and the draft-sync text after it differ from the shorter required-questions
        // text above, so three keys give three different wordings.
        defaultValues.put(TK.COMPLETE_REPORT_REQUIRED_QUESTIONS_NOT_ANSWERED, new ToastMessages.ToastMessage("There are required questions that have not been answered. If you want to complete it now, please answer all required questions marked with *.", "LONG"));
        defaultValues.put(TK.SYNC_DRAFT_REQUIRED_QUESTIONS_NOT_ANSWERED, new ToastMessages.ToastMessage("There are required questions that have not been answered. If Synced now, this Draft can only be completed once all the required questions have been answered.", "LONG"));
        defaultValues.put(TK.SAVE_REPORT_DIALOG_OPTION_NOT_SELECTED, new ToastMessages.ToastMessage("Please select an option to continue.", "SHORT"));
        defaultValues.put(TK.CHOOSE_REPORT_TEMPLATE_REQUIRED_PROJECT_AND_TEMPLATE_NOT_SELECTED, new ToastMessages.ToastMessage("Please select a Project and a Template to start a Report", "SHORT"));
        defaultValues.put(TK.INITIAL_SYNC_LOGIN_FAILED, new ToastMessages.ToastMessage("Failed to download settings. Please tap Login to try again. If the problem persists, contact your admin.", "LONG"));
        // This is the last entry in the table, and any key added to TK needs its own put in this
        // block.
        defaultValues.put(TK.RESET_PASSWORD_ERROR, new ToastMessages.ToastMessage("An unexpected error occurred requesting a password reset. Please try again.", "LONG"));
    }

    /**
     * Package-private, so only classes in this package can call it. It looks up the key and passes
     * the result to ToastMessage's one-argument constructor, so each call returns a new object
     * rather than the instance held in the map. An unknown key makes get return null, and that
     * null is passed straight into the constructor.
     */
    static ToastMessages.ToastMessage getDefault(String key) {
        return new ToastMessages.ToastMessage(defaultValues.get(key));
    }
}
