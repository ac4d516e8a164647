/*
 * Serves a list of categories' items. getView splits rows by Item.isSection into section rows and
 * object rows, and each kind is inflated from a layout the caller chooses. Each row caches its
 * child views in a holder stored in the view tag. Object rows show the title, the distance in
 * kilometres and a 100 by 100 thumbnail, or the category placeholder when there is none.
 */
package pl.wm.coreguide.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.wm.coreguide.R;
import pl.wm.coreguide.main.Item;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.main.SectionItem;
import pl.wm.coreguide.other.ImageFactory;
import pl.wm.coreguide.utilities.CGResourceUtils;

/**
 * Objects of one category, with or without section rows between the subcategories. Objects
 * without a thumbnail show the placeholder of the category "in".
 */
public class AdapterEntry extends ArrayAdapter<Item> {

	/**
	 * This is the same list given to super. getCount and getView read it directly.
	 */
	private ArrayList<Item> items;
	private LayoutInflater vi;
	private String in;

	/**
	 * Must be 0 and 1, to match the view type count of 2.
	 */
	private int TYPE_SECTION = 0;
	private int TYPE_OBIEKT = 1;
	/**
	 * Both defaults are always replaced by the constructor arguments.
	 */
	private int header = R.layout.view_row_attraction_section;
	private int row = R.layout.view_row_attraction_object;

	/**
	 * @param in main category "1".."6"
	 * @param section layout of the section rows
	 * @param atrakcja layout of the object rows
	 */
	public AdapterEntry(Context context, ArrayList<Item> items, String in, int section, int atrakcja) {
		super(context, 0, items);
		this.items = items;
		this.in = in;
		this.header = section;
		this.row = atrakcja;
		vi = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).isSection() ? TYPE_SECTION : TYPE_OBIEKT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = items.get(position);
		// A non-section item is cast to Obiekt, so the list may only hold SectionItem and Obiekt.
		if (getItemViewType(position) == TYPE_SECTION)
			return getSectionView(convertView, parent, (SectionItem) item);
		else
			return getObiektView(convertView, parent, (Obiekt) item);
	}

	private View getSectionView(View convertView, ViewGroup parent, SectionItem item) {
		SectionViewHolder holder;
		if (convertView == null) {
			holder = new SectionViewHolder();
			convertView = vi.inflate(header, parent, false);
			// A section row takes the tap itself, so it never reaches onListItemClick.
			convertView.setOnClickListener(null);
			convertView.setLongClickable(false);
			holder.sekcja = (TextView) convertView.findViewById(R.id.section);
			holder.obrazek = (ImageView) convertView.findViewById(R.id.obrazek);
			convertView.setTag(holder);
		} else {
			// The view type keeps recycling within one kind, so the tag is always this holder
			// type.
			holder = (SectionViewHolder) convertView.getTag();
		}
		holder.sekcja.setText(item.getTitle());
		holder.obrazek.setImageResource(item.getIcon());
		return convertView;
	}

	private View getObiektView(View convertView, ViewGroup parent, Obiekt item) {
		ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = vi.inflate(row, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.row_tytul);
			holder.odleglosc = (TextView) convertView.findViewById(R.id.row_odleglosc);
			holder.obrazek = (ImageView) convertView.findViewById(R.id.row_ikona_mala);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		// Formatted with one decimal in the default locale, e.g. 3.26 becomes "3.3 km", with a
		// comma as the separator under a Polish locale.
		holder.odleglosc.setText(String.format("%.1f", item.getLenght()) + " km");

		// A null bitmap, meaning no thumbnail was found, selects the placeholder below.
		Bitmap temp = CGResourceUtils.bitmapForPath(getContext(), item.getImagePath(), 100, 100);
		if (temp != null)
			holder.obrazek.setImageBitmap(temp);
		else
			holder.obrazek.setImageDrawable(ImageFactory.getInstance().getImageCategory(Integer.valueOf(in), getContext()));
		return convertView;
	}

	static class SectionViewHolder {
		TextView sekcja;
		ImageView obrazek;
	}

	static class ItemViewHolder {
		TextView title;
		TextView odleglosc;
		ImageView obrazek;
	}
}
