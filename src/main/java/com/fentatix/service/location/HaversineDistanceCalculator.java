/*
 * Computes the distance in meters between two coordinates using Android's
 * Location.distanceBetween.
 */
package com.fentatix.service.location;

import android.location.Location;

import com.fentatix.common.Point;

public final class HaversineDistanceCalculator
{
    
    public final static float calculate ( Point start, Point destination )
    {
        // A Point's x is taken as latitude and its y as longitude.
        return calculate ( start.getX ( ), start.getY ( ), destination.getX ( ), destination.getY ( ) );
    }// calculate
    
    public final static float calculate ( double startLatitude, double startLongitude,
        double destinationLatitude, double destinationLongitude )
    {
        // distanceBetween fills index 0 with the distance and indices 1 and 2 with the initial and
        // final bearings; only the distance is returned.
        float[] results = new float[3];
        Location.distanceBetween ( startLatitude,
                                   startLongitude,
                                   destinationLatitude,
                                   destinationLongitude,
                                   results );
        
        return results[0];
    }// calculate
}// HaversineDistanceCalculator
