package pl.wm.coreguide.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.other.Operations;

/**
 * The phone directory ("Informator") of getInfo: group headers with their entries. A tap on an
 * entry opens the dialer with its number.
 */
public class FragmentInformacje extends ListFragment {

	private static final String STATE_SORT = "sort_by_community";

	private boolean sortByCommunity;
	private ArrayList<String[]> items;

	public FragmentInformacje() {

	}

	/**
	 * @param sortByCommunity entries of a group are ordered by their community first, and each
	 * shows the community name
	 */
	public FragmentInformacje(boolean sortByCommunity) {
		this();
		this.sortByCommunity = sortByCommunity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-arg constructor used on recreation loses the flag, so it comes back from saved state.
		if (savedInstanceState != null) {
			sortByCommunity = savedInstanceState.getBoolean(STATE_SORT);
		}
		items = new DatabaseControlReadOnly(getActivity()).getInfo(sortByCommunity);
		setListAdapter(new InfoAdapter(getActivity(), items));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String[] item = items.get(position);
		if (item[0].equals("1")) {
			String number = Operations.getPhoneNumber(item[2]);
			if (number != null) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(number)));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_SORT, sortByCommunity);
	}

	/**
	 * Header rows {"0", icon code, group name}; entry rows {"1", name, phone, description} with the
	 * community name as a fifth element in new databases ("" when not sorted by community).
	 */
	private class InfoAdapter extends ArrayAdapter<String[]> {

		private static final int TYPE_SECTION = 0;
		private static final int TYPE_ENTRY = 1;

		public InfoAdapter(Context context, ArrayList<String[]> items) {
			super(context, 0, items);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position)[0].equals("0") ? TYPE_SECTION : TYPE_ENTRY;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String[] item = getItem(position);
			View v = convertView;
			if (getItemViewType(position) == TYPE_SECTION) {
				if (v == null) {
					v = LayoutInflater.from(getContext()).inflate(R.layout.view_row_section_header, parent, false);
				}
				((TextView) v.findViewById(R.id.title)).setText(item[2]);
			} else {
				if (v == null) {
					v = LayoutInflater.from(getContext()).inflate(R.layout.view_row_info, parent, false);
				}
				((TextView) v.findViewById(R.id.name)).setText(item[1]);
				((TextView) v.findViewById(R.id.phone)).setText(item[2]);
				((TextView) v.findViewById(R.id.description)).setText(item[3]);
				TextView community = (TextView) v.findViewById(R.id.community);
				boolean hasCommunity = item.length > 4 && item[4] != null && item[4].length() > 0;
				community.setText(hasCommunity ? item[4] : "");
				community.setVisibility(hasCommunity ? View.VISIBLE : View.GONE);
			}
			return v;
		}
	}
}
