/*
 * Static helpers over one SharedPreferences file named after the package. The file holds the GCM
 * registration id with the app version code it was saved under, the enabled, sound and vibration
 * switches, the new-push and settings-visited flags, and a list of integer ids. Every setter
 * writes with commit, which is synchronous. enableGcm and disableGcm switch a manifest component,
 * such as the broadcast receiver, on or off without killing the app.
 */
package pl.wm.gcm;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class GcmPreferences {
	private static final String TAG = "LaunchActivity";

	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_IDS = "gcmIds";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String PROPERTY_SETTINGS = "gcmEnable";
	private static final String PROPERTY_SOUND = "gcmSound";
	private static final String PROPERTY_VIBRATIONS = "gcmVibrations";
	private static final String PROPERTY_NEW_PUSH = "gcmNewPush";
	private static final String PROPERTY_SETTINGS_VISITED = "gcmSettingsVisited";

	/**
	 * An empty result means "not registered". An id saved under another version code counts as
	 * absent: saved at 12 and read at 13 returns empty and forces re-registration. A missing
	 * version defaults to Integer.MIN_VALUE, which a positive version code never equals.
	 */
	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0) {
			return "";
		}

		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	public static void setGcmEnable(Context context, boolean isEnable) {
		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_SETTINGS, isEnable);
		editor.commit();
	}

	/**
	 * The current version code is stored with the id so getRegistrationId can later detect an app
	 * update.
	 */
	public static void setRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, getAppVersion(context));
		editor.commit();
	}

	public static void setSoundMode(Context context, boolean value) {
		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_SOUND, value);
		editor.commit();
	}
	
	public static void setVibrationMode(Context context, boolean value) {
		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_VIBRATIONS, value);
		editor.commit();
	}
	
	public static void setNewPush(Context context, boolean value) {
		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_NEW_PUSH, value);
		editor.commit();
	}
	
	public static void setSettingsVisited(Context context, boolean value) {
		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PROPERTY_SETTINGS_VISITED, value);
		editor.commit();
	}
	
	/**
	 * The two switches are combined into a defaults bitmask. For example, sound on and vibration
	 * off gives DEFAULT_SOUND only, and both off give 0.
	 */
	public static int notificationDefaults(Context context){
		return (isSound(context) ? Notification.DEFAULT_SOUND : 0)
				| (isVibration(context) ? Notification.DEFAULT_VIBRATE : 0);
	}

	/**
	 * Notifications default to enabled until the user turns them off, while sound and vibration
	 * default to off.
	 */
	public static boolean isGcmEnable(Context context) {
		return getGCMPreferences(context).getBoolean(PROPERTY_SETTINGS, true);
	}
	
	public static boolean isVibration(Context context) {
		return getGCMPreferences(context).getBoolean(PROPERTY_VIBRATIONS, false);
	}
	
	public static boolean isNewPush(Context context) {
		return getGCMPreferences(context).getBoolean(PROPERTY_NEW_PUSH, false);
	}
	
	public static boolean isSound(Context context) {
		return getGCMPreferences(context).getBoolean(PROPERTY_SOUND, false);
	}
	
	public static boolean isSettingsVisited(Context context) {
		return getGCMPreferences(context).getBoolean(PROPERTY_SETTINGS_VISITED, false);
	}

	/**
	 * The file is named after the package, so every caller shares the same file whatever context
	 * it passes.
	 */
	private static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(context.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure is rethrown unchecked and reaches the caller.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * The ids are stored as one ";"-joined string: "3;7;12" reads back as [3, 7, 12]. A missing or
	 * empty string gives a new empty list.
	 */
	public static ArrayList<Integer> gcmIds(Context context) {
		ArrayList<Integer> retVal = null;
		String stringIds = getGCMPreferences(context).getString(PROPERTY_IDS, null);
		if(stringIds == null || stringIds.length() == 0)
			return new ArrayList<Integer>();
		String[] arrayIds = stringIds.split(";");
		retVal = new ArrayList<Integer>();
		for(int i =0; i < arrayIds.length; i++)
			retVal.add(Integer.valueOf(arrayIds[i]));
		return retVal;
	}
	
	/**
	 * For example, [3, 7, 12] builds "3;7;12;" and the trailing separator is cut. An empty list
	 * writes an empty string, which gcmIds reads back as an empty list.
	 */
	public static void setGcmIds(Context context, ArrayList<Integer> ids) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String idsValues = "";
		for(Integer idInt : ids)
			idsValues += idInt+";";
		
		if(idsValues.length() != 0)
			idsValues = idsValues.substring(0, idsValues.length()-1);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_IDS, idsValues);
		editor.commit();
	}
	
	public static void disableGcm(Context context, Class<?> classComponent) {
		ComponentName receiver = new ComponentName(context, classComponent);
		PackageManager pm = context.getPackageManager();

		// DONT_KILL_APP keeps the running process alive while the component state changes.
		pm.setComponentEnabledSetting(receiver,
		        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
		        PackageManager.DONT_KILL_APP);
	}
	
	public static void enableGcm(Context context, Class<?> classComponent) {
		ComponentName receiver = new ComponentName(context, classComponent);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
		        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		        PackageManager.DONT_KILL_APP);
	}
}
