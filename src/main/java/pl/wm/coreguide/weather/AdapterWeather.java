/*
 * Binds stored daily forecasts to list rows. Each row shows a formatted date, a font glyph for the
 * weather icon and the temperature with °C. Reused rows keep their three views in a holder stored
 * as the row's tag.
 */
package pl.wm.coreguide.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.weather.dbmodel.DBWOneDay;

public class AdapterWeather extends ArrayAdapter<DBWOneDay> {

	private List<DBWOneDay> days;
	private LayoutInflater vi;

	int resourcesRow = R.layout.w_weather_day;
	int dateItem = R.id.date;
	int tempItem = R.id.temp;
	int iconItem = R.id.icon;

	public AdapterWeather(Context context, List<DBWOneDay> days, int row_layout) {
		super(context, 0, days);

		this.days = days;
		// The caller's layout replaces the default row. The date, temp and icon view IDs stay
		// fixed, so any row layout must contain all three.
		resourcesRow = row_layout;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setWeatherDays(List<DBWOneDay> days) {
		// Only this field is replaced, while the list given to the superclass stays there. This is
		// why getCount is overridden to read days.
		this.days = days;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return days.size();
	}

	public static class DayViewHolder {
		public TextView date;
		public TextView temp;
		public TextView icon;

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		DayViewHolder holder;
		if (v == null) {
			holder = new DayViewHolder();
			v = vi.inflate(resourcesRow, null);
			holder.date = (TextView) v.findViewById(dateItem);
			holder.icon = (TextView) v.findViewById(iconItem);
			holder.temp = (TextView) v.findViewById(tempItem);
			v.setTag(holder);
		} else {
			holder = (DayViewHolder) v.getTag();
		}

		DBWOneDay day = days.get(position);

		holder.date.setText(HelperWeather.getStringDate(day.weatherDate, getContext()));
		// getSymbol returns null for an icon key it does not know.
		holder.icon.setText(FontMap.getInstance().getSymbol(day.icon));
		holder.temp.setText(day.temp + "°C");

		return v;
	}

}
