/*
 * Turns a forecast time into a short label. For the current or next day the label is today or
 * tomorrow text plus HH:mm; otherwise it is the full date and time on two lines. Both formats use
 * the default locale and are built once when the class loads.
 */
package pl.wm.coreguide.weather;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import pl.wm.coreguide.R;

public class HelperWeather {
	private HelperWeather() {
	}

	private final static long ONE_DAY = 1000 * 60 * 60 * 24;
	private static SimpleDateFormat outputFormat, hourFormat;

	static {
		setupDateFormat();
	}

	public static String getStringDate(Date date, Context c) {
		Calendar cal = GregorianCalendar.getInstance();
		int nowDay = cal.get(Calendar.DAY_OF_MONTH);
		// Local midnight of the current day, in milliseconds, like the forecast date below.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), nowDay, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long today = cal.getTimeInMillis();
		String output;
		cal.setTime(date);
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

		// The first branch matches on day of month alone. The second needs the two local midnights
		// to be exactly ONE_DAY apart, which is 86,400,000 ms. For example, now 10 May and a
		// forecast for 11 May 15:00 give the tomorrow string, a space and 15:00.
		if (cal.get(Calendar.DAY_OF_MONTH) == nowDay) {
			output = c.getResources().getString(R.string.today) + " " + hourFormat.format(date);
		} else if (cal.getTimeInMillis() - today == ONE_DAY) {
			output = c.getResources().getString(R.string.tommorrow) + " " + hourFormat.format(date);
		} else {
			output = outputFormat.format(date);
		}
		return output;
	}

	private static void setupDateFormat() {
		outputFormat = new SimpleDateFormat("yyyy.MM.dd\nHH:mm", Locale.getDefault());
		hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	}

}
