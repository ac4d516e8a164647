/*
 * Backs an animated expandable list whose groups are GroupItem entries shown with a section icon
 * and title and whose children are Obiekt entries shown with title, distance and image. Each child
 * image is decoded at 100x100 through CGResourceUtils; when that yields null, a category
 * placeholder decoded once in the constructor is shown instead. The placeholder is chosen by the
 * static name field as a numeric category string 1 to 6, and because name and context are static,
 * every adapter shares the values set by the most recently constructed one. Header and row layouts
 * default to the attraction layouts and may be swapped by the five-argument constructor. Group and
 * child ids are their positions.
 */
package pl.wm.coreguide.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.main.GroupItem;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.other.Operations;
import pl.wm.coreguide.utilities.CGResourceUtils;
import pl.wm.coreguide.widget.AnimatedExpandableListView;

/**
 * Displays list attractions. The list is divided into categories.
 * 
 */
public class AdapterExpandable extends
		AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private LayoutInflater inflater;
	private List<GroupItem> items;
	/**
	 * Static, so each new adapter overwrites it for all instances; the placeholder decoder reads
	 * it.
	 */
	private static String name;
	static Context context;

	/**
	 * A replacement layout must contain views with the same ids looked up in getGroupView.
	 */
	private int header = R.layout.view_row_attraction_section;
	/**
	 * A replacement layout must contain row_tytul, row_odleglosc and row_ikona_mala.
	 */
	private int row = R.layout.view_row_attraction_object;

	/**
	 * Constructor with default views to display list of attractions divided into
	 * sections
	 * 
	 * (views listed below from top of item to bottom)
	 * <h3>Default views</h3>
	 * 
	 * <b>{@link pl.wm.coreguide.R.layout.view_row_attraction_section} </b>
	 * <ul>
	 * <li>section icon</li>
	 * <li>section title</li>
	 * </ul>
	 * <b>{@link pl.wm.coreguide.R.layout.view_row_attraction_object}</b>
	 * <ul>
	 * <li>icon</li>
	 * <li>title</li>
	 * <li>distance in kilometers</li>
	 * </ul>
	 * 
	 * 
	 * @see AdapterExpandable#AdapterExpandable(Context, List, String, int, int)
	 */
	public AdapterExpandable(final Context context, final List<GroupItem> items,
			String name) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		// The static fields are set before decoding because the decoder reads them instead of its
		// arguments.
		AdapterExpandable.name = name;
		AdapterExpandable.context = context;
		
		// A non-numeric name throws NumberFormatException here; a number outside 1 to 6 leaves
		// defa null.
		defa = decodeSampledBitmapFromResourceBrakObrazka(this.name, 100, 100);
	}

	/**
	 * @param header
	 *            view resource for header
	 * @param row
	 *            view resource for row
	 * 
	 * @see AdapterExpandable#AdapterExpandable(Context, List, String)
	 */
	public AdapterExpandable(final Context context, final List<GroupItem> items,
			String name, int header, int row) {
		// Delegation runs first, so the placeholder is decoded before the layouts are replaced.
		this(context, items, name);
		this.header = header;
		this.row = row;

	}

	/**
	 * location object
	 * 
	 * @see Obiekt
	 */
	@Override
	public Obiekt getChild(final int groupPosition, final int childPosition) {
		// Positions outside either list throw IndexOutOfBoundsException.
		return this.items.get(groupPosition).items.get(childPosition);
	}

	/**
	 * @return same value as childPosition
	 */
	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	/**
	 * Placeholder for children without a loadable image; null when the category number has no
	 * icon.
	 */
	Bitmap defa;

	@Override
	public View getRealChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			final ViewGroup parent) {
		final Obiekt item = this.getChild(groupPosition, childPosition);

		final ChildHolder holder;
		// A fresh row looks its views up once and keeps them in the tag; a recycled row reuses
		// them.
		if (convertView == null) {
			holder = new ChildHolder();

			convertView = inflater.inflate(this.row, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.row_tytul);
			holder.distance = (TextView) convertView
					.findViewById(R.id.row_odleglosc);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.row_ikona_mala);

			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.title.setText(item.getTitle());
		// Uses the default locale, so 2.36 shows as 2.4 km or 2,4 km depending on the decimal
		// separator.
		holder.distance.setText(String.format("%.1f", item.getLenght()) + " km");
		
		// Decoded on every bind; this class keeps no cache of child images.
		Bitmap temp = CGResourceUtils.bitmapForPath(context, item.getImagePath(), 100, 100);
		// A bitmap is set on both branches so a recycled row never keeps the previous child's
		// image.
		if(temp != null){
			holder.picture.setImageBitmap(temp);
		}
		else{
			holder.picture.setImageBitmap(defa);
		}

		return convertView;
	}

	/**
	 * method defines the number of child's to be displayed in the category
	 */
	@Override
	public int getRealChildrenCount(final int groupPosition) {
		return this.items.get(groupPosition).items.size();
	}

	/**
	 * 
	 * @see GroupItem
	 */
	@Override
	public GroupItem getGroup(final int groupPosition) {
		return this.items.get(groupPosition);
	}

	/**
	 * number of categories
	 */
	@Override
	public int getGroupCount() {
		return this.items.size();
	}

	/**
	 * @return same value as groupPosition
	 */
	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	/**
	 * Current implementation show only {@link GroupItem#section} in view,
	 * without category size
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		final GroupItem item = this.getGroup(groupPosition);

		final GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();

			convertView = inflater.inflate(this.header, parent, false);

			holder.picture = (ImageView) convertView
					.findViewById(R.id.obrazek);
			holder.section = (TextView) convertView
					.findViewById(R.id.section);

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}


		// getIcon returns a drawable resource id.
		holder.picture.setImageResource(item.section.getIcon());
		holder.section.setText(item.section.getTitle());


		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * @return true
	 */
	@Override
	public boolean isChildSelectable(final int arg0, final int arg1) {
		return true;
	}

	/**
	 * Caches a child row's views so recycled rows skip the lookups.
	 */
	private static class ChildHolder {
		public TextView title, distance;
		public ImageView picture;
	}

	private static class GroupHolder {
		public TextView section;
		public ImageView picture;
	}

	/**
	 * Decodes the placeholder icon of the category set in the last created
	 * adapter; the filename argument is not used.
	 */
	public static Bitmap decodeSampledBitmapFromResourceBrakObrazka(
			final String filename, final int reqWidth, final int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();

		// The first pass only reads the image size into options, the sample size is computed from
		// it for the requested size, and the second pass decodes the pixels. Both switches must
		// map each category to the same drawable or the sample size would be measured on another
		// image.
		options.inJustDecodeBounds = true;
		// A null or non-numeric name throws NumberFormatException.
		switch (Integer.valueOf(name)) {
		case 1:
			BitmapFactory.decodeResource(AdapterExpandable.context
					.getResources(), R.drawable.mini_nocleg, options);
			break;
		case 2:
			BitmapFactory.decodeResource(AdapterExpandable.context
					.getResources(), R.drawable.mini_gastro, options);

			break;
		case 3:
			BitmapFactory.decodeResource(AdapterExpandable.context
					.getResources(), R.drawable.mini_handel, options);
			break;
		case 4:
			BitmapFactory.decodeResource(AdapterExpandable.context
					.getResources(), R.drawable.mini_woda, options);
			break;
		case 5:
			BitmapFactory.decodeResource(AdapterExpandable.context
					.getResources(), R.drawable.mini_lad, options);
			break;
		case 6:
			BitmapFactory.decodeResource(AdapterExpandable.context
					.getResources(), R.drawable.mini_ciekawe, options);
			break;

		// Nothing is decoded for other numbers, so the method returns null.
		default:
			break;
		}

		options.inSampleSize = Operations.calculateInSampleSize(options,
				reqWidth, reqHeight);

		options.inJustDecodeBounds = false;

		Bitmap wynik = null;

		switch (Integer.valueOf(name)) {
		case 1:
			wynik = BitmapFactory.decodeResource(
					AdapterExpandable.context.getResources(),
					R.drawable.mini_nocleg, options);
			break;
		case 2:
			wynik = BitmapFactory.decodeResource(
					AdapterExpandable.context.getResources(),
					R.drawable.mini_gastro, options);

			break;
		case 3:
			wynik = BitmapFactory.decodeResource(
					AdapterExpandable.context.getResources(),
					R.drawable.mini_handel, options);
			break;
		case 4:
			wynik = BitmapFactory.decodeResource(
					AdapterExpandable.context.getResources(),
					R.drawable.mini_woda, options);
			break;
		case 5:
			wynik = BitmapFactory.decodeResource(
					AdapterExpandable.context.getResources(),
					R.drawable.mini_lad, options);
			break;
		case 6:
			wynik = BitmapFactory.decodeResource(
					AdapterExpandable.context.getResources(),
					R.drawable.mini_ciekawe, options);
			break;

		default:
			break;
		}

		return wynik;
	}
}
