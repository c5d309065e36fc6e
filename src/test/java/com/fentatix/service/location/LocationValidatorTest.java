/*
 * Checks which locations LocationValidator accepts at the edges of age and accuracy, the distance
 * HaversineDistanceCalculator returns for one short east-west step, and when SyncAttemptRules
 * allows another sync after a number of attempts.
 */
package com.fentatix.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.SystemClock;

import com.fentatix.service.SyncAttemptRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationValidatorTest {

	private static Location location(long ageSeconds, float accuracy) {
		Location location = new Location("gps");
		// Dates the fix ageSeconds back on the elapsed-realtime clock, so its age is measured
		// against the moment the validator runs.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - ageSeconds * 1_000_000_000L);
		location.setAccuracy(accuracy);
		return location;
	}

	@Test
	public void onlyAFreshAccurateLocationIsValid() {
		// A fix 15 s old with 30 m accuracy passes. One more second of age, or one more metre of
		// error, fails, as does a null location.
		assertTrue(LocationValidator.validate(location(15, 30)));
		assertFalse(LocationValidator.validate(location(16, 10)));
		assertFalse(LocationValidator.validate(location(0, 31)));
		assertFalse(LocationValidator.validate(null));
	}

	@Test
	public void distanceBetweenTwoPointsIsInMetres() {
		float metres = HaversineDistanceCalculator.calculate(45.0, 15.0, 45.0, 15.01);
		// 0.01 degrees of longitude at 45 degrees latitude comes to about 788.5 m, checked to
		// within 1 m.
		assertEquals(788.5, metres, 1);
	}

	@Test
	public void syncAttemptsBackOffHourlyThenDaily() {
		long now = System.currentTimeMillis();
		long hour = 60 * 60 * 1000L;
		// Per the cases below, 4 syncs at once. At 10, half an hour since is too soon, and at 28
		// an hour is enough. At 29, two hours is too soon and 25 hours is enough.
		assertTrue(SyncAttemptRules.shouldSync(4, now));
		assertFalse(SyncAttemptRules.shouldSync(10, now - hour / 2));
		assertTrue(SyncAttemptRules.shouldSync(28, now - hour));
		assertFalse(SyncAttemptRules.shouldSync(29, now - 2 * hour));
		assertTrue(SyncAttemptRules.shouldSync(29, now - 25 * hour));
	}
}
