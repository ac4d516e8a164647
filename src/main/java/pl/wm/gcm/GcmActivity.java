/*
 * Base main activity that sets up GCM at start. If Play services are present, it reads the stored
 * registration id; when none is valid, it registers with GCM on a background thread and then with
 * the app's push service. The id is saved only after the push service accepts it, so a failure at
 * either step is retried on the next launch. Separately, the receiver component is enabled or
 * disabled to match the stored enabled flag.
 */
package pl.wm.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;

import pl.wm.coreguide.activity.CGMainActivity;
import pl.wm.coreguide.api.APPClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GcmActivity extends CGMainActivity {
	
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Request code passed to the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	protected String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	private GoogleCloudMessaging gcm = null;
	private String regid = null;
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();

		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = GcmPreferences.getRegistrationId(context);

			// getRegistrationId returns an empty id when none is saved or when it was saved under
			// another app version code, so an app update forces a new registration.
			if (regid.length() == 0) {
				registerInBackground();
			}
		}
		
		if(GcmPreferences.isGcmEnable(this))		
			GcmPreferences.enableGcm(this, GcmBroadcastReceiver.class);
		else{
			GcmPreferences.disableGcm(this, GcmBroadcastReceiver.class);
		}
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on resume, so a user who left to fix Play services sees the dialog again,
		// or the activity finishes.
		checkPlayServices();
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			// A recoverable error shows the fix dialog; any other error closes the activity. Both
			// paths return false, so registration is skipped.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			else {
				finish();
			}
			return false;
		}
		return true;
	}
	
	private void registerInBackground() {

		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// On an IOException regid keeps its previous value, so onPostExecute finds it
					// empty and sends nothing.
					regid = gcm.register(SENDER_ID);

				} catch (IOException ex) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Without an id from GCM nothing is sent; the next start tries again.
				if (regid.length() != 0)
					registerOnRemote(regid, "1");
			}
		}.execute(null, null, null);
	}
	
	/**
	 * active is the enabled flag in the same "1"/"0" form used by AbstractGcmFragment. Only a
	 * successful reply stores the id, together with the current version code.
	 */
	private void registerOnRemote(final String reg, String active) {
		String lang = getResources().getConfiguration().locale.getLanguage();
		APPClient.getPushService().registerPush(
				getApplicationContext().getPackageName(), reg, active, lang,
				new retrofit.Callback<LinkedTreeMap<String, String>>() {

					@Override
					public void failure(RetrofitError arg0) {

					}

					@Override
					public void success(
							LinkedTreeMap<String, String> arg0, Response arg1) {
						GcmPreferences.setRegistrationId(GcmActivity.this, reg);

					}
				});
	}

}
