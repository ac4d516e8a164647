package pl.wm.dzialdowomiasto;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Drawer list of the main screens. The row index is the position handed to the host's
 * NavigationDrawerCallbacks; the host adds no first screen itself, so the saved position (or 0)
 * is selected as soon as this fragment is created.
 */
public class NavigationDrawerFragment extends Fragment {

	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Row 4 has no screen of its own: it heads the guide rows 5..9 with the title the host gives
	 * position 4.
	 */
	private static final int SECTION_POSITION = 4;

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;
	private int mCurrentSelectedPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
		}
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets the drawer toggle see the home button.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		mDrawerListView.setAdapter(new DrawerAdapter(getActivity(), new String[] {
				getString(R.string.przewodnik),
				getString(R.string.wiadomosci),
				getString(R.string.kalendarz),
				getString(R.string.menu_map),
				getString(R.string.przewodnik),
				getString(R.string.noclegi),
				getString(R.string.gastronomia),
				getString(R.string.handel),
				getString(R.string.lad),
				getString(R.string.ciekawe),
				getString(R.string.dzialdowo),
				getString(R.string.destination),
				getString(R.string.direction),
				getString(R.string.history),
				getString(R.string.peoples),
				getString(R.string.party_calendar),
				getString(R.string.kantana),
				getString(R.string.gallery),
				getString(R.string.goverment),
				getString(R.string.investment_areas),
				getString(R.string.parking),
				getString(R.string.moje_punkty),
				getString(R.string.pomoc), }));
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return mDrawerListView;
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * @param fragmentId   id of this fragment in the activity's layout
	 * @param drawerLayout the layout holding the content and this drawer
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}
				// The host builds no menu while the drawer is open.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu();
			}
		};

		// The host has no onPostCreate, so the indicator is synced once the layout is attached.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
		mDrawerLayout.addDrawerListener(mDrawerToggle);
	}

	public void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private ActionBar getActionBar() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Plain rows, except the section row, which uses its own layout and can't be selected.
	 */
	private static class DrawerAdapter extends ArrayAdapter<String> {

		public DrawerAdapter(android.content.Context context, String[] titles) {
			super(context, android.R.layout.simple_list_item_activated_1, android.R.id.text1, titles);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == SECTION_POSITION ? 1 : 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position != SECTION_POSITION;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position != SECTION_POSITION) {
				return super.getView(position, convertView, parent);
			}
			TextView section = (TextView) convertView;
			if (section == null) {
				section = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_drawer_section, parent, false);
			}
			section.setText(getItem(position));
			return section;
		}
	}

	/**
	 * Implemented by the activity that hosts this drawer.
	 */
	public static interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}
}
