/*
 * Settings screen for push notifications. It inflates a layout with three check boxes and some
 * version labels, fills the boxes from GcmPreferences, and writes each change straight back there.
 * Creating the fragment marks the settings as visited. On every pause it sends the package name,
 * the stored registration id, the enabled flag as "1" or "0" and the device language to the push
 * service, and ignores the reply. Subclasses fill the version and label views in setAppInfo, which
 * runs only after all views are bound.
 */
package pl.wm.gcm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import pl.wm.coreguide.R;
import pl.wm.coreguide.api.APPClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class AbstractGcmFragment extends Fragment implements CompoundButton.OnCheckedChangeListener  {
	
	protected CheckBox checkBoxNotification;	 	
	protected CheckBox checkSound, checkVibration;
	/**
	 * These views are found in the layout but not written in this class; they are left for
	 * setAppInfo in subclasses to fill.
	 */
	protected TextView labelMzk, textAppVersion,
	 				textDatabaseVersion, textDatabaseVersionMzk;
	protected View lineMzk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GcmPreferences.setSettingsVisited(getActivity(), true);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The view is not attached to the container here (false), because the fragment manager
        // adds the returned view itself.
        View superView = inflater.inflate(R.layout.gcm_view, container, false);
        
        connectViews(superView);
        
        // The stored values are loaded before the listener is attached below. Otherwise loading
        // them would fire onCheckedChanged, write the same values back and enable or disable the
        // receiver again.
        setCheckBoxValues();
                
        setCheckedListenerOn(true);

        // This runs last, so a subclass sees every view already bound by connectViews.
        setAppInfo();

        return superView;
    }
 
	@Override
	public void onPause() {
		super.onPause();

		// This is the language code of the current locale, such as "pl", sent so the server knows
		// the device language.
		String lang = getResources().getConfiguration().locale.getLanguage();
	    // The call is made on each pause, so the server gets the latest enabled flag after the
	    // user leaves the screen. Both callbacks are empty, so a failure is silent and nothing is
	    // stored locally.
	    APPClient.getPushService().registerPush(
	    		getActivity().getApplicationContext().getPackageName(), 
	    		GcmPreferences.getRegistrationId(getActivity()),
				GcmPreferences.isGcmEnable(getActivity()) ? "1" : "0",
				lang,
				new Callback<LinkedTreeMap<String, String>>() {

			@Override
			public void failure(RetrofitError arg0) {
			}

			@Override
			public void success(LinkedTreeMap<String, String> arg0, Response arg1) {}
		});

	}
	
	private void connectViews(View superView) {
		checkBoxNotification = (CheckBox) superView.findViewById(R.id.settings_notifi);
		checkVibration = (CheckBox) superView.findViewById(R.id.settingsVibrations);
		checkSound = (CheckBox) superView.findViewById(R.id.settingsSound);
		textAppVersion = (TextView) superView.findViewById(R.id.app_version);    
		textDatabaseVersion = (TextView) superView.findViewById(R.id.database_version);    
		textDatabaseVersionMzk = (TextView) superView.findViewById(R.id.database_version_mzk);
		labelMzk = (TextView) superView.findViewById(R.id.addition_label);
		lineMzk = superView.findViewById(R.id.addition_line);
	}
		
	private void setCheckBoxValues() {
		checkBoxNotification.setChecked(GcmPreferences.isGcmEnable(getActivity()));
		checkSound.setChecked(GcmPreferences.isSound(getActivity()));
		checkVibration.setChecked(GcmPreferences.isVibration(getActivity()));
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The box that changed decides which single preference is written; a change to any other
		// button does nothing.
		if(buttonView.equals(checkBoxNotification)){
			GcmPreferences.setGcmEnable(getActivity(), isChecked);
			// The flag is read back after writing it. The broadcast receiver component is then
			// switched on or off, so messages stop reaching the app while notifications are off.
			if(GcmPreferences.isGcmEnable(getActivity()))
				GcmPreferences.enableGcm(getActivity(), GcmBroadcastReceiver.class);
			else	{
				GcmPreferences.disableGcm(getActivity(), GcmBroadcastReceiver.class);
			}
		}
		else if(buttonView.equals(checkSound)){
			GcmPreferences.setSoundMode(getActivity(), isChecked);
		}
		else if(buttonView.equals(checkVibration)){
			GcmPreferences.setVibrationMode(getActivity(), isChecked);
		}	
	}
	
	/**
	 * With false, all three listeners are cleared; this class only calls it with true.
	 */
	private void setCheckedListenerOn(boolean value) {
		checkBoxNotification.setOnCheckedChangeListener(value?this:null);
		checkSound.setOnCheckedChangeListener(value?this:null);
		checkVibration.setOnCheckedChangeListener(value?this:null);
	}
	
	
	protected abstract void setAppInfo();

}
