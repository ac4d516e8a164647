/*
 * Maps icon keys to single-character glyph strings through one eagerly created shared instance.
 * Keys run from Symbol1 to Symbol15, each with a -day and a -night variant, and several keys share
 * a glyph.
 */
package pl.wm.coreguide.weather;

import java.util.HashMap;

public class FontMap {

	private static FontMap instance = new FontMap();
	private HashMap<String, String> fontMap;

	private FontMap() {

	}

	public static FontMap getInstance() {
		return instance;
	}

	public String getSymbol(String key) {
		// The table is filled only on the first lookup, and later calls reuse the same map.
		if (fontMap == null) {
			fontMap = new HashMap<String, String>();
			fontMap.put("Symbol1-day", "B");
			fontMap.put("Symbol1-night", "C");

			fontMap.put("Symbol2-day", "H");
			fontMap.put("Symbol2-night", "I");

			fontMap.put("Symbol3-day", "H");
			fontMap.put("Symbol3-night", "I");

			fontMap.put("Symbol4-day", "N");
			fontMap.put("Symbol4-night", "N");

			fontMap.put("Symbol5-day", "Q");
			fontMap.put("Symbol5-night", "Q");

			fontMap.put("Symbol6-day", "O");
			fontMap.put("Symbol6-night", "P");

			fontMap.put("Symbol7-day", "X");
			fontMap.put("Symbol7-night", "X");

			fontMap.put("Symbol8-day", "U");
			fontMap.put("Symbol8-night", "V");

			fontMap.put("Symbol9-day", "R");
			fontMap.put("Symbol9-night", "R");

			fontMap.put("Symbol10-day", "R");
			fontMap.put("Symbol10-night", "R");

			fontMap.put("Symbol11-day", "Z");
			fontMap.put("Symbol11-night", "0");

			fontMap.put("Symbol12-day", "X");
			fontMap.put("Symbol12-night", "X");

			fontMap.put("Symbol13-day", "W");
			fontMap.put("Symbol13-night", "W");

			fontMap.put("Symbol14-day", "Z");
			fontMap.put("Symbol14-night", "0");

			fontMap.put("Symbol15-day", "Y");
			fontMap.put("Symbol15-night", "Y");

		}

		// An unknown key such as Symbol16-day returns null, and so does a null key.
		return fontMap.get(key);
	}
}
