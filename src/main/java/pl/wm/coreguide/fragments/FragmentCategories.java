/*
 * Hosts the main promo screen. The hosting activity supplies the layout and a container id through
 * FCategoriesInterface. After the activity is created, update() fills that container with a
 * FragmentEventPromo built from the database's promo events. A GPS tracker runs between onResume
 * and onPause.
 */
package pl.wm.coreguide.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.events.FragmentEventPromo;
import pl.wm.coreguide.lokalizacja.GPSTrackerTheBestLocation;

public class FragmentCategories extends Fragment {
	GPSTrackerTheBestLocation gps;
	boolean isTransparent = false;
	/**
	 * Set from the hosting activity in onAttach and cleared in onDetach; onCreateView and update
	 * call it without a null check, so the activity must implement FCategoriesInterface.
	 */
	private FCategoriesInterface finterface;
	/**
	 * @return a new instance of FragmentCategories
	 */
	public static FragmentCategories newInstance(boolean isTransparent) {
		FragmentCategories fragmentDemo = new FragmentCategories();
		Bundle args = new Bundle();
		args.putBoolean("isTransparent", isTransparent);
		fragmentDemo.setArguments(args);
		return fragmentDemo;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gps = new GPSTrackerTheBestLocation(getActivity());
		// Arguments exist only for instances built by newInstance, and this read overrides any
		// earlier setTransparentWhenNoPromo call.
		isTransparent = getArguments().getBoolean("isTransparent");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		update();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// w każdym projekcie: MainPromo oraz container dla Events
		View rootView = inflater.inflate(finterface.onMainPromoLayout(), container, false);

		return rootView;
	}
	
	public void update() {
		// replace swaps out the previous promo fragment, so repeated update calls leave a single
		// child in the container; 8 is passed unchanged to getPromoEvents.
		FragmentEventPromo fEventpromo = FragmentEventPromo.newInstance(new DatabaseControlReadOnly(getActivity()).getPromoEvents(8), isTransparent);
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(finterface.onEventPromoContainer(), fEventpromo);
		transaction.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(gps != null) {
			gps.startUsingGPS();
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
        if (gps != null) {
        	gps.stopUsingGPS();
        }
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ImageLoader.getInstance().clearMemoryCache();
	}
	
	/**
	 * Flaga określającwco robić przy nieistniejącyh promo 
	 * @param value true -> bez kontenera (GONE)
	 *              false -> container z tłem Events
	 */
	public void setTransparentWhenNoPromo(boolean value) {
		isTransparent = value;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			finterface = (FCategoriesInterface) getActivity();
	    } catch (Exception e) {
	    }
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		finterface = null;
	}
	
	public interface FCategoriesInterface {
		int onEventPromoContainer();
		int onMainPromoLayout();
	}
}
