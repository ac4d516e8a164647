package pl.wm.coreguide.downloads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipInputStream;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabasePreferences;
import pl.wm.coreguide.metadatainfo.MetadataInfo;

/**
 * Downloads the database zip (same server and messages as DownloaderThreadPictures) and puts its
 * first entry in place of the database file that DatabaseControlReadOnly opens.
 */
public class DownloaderThread extends Thread {
	private static final int DOWNLOAD_BUFFER_SIZE = 8 * 1024;

	private DownloadHandler activityHandler;
	Context context;

	public DownloaderThread(DownloadHandler activityHandler, Context context) {

		this.activityHandler = activityHandler;
		this.context = context;
	}

	@Override
	public void run() {

		String folder = "data/data/" + context.getPackageName() + "/temp" + MetadataInfo.appID(context) + "/";
		String zipName = "db_" + MetadataInfo.databaseName(context) + ".zip";

		File path = new File(folder);
		if(!path.exists())
			path.mkdir();

		Message msg;
		try {

			URL url = new URL(DownloaderThreadPictures.start_url + zipName);

			msg = Message.obtain(activityHandler,
					DownloadHandler.MESSAGE_CONNECTING_STARTED, 0, 0,
					url.toString());
			activityHandler.sendMessage(msg);

			URLConnection conn = url.openConnection();
			conn.setUseCaches(false);
			int fileSize = conn.getContentLength();

			if (fileSize > -1) {

				fileSize = fileSize/1024;
				msg = Message.obtain(activityHandler, DownloadHandler.MESSAGE_DOWNLOAD_STARTED, fileSize, 0, zipName);
				activityHandler.sendMessage(msg);

				BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());

				File outFile = new File(folder + zipName);

				FileOutputStream fileStream = new FileOutputStream(outFile);

				BufferedOutputStream outStream = new BufferedOutputStream(fileStream, DOWNLOAD_BUFFER_SIZE);
				byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
				int totalRead = 0;
				while (!isInterrupted()) {
					int bytesRead = inStream.read(data, 0, data.length);
					if (bytesRead < 0) {
						break;
					}
					outStream.write(data, 0, bytesRead);

					totalRead += bytesRead;
					int totalReadInKB = totalRead/1024;
					msg = Message.obtain(activityHandler,DownloadHandler.MESSAGE_UPDATE_PROGRESS_BAR, totalReadInKB, 0);
					activityHandler.sendMessage(msg);
				}

				outStream.close();
				fileStream.close();
				inStream.close();

				if (isInterrupted()) {
					// canceled: the partial file is removed and the database stays as it was
					outFile.delete();
				} else {
					// Unpacked before COMPLETE, so the new database is in place when the handler
					// goes on to the pictures.
					String databaseFile = unpackDatabase(outFile);
					saveDatabaseVersion(databaseFile);

					msg = Message.obtain(activityHandler, DownloadHandler.MESSAGE_DOWNLOAD_COMPLETE);
					activityHandler.sendMessage(msg);
				}
			} else {
				// Without a content length nothing is downloaded: that is a failure, not a completion.
				msg = Message.obtain(activityHandler, DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0,
						context.getResources().getString(R.string.error_db_download_fail));
				activityHandler.sendMessage(msg);
			}

		} catch (MalformedURLException e) {
			String message = context.getResources().getString(R.string.error_try_later);
			msg = Message.obtain(activityHandler,
					DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0, message);
			activityHandler.sendMessage(msg);
		} catch (FileNotFoundException e) {
			String message = context.getResources().getString(R.string.error_try_later);
			msg = Message.obtain(activityHandler,
					DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0, message);
			activityHandler.sendMessage(msg);
		} catch (Exception e) {
			String message = context.getResources().getString(R.string.error_db_download_fail);
			msg = Message.obtain(activityHandler,
					DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0, message);
			activityHandler.sendMessage(msg);
		}
	}

	/**
	 * Writes the first zip entry over data/data/<package>/databases/db_<databaseName>.db, as
	 * BaseDatabaseHelper does with the bundled zip. Returns the path of that file.
	 */
	private String unpackDatabase(File zipFile) throws IOException {
		File dir = new File("data/data/" + context.getPackageName() + "/databases/");
		if (!dir.exists())
			dir.mkdir();
		String databaseFile = "data/data/" + context.getPackageName() + "/databases/db_" + MetadataInfo.databaseName(context) + ".db";

		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
		zis.getNextEntry();

		BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(databaseFile), DOWNLOAD_BUFFER_SIZE);
		byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
		int count;
		while ((count = zis.read(data, 0, DOWNLOAD_BUFFER_SIZE)) != -1) {
			dest.write(data, 0, count);
		}
		dest.flush();
		dest.close();
		zis.close();
		return databaseFile;
	}

	/**
	 * Stores the downloaded database's Version.u_date as the current version. It is newer than the
	 * bundled db_creation_date.txt, so BaseDatabaseHelper keeps the downloaded file.
	 */
	private void saveDatabaseVersion(String databaseFile) {
		SQLiteDatabase database = SQLiteDatabase.openDatabase(databaseFile, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor c = database.rawQuery("SELECT u_date FROM Version;", null);
		if (c.moveToFirst()) {
			DatabasePreferences.setCurrentDabaseVerison(context, c.getInt(0));
		}
		c.close();
		database.close();
	}
}
