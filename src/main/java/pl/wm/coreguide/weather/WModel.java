/*
 * Response body of a weather request: a city name and forecasts keyed by date.
 */
package pl.wm.coreguide.weather;

import java.util.Date;
import java.util.HashMap;

public class WModel {

	String city;
	public HashMap<Date, WOneDay> weather;

}
