/*
 * Accepts a last known location only if it is present, the device runs API 17 or later, it is at
 * most 15 seconds old, and any reported accuracy is within 30 metres.
 */
package com.fentatix.service.location;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

public class LocationValidator {

	static final int NANOSECONDS_PER_SECOND    = 1000000000;
	public static final long LAST_KNOWN_LOCATION_EXPIRATION_LIMIT = 15;
	public static final int LAST_KNOWN_LOCATION_ACCURACY = 30;

	private LocationValidator() {}

	public static boolean validate(Location lastKnownLocation)
	{
		// The SDK check runs before hasExpired, so getElapsedRealtimeNanos is never reached on
		// older devices.
		return lastKnownLocation != null &&
		  Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
		  !hasExpired(lastKnownLocation) &&
		  isAccurate(lastKnownLocation);
	}

	private static boolean isAccurate(Location l) {
		// A location that reports no accuracy counts as accurate.
		return (!l.hasAccuracy() ||
		  (l.hasAccuracy() && l.getAccuracy() <= LocationValidator.LAST_KNOWN_LOCATION_ACCURACY));
	}

	private static boolean hasExpired(Location l) {
		long locationAge = LocationValidator.getLocationAge(l);
		return locationAge > LocationValidator.LAST_KNOWN_LOCATION_EXPIRATION_LIMIT;
	}

	private static long getLocationAge(Location l) {
		// Integer division truncates, so an age of 15.9 s becomes 15 and still passes.
		long age = (SystemClock.elapsedRealtimeNanos() - l.getElapsedRealtimeNanos()) / NANOSECONDS_PER_SECOND;
		return age;
	}
}
