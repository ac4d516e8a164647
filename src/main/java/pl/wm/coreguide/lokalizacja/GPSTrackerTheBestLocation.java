package pl.wm.coreguide.lokalizacja;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the best known user location in the static location field while started. It is read
 * app-wide (DatabaseControlReadOnly.inCommunity).
 */
public class GPSTrackerTheBestLocation implements LocationListener {

	private static final long MIN_TIME_BW_UPDATES = 1000 * 30;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 50;
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	public static Location location;

	protected LocationManager locationManager;

	public GPSTrackerTheBestLocation(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Listens to the enabled GPS and network providers and starts from their last known fixes.
	 * Without the location permission nothing is tracked.
	 */
	public void startUsingGPS() {
		try {
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider,
							MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					onLocationChanged(locationManager.getLastKnownLocation(provider));
				}
			}
		} catch (SecurityException e) {
		}
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		if (newLocation != null && isBetterLocation(newLocation, location)) {
			location = newLocation;
		}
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

	/**
	 * A fix is better when there is none yet, when it is more than two minutes newer, or when it
	 * is not much older and more accurate (or as accurate and from the same provider).
	 */
	protected boolean isBetterLocation(Location newLocation, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}

		long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
				currentBestLocation.getProvider());

		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
		return false;
	}

	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
}
