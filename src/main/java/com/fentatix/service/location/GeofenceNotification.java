/*
 * Shows a notification when a geofence is entered, with text built from the geofence's request id,
 * and opens the gallery when tapped. It uses the application context throughout and a fixed
 * notification id, so each call replaces the notification already shown.
 */
package com.fentatix.service.location;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.google.android.gms.location.Geofence;

public class GeofenceNotification
{
    /**
     * Shared by every call, so a new geofence notification replaces the previous one instead of
     * adding another.
     */
    public final static int GEOFENCE_NOTIFICATION_ID = 1;
    /**
     * System default notification sound, resolved once when the class loads.
     */
    final static Uri alarmSound =
        RingtoneManager.getDefaultUri ( RingtoneManager.TYPE_NOTIFICATION );
    
    public static void sendGeofenceNotification ( Geofence geofence )
    {
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder ( FotoInApplication.getAppContext ( ) )
                .setSmallIcon ( R.mipmap.ic_launcher )
                .setContentTitle ( S.get ( R.string.app_name ) )
                .setContentText ( String.format ( S.get ( R.string.geofence_notification ),
                                                  geofence.getRequestId ( ) ) )
                .setSound ( alarmSound ).setAutoCancel ( true );
        // The big-text style repeats the same message so that long text can be expanded rather
        // than cut off in the collapsed view.
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle ( );
        textStyle.setBigContentTitle ( S.get ( R.string.app_name ) );
        textStyle.bigText ( String.format ( S.get ( R.string.geofence_notification ),
                                            geofence.getRequestId ( ) ) );
        mBuilder.setStyle ( textStyle );
        
        Intent resultIntent =
            new Intent ( FotoInApplication.getAppContext ( ), GalleryActivity.class );
        
        // The built stack places the parent activities declared for GalleryActivity beneath it, so
        // Back from the opened gallery moves through them.
        TaskStackBuilder stackBuilder =
            TaskStackBuilder.create ( FotoInApplication.getAppContext ( ) );
        
        // Adds the back stack
        stackBuilder.addParentStack ( GalleryActivity.class );
        stackBuilder.addNextIntent ( resultIntent );
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
        // updates its extras.
        PendingIntent resultPendingIntent =
            stackBuilder.getPendingIntent ( 0, PendingIntent.FLAG_UPDATE_CURRENT );
        mBuilder.setContentIntent ( resultPendingIntent );
        
        NotificationManager
            mNotificationManager =
            (NotificationManager)FotoInApplication.getAppContext ( )
                                                  .getSystemService ( Context.NOTIFICATION_SERVICE );
        mNotificationManager.notify ( GEOFENCE_NOTIFICATION_ID, mBuilder.build ( ) );
    }
}
