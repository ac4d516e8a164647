/*
 * Downloads a pictures zip on a background thread, stores it under the app's temp directory and
 * unpacks it there, reporting each stage to a DownloadHandler through messages. The order is
 * MESSAGE_CONNECTING_STARTED, then MESSAGE_DOWNLOAD_STARTED with the size in KB, one
 * MESSAGE_UPDATE_PROGRESS_BAR per read chunk, and finally MESSAGE_DOWNLOAD_COMPLETE or
 * MESSAGE_ENCOUNTERED_ERROR. Interrupting the thread stops the read loop and deletes the partial
 * file, and then no completion is sent.
 */
package pl.wm.coreguide.downloads;

import android.content.Context;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import pl.wm.coreguide.R;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

public class DownloaderThreadPictures extends Thread {
	/**
	 * Base URL comes from the system property pl.wm.downloads.url, with a built-in default when it
	 * is unset; the zip name is appended to it.
	 */
	static final String start_url = System.getProperty("pl.wm.downloads.url", "http://downloads.example/mobile-applications/");
	private static final int DOWNLOAD_BUFFER_SIZE = 8 * 1024;

	/**
	 * Sent as obj of the connecting message; the handler only checks that it is a non-null String.
	 */
	private String downloadUrl = "...";
	private DownloadHandler activityHandler;
	Context context;

	public DownloaderThreadPictures(DownloadHandler activityHandler, Context context) {

		this.activityHandler = activityHandler;
		this.context = context;
	}

	@Override
	public void run() {

		// mkdir creates only the last directory level, so the parent must already exist.
		File path = new File("data/data/"+context.getPackageName() + "/temp"+ MetadataInfo.appID(context) + "/");
		if(!path.exists())
			path.mkdir();

		Message msg = Message.obtain(activityHandler,
				DownloadHandler.MESSAGE_CONNECTING_STARTED, 0, 0,
				downloadUrl);
		activityHandler.sendMessage(msg);
		try {

			URL url = new URL(start_url + "pic" + MetadataInfo.databaseName(context) + ".zip");

			URLConnection conn = url.openConnection();
			conn.setUseCaches(false);
			// getContentLength returns -1 when the server gives no length; that case is reported
			// as an error below.
			int fileSize = conn.getContentLength();

			if (fileSize > -1) {

				int lastSlash = url.toString().lastIndexOf('/');
				String fileName = "file.bin";
				if (lastSlash >= 0) {
					fileName = url.toString().substring(lastSlash + 1);
				}
				if (fileName.equals("")) {
					fileName = "file.bin";
				}

				// Bytes to KB, truncated: 5,000,000 bytes gives 4882, the same unit the progress
				// updates use.
				fileSize = fileSize/1024;
				msg = Message.obtain(activityHandler, DownloadHandler.MESSAGE_DOWNLOAD_STARTED, fileSize, 0, fileName);
				activityHandler.sendMessage(msg);

				BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());

				File outFile = new File("data/data/"+context.getPackageName() + "/temp"+ MetadataInfo.appID(context) + "/pic" + MetadataInfo.databaseName(context) + ".zip");

				FileOutputStream fileStream = new FileOutputStream("data/data/"+context.getPackageName() + "/temp"+ MetadataInfo.appID(context) + "/pic" + MetadataInfo.databaseName(context) + ".zip");

				BufferedOutputStream outStream = new BufferedOutputStream(fileStream, DOWNLOAD_BUFFER_SIZE);
				byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
				int totalRead = 0;
				// isInterrupted is checked once per chunk, so a cancel takes effect after the
				// current read returns.
				while (!isInterrupted()) {
					int bytesRead = inStream.read(data, 0, data.length);
					if (bytesRead < 0) {
						break;
					}
					outStream.write(data, 0, bytesRead);

					//---Update the progress bar---
					totalRead += bytesRead;
					// Example: after three full 8192-byte reads totalRead is 24576 and 24 KB is
					// reported.
					int totalReadInKB = totalRead/1024;
					msg = Message.obtain(activityHandler,DownloadHandler.MESSAGE_UPDATE_PROGRESS_BAR, totalReadInKB, 0);
					activityHandler.sendMessage(msg);
				} //<-- END WHILE
				
				// Closing the buffered stream flushes its last bytes to the file before unpacking.
				outStream.close();
				fileStream.close();
				inStream.close();

				// Interrupt status is read again, so a cancel that lands after the last read also
				// deletes the file.
				if (isInterrupted()) {
					//---the download was canceled, so let's delete the partially downloaded file---
					outFile.delete();
				} else {
					// UNPACK FILE
					Operations.unpackZip("data/data/"+context.getPackageName() + "/temp"+ MetadataInfo.appID(context) + "/", "pic" + MetadataInfo.databaseName(context) + ".zip");

					//---send a message to indicate the file has been completely downloaded and unpacked---
					msg = Message.obtain(activityHandler, DownloadHandler.MESSAGE_DOWNLOAD_COMPLETE);
					activityHandler.sendMessage(msg);
				}
			} else {
				// Without a content length nothing is downloaded: that is a failure, not a completion.
				msg = Message.obtain(activityHandler, DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0,
						context.getResources().getString(R.string.error_db_download_fail));
				activityHandler.sendMessage(msg);
			} //<-- END IF

		} catch (MalformedURLException e) {
			String message = context.getResources().getString(R.string.error_try_later);
			msg = Message.obtain(activityHandler,
					DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0, message);
			activityHandler.sendMessage(msg);
		} catch (FileNotFoundException e) {
			// Also thrown when the output file can't be opened; it must be caught before the
			// general Exception case.
			String message = context.getResources().getString(R.string.error_try_later);
			msg = Message.obtain(activityHandler,
					DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0, message);
			activityHandler.sendMessage(msg);
		} catch (Exception e) {
			// Any other failure, such as an I/O error during the transfer, gets the generic
			// download-failed text.
			String message = context.getResources().getString(R.string.error_db_download_fail);
			msg = Message.obtain(activityHandler,
					DownloadHandler.MESSAGE_ENCOUNTERED_ERROR, 0, 0, message);
			activityHandler.sendMessage(msg);
		}
	}
}
