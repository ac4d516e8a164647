/*
 * Compares the integer in the bundled asset file with the version stored in this app's private
 * SharedPreferences, named after the package. setCurrentDabaseVerison stores the value that later
 * checks compare against.
 */
package pl.wm.coreguide.database;

import android.content.Context;
import android.content.SharedPreferences;

import pl.wm.coreguide.other.Operations;

/**
 * Version (creation timestamp) of the database file in use. A bundled database whose
 * db_creation_date.txt is newer replaces the file.
 */
public class DatabasePreferences {

	private static final String PROPERTY_DATABASE_VERSION = "databaseVersion";
	private static final String ASSET_DATABASE_VERSION = "db_creation_date.txt";

	public static boolean isNewDatabaseVersion(Context context) {
		int assetVersion = Operations.readAssetInt(context.getAssets(), ASSET_DATABASE_VERSION);
		// The stored default is 0, so on first run any positive asset version counts as new.
		return assetVersion > getCurrentDatabaseVersion(context);
	}

	public static void setCurrentDabaseVerison(Context context, int version) {
		final SharedPreferences prefs = getDatabasePreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_DATABASE_VERSION, version);
		// commit() writes synchronously before the method returns.
		editor.commit();
	}

	private static int getCurrentDatabaseVersion(Context context) {
		return getDatabasePreferences(context).getInt(PROPERTY_DATABASE_VERSION, 0);
	}

	private static SharedPreferences getDatabasePreferences(Context context) {
		return context.getSharedPreferences(context.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
	}
}
