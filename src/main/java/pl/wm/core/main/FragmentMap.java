/*
 * Draws points of interest on a Google map inside the commune outline, and opens the description
 * activity when a marker's info window is tapped. Mode 1 shows one category read from the
 * database, filtered by a subcategory dialog whose choices are saved in ManagerPunktow. Mode 2
 * shows either the user's favourites or the results of the last search from
 * FragmentSectionListUser. mapa holds groups of marker options, one group per subcategory. update
 * and update_late are index-aligned with those groups, plus one leading slot when polylines exist.
 * markery maps every drawn marker back to its key string. Each redraw clears the map, adds the
 * outline polygon again, adds markers or polylines, and computes cu, which center() reuses.
 */
package pl.wm.core.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pl.wm.core.fragments.FragmentSectionListUser;
import pl.wm.coreguide.adapters.AdapterForDialog;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.database.DatabaseControlUserReadOnly;
import pl.wm.coreguide.fragments.FragmentBaseMap;
import pl.wm.coreguide.main.ManagerPunktow;
import pl.wm.coreguide.main.Podkategoria;
import pl.wm.coreguide.other.Operations;
import pl.wm.dzialdowomiasto.R;

public class FragmentMap extends FragmentBaseMap implements
		GoogleMap.OnInfoWindowClickListener {

	AlertDialog alert;
	AlertDialog.Builder builder;
	AdapterForDialog adapter;
	ListView lista_dialog;

	DatabaseControlReadOnly db;
	DatabaseControlUserReadOnly db_user;
	/**
	 * Filled only by addPoints and filtrUpdate, and emptied before redraws. onInfoWindowClick
	 * reads a marker's key string from here.
	 */
	HashMap<Marker, String> markery = new HashMap<Marker, String>();
	LatLng latlng;

	CameraUpdate cu;
	/**
	 * Each map is one marker group. gotoMyHome2 and filtrUpdate pair group k with update[k + 1]
	 * when polylines exist and with update[k] otherwise.
	 */
	List<HashMap<MarkerOptions, String>> mapa;
	List<PolylineOptions> polylines;
	PolygonOptions polygonOptions;
	int type;
	/**
	 * update is the working selection edited in the dialog. update_late is the last confirmed
	 * selection, which Cancel and the back key copy back into update.
	 */
	Podkategoria[] update, update_late;
	/**
	 * last_search starts empty, so the first search-mode resume with a non-empty search text
	 * always builds the map.
	 */
	String in, last_search = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();

		// parametry fragmentu mapy
		in = extras.getString("in");
		type = extras.getInt("type");

		// DataBases
		db = new DatabaseControlReadOnly(getActivity(), in);
		db_user = new DatabaseControlUserReadOnly(getActivity());

		String path = getResources().getString(R.string.gmina_route);
		// The commune outline is built from the gmina_route string resource. It is re-added after
		// every map.clear().
		polygonOptions = Operations.getLine(path);

		// 1 => POI pobrane z bazy 2 => POI dodane przez uzytkownika
		if (type == 1) {
			// Each array is filled by its own database query, so editing the working copy does not
			// change the confirmed one.
			update = db.getSubcategories(in);
			update_late = db.getSubcategories(in);
			adapter = new AdapterForDialog(getActivity(), R.layout.list, update);

			// Polylines are loaded only for the two leisure categories. For any other category
			// they stay null, and createMap then asks the database for objects without the
			// polyline slot.
			if (in.equalsIgnoreCase(getActivity().getResources().getString(
					pl.wm.coreguide.R.string.Categories_wypoczynek_na_ladzie))) {
				polylines = db
						.getPolylines(
								null,
								getActivity()
										.getResources()
										.getString(
												pl.wm.coreguide.R.string.Categories_wypoczynek_na_ladzie));
			} else if (in.equalsIgnoreCase(getActivity().getResources()
					.getString(pl.wm.coreguide.R.string.Categories_wypoczynek_nad_woda))) {
				polylines = db
						.getPolylines(
								null,
								getActivity()
										.getResources()
										.getString(
												pl.wm.coreguide.R.string.Categories_wypoczynek_nad_woda));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Tworzenie widoku Mapy
		return inflater.inflate(R.layout.map_all_points, container, false);
	}

	// Metoda centrująca mape do domyślnej wartości
	@Override
	public void center() {
		// Replays the last camera update computed by gotoMyHome or gotoMyHome2. It does nothing
		// before the map exists.
		if (map != null)
			map.animateCamera(cu);
	}

	/**
	 * Runs from setUpMap, the base class's map setup hook. It draws only in mode 1. Mode 2 content
	 * is drawn in onResume.
	 */
	private void createMap() {
		// czyszcze mape ze starych markerow
		map.clear();

		map.addPolygon(polygonOptions);

		// wybieranie metody dodającej POI do mapy
		if (type == 1) {

			if (in.equalsIgnoreCase(getActivity().getResources().getString(
					pl.wm.coreguide.R.string.Categories_wypoczynek_na_ladzie))) {
				addPolylines();
			} else if (in.equalsIgnoreCase(getActivity().getResources()
					.getString(pl.wm.coreguide.R.string.Categories_wypoczynek_nad_woda))) {
				addPolylines();
			}

			mapa = db.getAllObjectForMapv2Color2(in,
					(polylines == null || polylines.size() == 0 ? false : true));

			addPoints();
			gotoMyHome(type);
		}
		map.setOnInfoWindowClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (map != null) {
			map.setMyLocationEnabled(true);
			// w zalezności od trybu
			if (type == 1) {
				// Rebuilds only when ManagerPunktow reports a stored filter. The saved selections
				// then replace the local ones, so the map shows the last confirmed filter.
				if (ManagerPunktow.pobierzMape()) {
					update = ManagerPunktow.getIdiki();
					update_late = ManagerPunktow.getIdikiOld();
					adapter = new AdapterForDialog(getActivity(), R.layout.list,
							update);
					map.clear();
					map.addPolygon(polygonOptions);
					markery.clear();
					filtrUpdate();
					gotoMyHome2();
				}
			} else if (type == 2) {
				if (FragmentSectionListUser.mode == 0) {
					// When isAnyObject is false, only the favourite data is reloaded and the
					// camera is moved.
					if (!db_user.isAnyObject()) {
						map.clear();
						map.addPolygon(polygonOptions);
						mapa = db.getAllObjectForMapv2Color2User(db_user
								.getAllObjectForMapv2Color2());
						gotoMyHome(type);
					} else {
						// When favourites exist, the map is rebuilt only if nothing is loaded yet
						// or the first group's size plus the polyline count differs from the
						// stored object count. For example, 4 markers plus 1 polyline against a
						// count of 5 keeps the current drawing.
						if (mapa == null
								|| polylines == null
								|| ((mapa.get(0).size() + polylines.size()) != db_user
										.getObjectsCount())) {
							map.clear();
							map.addPolygon(polygonOptions);
							mapa = db.getAllObjectForMapv2Color2User(db_user
									.getAllObjectForMapv2Color2());
							polylines = db.getPolylinesUser(db_user
									.getPolylines());
							addPoints();
							addPolylines();
							gotoMyHome(type);
						}
					}
				} else {
					// Search mode redraws only when the shared search text has changed since the
					// last build, compared without regard to case.
					if (!FragmentSectionListUser.last_search
							.equalsIgnoreCase(last_search)) {
						map.clear();
						map.addPolygon(polygonOptions);
						last_search = FragmentSectionListUser.last_search;
						mapa = db.getAllObjectForMapSearch(last_search);
						polylines = db.getPolylines(last_search, null);
						addPolylines();
						addPoints();
						gotoMyHome(type);
					}
				}
			}
		}
	}

	/**
	 * Opens the subcategory filter dialog, loading the selections first if onCreate did not. A
	 * dialog that is already showing is not opened twice.
	 */
	public void wyborFiltra3() {

		if (update == null) {

			update = db.getSubcategories(in);
			update_late = db.getSubcategories(in);
			adapter = new AdapterForDialog(getActivity(), R.layout.list, update);
		}

		if (alert == null || !alert.isShowing()) {
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Wybierz podkategorie: ");
			builder.setAdapter(adapter, null);
			builder.setPositiveButton("Zatwierdź", null);
			builder.setNeutralButton("Wyczyść", null);
			builder.setNegativeButton("Anuluj", null);
			alert = builder.create();

			// The buttons are created with null listeners and replaced once the dialog is shown.
			// That way a click does not close the dialog automatically: Confirm with nothing
			// selected only shows a toast.
			alert.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {

					Button neutral = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
					neutral.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Clear unticks every entry and gives the list view a new adapter so
							// that the checkboxes redraw.
							for (int i = 0; i < update.length; i++) {
								update[i].status = false;
							}

							adapter = new AdapterForDialog(getActivity(),
									R.layout.list, update);
							adapter.notifyDataSetChanged();
							lista_dialog.setAdapter(adapter);

						}
					});

					Button positive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
					positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							boolean akcept = false;
							for (Podkategoria el : adapter.getSubcategories()) {
								if (el.status) {
									akcept = true;
									break;
								}
							}
							// Confirm commits the working selection into update_late, redraws
							// through filtrUpdate, and stores both arrays and the active flag in
							// ManagerPunktow so that onResume can restore them.
							if (akcept) {
								alert.dismiss();
								for (int i = 0; i < update.length; i++) {
									update_late[i].status = update[i].status;
								}

								map.clear();
								map.addPolygon(polygonOptions);
								markery.clear();

								filtrUpdate();

								// zaladowanie zmian do managera
								ManagerPunktow.zapiszIdiki(update);
								ManagerPunktow.zapiszIdikiOld(update_late);
								ManagerPunktow.zapiszAktywnosc(true);
								ManagerPunktow.new_map = true;

								gotoMyHome2();
							} else {
									Toast.makeText(
											getActivity(),
											"Musisz zaznaczyć conajmniej jedną podkategorię.",
											Toast.LENGTH_SHORT).show();
							}

						}
					});

					Button negative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
					negative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int i = 0; i < update.length; i++) {
								update[i].status = update_late[i].status;
							}
							alert.dismiss();
						}
					});
				}
			});

			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					for (int i = 0; i < update.length; i++) {
						update[i].status = update_late[i].status;
						alert.dismiss();
					}

				}
			});
			lista_dialog = alert.getListView();
			alert.show();
		}
	}

	/**
	 * Type 0 centres on latlng at zoom 15. Types 1 and 2 fit the visible markers through
	 * gotoMyHome2. Any other type leaves cu unchanged.
	 */
	private void gotoMyHome(int type) {
		// Przejscie do markeru domu
		if (type == 0) {

			cu = CameraUpdateFactory.newLatLngZoom(latlng, 15);
			map.animateCamera(cu);

		} else if (type == 1) {

			gotoMyHome2();

		} else if (type == 2) {
			gotoMyHome2();
		}
	}
	

	/**
	 * Fits the camera to the markers of every group whose update entry is ticked, or to all groups
	 * when update is null. With no visible marker or no data, it falls back to the commune
	 * coordinates at zoom 10.
	 */
	@SuppressWarnings("deprecation")
	private void gotoMyHome2() {
		// INIT
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if (mapa != null && mapa.size() > 0 && !mapa.get(0).isEmpty()) {

			int add = 0;

			if (polylines != null && polylines.size() != 0) // polylines exist
															// then 1
				add = 1;

			boolean is_any_point = false;
			// With 3 groups and polylines present, add is 1, so i runs 1..3, reading update[1..3]
			// and mapa[0..2].
			for (int i = add; i < (mapa.size() + (add)); i++) {
				if (update == null || update[i].status) {
					is_any_point = true;
					for (Iterator<MarkerOptions> myVeryOwnIterator = mapa.get(i
							- add).keySet().iterator(); myVeryOwnIterator
							.hasNext();) {
						MarkerOptions mo = myVeryOwnIterator.next();
						builder.include(mo.getPosition());
					}
				}
			}

			if (is_any_point) {
				LatLngBounds bounds = builder.build();
				// A latitude and longitude span under 0.0001° (about 11 m) is treated as one point
				// and centred at zoom 15 rather than fitting a near-zero box.
				if (Math.abs(
						(bounds.northeast.latitude - bounds.southwest.latitude)) < 0.0001
						&& Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) < 0.0001)
					cu = CameraUpdateFactory
							.newLatLngZoom(
									new LatLng(
											((bounds.northeast.latitude + bounds.southwest.latitude) / 2),
											((bounds.northeast.longitude + bounds.southwest.longitude) / 2)),
									15);
				else
					cu = CameraUpdateFactory.newLatLngBounds(
							bounds,
							(int) (getResources().getDisplayMetrics().widthPixels * 0.70),
							(int) (getResources().getDisplayMetrics().heightPixels * 0.70),
							4);
			} else
				cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double
						.valueOf(getResources().getString(R.string.gmina_latitude)), 
						Double.valueOf(getResources().getString(R.string.gmina_longitude))), 10);
		} else
			cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double
					.valueOf(getResources().getString(R.string.gmina_latitude)), 
					Double.valueOf(getResources().getString(R.string.gmina_longitude))), 10);

		// The bounds update uses 70% of the screen width and height as the viewport, with 4 px
		// padding.
		map.moveCamera(cu);
	}

	/**
	 * Draws every marker in every group with no filtering, recording each marker's key for
	 * info-window clicks.
	 */
	public void addPoints() {
			for (HashMap<MarkerOptions, String> elementy : mapa) {
				for (Iterator<MarkerOptions> myVeryOwnIterator = elementy
						.keySet().iterator(); myVeryOwnIterator.hasNext();) {
					MarkerOptions mo = myVeryOwnIterator.next();
					Marker m = map.addMarker(mo);
					markery.put(m, elementy.get(mo));
				}

			}
	}

	public void addPolylines() {
			for (PolylineOptions polylineOptions : polylines) {
				map.addPolyline(polylineOptions);
			}
	}

	/**
	 * Draws only the ticked subcategories. An entry with id "400" adds the polylines. Any other
	 * ticked entry draws group i - add. For example, 2 groups plus polylines give to = 3 and add =
	 * 1, so update[1] and update[2] select mapa[0] and mapa[1].
	 */
	public void filtrUpdate() {
		int to = mapa.size(), add;

		if (polylines != null && polylines.size() != 0)
			to = to + 1;

		add = to - mapa.size();

		for (int i = 0; i < to; i++) {
			if (update[i].status && !update[i].id.equalsIgnoreCase("400"))
				for (Iterator<MarkerOptions> myVeryOwnIterator = mapa.get(i - add).keySet()
						.iterator(); myVeryOwnIterator.hasNext();) {
					MarkerOptions mo = myVeryOwnIterator.next();
					Marker m = map.addMarker(mo);
					markery.put(m, mapa.get(i - add).get(mo));
				}
			else if (update[i].status && update[i].id.equalsIgnoreCase("400"))
				addPolylines();
		}
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		String value = markery.get(arg0);
		Intent intent = new Intent(getActivity(),
				ActivityObjectDescription.class);
		intent.putExtra("zmapy", "tak");
		// The key is split by position: all but the last two characters form the id, and the last
		// character is the view type. For example, "57;2" gives id "57" and view_type "2".
		intent.putExtra("id", value.substring(0, (value.length() - 2)));
		intent.putExtra("view_type", value.substring((value.length() - 1),
				value.length()));
		intent.putExtra("typ", type);
		intent.putExtra("in", in);
		// In search mode both "mode" and "in" are set to "yes", overwriting the category passed
		// just above.
		if (FragmentSectionListUser.mode == 1) {
			intent.putExtra("mode", "yes");
			intent.putExtra("in", "yes");
		}
		startActivity(intent);
	}

	@Override
	protected void setUpMap() {
		createMap();
	}
}
