/*
 * Hosts a navigation drawer and shows one screen at a time by replacing the fragment in
 * R.id.container. Drawer positions, home-screen buttons and action-bar items all lead to the
 * attach helpers, which build list, map, document or info fragments. Three fields carry shared
 * state: current_view records the shown position, type records whether a list or a map is up, and
 * status_list records which kind of list to return to. After a screen changes,
 * supportInvalidateOptionsMenu makes onCreateOptionsMenu read those fields again and inflate the
 * matching menu.
 */
package pl.wm.dzialdowomiasto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import pl.wm.core.fragments.FragmentSectionListUser;
import pl.wm.core.main.FragmentMap;
import pl.wm.coreguide.activity.ActivityEvent;
import pl.wm.coreguide.activity.ActivityNewsMore;
import pl.wm.coreguide.activity.CGMainActivity;
import pl.wm.coreguide.api.model.CGNews;
import pl.wm.coreguide.clustering.FragmentMapCurrentClustering;
import pl.wm.coreguide.downloads.DownloadHandler;
import pl.wm.coreguide.events.EventInterface;
import pl.wm.coreguide.fragments.FragmentAboutCommunity;
import pl.wm.coreguide.fragments.FragmentCategories;
import pl.wm.coreguide.fragments.FragmentDocs;
import pl.wm.coreguide.fragments.FragmentInformacje;
import pl.wm.coreguide.fragments.FragmentPomoc;
import pl.wm.coreguide.fragments.FragmentSectionExpandable;
import pl.wm.coreguide.fragments.FragmentSectionList;
import pl.wm.coreguide.main.ManagerPunktow;
import pl.wm.coreguide.utilities.CGDateUtils;
import pl.wm.dzialdowo.events.EventsListFragment;
import pl.wm.dzialdowo.news.NewsGridFragment;
import pl.wm.dzialdowo.peoples.PeoplesFragment;

