/*
 * Callback contract through which LocationService reports connection, connection failure and
 * location updates to its registered clients.
 */
package com.fentatix.service.location;

import android.location.Location;

import com.google.android.gms.common.ConnectionResult;

public interface LocationObserver
{
    public void onConnected ( );
    
    public void onConnectionFailed ( ConnectionResult result );
    
    public void onLocationAvailable ( Location location );
    
    /**
     * No-op observer for callers that must pass one but need none of the events.
     */
    public static LocationObserver VOID = new LocationObserver ( )
    {
        @Override
        public void onConnected ( )
        {
        }// onConnected
        
        @Override
        public void onConnectionFailed ( ConnectionResult result )
        {
        }// onConnectionFailed
        
        @Override
        public void onLocationAvailable ( Location location )
        {
        }// onLocationAvailable
    };// LocationObserverVOID
}// LocationObserver
