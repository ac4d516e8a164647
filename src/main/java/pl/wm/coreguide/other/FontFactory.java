package pl.wm.coreguide.other;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * There is one shared instance. Fonts are read from assets/fonts/ once and kept by file name.
 */
public class FontFactory {

	private static FontFactory instance = new FontFactory();
	private HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

	private FontFactory() {

	}

	public static FontFactory getInstance() {
		return instance;
	}

	/**
	 * Returns null when the font cannot be loaded.
	 */
	public Typeface getFont(String name, Context context) {
		Typeface font = fonts.get(name);
		if (font == null) {
			try {
				font = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
				fonts.put(name, font);
			} catch (Exception e) {
			}
		}
		return font;
	}
}