public class MainActivity extends CGMainActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, DownloadHandler.OnDownloadFileChange,
		EventInterface, FragmentCategories.FCategoriesInterface {

	private static final String EVENTS_LIST_FRAGMENT_TAG = "EVENTS";
	private static final String NEWS_GRID_FRAGMENT_TAG = "NEWS";

	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Last shown drawer position, or 101 for the contact screen; onCreateOptionsMenu,
	 * onBackPressed and calculateMainId all branch on it.
	 */
	int current_view = 0;
	/**
	 * 0 while a list is shown and 1 while a map is shown; it chooses between the list menu and the
	 * map menu.
	 */
	int type = 0;
	/**
	 * 0 means the expandable list is current and 1 means the plain list from action_near is;
	 * action_switch_list uses it to return from the map to the same kind of list.
	 */
	int status_list = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// setContentView must run first, because the drawer fragment is looked up in that layout.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

	}

	/**
	 * Resets the subtitle, status_list and ManagerPunktow, sets the title, then swaps the
	 * container. Position 4 has a title but no case here, so the title changes while the fragment
	 * stays and current_view still becomes 4.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		getSupportActionBar().setSubtitle(getString(R.string.hello_world));
		status_list = 0;
		ManagerPunktow.resetManager();
		onSectionAttached(position);
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fagment;

		switch (position) {
		case 0:
			// A fragment tagged "Home" is reused as is; a new one is committed only when none is
			// found.
			fagment = fragmentManager.findFragmentByTag("Home");
			if (fagment == null) {
				fagment = FragmentCategories.newInstance(false);
				fragmentManager.beginTransaction().replace(R.id.container, fagment, "Home").commit();
			}
			break;
		case 1:
			fragmentManager.beginTransaction().replace(R.id.container, NewsGridFragment.newInstance(-1), NEWS_GRID_FRAGMENT_TAG).commit();
			break;
		case 2:
			fragmentManager.beginTransaction().replace(R.id.container, EventsListFragment.newInstance(-1), EVENTS_LIST_FRAGMENT_TAG).commit();
			break;
		case 3:

			fragmentManager.beginTransaction().replace(R.id.container, new FragmentMapCurrentClustering()).commit();

			break;
		case 5:
			// Drawer positions 5 to 9 map to list ids 1, 2, 3, 5 and 6; calculateMainId gives back
			// the same ids for 5 to 8.
			attachList(1, true, 1);
			break;
		case 6:
			attachList(2, true, 1);
			break;
		case 7:
			attachList(3, true, 1);
			break;
		case 8:
			attachList(5, true, 1);
			break;
		case 9:
			attachList(6, true, 1);
			break;
		case 10:
			fragmentManager.beginTransaction().replace(R.id.container, new FragmentAboutCommunity(R.drawable.pic)).commit();
			break;
		case 11:
			attachDoc(1);
			break;

		case 12:
			attachDoc(2);
			break;

		case 13:
			attachDoc(3);
			break;

		case 14:
			fragmentManager.beginTransaction().replace(R.id.container, PeoplesFragment.newInstance()).commit();
			break;

		case 15:
			attachDoc(5);
			break;

		case 16:
			attachDoc(6);
			break;

		case 17:
			attachDoc(7);
			break;

		case 18:
			attachDoc(8);
			break;

		case 19:
			attachDoc(9);
			break;

		case 20:
			attachDoc(10);
			break;

		case 21:
			// Clears the user list's static items, last search and mode, so the list opens with no
			// earlier results.
			FragmentSectionListUser.items = null;
			FragmentSectionListUser.last_search = null;
			FragmentSectionListUser.mode = 0;
			attachListUser();
			break;
		case 22:
			// Joins three string resources into one HTML body for the help fragment.
			String html = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><body>" + getResources().getString(R.string.about_description)
					+ getResources().getString(R.string.about_owner) + getResources().getString(R.string.about_develop) + "</body>";
			fragmentManager.beginTransaction().replace(R.id.container, FragmentPomoc.newInstance(html)).commit();
			break;
		}
		// Set after the switch, so a later menu rebuild sees the new position.
		current_view = position;

	}

	/**
	 * While a fragment tagged "fragmentDocs" exists, it is cast to FragmentDocs and updated with
	 * the new id instead of being replaced.
	 */
	private void attachDoc(int id) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragmentDocs;
		String TAG = "fragmentDocs";
		fragmentDocs = fragmentManager.findFragmentByTag(TAG);
		if (fragmentDocs == null) {
			fragmentDocs = FragmentDocs.newInstance(id);
			fragmentManager.beginTransaction().replace(R.id.container, fragmentDocs, TAG).commit();
		} else {
			((FragmentDocs) fragmentDocs).update(id);
		}
	}

	/**
	 * Shows the plain, non-expandable list; "in" carries the id as a string and "type" is 1.
	 * Setting type to 0 brings back the list menu.
	 */
	private void attachList(int position) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentSectionList fSectionList = new FragmentSectionList(R.layout.dzialdowo_view_row_attraction_object,
				R.layout.dzialdowo_view_row_attraction_section, false);
		Bundle args = new Bundle();
		args.putString("in", Integer.toString(position));
		args.putInt("type", 1);
		fSectionList.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.container, fSectionList, "List").commit();
		type = 0;
	}

	/**
	 * status is 1 when called from navigation or action_expand and 2 when called from
	 * action_collapse. Both list kinds get the same "in" and "type" arguments.
	 */
	private void attachList(int position, boolean expandable, int status) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fSectionList;
		if (expandable) {
			fSectionList = new FragmentSectionExpandable(R.layout.dzialdowo_view_row_attraction_object, R.layout.dzialdowo_view_row_attraction_section, status);
		} else {
			fSectionList = new FragmentSectionList(R.layout.dzialdowo_view_row_attraction_object, R.layout.dzialdowo_view_row_attraction_section, false);

		}
		Bundle args = new Bundle();
		args.putString("in", Integer.toString(position));
		args.putInt("type", 1);
		fSectionList.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.container, fSectionList, "List").commit();
		type = 0;
	}

	/**
	 * Setting type to 1 makes the next menu build inflate menu_objects_map.
	 */
	private void attachMap(int position) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentMap fMap = new FragmentMap();
		Bundle args = new Bundle();
		args.putString("in", Integer.toString(position));
		args.putInt("type", 1);
		fMap.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.container, fMap, "Map").commit();
		type = 1;
	}

	/**
	 * The user map gets only "type" 2 and no "in" id.
	 */
	private void attachMapUser() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentMap fMap = new FragmentMap();
		Bundle args = new Bundle();
		args.putInt("type", 2);
		fMap.setArguments(args);
		fragmentManager.beginTransaction().replace(R.id.container, fMap, "Map").commit();
		type = 1;
	}

	private void attachListUser() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentSectionListUser fSectionList = new FragmentSectionListUser();
		fragmentManager.beginTransaction().replace(R.id.container, fSectionList).commit();
		type = 0;
	}

	/**
	 * Sets mTitle from the position; 101 is the contact screen, and any other unlisted number
	 * leaves mTitle unchanged.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 0:
			mTitle = getString(R.string.przewodnik);
			break;
		case 1:
			mTitle = getString(R.string.wiadomosci);
			break;
		case 2:
			mTitle = getString(R.string.kalendarz);
			break;
		case 3:
			mTitle = getString(R.string.menu_map);
			break;
		case 4:
			mTitle = getString(R.string.przewodnik);
			break;
		case 5:
			mTitle = getString(R.string.noclegi);
			break;
		case 6:
			mTitle = getString(R.string.gastronomia);
			break;
		case 7:
			mTitle = getString(R.string.handel);
			break;
		case 8:
			mTitle = getString(R.string.lad);
			break;
		case 9:
			mTitle = getString(R.string.ciekawe);
			break;
		case 10:
			mTitle = getString(R.string.dzialdowo);
			break;
		case 11:
			mTitle = getString(R.string.destination);
			break;
		case 12:
			mTitle = getString(R.string.direction);
			break;
		case 13:
			mTitle = getString(R.string.history);
			break;
		case 14:
			mTitle = getString(R.string.peoples);
			break;
		case 15:
			mTitle = getString(R.string.party_calendar);
			break;
		case 16:
			mTitle = getString(R.string.kantana);
			break;
		case 17:
			mTitle = getString(R.string.gallery);
			break;
		case 18:
			mTitle = getString(R.string.goverment);
			break;
		case 19:
			mTitle = getString(R.string.investment_areas);
			break;
		case 20:
			mTitle = getString(R.string.parking);
			break;
		case 21:
			mTitle = getString(R.string.moje_punkty);
			break;
		case 22:
			mTitle = getString(R.string.pomoc);
			break;
		case 101:
			mTitle = getString(R.string.informator);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// While the drawer is open, no screen menu is inflated and the call goes to super.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			if (current_view == 0) {
				getMenuInflater().inflate(R.menu.main, menu);
			} else if (current_view == 3) {
				getMenuInflater().inflate(R.menu.menu_mapa_current, menu);
			} else if (current_view >= 5 && current_view <= 9) {
				if (type == 0) {
					getMenuInflater().inflate(R.menu.menu_objects_list, menu);
				} else {
					getMenuInflater().inflate(R.menu.menu_objects_map, menu);
				}

			} else if (current_view == 21) {
				if (type == 0) {

					getMenuInflater().inflate(R.menu.menu_favorite_list, menu);

					MenuItem searchItem = menu.findItem(R.id.action_search);

					// Each change of the query text goes to the FragmentSectionListUser in the
					// container. When the container holds a different fragment, the cast throws
					// and the exception is swallowed.
					SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
					searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
						@Override
						public boolean onQueryTextSubmit(String query) {
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// On submit, the keyboard is hidden and the search view collapsed.
							// Returning false leaves the default handling to SearchView.
							inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							MenuItemCompat.collapseActionView(menu.findItem(R.id.action_search));
							return false;
						}

						@Override
						public boolean onQueryTextChange(String newText) {
							try {
								FragmentSectionListUser fSectionList = (FragmentSectionListUser) getSupportFragmentManager().findFragmentById(R.id.container);
								fSectionList.search(newText);
							} catch (Exception e) {

							}
							return false;
						}
					});
				} else {
					getMenuInflater().inflate(R.menu.menu_favorite_map, menu);
				}
			} else {
				getMenuInflater().inflate(R.menu.main, menu);
			}

			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handled ids return true; any other id goes to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment currentFragment;
		FragmentSectionExpandable sectionExpand;
		FragmentSectionList sectionList;
		FragmentMap fmap;
		FragmentMapCurrentClustering fmapC;

		switch (id) {
		case R.id.action_switch_view:
			// The map uses the list id of the current category. The menu is then rebuilt because
			// type is now 1.
			attachMap(calculateMainId());
			supportInvalidateOptionsMenu();
			break;
		case R.id.action_switch_view_favorites_map:
			attachMapUser();
			supportInvalidateOptionsMenu();
			break;
		case R.id.action_switch_view_favorites_list:
			attachListUser();
			supportInvalidateOptionsMenu();
			break;
		case R.id.action_switch_list:

			// With status_list 0 this returns to the expandable list, and with 1 to the plain list
			// from action_near.
			if (status_list == 0) {
				attachList(calculateMainId(), true, 1);
			} else {
				attachList(calculateMainId());
			}
			supportInvalidateOptionsMenu();
			break;

		case R.id.action_filtr:
			currentFragment = fragmentManager.findFragmentById(R.id.container);

			// Filtering goes to whichever list class is in the container; any other fragment
			// ignores it.
			if (currentFragment instanceof FragmentSectionExpandable) {
				sectionExpand = (FragmentSectionExpandable) currentFragment;
				sectionExpand.filterSelection();
			} else if (currentFragment instanceof FragmentSectionList) {
				sectionList = (FragmentSectionList) currentFragment;
				sectionList.filterSelection();
			}

			break;
		case R.id.action_current_you:

			// These three actions come from menu_mapa_current, so they cast the container to the
			// clustering map without a check.
			fmapC = (FragmentMapCurrentClustering) fragmentManager.findFragmentById(R.id.container);
			fmapC.centerToUserLocation();

			break;
		case R.id.action_switch_map_type2:

			fmapC = (FragmentMapCurrentClustering) fragmentManager.findFragmentById(R.id.container);
			fmapC.changeMapType();
			break;
		case R.id.action_center2:

			fmapC = (FragmentMapCurrentClustering) fragmentManager.findFragmentById(R.id.container);
			fmapC.centerMap();
			break;
		case R.id.action_example:
			try {
				// The cast error is swallowed here, unlike the two map actions below, which cast
				// without a guard.
				fmap = (FragmentMap) fragmentManager.findFragmentById(R.id.container);
				fmap.wyborFiltra3();
			} catch (Exception e) {

			}
			break;
		case R.id.action_switch_map_type:

			fmap = (FragmentMap) fragmentManager.findFragmentById(R.id.container);
			fmap.changeMapType();
			break;
		case R.id.action_center:

			fmap = (FragmentMap) fragmentManager.findFragmentById(R.id.container);
			fmap.center();
			break;
		// Inside the expandable list this expands all sections. From the plain list it swaps in an
		// expandable list with status 1 and resets status_list.
		case R.id.action_expand:
			currentFragment = fragmentManager.findFragmentById(R.id.container);

			if (currentFragment instanceof FragmentSectionExpandable) {
				sectionExpand = (FragmentSectionExpandable) currentFragment;
				sectionExpand.rozwin();
			} else {
				attachList(calculateMainId(), true, 1);
				status_list = 0;
			}
			break;
		case R.id.action_collapse:
			currentFragment = fragmentManager.findFragmentById(R.id.container);

			if (currentFragment instanceof FragmentSectionExpandable) {
				sectionExpand = (FragmentSectionExpandable) currentFragment;
				sectionExpand.zwin();
			} else {
				// Collapse does the same with status 2, so the new expandable list opens in its
				// collapsed state.
				attachList(calculateMainId(), true, 2);
				status_list = 0;
			}
			break;
		// Shows the plain list and sets status_list to 1, so action_switch_list comes back to this
		// list. The menu is not rebuilt here.
		case R.id.action_near:
			attachList(calculateMainId());
			status_list = 1;
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Turns a home-screen button into a drawer position and selects it through the drawer.
	 * Example: btn_handel gives 7, the position that onNavigationDrawerItemSelected maps to list
	 * id 3. An unmatched id leaves position 0.
	 */
	public void select(View v) {

		ManagerPunktow.zapiszAktywnosc(false);
		ManagerPunktow.zapiszMape(false);
		activity_status_pause = true;
		int position = 0;
		switch (v.getId()) {
		case R.id.btn_noclegi:
			position = 5;
			break;
		case R.id.btn_gastronomia:
			position = 6;
			break;
		case R.id.btn_handel:
			position = 7;
			break;
		case R.id.btn_mapa:
			position = 3;
			break;
		case R.id.btn_ciekawe_miejsca:
			position = 9;
			break;
		case R.id.btn_imprezy:
			position = 2;
			break;
		case R.id.btn_powiat:
			position = 10;
			break;
		case R.id.btn_contact:
			// The contact screen has no drawer entry. It is shown directly with the pseudo
			// position 101 and then returns early.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentInformacje(true)).commit();
			onSectionAttached(101);
			current_view = 101;
			supportInvalidateOptionsMenu();
			return;
		case R.id.btn_help:
			position = 22;
			break;
		}

		mNavigationDrawerFragment.selectItem(position);
		supportInvalidateOptionsMenu();
	}

	/**
	 * Starts the download only when the button's label equals alert_new_database_version, compared
	 * without case.
	 */
	public void update(View v) {

		Button aktualizacja = (Button) v;
		aktualizacja.setClickable(true);
		if (aktualizacja.getText().toString().equalsIgnoreCase(getResources().getString(R.string.alert_new_database_version))) {
			startDownload();
		}
	}

	@Override
	public int onEventPromoContainer() {
		return R.id.here_promo;
	}

	@Override
	public int onMainPromoLayout() {
		return R.layout.view_main;
	}

	@Override
	public void onEventClicked(String eventId) {
		Intent intent = new Intent(this, ActivityEvent.class);
		intent.putExtra("id", eventId);
		startActivity(intent);

	}

	@Override
	public int onEventErrorPhoto() {
		return R.drawable.no_promo;
	}

	public void readMore(View v) {

		// The clicked view's tag must hold the CGNews that is shown in the detail screen.
		CGNews news = (CGNews) v.getTag();

		Intent wiadomosci = new Intent(this, ActivityNewsMore.class);
		wiadomosci.putExtra("title", news.getTitle());
		wiadomosci.putExtra("date", CGDateUtils.getDateFromTimestamp(news.getAddDate()));
		wiadomosci.putExtra("html", news.getDescription());
		startActivity(wiadomosci);
	}

	@Override
	public void onBackPressed() {
		// With the drawer closed, back returns to position 0 from any other screen and leaves the
		// activity only from position 0. With the drawer open, back just closes it.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			if (current_view != 0) {
				onNavigationDrawerItemSelected(0);
			} else {
				super.onBackPressed();
			}
		} else if (mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
		} else {
			super.onBackPressed();
		}
		supportInvalidateOptionsMenu();
	}

	/**
	 * Ignores the download flag and sets the no-update text, but only when the help fragment is in
	 * the container; otherwise the failed cast is swallowed.
	 */
	@Override
	public void onDowloadFileChange(boolean download) {
		try {
			FragmentPomoc fPomoc = (FragmentPomoc) getSupportFragmentManager().findFragmentById(R.id.container);
			fPomoc.setText(getResources().getString(R.string.brak_aktualizacji));
		} catch (Exception e) {

		}
	}

	@Override
	public void onDownloadCompleted(boolean complete) {
		// Refreshes the categories only after a successful download, and only when they are the
		// fragment in the container.
		if (complete) {
			try {
				FragmentCategories fcategories = (FragmentCategories) getSupportFragmentManager().findFragmentById(R.id.container);
				fcategories.update();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Maps current_view to the list id that attachList and attachMap need: 5, 6, 7 and 8 give 1,
	 * 2, 3 and 5, and anything else, 9 included, gives 6. Example: current_view 8 gives 5.
	 */
	private int calculateMainId() {
		int mainId = 6;
		switch (current_view) {
		case 5:
			mainId = 1;
			break;

		case 6:
			mainId = 2;
			break;

		case 7:
			mainId = 3;
			break;
		case 8:
			mainId = 5;
			break;
		}
		return mainId;
	}
}
