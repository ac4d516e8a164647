/*
 * Shows a swipeable pager with one description page per object, built from a shared static item
 * list, and keeps the action bar title and menu in step with the page in view. onCreate picks
 * either ObjectAll.items or FragmentSectionListUser.items, depending on the "user" extra. It then
 * opens the page named by the "position" extra and looks up whether that object is saved among the
 * user's objects. The flags isFavourite and isGallery are set by page changes, menu actions and
 * the gallery calls, and they decide which menu onCreateOptionsMenu inflates after each
 * supportInvalidateOptionsMenu. A gallery fragment is laid over the pager by showGallery and
 * removed by closeGallery. Back and the close action end the gallery first; leaving the screen
 * returns the current page index with result code 1.
 */
package pl.wm.core.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.quist.app.errorreporter.ExceptionReporter;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.adapters.AdapterObjects;
import pl.wm.coreguide.database.DatabaseControlUserReadOnly;
import pl.wm.coreguide.fragments.FragmentGallery;
import pl.wm.coreguide.main.Item;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.main.ObjectAll;
import pl.wm.coreguide.main.OpisObiektu;

public class ActivityObjects extends ActionBarActivity implements ViewPager.OnPageChangeListener{

	ViewPager pager;
	List<Fragment> fragments;
	/**
	 * Refreshed for each page shown and after each favourite toggle; it chooses between the add
	 * and delete menus.
	 */
	boolean isFavourite = false;
	DatabaseControlUserReadOnly db;
	/**
	 * True while the gallery fragment is on screen. It overrides the favourite state in
	 * onCreateOptionsMenu and changes how back and home behave.
	 */
	boolean isGallery = false;
	Bundle extras;
	FragmentGallery fragmentGallery;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
		   	 	ExceptionReporter.register(this);
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.view_events);
				getSupportActionBar().setSubtitle(pl.wm.dzialdowomiasto.R.string.hello_world);
		        // Must be assigned before getFragments runs, because that method reads the "user"
		        // key from it.
		        extras = getIntent().getExtras();

		        fragments = getFragments();
				pager = (ViewPager) findViewById(pl.wm.dzialdowomiasto.R.id.pager);
                AdapterObjects pageAdapter = 
		        		new AdapterObjects(getSupportFragmentManager(), fragments);
		        pager.setAdapter(pageAdapter);
		        // The "position" extra indexes fragments, which count only non-section items, so
		        // it is not a raw row index of the source list.
		        pager.setCurrentItem(extras.getInt("position"));

		        // Registered only after the initial setCurrentItem, so the first page is handled
		        // by the block below instead of onPageSelected. onPageSelected relies on db, which
		        // is created on the next line.
		        pager.setOnPageChangeListener(this);
		        
		        db = new DatabaseControlUserReadOnly(this);
		        if(fragments.size() > 0) {
			        // Every page is a FragmentObjects (see getFragments). isFavourite true means the
			        // object is already among the user's objects, and it selects the delete menu
			        // instead of the add menu.
			        FragmentObjects fragmentObjects = (FragmentObjects)fragments.get(extras.getInt("position"));
			        // The object comes from the arguments set by newInstance, which exist before
			        // the page's own onCreate has loaded its description.
			        Obiekt obiekt = (Obiekt) fragmentObjects.getArguments().getSerializable("object");
			        isFavourite = db.isInUserObjects2(obiekt);
			        getSupportActionBar().setTitle(obiekt.getTitle());
		        }
		        
		        getSupportActionBar().setDisplayShowHomeEnabled(true);
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);		     
	 }
	 
	 

	 
	/**
	 * The view argument is not read; FragmentObjects calls this with null. getOpisObiektu is null
	 * until the current page's onCreate has run.
	 */
	public void showGallery(View v) {
		// Set before supportInvalidateOptionsMenu so that the rebuilt menu is the gallery one.
		isGallery = true;
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222222")));
		
		// Hides the up arrow while the gallery is open; the home branch below also ignores home in
		// that state.
		mActionBar.setDisplayHomeAsUpEnabled(false);
		supportInvalidateOptionsMenu();
		FragmentObjects fragmentObjects = (FragmentObjects)fragments.get(pager.getCurrentItem());
        OpisObiektu opisObiektu = fragmentObjects.getOpisObiektu();
        // Kept in a field because closeGallery removes this exact instance.
        fragmentGallery = FragmentGallery.newInstance(opisObiektu.getGalleries());
		getSupportFragmentManager().beginTransaction()
		.add(pl.wm.dzialdowomiasto.R.id.container_galley, fragmentGallery)
        .commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    switch (item.getItemId()) {
	    	case android.R.id.home:
	    		if(!isGallery) {
	                onBackPressed();
	    		}
	        	break;
	        case pl.wm.dzialdowomiasto.R.id.action_example:
	        	FragmentObjects fragmentObjects = (FragmentObjects)fragments.get(pager.getCurrentItem());
	        	// The returned value becomes the new favourite state, and the menu is rebuilt so
	        	// that add and delete swap.
	        	isFavourite = fragmentObjects.addToFavourites();
	        	supportInvalidateOptionsMenu();
	        	break;
	        case pl.wm.dzialdowomiasto.R.id.action_switch_view:
	        	fragmentObjects = (FragmentObjects)fragments.get(pager.getCurrentItem());
	        	fragmentObjects.showMap();

	            break;
	        case pl.wm.dzialdowomiasto.R.id.action_navigate:
	        	 fragmentObjects = (FragmentObjects)fragments.get(pager.getCurrentItem());
				 fragmentObjects.navigate();
	        	break;
	        case pl.wm.dzialdowomiasto.R.id.action_close:
	        	closeGallery();
	        	break;
	        default:
	           return super.onOptionsItemSelected(item);
	    }
	    // Every handled id returns true, including home pressed during the gallery, where nothing
	    // happens.
	    return true;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Gallery mode wins over the favourite state; the favourite flag only matters once the
		 // gallery is closed.
		 if(isGallery)
			 getMenuInflater().inflate(pl.wm.dzialdowomiasto.R.menu.menu_gallery_remove, menu);
		 else if(!isFavourite)
			 getMenuInflater().inflate(pl.wm.dzialdowomiasto.R.menu.menu_object_add, menu);
		 else
			 getMenuInflater().inflate(pl.wm.dzialdowomiasto.R.menu.menu_object_delete, menu);
		 
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		int curr = pager.getCurrentItem();
		// The size check skips an empty pager, where getCurrentItem is 0 and there is no fragment
		// at that index.
		if(fragments != null && fragments.size() > curr) {
			FragmentObjects fragmentObjects = (FragmentObjects)fragments.get(curr);
			// action_navigate is only looked up outside gallery mode, when one of the object menus
			// is inflated.
			if(fragmentObjects != null && !isGallery) {
				MenuItem menu_navigate_item = menu.findItem(pl.wm.dzialdowomiasto.R.id.action_navigate);
				// Hidden for view type 3, which getViewType also reports while the description is
				// not yet loaded.
				menu_navigate_item.setVisible(fragmentObjects.getViewType() != 3 ? true : false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}
	
    private List<Fragment> getFragments(){
        List<Fragment> fList = new ArrayList<Fragment>();
        boolean list = true;
        
        if(extras != null) {
	        try{
	        	// A missing "user" key makes getString return null, and the resulting exception
	        	// falls back to the full list. Only "true", in any case, selects the user's list.
	        	if(extras.getString("user").equalsIgnoreCase("true"))
	        		list = false;
	        	else
	        		list = true;
	        }catch(Exception ex) {
	        	list = true;
	        } 
        }

        ArrayList<Item> items = new ArrayList<Item>();
	    
    	// If the chosen static list is null, items stays empty and the pager gets no pages.
    	if(list && ObjectAll.items != null)
    		items = ObjectAll.items;
    	else if(!list && FragmentSectionListUser.items != null)
    		items = FragmentSectionListUser.items;
	       	
    	// Section rows make no page, so for [section, A, B, section, C] the pages are A, B and C,
    	// and C is page 2.
    	for(Item obiekt : items){
			if(obiekt != null && !obiekt.isSection()) {
				Obiekt ob =(Obiekt) obiekt;
	            Obiekt ob2;
	            try {
	                // Each page gets its own clone. If cloning is refused, the shared instance
	                // from the list is used instead.
	                ob2 = (Obiekt) ob.clone();
	            } catch (CloneNotSupportedException e) {
	                ob2 = ob;
	            }
		        fList.add(FragmentObjects.newInstance(ob2));
			}
		}

        return fList;
    }

    
	@Override
	public void onBackPressed(){
		if(isGallery)
			closeGallery();
		else {
			Bundle b = new Bundle();
			b.putInt("position", pager.getCurrentItem());
			Intent i = getIntent();
			i.putExtras(b);
			setResult(1, i);
	        super.onBackPressed();
		}
	}

	private void closeGallery() {
		isGallery = false;
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(getResources().getDrawable(pl.wm.dzialdowomiasto.R.drawable.ab_gradient));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		FragmentManager fm = getSupportFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    // Expects fragmentGallery to have been added by showGallery.
	    ft.remove(fragmentGallery);
	    ft.commit();
	    // Runs after isGallery is cleared so that the object menu is inflated again.
	    supportInvalidateOptionsMenu();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

		// arg0 is the newly selected page index. The favourite state and title are recomputed for
		// that object before the menu is rebuilt.
		FragmentObjects fragmentObject = (FragmentObjects)fragments.get(arg0);
		Obiekt obiekt = (Obiekt) fragmentObject.getArguments().getSerializable("object");
        isFavourite = db.isInUserObjects2(obiekt); 
		getSupportActionBar().setTitle(obiekt.getTitle());
		supportInvalidateOptionsMenu();
	}
	

	@Override
	protected void onDestroy() {
		// Clears the image loader's shared in-memory cache when this screen is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
