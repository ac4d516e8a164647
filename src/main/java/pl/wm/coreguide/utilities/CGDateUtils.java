/*
 * Formats a Unix time in seconds as dd.MM.yyyy HH:mm in Warsaw time, so 0 gives 01.01.1970 01:00.
 * If formatting throws, the result is an empty string.
 */
package pl.wm.coreguide.utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CGDateUtils {

	public static String getDateFromTimestamp(long timeStamp) {
		String dateString = "";
		try {
			DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("Europe/Warsaw"));
			Date netDate = (new Date(timeStamp * 1000));
			dateString = sdf.format(netDate);
		} catch (Exception ex) {

		}
		return dateString;
	}
}
