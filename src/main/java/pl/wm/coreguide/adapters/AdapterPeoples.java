/*
 * Lists people from a flat array of String rows mixing section headers and person entries: a row
 * whose first element equals "header" in any case uses the header layout, any other row the person
 * layout. Element 0 only marks the type; element i+1 fills the i-th view id of that layout, so
 * each row needs one element more than its id array has entries. Layouts and ids default to
 * people_section with title and people_person with role and name, and the six-argument constructor
 * can replace them and also builds the image options used when a row view is an ImageView. The two
 * view types let the list recycle headers and persons separately.
 */
package pl.wm.coreguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import pl.wm.coreguide.R;
import pl.wm.coreguide.metadatainfo.MetadataInfo;

public class AdapterPeoples extends ArrayAdapter<String[]> {

	Context context;

	private ArrayList<String[]> items;

	private LayoutInflater vi;

	int resourceHeader = R.layout.people_section;
	int resourceRow = R.layout.people_person;
	int[] viewsHeader = { R.id.title};
	int[] viewsRow = { R.id.role, R.id.name };

	/**
	 * Both type values must stay below the count of 2 from getViewTypeCount.
	 */
	private int TYPE_SECTION = 0;

	private int TYPE_OBIEKT = 1;

	/**
	 * Built only by the six-argument constructor, null otherwise.
	 */
	DisplayImageOptions options;

	public AdapterPeoples(final Context context,
			final ArrayList<String[]> items) {
		super(context, 0, items);

		this.items = items;
		this.context = context;
		this.vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AdapterPeoples(final Context context,
			final ArrayList<String[]> items, int resourceHeader,
			int resourceRow, int[] viewsHeader, int[] viewRow) {

		super(context, 0, items);
		this.context = context;
		this.items = items;

		this.resourceHeader = resourceHeader;
		this.resourceRow = resourceRow;
		this.viewsHeader = viewsHeader;
		this.viewsRow = viewRow;

		this.vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder()//
				.resetViewBeforeLoading(true)//
				.showImageOnFail(R.drawable.blank).showImageOnLoading(R.drawable.blank) //
				.cacheOnDisk(true)//
				.build();

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		// Count is 2 ! Section and Object
		return 2;
	}

	@Override
	public int getItemViewType(final int position) {

		// A null first element throws NullPointerException; {"header","Board"} is a section,
		// {"x","Chair","Name"} a person.
		String[] k = items.get(position);
		String d = k[0];

		if (d.equalsIgnoreCase("header")) {

			return TYPE_SECTION;
		}

		// Is not a TitleSection, so it is a normal object
		return TYPE_OBIEKT;

	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		String[] instance = items.get(position);

		View theView = getItemViewType(position) == TYPE_SECTION ? getSectionView(
				position, convertView, parent, instance) : getObiektView(
				position, convertView, parent, instance);

		return theView;
	}

	public View getSectionView(final int position, View convertView,
			final ViewGroup parent, String[] instance) {

		SectionViewHolder holder;

		if (convertView == null) {
			holder = new SectionViewHolder();

			convertView = this.vi.inflate(resourceHeader, null);
			// Setting a click listener, even null, makes the view clickable, so it takes the touch
			// and list item clicks do not fire for headers; long clicks are switched off again
			// below.
			convertView.setOnClickListener(null);
			convertView.setOnLongClickListener(null);
			convertView.setLongClickable(false);
			holder.section = new View[this.viewsHeader.length];

			for (int i = 0; i < this.viewsHeader.length; ++i) {
				holder.section[i] = convertView.findViewById(this.viewsHeader[i]);
			}

			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}

		// Only TextViews are filled in a header; other view types are left as inflated.
		for (int i = 0; i < holder.section.length; ++i) {
			View v = holder.section[i];

			if (v instanceof TextView) {
				((TextView) v).setText(instance[i+1]);
			}
		}

		return convertView;
	}

	public View getObiektView(final int position, View convertView,
			final ViewGroup parent, String[] instance) {

		ItemViewHolder holder;

		if (convertView == null) {
			holder = new ItemViewHolder();

			convertView = this.vi.inflate(this.resourceRow, null);
			holder.item = new View[this.viewsRow.length];

			for (int i = 0; i < this.viewsRow.length; ++i) {
				holder.item[i] = convertView.findViewById(this.viewsRow[i]);
			}

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		for (int i = 0; i < holder.item.length; ++i) {
			View v = holder.item[i];

			if (v instanceof TextView) {
				((TextView) v).setText(instance[i+1]);
			}
			else if (v instanceof ImageView) {
				// Images load from the app's data folder, temp followed by the app id, plus the
				// row's file name: with a.jpg the path ends in temp, the id, then /a.jpg.
				ImageLoader.getInstance().displayImage(
						"file://data/data/" + context.getPackageName()
								+ "/temp" + MetadataInfo.appID(this.getContext())
								+ "/" + instance[i + 1], (ImageView) v, options);
			}
		}

		return convertView;
	}

	/**
	 * Holds the header views in the order of viewsHeader, matching the element order of header
	 * rows.
	 */
	public static class SectionViewHolder {
		public View[] section;
	}

	public static class ItemViewHolder {
		public View[] item;
	}
}
