/*
 * Sets up the main screen. On creation it registers the exception reporter, sets the action bar,
 * and clears the hardware-menu flag through reflection. It then extracts bundled pictures from an
 * asset zip into a per-app folder if that folder is empty, offers the GPS settings when GPS is
 * off, and asks the server whether a newer database exists. The server reply arrives
 * asynchronously: on success it sets isDatabaseToDownload, refreshes the options menu and may show
 * a download dialog. DownloadHandler reports back through onDowloadFileChange, which clears the
 * flag again. activity_status_pause tracks whether the activity is in the foreground, so a reply
 * arriving while paused is ignored.
 */
package pl.wm.coreguide.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ViewConfiguration;

import de.quist.app.errorreporter.ExceptionReporter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pl.wm.coreguide.R;
import pl.wm.coreguide.api.APPClient;
import pl.wm.coreguide.api.UpdateService;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.downloads.DownloadHandler;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CGMainActivity extends ActionBarActivity implements
        DownloadHandler.OnDownloadFileChange {

    /**
     * Age threshold in seconds, compared against the current Unix time minus the database version:
     * 21600 / 3600 = 6 hours.
     */
    public static int TIME = 21600;

    private DownloadHandler activityHandler;
    private AlertDialog alertDialog;
    protected CharSequence mTitle;
    /**
     * True between onPause and onResume. The update callback reads it so it does not act while the
     * screen is in the background.
     */
    protected boolean activity_status_pause;
    protected boolean isDatabaseToDownload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ExceptionReporter.register(this);
        super.onCreate(savedInstanceState);
        // Created before checkNewDatabase, because the dialog's download button calls
        // startDownload, which uses this handler.
        activityHandler = new DownloadHandler(this, this);
        initViews();
        setActionBarTitle();
        removeHardwareMenu();
        unpackPicturesIfNeed();
        showGpsSettingsIfNeed();
        checkNewDatabase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity_status_pause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activity_status_pause = true;
    }

    private void initViews() {

        mTitle = getString(R.string.przewodnik);
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(R.string.przewodnik);

        actionBar.setSubtitle(MetadataInfo.actionBarSubtitle(this));
    }

    protected void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    private void checkNewDatabase() {
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(this);
        // The version string is later parsed with Long.valueOf as a Unix time in seconds, so it
        // must be numeric or the success callback throws.
        final String database_version = db.getVersion();
        final String id_comm = MetadataInfo.appID(this);
        // Characters 5 to 14 (ten characters) of the MD5 of the app id are sent as a key, so the
        // hash string must be at least 15 characters long.
        String md5Hex = Operations.md5(id_comm).substring(5, 15);
        APPClient.getUpdateService().isUpdateDatabase(md5Hex, database_version,
                id_comm, new Callback<UpdateService.UpdateResult>() {

                    // Failures are ignored: the flag stays false and the menu stays unchanged.
                    @Override
                    public void failure(RetrofitError error) {

                    }

                    @Override
                    public void success(UpdateService.UpdateResult updateResult, Response response) {
                        // An update found while the activity is paused is dropped entirely,
                        // neither flagging the menu nor showing the dialog.
                        if (updateResult.isUpdateAvaiable()
                                && !activity_status_pause) {
                            isDatabaseToDownload = true;
                            supportInvalidateOptionsMenu();
                            // Example: with the current time at 1,000,000,000 s and a version of
                            // 999,970,000, the difference is 30,000 > 21,600, so the dialog is
                            // shown. With a difference of 10,000, only the menu flag is set.
                            if (System.currentTimeMillis() / 1000
                                    - Long.valueOf(database_version) > TIME) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                        CGMainActivity.this);

                                alertDialogBuilder
                                        .setTitle(R.string.alert_new_database_version);
                                alertDialogBuilder
                                        .setMessage(R.string.alert_click_to_download)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.alert_download,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {

                                                        startDownload();
                                                    }
                                                })
                                        .setNegativeButton(R.string.alert_cancel,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {
                                                        // only hiding dialog
                                                        dialog.cancel();

                                                    }
                                                });


                                alertDialog = alertDialogBuilder.create();
                                // These calls override the builder's setCancelable(false), so the
                                // created dialog can still be dismissed with back or by touching
                                // outside it.
                                alertDialog.setCanceledOnTouchOutside(true);
                                alertDialog.setCancelable(true);
                                alertDialog.show();

                            }

                        }

                    }

                });
    }

    /**
     * Sets the private ViewConfiguration field sHasPermanentMenuKey to false, so the framework
     * treats the device as having no hardware menu key and shows the overflow button. Any
     * reflection failure is only printed.
     */
    private void removeHardwareMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unpackPicturesIfNeed() {
        String folder = "data/data/" + getPackageName() + "/temp"
                + MetadataInfo.appID(CGMainActivity.this) + "/";
        File dir = new File(folder);

        // Extraction runs only when the folder is missing or empty. A folder that was only partly
        // filled is not extracted again.
        if (!dir.exists() || dir.list().length == 0) {


            // mkdir creates only the last path segment, so the parent directories must already
            // exist.
            dir.mkdir();
            // The asset name is "pic" plus the database name plus ".zip".
            unpackZip(folder, "pic"
                    + MetadataInfo.databaseName(CGMainActivity.this) + ".zip");
        }
    }

    private void showGpsSettingsIfNeed() {
        // Only the GPS provider is checked, so the dialog appears even if network location is
        // available.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            showSettingsAlert();
        }
    }

    @SuppressWarnings("deprecation")
    private void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.ustawienia_gps);
        alertDialog.setMessage(R.string.gps_jest_wlaczony);

        alertDialog.setNegativeButton(R.string.alert_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.setPositiveButton(R.string.ustawienia,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        // The positive button opens the system location settings screen.
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);

                    }
                });

        alertDialog.show();
    }

    private boolean unpackZip(String path, String zipname) {
        InputStream is;
        ZipInputStream zis;
        try {

            is = getAssets().open(zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;

            // Every entry is written directly under path using its entry name, so any directories
            // inside entry names must already exist under that path.
            while ((ze = zis.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;

                String filename = ze.getName();
                FileOutputStream fout = new FileOutputStream(path + filename);

                // reading and writing
                while ((count = zis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                    byte[] bytes = baos.toByteArray();
                    fout.write(bytes);
                    baos.reset();
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected void startDownload() {
        activityHandler.startDownload();
    }

    @Override
    public void onDowloadFileChange(boolean download) {
        isDatabaseToDownload = false;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onDownloadCompleted(boolean complete) {

    }

}
