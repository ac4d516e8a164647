/*
 * Base for fragments that show a Google map in a child SupportMapFragment placed in
 * R.id.map_map_all_points. onViewCreated adds that child once, and onResume fetches the GoogleMap
 * into the shared map field, runs the subclass hook setUpMap and turns on the my-location layer.
 * onPause turns the layer off again. The other methods touch the map only when it is non-null, or
 * build CameraUpdate objects that fit a set of points, with a fixed center as fallback for an
 * empty set.
 */
package pl.wm.coreguide.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import pl.wm.coreguide.R;
import pl.wm.coreguide.metadatainfo.MetadataInfo;

/**
 * Base Fragment with Google MAP.
 * 
 * {@link #setUpMap()}  <- this method should be used to custom setting your map 
 * 
 */
public abstract class FragmentBaseMap extends Fragment {

	private SupportMapFragment mapFragment;
	/**
	 * Stays null until the child fragment hands out a map, so every use must check it first.
	 */
	protected GoogleMap map;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		createMapFragmentIfNeeded();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setUpMapIfNeeded();
		if(map != null) {
			map.setMyLocationEnabled(true);
		}
	}

	@Override
	public void onPause() {
		if (map != null) {
			map.setMyLocationEnabled(false);
		}
		super.onPause();
	}

	private void createMapFragmentIfNeeded() {
		FragmentManager fm = getChildFragmentManager();
		// After recreation the child manager restores the earlier map fragment, so looking it up
		// by container id first keeps a second copy from being added.
		mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_map_all_points);
		if(mapFragment == null) {
			mapFragment = createMapFragment();
			FragmentTransaction tx = fm.beginTransaction();
			tx.add(R.id.map_map_all_points, mapFragment);
			tx.commit();
		}
	}
	
	/**
	 * Override point for the child map fragment; the default uses newInstance with no options.
	 */
	protected SupportMapFragment createMapFragment() {
		return SupportMapFragment.newInstance();
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (map == null) {
			// Try to obtain the map from the SupportMapFragment.
			map = mapFragment.getMap();
			// Check if we were successful in obtaining the map.
			if (map != null) {
				setUpMap();
				map.setMyLocationEnabled(true);
			}
		}
	}

	/**
	 * This is where you should put your map customize settings, etc.
	 * This method WILL NEVER be executed without null-check.  
	 */
	protected abstract void setUpMap();

	public void center() {
	}
	
	public void changeMapType() {
		if(map != null) {
			// Satellite switches to normal, and any other type, for example terrain or hybrid,
			// switches to satellite.
			map.setMapType( map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
		}
	}
	
	public void centerToUser() {
		if(map != null) {
			// getMyLocation is null until the location layer has a fix; the toast is shown instead
			// of moving the camera.
			Location myLoc = map.getMyLocation();
			if(myLoc != null) {
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLoc.getLatitude(), myLoc.getLongitude()), 17));
			} else {
				Toast.makeText(getActivity(), R.string.nie_mozemy_ustalic, Toast.LENGTH_SHORT).show();
			}
		}	
	}
	
	/**
	 * Does nothing when the map or the update is null; animation picks animateCamera over the
	 * instant moveCamera.
	 */
	protected void center(CameraUpdate cu, boolean animation) {
		if(map != null) {
			if(cu != null) {
				if(animation) {
					map.animateCamera(cu);
				} else {
					map.moveCamera(cu);
				}
			} 
		}
	}
	
	/**
	 * Fits the camera to the markers' positions, or centers on alternative at zoom 10 when the
	 * list is empty.
	 */
	protected CameraUpdate buildBounds(List<Marker> markers, LatLng alternative) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		CameraUpdate cu;
		if(markers.size() > 0) {
			for(Marker marker : markers) {
				builder.include(marker.getPosition());
			}
			
			LatLngBounds bounds = builder.build();
			// Only the latitude span is compared: latitudes 52.00000 and 52.00006 differ by
			// 0.00006, which is below 0.0001, so the camera centers on the midpoint at zoom 15
			// instead of fitting a box of near-zero height.
			if ((Math.abs(bounds.northeast.latitude-bounds.southwest.latitude)) < 0.0001) { //gdy jest jeden punkt (tzn. z tolerancją) dodaje nieco niżej zamiast building'u
				cu = CameraUpdateFactory.newLatLngZoom(
						new LatLng((bounds.northeast.latitude + bounds.southwest.latitude)/2,
								(bounds.northeast.longitude + bounds.southwest.longitude)/2), 15);
			} else {
				final int padding = 3; // offset from edges of the map in pixels
				
				// The box is fitted into 80% of the screen, for example 1080×1920 px gives
				// 864×1536 px, with 3 px padding; giving explicit dimensions lets newLatLngBounds
				// work before the map view has been laid out.
				cu = CameraUpdateFactory.newLatLngBounds(bounds, (int)(getResources().getDisplayMetrics().widthPixels * 0.8), 
									(int)(getResources().getDisplayMetrics().heightPixels * 0.8), padding);
			}
		} else {
			cu = CameraUpdateFactory.newLatLngZoom(alternative, 10);
		}
		return cu;
	}
	
	/**
	 * Same fitting for plain points, but using 70% of the screen with 4 px padding, and an empty
	 * list falls back to the MetadataInfo.gminaLat/gminaLong point at zoom 14.
	 */
	public CameraUpdate buildBounds(List<LatLng> points) {
		// LatLngBounds.Builder.build throws when nothing was included, so this flag records
		// whether any point went in before build is called.
		boolean builderIncludePoints = false;
		CameraUpdate cu = null;
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for(LatLng point : points) {
			builder.include(point);
			builderIncludePoints = true;
		}
		
		if(builderIncludePoints) {
			LatLngBounds bounds = builder.build();
			if ((Math.abs(bounds.northeast.latitude-bounds.southwest.latitude)) < 0.0001) {
				cu = CameraUpdateFactory.newLatLngZoom(
						new LatLng((bounds.northeast.latitude + bounds.southwest.latitude)/2,
								(bounds.northeast.longitude + bounds.southwest.longitude)/2), 15);
			} else { 
				final int padding = 4; // offset from edges of the map in pixels
				
				cu = CameraUpdateFactory.newLatLngBounds(bounds, (int)(getResources().getDisplayMetrics().widthPixels * 0.7), 
							(int)(getResources().getDisplayMetrics().heightPixels * 0.7), padding);
			}
		}
		
		if(cu == null) {
			cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(MetadataInfo.gminaLat(getActivity())), Double.valueOf(MetadataInfo.gminaLong(getActivity()))), 14);
		}
		return cu;
	}
	
	/**
	 * Takes the positions from the keys of each map in the list and ignores the String values;
	 * then the same rules apply as for plain points: zoom 15 on a near-flat latitude span, 70% of
	 * the screen with 4 px padding otherwise, and zoom 14 at the fallback point when empty.
	 */
	protected CameraUpdate buildBoundsMarkers(List<HashMap<MarkerOptions, String>> mapa) {
		boolean builderIncludePoints = false;
		CameraUpdate cu = null;
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for(int i = 0; i < mapa.size(); i++) {
		    Set<MarkerOptions> myVeryOwnIterator = mapa.get(i).keySet();
		    for(MarkerOptions oneElement : myVeryOwnIterator) {
		    	builder.include(oneElement.getPosition());
		    	builderIncludePoints = true;
	    	}
		}
		
		if(builderIncludePoints) {
			LatLngBounds bounds = builder.build();
			if ((Math.abs(bounds.northeast.latitude-bounds.southwest.latitude)) < 0.0001) { //gdy jest jeden punkt (tzn. z tolerancją) dodaje nieco niżej zamiast building'u
				cu = CameraUpdateFactory.newLatLngZoom(
						new LatLng((bounds.northeast.latitude + bounds.southwest.latitude)/2,
								(bounds.northeast.longitude + bounds.southwest.longitude)/2), 15);
			} else { 
				final int padding = 4; // offset from edges of the map in pixels
				
				cu = CameraUpdateFactory.newLatLngBounds(bounds, (int)(getResources().getDisplayMetrics().widthPixels * 0.7), 
							(int)(getResources().getDisplayMetrics().heightPixels * 0.7), padding);
			}
		}
		
		if(cu == null) {
			cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(MetadataInfo.gminaLat(getActivity())), 
					Double.valueOf(MetadataInfo.gminaLong(getActivity()))), 14);
		}
		return cu;
	}
	
}
