/*
 * Lists every event from the read-only database as a row of String values, drawn by a two-type
 * adapter. Column 0 picks the layout, 2 is the title, 3 the date, 4 the type text, 5 the id sent
 * on click and 6 the thumbnail file suffix. A row click starts the configured activity with that
 * id, and addEventToCalendar hands one event to the system calendar editor.
 */
package pl.wm.coreguide.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.metadatainfo.MetadataInfo;

/**
 * @deprecated
 *
 */
@Deprecated
public class FragmentCalendar extends ListFragment {
	/**
	 * Activity started on a row click; null means clicks start nothing.
	 */
	private Class<?> classToStartOnCLick;
	/**
	 * Layout for the whole list; -1 keeps ListFragment's default view.
	 */
	private int listView = -1;
	ArrayAdapter<String[]> adapter;
	ArrayList<String[]> events;
	/**
	 * Must be set through setUseThumb before onCreate, since it is passed to getAllEvents there
	 * and decides whether rows look up and fill an image view.
	 */
	boolean use_thumb = false;
	/**
	 * Custom row layouts; they replace the adapter defaults only when both are non-null, and one
	 * alone is ignored.
	 */
	private Integer promo;
	private Integer standard;

	public FragmentCalendar() {
		// EMPTY!
	}

	public FragmentCalendar(Class<?> classToStartOnCLick, int listView) {
		this.classToStartOnCLick = classToStartOnCLick;
		this.listView = listView;
	}

	/**
	 * Set custome Calendar row layouts for Events (default:
	 * view_row_calendar_twodays, view_row_calendar_oneday)
	 * 
	 * @param classToStartOnCLick
	 * @param listView
	 * @param promo
	 *            - event promo row layout
	 * @param standard
	 *            - event standard row layout
	 */
	public FragmentCalendar(Class<?> classToStartOnCLick, int listView,
			Integer promo, Integer standard) {
		this(classToStartOnCLick, listView);
		this.promo = promo;
		this.standard = standard;
	}

	/**
	 * Optional empty-state view from the custom layout.
	 */
	View info;

