package pl.wm.coreguide.lokalizacja;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import pl.wm.coreguide.main.OpisObiektu;

/**
 * While started, shows in the given TextView the distance from the user to the object.
 */
public class GPSTracker implements LocationListener {

	private static final long MIN_TIME_BW_UPDATES = 1000 * 10;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private TextView textView;
	private OpisObiektu opisObiektu;
	protected LocationManager locationManager;

	public GPSTracker(Context context, TextView textView, OpisObiektu opisObiektu) {
		this.textView = textView;
		this.opisObiektu = opisObiektu;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Listens to the enabled GPS and network providers; the newest last known fix is shown at
	 * once. Without the location permission the text stays as it is.
	 */
	public void startUsingGPS() {
		try {
			Location last = null;
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider,
							MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null && (last == null || location.getTime() > last.getTime()))
						last = location;
				}
			}
			if (last != null)
				onLocationChanged(last);
		} catch (SecurityException e) {
		}
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		textView.setText(TextUtils.concat("Od twojej lokalizacji: ", opisObiektu.getDistanceTo(location)));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
