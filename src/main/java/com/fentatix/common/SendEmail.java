/*
 * Collects recipients, subject, body text and optional attachment URIs through chained setters,
 * then turns them into a single email intent when send is called. Static factories build the
 * common variants: one with only a freshly created log file attached, one with the feedback
 * address, a formatted body and the log, and one with a prefilled support request body listing
 * device and registration details. Each factory returns a new object.
 */
package com.fentatix.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.service.LogCreator;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendEmail {

    private List<Uri> uris;
    private String[] recipients;
    private String subject;
    private String text;

    private SendEmail() {}

    public static SendEmail getInstance() {
        return new SendEmail();
    }

    /**
     * No recipients, subject or text are set; if LogCreator.create returns null the email simply
     * has no attachment.
     */
    public static SendEmail createEmptyEmailInstanceWithAttachedLogs() {

        SendEmail sendEmail = SendEmail.getInstance();

        File file = LogCreator.create();
        // The log file is shared as a content URI from FileProvider with the authority package
        // name plus .fileprovider; getUriForFile throws IllegalArgumentException if no provider
        // configuration covers the file.
        if (file != null) {
            /**
             * FileProvider is a special subclass of ContentProvider that makes
             * use of a content:// Uri to share access to the file.
             */
            Uri uri = FileProvider.getUriForFile(FotoInApplication.getAppContext(),
                FotoInApplication.getAppContext().getPackageName() + ".fileprovider", file);

            sendEmail.setUri(uri);
        }

        return sendEmail;
    }

    public static SendEmail createStandardFeedbackEmailInstance() {

        String appVersion = FotoInApplication.getAppVersionName();
        String deviceModel = FotoInApplication.getDeviceModel();

        String[] recipients = new String[]{S.get(R.string.feedback_email)};
        String subject = S.get(R.string.feedback_subject);
        // The feedback body string is passed three arguments in this order: SDK level, app version
        // name and device model.
        String text = S.get(R.string.feedback_body, Build.VERSION.SDK_INT, appVersion, deviceModel);

        SendEmail sendEmail = SendEmail.getInstance().setRecepients(recipients).setSubject(subject).setText(text);

        File file = LogCreator.create();
        if (file != null) {
            /**
             * FileProvider is a special subclass of ContentProvider that makes
             * use of a content:// Uri to share access to the file.
             */
            Uri uri = FileProvider.getUriForFile(FotoInApplication.getAppContext(),
                FotoInApplication.getAppContext().getPackageName() + ".fileprovider", file);

            sendEmail.setUri(uri);
        }

        return sendEmail;
    }

    /**
     * Unlike the standard feedback email this one attaches no log; the body is plain text with an
     * angle-bracket placeholder for the user to fill in, followed by indented label and value
     * lines.
     */
    public static SendEmail createAdditionalOptionsFeedbackEmailInstance() {

        FotoInApplication.getAppVersionName();
        String deviceModel = FotoInApplication.getDeviceModel();

        String[] recipients = new String[] { S.get(R.string.feedback_email) };
        String subject = "Northwind Support Request";

        String modelInfo = "  Model: " + deviceModel + "\n";
        String osInfo = "  OS: " + Build.VERSION.RELEASE + "\n";
        String jsonVersion = "  OS Version: " + Build.VERSION.SDK_INT + "\n";
        String deviceId = "  Device Identifier: " + DeviceRegistrationInfoStorage.getDeviceId() + "\n";
        String deviceName = "  Device Name: " + Build.MANUFACTURER+ "\n";
        String companyId = "  Company Identifier: " + DeviceRegistrationInfoStorage.getCompanyKey() + "\n";
        String cloudProvider = "  CloudAccount: " + DeviceRegistrationInfoStorage.getCloudProvider() + "\n";

        String text = "Hi Northwind, \n\n" +
            "I am interested in additional settings and options. " +
            "Specifically, I would like more information about <Enter option/s of interest here>. \n\n" +
            "Thank you, \n\n\n" +
            "Basic Info:\n" + modelInfo + osInfo + jsonVersion + deviceId + deviceName + companyId + cloudProvider;

        return SendEmail.getInstance().setRecepients(recipients).setSubject(subject).setText(text);
    }

    public SendEmail setRecepients(String[] recipients) {
        this.recipients = recipients;
        return this;
    }

    public SendEmail setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public SendEmail setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Wraps the single URI in a fixed-size one-element list, which send handles with ACTION_SEND.
     */
    public SendEmail setUri(Uri uri) {
        this.uris = Arrays.asList(uri);
        return this;
    }

    /**
     * A list with more than one element is cast to ArrayList in send, so it must be a
     * java.util.ArrayList or send throws ClassCastException.
     */
    public SendEmail setUris(List<Uri> uris) {
        this.uris = uris;
        return this;
    }

    public void send(Activity activity) {

        Intent intent;

        // Chooses the action from the attachment count: more than one URI needs
        // ACTION_SEND_MULTIPLE with a list extra, exactly one goes in EXTRA_STREAM, and null or
        // empty sends no attachment.
        if (uris != null) {

            if (uris.size() > 1) {

                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) uris);

            } else {

                intent = new Intent(Intent.ACTION_SEND);
                if (uris.size() == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                }
            }

        } else {
            intent = new Intent(Intent.ACTION_SEND);
        }

        // Optional fields are added only when present, so an empty recipient array leaves
        // EXTRA_EMAIL unset.
        if (recipients != null && recipients.length > 0) {
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }

        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // The message/rfc822 type limits the choice to apps that handle email messages;
        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
        intent.setType("message/rfc822");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When no app handles the intent, startActivity throws ActivityNotFoundException, which is
        // shown as a toast instead of crashing.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FotoInToast.show("android.email.send.no_email_client.error");
        }

    }

}
