/*
 * Reads app-level settings from the meta-data entries of this package's own manifest application
 * element, and falls back to fixed defaults. Each public method asks the PackageManager for the
 * ApplicationInfo with GET_META_DATA on every call and reads one key, with no caching. Every key
 * shares a prefix taken from this class's package. Some methods read a string resource id and
 * resolve it through Resources, while the rest read the text value directly. The default is kept
 * only when the package lookup throws NameNotFoundException.
 */
package pl.wm.coreguide.metadatainfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetadataInfo {

    /**
     * Each key is the package name plus a suffix, so this one is
     * "pl.wm.coreguide.metadatainfo.databaseName", and manifest entries must use that full
     * prefixed name.
     */
    static final String META_DATA_DATABASE_NAME = MetadataInfo.class.getPackage().getName() + ".databaseName";
    static final String META_DATA_DATABASE_ICON = MetadataInfo.class.getPackage().getName() + ".iconPackageName";
    static final String META_DATA_APP_ID = MetadataInfo.class.getPackage().getName() + ".appId";
    static final String META_DATA_ACTION_BAR_SUBTITLE = MetadataInfo.class.getPackage().getName() + ".ab_subtitle";
    static final String META_DATA_ACTION_BAR_COLOR = MetadataInfo.class.getPackage().getName() + ".ab_color";

    static final String META_DATA_COMM_ROUTE = MetadataInfo.class.getPackage().getName() + ".gmina_route";
    static final String META_DATA_COMM_LONGITUDE = MetadataInfo.class.getPackage().getName() + ".gmina_long";
    static final String META_DATA_COMM_LATITUDE = MetadataInfo.class.getPackage().getName() + ".gmina_lat";


    /**
     * These defaults are returned when the package lookup fails. The coordinates and app id are
     * kept as strings to match the String return types.
     */
    static final String DEFAULT_DATABASE_NAME = "db.db";
    static final String DEFAULT_ACTION_BAR_SUBTITLE = "";
    static final String DEFAULT_ACTION_BAR_COLOR = "#000000";
    static final String DEFAULT_APP_ID = "0";
    static final String DEFAULT_COMM_ROUTE = "";
    static final String DEFAULT_COMM_LATITUDE = "0";
    static final String DEFAULT_COMM_LONGITUDE = "0";

    /**
     * The package lookup runs again on each call, so a caller that needs the name repeatedly pays
     * that cost each time.
     */
    public static String databaseName(Context context) {
        String result = DEFAULT_DATABASE_NAME;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            // The manifest value here is a string resource id (android:resource), read as an int
            // and then resolved to its text.
            int resId = appInfo.metaData.getInt(META_DATA_DATABASE_NAME);
            result = context.getResources().getString(resId);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }



    public static String appID(Context context) {
        String result = DEFAULT_APP_ID;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            // This uses the same resource-id pattern as databaseName. The news fragment uses the
            // value as the key for stored news and sends it with the remote request.
            int resId = appInfo.metaData.getInt(META_DATA_APP_ID);
            result = context.getResources().getString(resId);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }




    public static String actionBarSubtitle(Context context) {
        String result = DEFAULT_ACTION_BAR_SUBTITLE;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            int resId = appInfo.metaData.getInt(META_DATA_ACTION_BAR_SUBTITLE);
            result = context.getResources().getString(resId);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }



    public static String actionBarColor(Context context) {
        String result = DEFAULT_ACTION_BAR_COLOR;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);


            // Unlike the resource-backed getters, the color is read as a literal string from the
            // manifest, in the same form as the default "#000000".
            result = appInfo.metaData.getString(META_DATA_ACTION_BAR_COLOR);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }



    public static String gminaRoute(Context context) {
        String result = DEFAULT_COMM_ROUTE;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);


            // The route and both coordinates are read as literal strings, so callers get text and
            // must parse any numbers themselves.
            result = appInfo.metaData.getString(META_DATA_COMM_ROUTE);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }





    public static String gminaLong(Context context) {
        String result = DEFAULT_COMM_LONGITUDE;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);


            result = appInfo.metaData.getString(META_DATA_COMM_LONGITUDE);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }




    public static String gminaLat(Context context) {
        String result = DEFAULT_COMM_LATITUDE;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);


            result = appInfo.metaData.getString(META_DATA_COMM_LATITUDE);

        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }
}
