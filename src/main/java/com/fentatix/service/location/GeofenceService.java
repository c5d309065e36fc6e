/*
 * Registers a list of geofences with Google Play Services and reports the outcome through a
 * GeofenceServiceCallback. setGeofences stores the list and callback and checks Play Services and
 * location permission. It then either calls onConnected directly or connects the GoogleApiClient
 * so that onConnected runs later. onConnected first removes the geofences tied to the shared
 * PendingIntent and, when the list is non-empty, adds the new ones, disconnecting once the result
 * arrives. Transitions reach GeofenceTransitionIntentService through that PendingIntent.
 */
package com.fentatix.service.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.permission.DangerousPermission;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class GeofenceService
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    private final GoogleApiClient googleApiClient;
    /**
     * Created lazily and cached so that removal and registration use the same PendingIntent.
     */
    private PendingIntent geofencePendingIntent;
    /**
     * Set by setGeofences before onConnected runs, and read again when the add result arrives.
     */
    private List < Geofence > geofences;
    /**
     * Replaced on every setGeofences call; the connection callbacks report to whichever callback
     * was stored last.
     */
    private GeofenceServiceCallback geofenceServiceCallback;
    
    public GeofenceService ( )
    {
        googleApiClient =
            new GoogleApiClient.Builder ( FotoInApplication.getAppContext ( ) )
                .addConnectionCallbacks ( this ).addOnConnectionFailedListener ( this )
                .addApi ( LocationServices.API ).build ( );
    }// constructor
    
    /**
     * Removing before adding makes each call replace the whole previous set. For an empty or null
     * list only the removal runs, and success is reported right away without waiting for it.
     * Otherwise the add result decides between onSuccess and onFailure, and the client is
     * disconnected in both cases.
     */
    @Override
    public void onConnected ( Bundle connectionHint )
    {
        if ( geofences == null || geofences.isEmpty ( ) )
        {
            LocationServices.GeofencingApi.removeGeofences ( googleApiClient,
                                                             getGeofencePendingIntent ( ) );
            
            googleApiClient.disconnect ( );
            geofenceServiceCallback.onSuccess ( );
            return;
        }// if
        
        LocationServices.GeofencingApi.removeGeofences ( googleApiClient,
                                                         getGeofencePendingIntent ( ) );
        
        PendingResult < Status >
            result =
            LocationServices.GeofencingApi.addGeofences ( googleApiClient,
                                                          getGeofencingRequest ( geofences ),
                                                          getGeofencePendingIntent ( ) );
        
        // Runs when Play Services answers the add request; geofences.size() is read at that
        // moment.
        result.setResultCallback ( new ResultCallback < Status > ( )
        {
            @Override
            public void onResult ( Status status )
            {
                googleApiClient.disconnect ( );
                
                if ( status.isSuccess ( ) )
                {
                    L.log ( AppPart.UNDEFINED,
                            LogLevel.DEBUG,
                            LocationService.class,
                            "onConnected()",
                            geofences.size ( ) +
                            " geofences succesfully set!!" );
                    geofenceServiceCallback.onSuccess ( );
                }
                else
                {
                    L.log ( AppPart.UNDEFINED,
                            LogLevel.DEBUG,
                            LocationService.class,
                            "onConnected()",
                            "Unable to set geofences with error: " +
                            status.getStatusMessage ( ) );
                    geofenceServiceCallback.onFailure ( );
                }// else
            }
        } );
    }// onConnected
    
    @Override
    public void onConnectionSuspended ( int cause )
    {
        L.log ( AppPart.UNDEFINED,
                LogLevel.ERROR,
                GeofenceService.class,
                "onConnectionSuspended()",
                "Geofence not set, error connecting to location client: " + cause );
        // A suspension is reported to the caller as a failure to set geofences.
        geofenceServiceCallback.onFailure ( );
    }// onConnectionSuspended
    
    @Override
    public void onConnectionFailed ( ConnectionResult connectionResult )
    {
        L.log ( AppPart.UNDEFINED,
                LogLevel.ERROR,
                GeofenceService.class,
                "onConnectionSuspended()",
                "Geofence not set, error connecting to location client: " +
                connectionResult.getErrorMessage ( ) );
        // Covers failure to reach Play Services; the client is not connected, so onConnected does
        // not run for this attempt.
        geofenceServiceCallback.onFailure ( );
    }// onConnectionFailed
    
    /**
     * True only when Google Play Services is installed, enabled and up to date on the device.
     */
    private boolean isLocationServiceAvailable ( )
    {
        int result =
            GoogleApiAvailability.getInstance ( )
                                 .isGooglePlayServicesAvailable ( FotoInApplication.getAppContext ( ) );
        
        return result == ConnectionResult.SUCCESS;
    }// isLocationServiceAvailable
    
    /**
     * Failing the Play Services check calls onFailure, but missing location permission returns
     * without calling either callback method. When the client is already connected, the work runs
     * synchronously on the caller's thread through onConnected(null).
     */
    public void setGeofences ( List < Geofence > geofences,
        GeofenceServiceCallback geofenceServiceCallback )
    {
        L.log ( AppPart.UNDEFINED,
                LogLevel.INFO,
                GeofenceService.class,
                "setGeofences()",
                "Set geofences!" );
        // Stored before the checks so that onFailure below and the later connection callbacks
        // reach this caller.
        this.geofenceServiceCallback = geofenceServiceCallback;
        
        if ( !isLocationServiceAvailable ( ) )
        {
            L.log ( AppPart.UNDEFINED,
                    LogLevel.ERROR,
                    GeofenceService.class,
                    "setGeofences()",
                    "Google play service not available!" );
            this.geofenceServiceCallback.onFailure ( );
            return;
        }// if
        
        if ( !DangerousPermission.isLocationPermissionAvailable ( ) )
        {
            return;
        }
        
        if ( googleApiClient.isConnected ( ) )
        {
            this.geofences = geofences;
            onConnected ( null );
        }
        else
        {
            this.geofences = geofences;
            // connect() returns at once; onConnected or onConnectionFailed follows asynchronously.
            googleApiClient.connect ( );
            L.log ( AppPart.UNDEFINED,
                    LogLevel.DEBUG,
                    GeofenceService.class,
                    "setGeofences()",
                    "Connect to location client!" );
        }// if
    }// setGeofences
    
    private GeofencingRequest getGeofencingRequest ( List < Geofence > geofenceList )
    {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder ( );
        // With INITIAL_TRIGGER_ENTER, an enter event fires right away for any geofence the device
        // is already inside when it is added.
        builder.setInitialTrigger ( GeofencingRequest.INITIAL_TRIGGER_ENTER );
        builder.addGeofences ( geofenceList );
        return builder.build ( );
    }// getGeofencingRequest
    
    private PendingIntent getGeofencePendingIntent ( )
    {
        if ( geofencePendingIntent != null )
        {
            return geofencePendingIntent;
        }// if
        
        Intent intent =
            new Intent ( FotoInApplication.getAppContext ( ), GeofenceTransitionIntentService.class );
        
        // Request code 0 and an identical intent yield an equal PendingIntent on every creation,
        // so removeGeofences matches geofences added through earlier instances as well.
        geofencePendingIntent =
            PendingIntent.getService ( FotoInApplication.getAppContext ( ),
                                       0,
                                       intent,
                                       PendingIntent.FLAG_UPDATE_CURRENT );
        
        return geofencePendingIntent;
    }// getGeofencePendingIntent
    
    public interface GeofenceServiceCallback
    {
        public void onSuccess ( );
        
        public void onFailure ( );
        
        /**
         * No-op callback for callers that do not need the result.
         */
        public static GeofenceServiceCallback VOID = new GeofenceServiceCallback ( )
        {
            @Override
            public void onSuccess ( )
            {
            }// onSuccess
            
            @Override
            public void onFailure ( )
            {
            }// onFailure
        };// GeofenceServiceCallback
    }// GeofenceServiceCallback
}// GeofenceService
