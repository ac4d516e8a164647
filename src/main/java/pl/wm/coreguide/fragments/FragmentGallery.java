/*
 * newInstance stores the raw ';'-separated text in the arguments. onCreate turns it into urls by
 * trimming each part, dropping blank parts and rewriting the "/n/" segment. GalleryAdapter then
 * makes one full-size ImageView per URL, in list order, and loads it through the shared
 * ImageLoader.
 */
package pl.wm.coreguide.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;

/**
 * Full-screen pictures of one object, one page each. The host adds it over its content and
 * removes it again.
 */
public class FragmentGallery extends Fragment {

	private static final String ARG_GALLERIES = "galleries";
	/**
	 * This list is filled only in onCreate, and its order is the page order.
	 */
	private List<String> urls = new ArrayList<String>();

	/**
	 * @param galleries picture URLs separated by ';', or null when there are none
	 */
	public static FragmentGallery newInstance(String galleries) {
		FragmentGallery f = new FragmentGallery();
		// The capacity of 1 matches the single entry stored here.
		Bundle bdl = new Bundle(1);
		bdl.putString(ARG_GALLERIES, galleries);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String galleries = getArguments().getString(ARG_GALLERIES);
		if (galleries != null) {
			// For example, "a/n/1.jpg; ;b.jpg" gives two URLs, "a/<signature>/1.jpg" and "b.jpg",
			// because the " " part is blank after trimming.
			for (String url : galleries.split(";")) {
				// The same "/n/" rewrite as for the main picture of the object
				if (url.trim().length() > 0)
					urls.add(url.trim().replace("/n/", "/" + getResources().getString(R.string.signature) + "/"));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_galley, container, false);
		ViewPager pager = (ViewPager) v.findViewById(R.id.galley_pager);
		pager.setAdapter(new GalleryAdapter());
		return v;
	}

	private class GalleryAdapter extends PagerAdapter {
		/**
		 * One options object is shared by all pages, and disk caching lets a page that is created
		 * again reuse the downloaded picture.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.build();

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			// FIT_CENTER scales the whole picture to fit inside the page without cropping.
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The loader fills the view asynchronously, so the page is returned at once and its
			// picture appears later.
			ImageLoader.getInstance().displayImage(urls.get(position), image, options);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the ImageView created in instantiateItem.
			return view == object;
		}
	}
}
