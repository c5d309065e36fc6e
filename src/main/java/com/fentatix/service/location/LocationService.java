/*
 * Shares one fused-location stream among several observers keyed by string. register adds an
 * observer and connects the GoogleApiClient when location permission is granted. Once connected,
 * onConnected starts high-accuracy updates and tells observers, and each fix more accurate than
 * LOCATION_ACCURACY_LIMIT meters goes to every live observer. Observers are held through weak
 * references, and unregister disconnects the client once the map becomes empty.
 */
package com.fentatix.service.location;

import android.location.Location;
import android.os.Bundle;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.permission.DangerousPermission;
import com.fentatix.common.TimeUtil;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocationService
    implements LocationListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener

{
    /*
     * Constants for location update parameters
     */
    public final static int LOCATION_ACCURACY_LIMIT = 50;
    public final static long UPDATE_INTERVAL = TimeUtil.SECOND * 3;
    public final static long SHORTEST_UPDATE_INTERVAL = TimeUtil.SECOND;
    private final LocationRequest locationRequest;
    private final GoogleApiClient googleApiClient;
    /**
     * Held through WeakReference so that an observer no longer referenced elsewhere can be garbage
     * collected; its entry stays in the map until unregistered and is skipped by the broadcast
     * methods. ConcurrentHashMap lets registration change while a broadcast iterates.
     */
    private volatile Map < String, WeakReference < LocationObserver >> registeredClients;
    
    public LocationService ( )
    {
        
        locationRequest = LocationRequest.create ( );
        locationRequest.setInterval ( UPDATE_INTERVAL );
        locationRequest.setPriority ( LocationRequest.PRIORITY_HIGH_ACCURACY );
        // setInterval is the preferred rate, while setFastestInterval caps how often updates
        // arrive when other apps request locations faster.
        locationRequest.setFastestInterval ( SHORTEST_UPDATE_INTERVAL );
        googleApiClient =
            new GoogleApiClient.Builder ( FotoInApplication.getAppContext ( ) )
                .addConnectionCallbacks ( this ).addOnConnectionFailedListener ( this )
                .addApi ( LocationServices.API ).build ( );
        registeredClients = new ConcurrentHashMap < String, WeakReference < LocationObserver >> ( );
    }// Constructor
    
    /**
     * A key already present keeps its first observer, and the new one is ignored. Afterwards the
     * last known location is pushed at once if the client is already connected. It goes to all
     * live observers, not only the new one: with A connected and B registering, A also receives
     * that location again.
     */
    public void register ( String key, LocationObserver locationObserver )
    {
        if ( !registeredClients.containsKey ( key ) )
        {
            registeredClients.put ( key, new WeakReference < LocationObserver > ( locationObserver ) );
        }// if
        
        // Without location permission the client is not connected, so the observer gets no events
        // until a later register call finds permission granted.
        if ( DangerousPermission.isLocationPermissionAvailable ( ) && !registeredClients.isEmpty ( ) )
        {
            // Prevents a second connect() while a connection is already in progress.
            if ( !googleApiClient.isConnected ( ) && !googleApiClient.isConnecting ( ) )
            {
                googleApiClient.connect ( );
                L.log ( AppPart.UNDEFINED,
                        LogLevel.DEBUG,
                        LocationService.class,
                        "register()",
                        "LocationClient connecting..." );
            }// if
            
        }// if
            
        useLastKnownLocation ( );
    }// register
    
    /**
     * The client keeps running while any key remains, including keys whose observers have been
     * garbage collected.
     */
    public void unregister ( String key )
    {
        registeredClients.remove ( key );
        
        if ( registeredClients.isEmpty ( ) )
        {
            if ( googleApiClient.isConnected ( ) || googleApiClient.isConnecting ( ) )
            {
                // removeLocationUpdates needs a connected client, so while the client is still
                // connecting only disconnect runs.
                if ( googleApiClient.isConnected ( ) )
                {
                    LocationServices.FusedLocationApi.removeLocationUpdates ( googleApiClient, this );
                }// if
                googleApiClient.disconnect ( );
                L.log ( AppPart.UNDEFINED,
                        LogLevel.DEBUG,
                        LocationService.class,
                        "unregister()",
                        "LocationClient disconnecting..." );
            }// if
        }// if
    }// unregister
    
    @Override
    public void onConnected ( Bundle dataBundle )
    {
        
        // Updates start only when Play Services is available; in either case the last known
        // location is then offered, which does nothing unless connected.
        if ( isLocationClientConnected ( ) )
        {
            L.log ( AppPart.UNDEFINED,
                    LogLevel.DEBUG,
                    LocationService.class,
                    "onConnected()",
                    "LocationClient connected!!" );
            LocationServices.FusedLocationApi.requestLocationUpdates ( googleApiClient,
                                                                       locationRequest,
                                                                       this );
            broadcastLocationClientConnected ( );
        }// if
        
        useLastKnownLocation ( );
    }// onConnected
    
    @Override
    public void onConnectionSuspended ( int cause )
    {
        L.log ( AppPart.UNDEFINED,
                LogLevel.DEBUG,
                LocationService.class,
                "onConnectionSuspended()",
                "LocationClient connection suspended!!" );
    }// onConnectionSuspended
    
    @Override
    public void onConnectionFailed ( ConnectionResult connectionResult )
    {
        // The failure goes to every live observer along with the ConnectionResult, so each can
        // react to it.
        broadcastError ( connectionResult );
    }// onConnectionFailed
    
    @Override
    public void onLocationChanged ( Location location )
    {
        // Accuracy is an estimated radius in meters: a fix of 12.5 is broadcast, while 50 or worse
        // is dropped.
        if ( location.getAccuracy ( ) < LOCATION_ACCURACY_LIMIT )
        {
            broadcastLocation ( location );
        }// if
    }// onLocationChanged
    
    private void useLastKnownLocation ( )
    {
        if ( isLocationClientConnected ( ) )
        {
            Location lastLocation;
            
            try
            {
                // getLastLocation can return null; LocationValidator.validate decides whether the
                // result is used, and any exception is logged rather than thrown.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation ( googleApiClient );
                
                if ( LocationValidator.validate ( lastLocation ) )
                {
                    // Goes through onLocationChanged so that the cached fix faces the same
                    // accuracy limit as live updates.
                    onLocationChanged ( lastLocation );
                }// if
            }
            catch ( Throwable t )
            {
                L.log ( AppPart.UNDEFINED,
                        LogLevel.WTF,
                        LocationService.class,
                        "useLastKnownLocation()",
                        t.getMessage ( ) );
            }// try/catch
        }// if
    }// useLastKnownLocation
    
    private boolean isLocationClientConnected ( )
    {
        int result =
            GooglePlayServicesUtil.isGooglePlayServicesAvailable ( FotoInApplication.getAppContext ( ) );
        
        // True only when Play Services is available and the client has finished connecting.
        return result == ConnectionResult.SUCCESS && googleApiClient.isConnected ( );
    }// isLocationClientConnected
    
    private void broadcastLocation ( Location location )
    {
        LocationObserver locationObserver;
        float accuracy;
        
        // Observers whose references have been cleared are skipped, but their entries are left in
        // place.
        for ( Map.Entry < String, WeakReference < LocationObserver >> entrySet : registeredClients.entrySet ( ) )
        {
            locationObserver = entrySet.getValue ( ).get ( );
            
            if ( locationObserver != null )
            {
                locationObserver.onLocationAvailable ( location );
                accuracy = location.getAccuracy ( );
                L.log ( AppPart.UNDEFINED,
                        LogLevel.DEBUG,
                        LocationService.class,
                        "broadcastLocation()",
                        "Sending location to: " + entrySet.getKey ( ) +
                        " with accuracy: " + accuracy );
            }// if
        }// for
    }// broadcastLocation
    
    private void broadcastLocationClientConnected ( )
    {
        LocationObserver locationObserver;
        
        for ( Map.Entry < String, WeakReference < LocationObserver >> entrySet : registeredClients.entrySet ( ) )
        {
            locationObserver = entrySet.getValue ( ).get ( );
            
            if ( locationObserver != null )
            {
                locationObserver.onConnected ( );
                L.log ( AppPart.UNDEFINED,
                        LogLevel.DEBUG,
                        LocationService.class,
                        "broadcastLocationClientConnected()",
                        "Location Client connected, sending info to: " + entrySet.getKey ( ) );
            }// if
        }// for
    }// broadcastLocationClientConnected
    
    private void broadcastError ( ConnectionResult connectionResult )
    {
        LocationObserver locationObserver;
        
        for ( Map.Entry < String, WeakReference < LocationObserver >> entrySet : registeredClients.entrySet ( ) )
        {
            locationObserver = entrySet.getValue ( ).get ( );
            
            if ( locationObserver != null )
            {
                locationObserver.onConnectionFailed ( connectionResult );
                L.log ( AppPart.UNDEFINED,
                        LogLevel.WARNING,
                        LocationService.class,
                        "onConnectionFailed()",
                        "GooglePlayServices not available inside class: " +
                        entrySet.getKey ( ) + ", show error dialog" );
                
            }// if
        }// for
    }// broadcastError
}// LocationService
