/*
 * Shows one trail on a Google map: the trail's id, title and coordinate string come from the
 * launching intent, and the map gets the area outline, the trail line, start and end markers,
 * numbered markers for the trail's points and markers for nearby objects, then the camera moves to
 * frame the trail. Map setup is deferred to onResume through initActivity and repeats there until
 * the map fragment yields a map, so myMap can stay null and every map action checks it. The camera
 * update built by goToMyHome is kept in cu and replayed by the center action. Marker taps are told
 * apart by identity against mStart, mEnd and the keys of markery.
 */
package pl.wm.coreguide.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;

import de.quist.app.errorreporter.ExceptionReporter;

import java.util.HashMap;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

public class MapaTrailActivity extends ActionBarActivity implements
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

	private GoogleMap myMap;
	/**
	 * Set by goToMyHome; it is only set when myMap was non-null, so center never replays it before
	 * it exists.
	 */
	CameraUpdate cu;
	Polyline polyline;
	DatabaseControlReadOnly db;
	/**
	 * Markers from setStartEndPoint, compared by equals in both click handlers to leave them with
	 * default map behaviour.
	 */
	Marker mStart, mEnd;

	/**
	 * Maps each nearby-object marker to its object id string; replaced by the result of
	 * getObjectNearLake in initActivity.
	 */
	HashMap<Marker, String> markery = new HashMap<Marker, String>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		ExceptionReporter.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		// The map is not built here but in onResume, once the fragment can hand out a map.
		ab.setTitle(getIntent().getStringExtra("title"));
		ab.setSubtitle(MetadataInfo.actionBarSubtitle(this));

	}

	/**
	 * Called from onResume only while myMap is null, so the markers and lines are added once. The
	 * polyline must be added before goToMyHome, which reads its points, and the trail points are
	 * loaded before both setAllSubPoints and getObjectNearLake, which share them.
	 */
	private void initActivity() {
		FragmentManager myFragmentManager = getSupportFragmentManager();
		SupportMapFragment myMapFragment = (SupportMapFragment) myFragmentManager
				.findFragmentById(R.id.map);
		if (myMapFragment != null) {
			myMap = myMapFragment.getMap();
		}

		if (myMap != null) {

			db = new DatabaseControlReadOnly(this, null);

			PolygonOptions po = Operations.getLine(MetadataInfo
					.gminaRoute(this));
			myMap.addPolygon(po);

			myMap.setOnMarkerClickListener(this);
			myMap.setOnInfoWindowClickListener(this);

			// Falls back to 0 when the intent carries no id extra.
			int id = getIntent().getIntExtra("id", 0);
			String coordinates = getIntent().getStringExtra("coordinates");
			
			polyline = myMap.addPolyline(Operations.getTrail(coordinates));

			
			setStartEndPoint(coordinates);

			String[][] points = db.getTrailPoints(Integer.toString(id));

			setAllSubPoints(points);
			
			markery = db.getObjectNearLake(myMap, points);

			goToMyHome();

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Location tracking is off while paused and switched back on in onResume.
		if (myMap != null) {
			myMap.setMyLocationEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only a missing Play services result blocks map setup; other non-success results still go
		// on to initActivity.
		if (ConnectionResult.SERVICE_MISSING != GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)) {
			// inicialisation MAP
			if (myMap == null) {
				// Try to obtain the map from the SupportMapFragment.
				initActivity();
			}
			if (myMap != null) {
				myMap.setMyLocationEnabled(true);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_mapa_activity, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Hidden each time the menu is prepared, so this screen shows the shared menu without the
		// navigate action.
		menu.findItem(R.id.action_navigate).setVisible(false);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		// Handled items return true; unknown ids go to the superclass.
		if (itemId == android.R.id.home) {
			onBackPressed();
		} else if (itemId == R.id.action_switch_map_type) {
			this.changeMapType();
		} else if (itemId == R.id.action_center) {
			this.center();
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * method allows to change the type of map
	 */
	private void changeMapType() {

		if (myMap != null) {
			// Satellite switches to normal; any other type, terrain or hybrid too, switches to
			// satellite.
			int type = (myMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) ? GoogleMap.MAP_TYPE_NORMAL
					: GoogleMap.MAP_TYPE_SATELLITE;
			myMap.setMapType(type);
		}
	}

	/**
	 * center map
	 */
	private void center() {

		if (myMap != null) {
			// Replays the framing from goToMyHome, bringing the whole trail back into view after
			// the user pans.
			myMap.animateCamera(cu);
		} 
	}

	/**
	 * center map on the trail
	 */
	private void goToMyHome() {

		// The builder needs at least one point; with an empty polyline build throws
		// IllegalStateException.
		LatLngBounds.Builder b = new LatLngBounds.Builder();

		for (LatLng point : polyline.getPoints()) {
			b.include(point);
		}

		LatLngBounds bounds = b.build();

		// A north-south extent under 0.0001 degrees, about 11 m, cannot be framed by bounds, so
		// the midpoint is shown at zoom 15 instead; latitudes 52.00000 and 52.00005 give centre
		// latitude 52.000025. The longitude spread is ignored in this test.
		if (Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) < 0.0001) {
			cu = CameraUpdateFactory.newLatLngZoom(new LatLng(
					(bounds.northeast.latitude + bounds.southwest.latitude) / 2,
					(bounds.northeast.longitude + bounds.southwest.longitude) / 2),
					15f);

		}
		else {
			
			// Frames the bounds in an area of screen width minus 90 px by height minus 300 px with
			// 3 px padding; a 1080x1920 screen gives 990x1620.
			cu = CameraUpdateFactory.newLatLngBounds(bounds,
					this.getResources().getDisplayMetrics().widthPixels - 90,
					this.getResources().getDisplayMetrics().heightPixels
							- 50 - 250, 3);
		}

		if (myMap != null) {
			myMap.animateCamera(cu);
		}
	}

	/**
	 * Points in the string are separated by the letter n and each is longitude,latitude, so index
	 * 1 is latitude: "17.1,51.2n17.3,51.4" puts the start at (51.2, 17.1) and the end at (51.4,
	 * 17.3). A single point places both markers on it; a point without a comma throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setStartEndPoint(String coordinates) {
		String[] all = coordinates.split("n");
		String[] start = all[0].split(",");
		String[] end = all[all.length - 1].split(",");

		LatLng s = new LatLng(Operations.getDoubleFromString(start[1]),
				Operations.getDoubleFromString(start[0]));
		LatLng e = new LatLng(Operations.getDoubleFromString(end[1]),
				Operations.getDoubleFromString(end[0]));

		MarkerOptions startMarker = new MarkerOptions();
		startMarker.title(this.getResources().getString(
				R.string.begining_road));
		startMarker.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.start_end));
		startMarker.position(s);

		MarkerOptions stopMarker = new MarkerOptions();
		stopMarker.title(this.getResources().getString(R.string.end_road));
		stopMarker.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.start_end));
		stopMarker.position(e);

		mStart = myMap.addMarker(startMarker);
		mEnd = myMap.addMarker(stopMarker);
	}

	/**
	 * set the objects 
	 * 
	 * @param array
	 *            sub location id, latitude, longitude, title, description
	 */
	private void setAllSubPoints(String[][] array) {
		// Decoded once and used as the base of every numbered icon.
		Bitmap pin = BitmapFactory.decodeResource(getResources(), R.drawable.m2);
		// Numbering follows array order from 1, so the first row's marker shows 1. Unlike the
		// coordinate string, rows hold latitude at index 1 and longitude at index 2.
		int counter = 1;
		for (String[] s : array) {
			MarkerOptions myMarkerOptions = new MarkerOptions();
			myMarkerOptions.title(s[3]);
			myMarkerOptions.snippet(s[4]);
			myMarkerOptions.position(new LatLng(Operations
					.getDoubleFromString(s[1]), Operations.getDoubleFromString(s[2])));
			myMarkerOptions.icon(Operations.getPinEvent(pin,
					Integer.toString(counter)));

			myMap.addMarker(myMarkerOptions);
			++counter;
		}
	}
	
	/**
	 * The dialog has no buttons and is cancelable, so it is closed by cancelling, such as with the
	 * back key.
	 */
	private AlertDialog prepareAlert(String title, String description){
		
		LayoutInflater li = LayoutInflater.from(this);
		View view = li.inflate(R.layout.alert_description, null);

		TextView tvTitle = ((TextView)view.findViewById(R.id.title));
		TextView tvDescription = ((TextView)view.findViewById(R.id.description));

		
		tvDescription.setText(description);
		tvTitle.setText(title);
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(true);
		alertDialog.setView(view);

		return alertDialog.create();
	}

	/**
	 * Returns true only for trail point markers, consuming the tap so the map shows the dialog
	 * rather than its info window; start, end and nearby-object markers return false and get the
	 * default info window. The placeholder &newline& in a snippet becomes a line break, so
	 * "Open&newline&Free" shows as two lines.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean result = false;

		if (!marker.equals(mStart) && !marker.equals(mEnd)
				&& !markery.containsKey(marker)) {

			 prepareAlert(marker.getTitle(),
					marker.getSnippet().replace("&newline&", "\n")).show();

			result = true;
		}
		return result;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

		if (!marker.equals(mStart) && !marker.equals(mEnd)) {

			// Null for markers that are not in markery; that null is passed on as the id extra.
			String id = markery.get(marker);

			Intent myIntent = new Intent();
			// The target activity is named by class string inside this package.
			myIntent.setComponent(new ComponentName(this.getPackageName(),
					"pl.wm.core.main.ActivityObjectDescription"));
			myIntent.putExtra("zmapy", "tak");
			myIntent.putExtra("id", id);
			myIntent.putExtra("view_type", "1");
			myIntent.putExtra("in", "1");

			startActivity(myIntent);

		} else if (!marker.equals(mStart) && !marker.equals(mEnd)
				&& !markery.containsKey(marker)) {

			prepareAlert(marker.getTitle(),
					marker.getSnippet().replace("&newline&", "\n")).show();
		}

	}
}
