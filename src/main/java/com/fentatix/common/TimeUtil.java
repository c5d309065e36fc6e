/*
 * Time helpers working in milliseconds: unit constants, a coarse readable description of how far a
 * date lies ahead, and Date values offset from the current clock.
 */
package com.fentatix.common;

import java.util.Date;

public final class TimeUtil {

	public static long SECOND = 1000;
	public static long MINUTE = SECOND * 60;
	public static long HOUR = MINUTE * 60;
	public static long DAY = HOUR * 24;
	public static long WEEK = DAY * 7;
	/**
	 * Month and year are fixed approximations of 30 and 365 days, so descriptions ignore real
	 * calendar lengths.
	 */
	public static long MONTH = DAY * 30;
	public static long YEAR = DAY * 365;
	public static long TEN_YEARS = YEAR * 10;

	/**
	 * Picks the largest unit the remaining time has reached and truncates by integer division: 90
	 * minutes gives 1 hours and 20 days gives 2 weeks; units are always plural, and a past date
	 * falls into the first branch, so 5 seconds ago gives -5 seconds.
	 */
	public static final String getTimeDifferenceDescription(Date futureDate) {
		long missingTimeMillis = (futureDate.getTime() - new Date().getTime());
		String timeDifference = null;
		if (missingTimeMillis < MINUTE) {
			int timeSeconds = (int) (missingTimeMillis / SECOND);
			timeDifference = timeSeconds + " seconds";
		} else if (missingTimeMillis < HOUR) {
			int timeMinutes = (int) (missingTimeMillis / MINUTE);
			timeDifference = timeMinutes + " minutes";
		} else if (missingTimeMillis < DAY) {
			int timeHours = (int) (missingTimeMillis / HOUR);
			timeDifference = timeHours + " hours";
		} else if (missingTimeMillis < WEEK) {
			int timeDays = (int) (missingTimeMillis / DAY);
			timeDifference = timeDays + " days";
		} else if (missingTimeMillis < MONTH) {
			int timeWeeks = (int) (missingTimeMillis / WEEK);
			timeDifference = timeWeeks + " weeks";
		} else if (missingTimeMillis < YEAR) {
			int timeMonths = (int) (missingTimeMillis / MONTH);
			timeDifference = timeMonths + " months";
		} else {
			int timeYears = (int) (missingTimeMillis / YEAR);
			timeDifference = timeYears + " years";
		}
		return timeDifference;
	}
	
	/**
	 * Converts seconds to milliseconds before offsetting; passing null fails with
	 * NullPointerException when the Long is unboxed.
	 */
	public static final Date getDateWithSecondsFromNow(Long timeFromNowInSeconds) {
		return getDateWithMillisFromNowInternal(timeFromNowInSeconds * SECOND);
	}
	
	public static final Date getDateWithMillisFromNow(Long timeFromNowInMillis) {
		return getDateWithMillisFromNowInternal((timeFromNowInMillis));
	}

	private static final Date getDateWithMillisFromNowInternal(long timeFromNowInMillis) {
		return new Date((System.currentTimeMillis() + timeFromNowInMillis));
	}
    
    public static final Date getDateWithMillisBeforeNow(long timeBeforeNowInMillis) {
        return new Date((System.currentTimeMillis() - timeBeforeNowInMillis));
    }
}