	public void setUseThumb(boolean value) {
		this.use_thumb = value;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
		events = db.getAllEvents(this.use_thumb);

		if (promo != null && standard != null) {
			adapter = new PunktyListAdapter(getActivity(), events, promo,
					standard);
		} else {
			adapter = new PunktyListAdapter(getActivity(), events);
		}
		this.setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// events is already loaded here because onCreate runs before onCreateView.
		if (listView != -1) {
			View v = inflater.inflate(listView, container, false);
			this.info = v.findViewById(R.id.info_download);
			// The view with id info_download is cast to TextView, so in a custom layout it must be
			// one.
			if (this.info != null && this.events.size() == 0) {
				info.setVisibility(View.VISIBLE);
				((TextView) info).setText(R.string.lack_of_events);
			}
			return v;
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (classToStartOnCLick != null) {
			Intent intent = new Intent(getActivity(), classToStartOnCLick);
			intent.putExtra("id", events.get(position)[5]);
			startActivity(intent);
		}
	}

	/**
	 * Two view types let the ListView recycle a row only into a layout of the same kind, which
	 * keeps the holder cast in each branch valid.
	 */
	private class PunktyListAdapter extends ArrayAdapter<String[]> {
		private int TYPE_OBIEKT_ONE = 0;
		private int TYPE_OBIEKT_TWO = 1;

		private ArrayList<String[]> events;

		public PunktyListAdapter(Context context, ArrayList<String[]> items) {
			super(context, 0, items);
			events = items;
			// resetViewBeforeLoading clears a recycled row's image before loading, so the previous
			// event's thumbnail does not stay visible.
			options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.build();
		}

		public PunktyListAdapter(Context context, ArrayList<String[]> items,
				int promo, int standard) {
			this(context, items);
			this.promo = promo;
			this.standard = standard;
		}

		/**
		 * Field initializers run before the constructor body, so values from the four-argument
		 * constructor replace these defaults.
		 */
		private int promo = R.layout.view_row_calendar_oneday;
		private int standard = R.layout.view_row_calendar_twodays;
		DisplayImageOptions options;
		@Override
		public int getViewTypeCount() {
			// Must match the number of distinct values getItemViewType returns, here 0 and 1.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// A first column of "0", case ignored, selects the promo layout through getViewOneDay;
			// any other value selects the standard layout.
			return events.get(position)[0].equalsIgnoreCase("0") ? TYPE_OBIEKT_ONE
					: TYPE_OBIEKT_TWO;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Switch-case for different views
			String[] item = events.get(position);

			return (getItemViewType(position) == TYPE_OBIEKT_ONE) ? getViewOneDay(
					position, convertView, parent, item)
					: getViewTwoDays(position, convertView, parent, item);
		}

		public View getViewOneDay(int position, View convertView,
				ViewGroup parent, String[] i) {
			View v = convertView;
			ViewHolderPromo holder;

			// Only a new row is inflated and gets a holder; a recycled row reuses the holder
			// stored in its tag.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(this.promo, null);

				holder = new ViewHolderPromo();

				holder.title = (TextView) v.findViewById(R.id.title);
				holder.type = (TextView) v.findViewById(R.id.type);
				holder.date = (TextView) v.findViewById(R.id.date);
				// Without thumbnails holder.image stays null, and it is only used under the same
				// flag.
				if (use_thumb) {
					holder.image = (ImageView) v.findViewById(R.id.image);
				}

				v.setTag(holder);
			} else {
				holder = (ViewHolderPromo) v.getTag();
			}

			holder.title.setText(i[2]);
			holder.type.setText(i[4]);
			holder.date.setText(i[3]);
			if(use_thumb) {
				ImageLoader.getInstance().displayImage("file://data/data/"
						+ getActivity().getPackageName() + "/temp"
						+ MetadataInfo.appID(getContext()) + "/events_thumb_" + i[6], holder.image, options);
			}
			return v;
		}

		public View getViewTwoDays(int position, View convertView,
				ViewGroup parent, String[] i) {
			View v = convertView;
			ViewHolder holder;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(this.standard, null);
				holder = new ViewHolder();

				holder.title = (TextView) v.findViewById(R.id.title);
				holder.type = (TextView) v.findViewById(R.id.type);
				holder.date = (TextView) v.findViewById(R.id.date);
				if (use_thumb) {
					holder.image = (ImageView) v.findViewById(R.id.image);
				}

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			holder.title.setText(i[2]);
			holder.type.setText(i[4]);
			holder.date.setText(i[3]);
			if(use_thumb) {
				ImageLoader.getInstance().displayImage("file://data/data/"
						+ getActivity().getPackageName() + "/temp"
						+ MetadataInfo.appID(getContext()) + "/events_thumb_" + i[6], holder.image, options);
			}
			return v;
		}

	}

	/**
	 * Holder for rows of the promo layout; the standard layout uses ViewHolder.
	 */
	static class ViewHolderPromo {
		ImageView image;
		TextView title;
		TextView type;
		TextView date;
	}

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView type;
		TextView date;
	}

	/**
	 * The passed Calendar is moved forward by from hours for the start and by to minus from more
	 * for the end, so it ends at its original time plus to hours: midnight with from 10 and to 12
	 * gives 10:00 to 12:00.
	 */
	public void addEventToCalendar(String title, Calendar cal, int from,
			int to, String description, String place) {
		cal.add(Calendar.HOUR, from);

		Intent intent = new Intent(Intent.ACTION_EDIT);
		// ACTION_EDIT with the event item type opens a calendar editor filled from these extras
		// rather than saving the event directly.
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", cal.getTimeInMillis());
		intent.putExtra("allDay", false);
		intent.putExtra("description", description);
		intent.putExtra("eventLocation", place);
		
		cal.add(Calendar.HOUR, to - from);
		
		intent.putExtra("endTime", cal.getTimeInMillis());
		
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
