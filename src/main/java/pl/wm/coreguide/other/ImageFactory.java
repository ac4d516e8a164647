package pl.wm.coreguide.other;

import android.content.Context;
import android.graphics.drawable.Drawable;

import pl.wm.coreguide.R;

/**
 * There is one shared instance. It gives the placeholder picture of a main category.
 */
public class ImageFactory {

	private static ImageFactory instance = new ImageFactory();

	private ImageFactory() {

	}

	public static ImageFactory getInstance() {
		return instance;
	}

	/**
	 * mainOId is the main category 1..6; any other value gives null.
	 */
	@SuppressWarnings("deprecation")
	public Drawable getImageCategory(int mainOId, Context context) {
		int resource;
		switch (mainOId) {
			case 1:
				resource = R.drawable.mini_nocleg;
				break;
			case 2:
				resource = R.drawable.mini_gastro;
				break;
			case 3:
				resource = R.drawable.mini_handel;
				break;
			case 4:
				resource = R.drawable.mini_woda;
				break;
			case 5:
				resource = R.drawable.mini_lad;
				break;
			case 6:
				resource = R.drawable.mini_ciekawe;
				break;
			default:
				return null;
		}
		return context.getResources().getDrawable(resource);
	}
}
