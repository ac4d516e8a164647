/*
 * TextView that reads a font name from its view tag and applies the matching Typeface from
 * FontFactory when it is constructed.
 */
package pl.wm.coreguide.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.wm.coreguide.other.FontFactory;

@Deprecated
public class CustomTagFont extends TextView {

	public CustomTagFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomTagFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomTagFont(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// This step is skipped in the layout editor preview. The tag must be a String, and a null
		// Typeface leaves the default font in place.
		if(isInEditMode() == false && getTag() != null) {
			String font = (String) getTag();
			Typeface typeFace = FontFactory.getInstance().getFont(font, getContext());
			if(typeFace != null) {
				setTypeface(typeFace);
			}
		}
	}
}
