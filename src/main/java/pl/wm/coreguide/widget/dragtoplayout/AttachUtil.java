package pl.wm.coreguide.widget.dragtoplayout;

import android.widget.ScrollView;

public class AttachUtil {

	/**
	 * True when the scroll view is at its top (or missing), so a drag may move the panel.
	 */
	public static boolean isScrollViewAttach(ScrollView scrollView) {
		if (scrollView != null) {
			return scrollView.getScrollY() == 0;
		}
		return true;
	}
}
