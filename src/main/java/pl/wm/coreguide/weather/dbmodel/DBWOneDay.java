/*
 * Stores one day of weather forecast as an ActiveAndroid table row and reads the upcoming rows
 * back. saveWModel copies each entry of a WModel's date-to-day map into its own row inside a
 * single transaction. getAll returns only rows dated after the current moment, earliest first.
 */
package pl.wm.coreguide.weather.dbmodel;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pl.wm.coreguide.weather.WModel;
import pl.wm.coreguide.weather.WOneDay;

@Table(name = "DBWOneDay")
public class DBWOneDay extends Model {

	@Column(name = "icon")
	public String icon;
	
	@Column(name = "temp")
	public String temp;
	
	@Column(name = "wind")
	public String wind;
	
	@Column(name = "conditions")
	public String conditions;
	
	/**
	 * The column is unique with REPLACE on conflict, so saving a second row for the same date
	 * replaces the stored row instead of adding a duplicate.
	 */
	@Column(name = "weatherDate", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	public Date weatherDate;
	
	public DBWOneDay() {
	}
	
	public DBWOneDay(String icon, String temp, String wind, String conditions,
			Date weatherDate) {
		super();
		this.icon = icon;
		this.temp = temp;
		this.wind = wind;
		this.conditions = conditions;
		this.weatherDate = weatherDate;
	}
	
	public DBWOneDay(WOneDay model, Date weatherDate) {
		super();
		this.icon = model.icon;
		this.temp = model.temp;
		this.wind = model.wind;
		this.conditions = model.conditions;
		this.weatherDate = weatherDate;
	}

	public static List<DBWOneDay> getAll() {
		return new Select()
						.from(DBWOneDay.class)
						.orderBy("weatherDate ASC")
						.where("weatherDate > ?", System.currentTimeMillis())
						.execute();
	}
	
	public static void saveWModel(WModel model) {
		HashMap<Date, WOneDay> days = model.weather;
		// One transaction covers the whole loop. If any save throws, setTransactionSuccessful is
		// skipped and endTransaction in the finally block rolls back every row of the batch.
		ActiveAndroid.beginTransaction();
		try {
			for (Date date : days.keySet()) {
				WOneDay day = days.get(date);
				DBWOneDay dbWOneDay = new DBWOneDay(day, date);
				dbWOneDay.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
		    ActiveAndroid.endTransaction();
		}
	}
}
