/*
 * Shows one event's screen. onCreate reads the "id" extra into eventId, loads the event once to
 * fill the action bar, adds the description and map fragments on a fresh start, and fills the
 * programme list when the database has one. The menu handler either builds a calendar intent from
 * a fresh database row for the same eventId or forwards to the map fragment, which is found by its
 * container id. ProgramAdapter draws the programme rows as two view types.
 */
package pl.wm.coreguide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import de.quist.app.errorreporter.ExceptionReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.events.CGEventObject;
import pl.wm.coreguide.fragments.FragmentMapProgram;
import pl.wm.coreguide.fragments.FragmentNoProgram;
import pl.wm.coreguide.metadatainfo.MetadataInfo;

/**
 * One event, by the "id" extra: its description, its programme (only when it has one) and a map of
 * its places. The menu adds it to the device calendar and navigates to the event place.
 */
public class ActivityEvent extends ActionBarActivity {

	/**
	 * Set once in onCreate. addEventToCalendar reads it again later, so the calendar row is
	 * fetched when the menu item is chosen.
	 */
	private String eventId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExceptionReporter.register(this);
		setContentView(R.layout.activity_event);
		eventId = getIntent().getStringExtra("id");

		DatabaseControlReadOnly db = new DatabaseControlReadOnly(this);
		CGEventObject event = db.getEvent(eventId);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(event.name);
		actionBar.setSubtitle(MetadataInfo.actionBarSubtitle(this));
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Both fragments keep their state, so after recreation the restored ones are used.
		if (savedInstanceState == null) {
			LatLng position = event.getCoordinate();
			// The coordinate goes to the map fragment as two strings, longitude first and latitude
			// second.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.event_description, new FragmentNoProgram(eventId))
					.add(R.id.event_map, FragmentMapProgram.newInstance(Double.toString(position.longitude),
							Double.toString(position.latitude), eventId))
					.commit();
		}

		// Runs on every onCreate, including after recreation. A ListView adapter is not kept the
		// way the fragments are.
		if (db.isProgramInEvent(eventId)) {
			List<String[]> program = new ArrayList<String[]>();
			try {
				program = db.getEventProgram2(eventId);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			ListView programList = (ListView) findViewById(R.id.event_program);
			programList.setAdapter(new ProgramAdapter(this, program));
			// Without a programme the list's visibility is left as the layout sets it.
			programList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_event, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.action_add_to_calendar) {
			addEventToCalendar();
		} else if (id == R.id.action_navigate) {
			// mapFragment() looks the fragment up each time, so after recreation it returns the
			// restored instance.
			mapFragment().navigate();
		} else if (id == R.id.action_center) {
			mapFragment().center();
		} else {
			// Item ids not handled above fall through to the default handling. Every handled id
			// returns true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private FragmentMapProgram mapFragment() {
		return (FragmentMapProgram) getSupportFragmentManager().findFragmentById(R.id.event_map);
	}

	/**
	 * Opens the calendar's new-event screen. getCalendarEvent gives one row: name, description
	 * (HTML), start and end ("yyyy-MM-dd HH:mm:ss", the programme's first start and last end, or the
	 * event's dates at midnight) and the place name.
	 */
	private void addEventToCalendar() {
		// Only the first row of the result is used.
		String[] calendarEvent = new DatabaseControlReadOnly(this).getCalendarEvent(eventId)[0];
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The database times are read as Warsaw local time whatever the device zone is, so
		// "10:00:00" becomes the instant of 10:00 in Warsaw.
		format.setTimeZone(TimeZone.getTimeZone("Europe/Warsaw"));
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		try {
			// beginTime and endTime are milliseconds since the epoch.
			intent.putExtra("beginTime", format.parse(calendarEvent[2]).getTime());
			intent.putExtra("allDay", false);
			// fromHtml turns the HTML description into plain text for the calendar.
			intent.putExtra("description", Html.fromHtml(calendarEvent[1]).toString());
			intent.putExtra("eventLocation", calendarEvent[4]);
			intent.putExtra("endTime", format.parse(calendarEvent[3]).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			// If either date fails to parse, no calendar screen opens. Extras already added are
			// discarded with the intent.
			return;
		}
		intent.putExtra("title", calendarEvent[0]);
		startActivity(intent);
	}

	/**
	 * Rows of getEventProgram2: {"0", day header} and {"1", hours, name, description, "0"}.
	 */
	private class ProgramAdapter extends ArrayAdapter<String[]> {

		/**
		 * Both type values must lie in 0..getViewTypeCount()-1, which is 0 and 1 for a count of 2.
		 */
		private static final int TYPE_SECTION = 0;
		private static final int TYPE_PROGRAM = 1;

		public ProgramAdapter(Context context, List<String[]> items) {
			super(context, 0, items);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Any first field other than "0" counts as a programme row.
			return getItem(position)[0].equals("0") ? TYPE_SECTION : TYPE_PROGRAM;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String[] item = getItem(position);
			View v = convertView;
			// The list only recycles a convertView of the same view type, so a reused view already
			// has the matching layout.
			if (getItemViewType(position) == TYPE_SECTION) {
				if (v == null) {
					v = LayoutInflater.from(getContext()).inflate(R.layout.view_row_section_header, parent, false);
				}
				((TextView) v.findViewById(R.id.title)).setText(item[1]);
			} else {
				if (v == null) {
					v = LayoutInflater.from(getContext()).inflate(R.layout.view_row_program, parent, false);
				}
				((TextView) v.findViewById(R.id.date)).setText(item[1]);
				((TextView) v.findViewById(R.id.title)).setText(item[2]);
				((TextView) v.findViewById(R.id.description)).setText(item[3]);
			}
			return v;
		}
	}
}
