/*
 * Receives geofence events delivered through the PendingIntent that GeofenceService registers, and
 * handles them on IntentService's worker thread. Only enter transitions are acted on: the first
 * triggering geofence is announced through GeofenceNotification when NotificationStorage allows
 * it. Every outcome is logged.
 */
package com.fentatix.service.location;

import android.app.IntentService;
import android.content.Intent;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.notification.NotificationStorage;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceTransitionIntentService
    extends IntentService
{
    public GeofenceTransitionIntentService ( )
    {
        // The name labels the worker thread that IntentService creates.
        super( GeofenceTransitionIntentService.class.getSimpleName ( ) );
    }// constructor
    
    @Override
    protected void onHandleIntent ( Intent intent )
    {
        L.log ( AppPart.SYNC,
                LogLevel.DEBUG,
                GeofenceTransitionIntentService.class,
                "onHandleIntent()",
                "User entered geofence..." );
        // Decodes the geofencing data carried in the intent's extras.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent ( intent );
        
        // On error no transition data is read; the error code is only logged.
        if ( geofencingEvent.hasError ( ) )
        {
            L.log ( AppPart.SYNC,
                    LogLevel.DEBUG,
                    GeofenceTransitionIntentService.class,
                    "onHandleIntent()",
                    "Geofence Error code: " + geofencingEvent.getErrorCode ( ) );
            return;
        }// if
        
        int geofenceTransition = geofencingEvent.getGeofenceTransition ( );
        
        // Exit and dwell transitions take the else branch and are only logged.
        if ( geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER )
        {
            List < Geofence >
                triggeredGeofences =
                geofencingEvent.getTriggeringGeofences ( );
            String
                geofenceTransitionDetails =
                getGeofenceTransitionDetails ( this,
                                               geofenceTransition,
                                               triggeredGeofences );
            // Checked on each event, so a change to the setting applies without registering the
            // geofences again.
            boolean
                showNotif =
                NotificationStorage.shouldShowGeofenceNotification ( );
            
            if ( showNotif )
            {
                // Only the first triggering geofence is used when several are entered at once, so
                // one notification names one geofence.
                GeofenceNotification.sendGeofenceNotification ( triggeredGeofences.get ( 0 ) );
            }// showNotif
            
            L.log ( AppPart.SYNC,
                    LogLevel.DEBUG,
                    GeofenceTransitionIntentService.class,
                    "onHandleIntent()",
                    "Geofence triggered: " + geofenceTransitionDetails +
                    " with notification: " + ( showNotif ? "ON" : "OFF" ) );
        }
        else
        {
            L.log ( AppPart.SYNC,
                    LogLevel.DEBUG,
                    GeofenceTransitionIntentService.class,
                    "onHandleIntent()",
                    "Geofence Unknown transition: " + geofenceTransition );
        }// else
    }// onHandleIntent
    
    /**
     * Yields the first triggering geofence's request id, or "Unknown geofence" for a null or empty
     * list; the result depends only on that list.
     */
    private String getGeofenceTransitionDetails ( GeofenceTransitionIntentService geofenceTransitionIntentService,
        int geofenceTransition, List < Geofence > triggeredGeofences )
    {
        if ( triggeredGeofences == null || triggeredGeofences.isEmpty ( ) )
        {
            return "Unknown geofence";
        }// if
        
        Geofence geofence = triggeredGeofences.get ( 0 );
        return geofence.getRequestId ( );
    }// getGeofenceTransitionDetails
}// GeofenceTransitionIntentService
