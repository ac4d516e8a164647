package pl.wm.coreguide.widget;

import android.content.Context;

/**
 * The spinning wheel of the materialish-progress library, under the name the guide uses.
 */
public class ProgressWheel extends com.pnikosis.materialishprogress.ProgressWheel {

	public ProgressWheel(Context context) {
		super(context);
	}
}
