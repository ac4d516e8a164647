/*
 * One forecast entry with icon key, temperature, wind and conditions as strings. The empty
 * constructor lets Gson create it.
 */
package pl.wm.coreguide.weather;

public class WOneDay {

	public String icon;
	public String temp;
	public String wind;
	public String conditions;

	public WOneDay() {

	}

	public WOneDay(String icon, String temp, String wind, String conditions) {

		this.icon = icon;
		this.temp = temp;
		this.wind = wind;
		this.conditions = conditions;
	}

}
