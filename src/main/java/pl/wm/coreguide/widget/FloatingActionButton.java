package pl.wm.coreguide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Round button floating over a screen. Its face (a word) and round background come from the layout.
 */
public class FloatingActionButton extends Button {

	public FloatingActionButton(Context context) {
		super(context);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
