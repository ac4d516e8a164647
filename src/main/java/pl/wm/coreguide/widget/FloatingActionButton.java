package pl.wm.coreguide.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round floating button of the library's screens: the served getbase FloatingActionButton under this name.
 */
public class FloatingActionButton extends com.getbase.floatingactionbutton.FloatingActionButton {

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
