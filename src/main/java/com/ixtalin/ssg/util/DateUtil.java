/*
 * Formats absolute timestamps with a SimpleDateFormat pattern and renders millisecond durations as
 * zero-padded clock text, rounding partial seconds up.
 */
package com.ixtalin.ssg.util;

import com.ixtalin.engine.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static final Date date = new Date();
	public static final int MILLIS_IN_SECOND = 1 * 1000;
	public static final int MILLIS_IN_MINUTE = MILLIS_IN_SECOND * 60;
	public static final int MILLIS_IN_HOUR = MILLIS_IN_MINUTE * 60;
	public static final int SECOND_OF_MINUTE = 60;
	public static final int SECOND_OF_HOUR = SECOND_OF_MINUTE * 60;

	public static String timeMillisToNSStringByTimeZone(String timeSpace, String timeZone) {
		return null;
	}

	public static String formatTime(long f, String format) {
		// Zero or negative timestamps and blank patterns give an empty string; formatting reuses
		// the one static Date instance.
		if (f <= 0 || StringUtil.isBlank(format)) {
			return "";
		}
		SimpleDateFormat sf = new SimpleDateFormat(format);
		date.setTime(f);
		return sf.format(date);
	}

	public static String millisIntervalToNSString(long millisInterval) {
		return millisIntervalToNSString(millisInterval, true);
	}

	public static String millisIntervalToNSString(long millisInterval, boolean ishow) {
		int hour = (int) (millisInterval / (MILLIS_IN_HOUR));
		int munite = (int) (millisInterval % MILLIS_IN_HOUR / MILLIS_IN_MINUTE);
		int second;
		long temp = millisInterval % MILLIS_IN_MINUTE;
		// Any leftover milliseconds round the second up: 3,661,500 ms gives hour 1, minute 1, and
		// the remaining 1,500 ms becomes second 2, so "01:01:02".
		if (temp % MILLIS_IN_SECOND > 0) {
			second = (int) (temp / MILLIS_IN_SECOND + 1);
		} else {
			second = (int) (temp / MILLIS_IN_SECOND);
		}
		// Rounding can reach 60 seconds, which carries into the minute, so 59,500 ms becomes
		// "00:01:00".
		if (second == SECOND_OF_MINUTE) {
			second = 0;
			munite++;
			if (munite == 60) {
				munite = 0;
				hour++;
			}
		}

		// With ishow false the hour is dropped, so 3,661,500 ms shows as "01:02".
		return !ishow ? String.format("%02d:%02d", munite, second) : timeDataToNSString(hour, munite, second);
	}

	private static String timeDataToNSString(int hour, int minute, int second) {
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
}
