/*
 * Lists the user's saved objects grouped under section rows, or search results over all objects,
 * and opens ActivityObjects for a tapped object. items, mode and last_search are static, so
 * ActivityObjects.getFragments can build its pages from this same list when launched with "user"
 * set to "true". search replaces items with search results for queries over two characters, or
 * with the user's list for an empty query. onResume reloads the user's list in mode 0 when the
 * saved count differs.
 */
package pl.wm.core.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.wm.coreguide.adapters.AdapterUserEntry;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.database.DatabaseControlUserReadOnly;
import pl.wm.coreguide.main.Item;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.other.Operations;
import pl.wm.dzialdowomiasto.R;

public class FragmentSectionListUser extends ListFragment{
	DatabaseControlUserReadOnly db;
	DatabaseControlReadOnly db_p;
	SearchView searchView;
	/**
	 * Shared with ActivityObjects. Replacing it while that screen is open does not change pages it
	 * has already built.
	 */
	public static ArrayList<Item> items;
	private static final int REQUEST_EVENT = 333;
	AdapterUserEntry adapter;
	TextView info;
	/**
	 * 0 means the user's own list is shown, and 1 means search results are shown.
	 */
	public static int mode = 0;
	public static String last_search;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DatabaseControlUserReadOnly(getActivity());
		db_p = new DatabaseControlReadOnly(getActivity());
		db_p.inCommunity(getResources().getString(R.string.gmina_longitude), getResources().getString(R.string.gmina_latitude));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lista, container, false);
		info = (TextView)view.findViewById(R.id.info_download);
		return view;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Section rows open nothing, although the superclass is still told about the click.
		if (!items.get(position).isSection()) {
		    Obiekt item = (Obiekt) items.get(position);
		    Intent intent = new Intent(getActivity(), ActivityObjects.class);
		    intent.putExtra("title", item.getTitle());
		    intent.putExtra("image", item.getImagePath());
		    intent.putExtra("id", Integer.toString(item.getId()));
		    intent.putExtra("view_type", Integer.toString(item.getViewType()));
		    // ActivityObjects expects an index among non-section items, not a raw row of items.
		    intent.putExtra("position", Operations.getPositionObject(items, position));
		    // Makes ActivityObjects page over this fragment's static items rather than the full
		    // object list.
		    intent.putExtra("user", "true");
		    if(mode == 1) { // wsród wyników wyszukiwania
				    	intent.putExtra("in", "yes");
				    	intent.putExtra("mode", "yes");
				    }
		    startActivityForResult(intent, REQUEST_EVENT);
		}
		super.onListItemClick(l, v, position, id);
	}
	

	private void setInfoText(TextView info) {
     	// A null or empty list shows the no-saved-objects message, even in search mode when a
     	// search finds nothing.
     	if((items == null || items.size() == 0)){
     		info.setText(getString(R.string.user_nie_dodales));
        	info.setVisibility(View.VISIBLE);
        } else
        	info.setVisibility(View.GONE);
	}
	
	public void search(String text) {
		// One or two characters change neither the list nor the mode; for "ab", only last_search
		// becomes "ab".
		if(text.length() > 2) {
			items = db_p.getAllObjectForSearch(text);
			adapter = new AdapterUserEntry(getActivity(), items, R.layout.dzialdowo_view_row_attraction_section, R.layout.dzialdowo_view_row_attraction_object);        
			setListAdapter(adapter);        
			adapter.notifyDataSetChanged();
			mode = 1;
			// Search results react to normal clicks but not to long clicks.
			getListView().setOnItemLongClickListener(null);
		} else if(text.length() == 0) {
			items = db_p.getAllObjectForCategory3User(db.getAllObjectForCategory3());  
			adapter = new AdapterUserEntry(getActivity(), items, R.layout.dzialdowo_view_row_attraction_section, R.layout.dzialdowo_view_row_attraction_object);        
			setListAdapter(adapter);        
			adapter.notifyDataSetChanged();
			mode = 0;
		}
		last_search = text;
		setInfoText(info);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Search results in mode 1 are kept. In mode 0 the list is reloaded when it is missing or
		// its size differs from the number of saved objects.
		if(mode == 0 && (items == null || items.size() != db.getObjectsCount())) // doszedl mi nowy obiek!
			items = db_p.getAllObjectForCategory3User(db.getAllObjectForCategory3());
		
		if(items != null) {
			adapter = new AdapterUserEntry(getActivity(), items, R.layout.dzialdowo_view_row_attraction_section, R.layout.dzialdowo_view_row_attraction_object);        
			setListAdapter(adapter);        
			adapter.notifyDataSetChanged();
		}
		setInfoText(info);
	}
	
	@Override
	public void onPause(){
		InputMethodManager inputManager = (InputMethodManager)
		        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		View focused = getActivity().getCurrentFocus();
		// Hides the soft keyboard on pause, only when some view in the activity holds focus.
		if(focused != null)
			inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 
		                                   InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

}
