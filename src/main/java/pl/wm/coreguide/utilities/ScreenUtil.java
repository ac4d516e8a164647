/*
 * Reads the screen height in pixels from the context's display metrics.
 */
package pl.wm.coreguide.utilities;

import android.content.Context;

public class ScreenUtil {

	/**
	 * Screen height in pixels.
	 */
	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
