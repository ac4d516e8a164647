package pl.wm.coreguide.database;

import android.content.Context;

/**
 * Marker of a subcategory, found by name among the drawables:
 * "icon_<main_o_id>_<id_sub>_<id_sub2>" first (when id_sub2 is given), then
 * "icon_<main_o_id>_<id_sub>". -1 when there is none.
 */
public class IconNameProvider {

	private static final String PREFIX = "icon_";
	/**
	 * Placeholder the queries select for id_sub2 on databases without that column.
	 */
	private static final String NO_SUB2 = "99999";

	public static int getIcon(Context context, String mainOId, String idSub) {
		return getIconByName(context, PREFIX + mainOId + "_" + idSub);
	}

	public static int getIcon(Context context, String mainOId, String idSub, String idSub2) {
		if (idSub2 != null && !idSub2.equals(NO_SUB2)) {
			int result = getIconByName(context, PREFIX + mainOId + "_" + idSub + "_" + idSub2);
			if (result != -1)
				return result;
		}
		return getIcon(context, mainOId, idSub);
	}

	private static int getIconByName(Context context, String name) {
		int result = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return (result != 0) ? result : -1;
	}
}
