package pl.wm.coreguide.utilities;

import android.text.Html;

public class CGTextUtils {

	/**
	 * Plain text of an HTML fragment (tags removed, entities decoded); null gives "".
	 */
	@SuppressWarnings("deprecation")
	public static String textWithoutTags(String html) {
		if (html == null)
			return "";
		// fromHtml leaves an object character where an image was
		return Html.fromHtml(html).toString().replace("\uFFFC", "").trim();
	}
}
