/*
 * Runs on the UI thread's message loop and turns messages from download threads into progress
 * dialogs and toasts. startDownload() sets download_file to 1 and starts the database thread. When
 * that thread reports completion, the handler starts a DownloaderThreadPictures, sets
 * download_file to 2 and tells the listener. The second completion shows the finished toast and
 * calls onDownloadCompleted(true). progressDialog holds at most one dialog, since each new dialog
 * first dismisses the previous one; a cancel interrupts the running thread, while an error only
 * closes the dialog and shows its text.
 */
package pl.wm.coreguide.downloads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import pl.wm.coreguide.R;

public class DownloadHandler extends Handler {

	/**
	 * Message codes sent by the download threads; arg1 carries sizes in kilobytes and obj carries
	 * strings where a case reads it.
	 */
	public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
	public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;

	private Context context;
	private ProgressDialog progressDialog = null;
	private Thread downloaderThread;
	/**
	 * Stage of the download chain: 0 until startDownload() sets 1 for the database file, then 2
	 * for pictures. Only the value 1 selects the database title and triggers the second download.
	 */
	private int download_file;

	private OnDownloadFileChange onDownloadFileChange;

	public DownloadHandler(Context context, OnDownloadFileChange onDownloadFileChange) {
		this.context = context;
		downloaderThread = null;
		this.onDownloadFileChange = onDownloadFileChange;

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MESSAGE_DOWNLOAD_STARTED:
				// The dialog is built only when obj is a String. Its max is arg1, the size in KB,
				// so later MESSAGE_UPDATE_PROGRESS_BAR values must also be in KB.
				if (msg.obj != null && msg.obj instanceof String) {
					// Retrieve the number of kilobytes that will be downloaded
					int fileSize = msg.arg1;

					String downloadMsg = download_file == 1 ? context.getResources().getString(R.string.download_db)
							: context.getResources().getString(R.string.download_pic);
					
					//---dismiss the old dialog if it exists---
					dismissCurrentProgressDialog();
					
					progressDialog = new ProgressDialog(context);

					progressDialog.setTitle(downloadMsg);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setProgress(0);
					progressDialog.setMax(fileSize);

					// Cancelling the dialog posts MESSAGE_DOWNLOAD_CANCELED back to this handler,
					// which interrupts the thread.
					Message newMsg = Message.obtain(DownloadHandler.this, MESSAGE_DOWNLOAD_CANCELED);
					progressDialog.setCancelMessage(newMsg);
					progressDialog.setCancelable(true);
					// show() is skipped while the activity is finishing or context is null.
					if (!isFinishing()) {
						progressDialog.show();
					}
				}
				break;

			case MESSAGE_DOWNLOAD_COMPLETE:
				//---dismiss the dialog and start new one---
				dismissCurrentProgressDialog();
				// Completion is ignored unless a thread was started through startDownload.
				if (downloaderThread != null) {
					downloaderThread.interrupt();
					// Example: after startDownload(), download_file is 1, so the first completion
					// starts pictures and sets 2, and the pictures completion then takes the else
					// branch. Setting 2 after start() is still in time, because the new thread's
					// messages are handled only after this call returns. If startDownload(boolean)
					// was called directly, download_file stays 0 and the first completion already
					// counts as finished.
					if(download_file == 1) {
						startDownload(false);
						download_file = 2;
						if(onDownloadFileChange != null)
							onDownloadFileChange.onDowloadFileChange(false);
					} else {
						displayMessage(context.getResources().getString(R.string.download_finished));
						if(onDownloadFileChange != null)
							onDownloadFileChange.onDownloadCompleted(true);
					}
				}
				break;

			case MESSAGE_UPDATE_PROGRESS_BAR:
				//---update the dialog with the amount that's downloaded
				if (progressDialog != null) {
					int progress = msg.arg1;
					progressDialog.setProgress(progress);
				}
				break;

			case MESSAGE_DOWNLOAD_CANCELED:
				// Interrupting lets the pictures thread leave its read loop and delete the partial
				// file.
				if (downloaderThread != null) {
					downloaderThread.interrupt();
				}
				dismissCurrentProgressDialog();
				displayMessage(context.getResources().getString(R.string.download_cancel));
				break;

			case MESSAGE_CONNECTING_STARTED:
				//---retrieve the URL that's about to be downloaded
				if (msg.obj != null && msg.obj instanceof String) {
					String url = (String) msg.obj;

					//---shorten the url if it is too long---
					String tUrl = url;
					if (url.length() > 16) {
						tUrl = url.substring(0, 15);
						tUrl += "...";
					}
					
					String title = context.getResources().getString(R.string.connecting);
					String message = context.getResources().getString(R.string.connecting);
					//---dismiss the old dialog if it exists---
					dismissCurrentProgressDialog();
					progressDialog = new ProgressDialog(context);

					progressDialog.setTitle(title);
					progressDialog.setMessage(message);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(true);

					Message newMsg = Message.obtain(DownloadHandler.this, MESSAGE_DOWNLOAD_CANCELED);
					progressDialog.setCancelMessage(newMsg);
					if (!isFinishing()) {
						progressDialog.show();
					}
				}
				break;

			case MESSAGE_ENCOUNTERED_ERROR:
				//---show a toast for the corresponding error occurred
				if (msg.obj != null && msg.obj instanceof String) {
					String error = (String) msg.obj;
					dismissCurrentProgressDialog();
					displayMessage(error);
				}
				break;
		}
	}

	/**
	 * Replaces downloaderThread with a new thread and starts it at once; the previous reference is
	 * dropped without being interrupted.
	 */
	public void startDownload(boolean database) {

		if(database)
			downloaderThread = new DownloaderThread(this, context);
		else
			downloaderThread = new DownloaderThreadPictures(this, context);
		downloaderThread.start();
	}

	/**
	 * Entry point for the full chain: stage 1 makes completion of the database download start the
	 * pictures download.
	 */
	public void startDownload() {
		download_file = 1;
		startDownload(true);
	}

	public void dismissCurrentProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * help method, for easier display messages
	 * @param message text to show, ignored when null
	 */
	public void displayMessage(String message) {
		if (message != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null context counts as finishing; otherwise context must be an Activity, since it is cast
	 * without a check.
	 */
	public boolean isFinishing() {
		if(context == null)
			return true;
		return ((Activity) context).isFinishing();
	}
	
	/**
	 * Listener told when the chain moves from database to pictures (database=false) and when both
	 * are done (finish=true).
	 */
	public interface OnDownloadFileChange {
		void onDowloadFileChange(boolean database);
		void onDownloadCompleted(boolean finish);
	}
	
}
