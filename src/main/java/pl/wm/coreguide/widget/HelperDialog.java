package pl.wm.coreguide.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One shared progress dialog, and a message dialog with a single button.
 */
public class HelperDialog {

	private static ProgressDialog progressDialog;

	/**
	 * Shows a spinner with the message, replacing one that is already shown.
	 */
	@SuppressWarnings("deprecation")
	public static void show(String message, Context context) {
		hide();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	public static void hide() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Hides the progress dialog and shows the message. It can only be closed with its button,
	 * which calls onClickListener.
	 */
	public static void showWithButtons(Context context, String title, String message,
			DialogInterface.OnClickListener onClickListener) {
		hide();
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.show();
	}
}
