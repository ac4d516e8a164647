/*
 * Shows the details of one object, chosen by the "id" and "view_type" intent extras and loaded
 * from the read-only database, as the image, contact fields, category and distances. Tapping the
 * image opens a gallery fragment over the layout. The shared isGallery flag then swaps the action
 * bar menu and turns off Up until the gallery is closed. The favourites item toggles the object in
 * the user database and rebuilds the menu so that it offers add or delete. A GPSTracker keeps the
 * "from your location" distance updated only between onResume and onPause.
 */
package pl.wm.core.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.quist.app.errorreporter.ExceptionReporter;

import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.database.DatabaseControlUserReadOnly;
import pl.wm.coreguide.fragments.FragmentGallery;
import pl.wm.coreguide.lokalizacja.GPSTracker;
import pl.wm.coreguide.main.OpisObiektu;
import pl.wm.coreguide.other.ImageFactory;
import pl.wm.coreguide.other.Operations;
import pl.wm.dzialdowomiasto.R;

public class ActivityObjectDescription extends ActionBarActivity implements View.OnClickListener{

	DatabaseControlReadOnly db;
	DatabaseControlUserReadOnly db_user;
	OpisObiektu obiekt_opisywany;
	GPSTracker gps;
	boolean view_type = false, isGallery = false;
	FragmentGallery fragmentGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registering before super.onCreate means that any exception thrown later in this method
		// happens after the reporter is already in place.
		ExceptionReporter.register(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_object_description);

		// pobranie Extras
		Bundle extras = getIntent().getExtras();

		// XML mapping
		final TextView numer_telefonu = (TextView) findViewById(R.id.object_desc_numer);
		final TextView opis = (TextView) findViewById(R.id.object_desc_opis);
		final TextView adres = (TextView) findViewById(R.id.object_desc_adres);
		final TextView title = (TextView) findViewById(R.id.object_desc_title);
		final TextView toCenter = (TextView) findViewById(R.id.toCenter);
		final TextView toYou = (TextView) findViewById(R.id.toYou);
		final TextView category = (TextView) findViewById(R.id.category);
		final ImageButton search = (ImageButton) findViewById(R.id.search);
		final TextView www = (TextView) findViewById(R.id.object_desc_www);
		final TextView email = (TextView) findViewById(R.id.object_desc_email);

		// DBs
		db_user = new DatabaseControlUserReadOnly(this);
		// Both extras are read as strings and passed straight to getObject. The resulting model is
		// then used by every later step and by the click and menu handlers.
		db = new DatabaseControlReadOnly(this);

		// model
		obiekt_opisywany = db.getObject(extras.getString("id"),
				extras.getString("view_type"));

		final ImageView obrazek = (ImageView)findViewById(R.id.object_desc_obrazek);
		// The category drawable for the object's main id serves both as the loading placeholder
		// and as the image shown when the URI is empty.
		final Drawable stub_id = ImageFactory.getInstance().getImageCategory(obiekt_opisywany.getMainOId(), ActivityObjectDescription.this);

		// show The Image in a ImageView
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(stub_id)
				.showImageForEmptyUri(stub_id)
				.cacheOnDisk(true)
				.build();

		// The "/n/" segment of the media URL is replaced by the signature string resource, so
		// ".../n/a.jpg" becomes ".../<signature>/a.jpg". The result is cached on disk.
		ImageLoader.getInstance().displayImage(obiekt_opisywany.getMediaUrl()
						.replace("/n/", "/"+getResources().getString(R.string.signature)+"/"),
				obrazek, options);

		// OPIS
		CharSequence emailText = obiekt_opisywany.getEmailWithColor("#BA070D", ActivityObjectDescription.this);
		CharSequence wwwText = obiekt_opisywany.getWWWWithColor("#BA070D", ActivityObjectDescription.this);

		// The email and www rows are made visible and clickable only when the model returns
		// coloured text. Otherwise they keep the visibility set in the layout.
		if(emailText != null){
			email.setVisibility(View.VISIBLE);
			email.setText(emailText);
			email.setOnClickListener(this);
		}
		if(wwwText != null) {
			www.setVisibility(View.VISIBLE);
			www.setText(wwwText);
			www.setOnClickListener(this);
		}

		adres.setText(obiekt_opisywany.getAdres());
		title.setText(obiekt_opisywany.getTitle());

		// With no phone number the row is removed with GONE, so it takes no space, and it gets no
		// click listener.
		if(obiekt_opisywany.getPhoneNumber() != null) {
			numer_telefonu.setText(obiekt_opisywany
					.getPhoneNumerWithColor("#BA070D", ActivityObjectDescription.this));
			numer_telefonu.setOnClickListener(this);
		} else
			numer_telefonu.setVisibility(View.GONE);

		// The literal text "NULL", in any case, marks an object without an image. The search
		// button is then hidden and the image is not clickable, so the gallery cannot be opened.
		if(obiekt_opisywany.getMediaUrl().equalsIgnoreCase("NULL")){
			search.setVisibility(View.GONE);
		} else {
			obrazek.setOnClickListener(this);
		}

		opis.setText(obiekt_opisywany.getSpannedDescription(this));

		// kategoria
		category.setText(obiekt_opisywany.getSubcategory(this));

		// set up distances
		toCenter.setText(TextUtils.concat("Od centrum gminy: ", obiekt_opisywany.getDistanceTo(
				db.getCenterCommunity(getResources().getString(R.string.gmina_longitude), getResources().getString(R.string.gmina_latitude)))));
		// This placeholder stays until the GPSTracker, which is given this view and the object,
		// writes a measured distance into it.
		toYou.setText("Od twojej lokalizacji: ---");

		// GPS
		gps = new GPSTracker(ActivityObjectDescription.this, toYou, obiekt_opisywany);

		// ACTION BAR
		ActionBar actionBar = getSupportActionBar();
		// Objects of view type 2 get "Jezioro " in front of their title in the action bar.
		actionBar.setTitle((obiekt_opisywany.getViewType() == 2 ? "Jezioro " : "") + obiekt_opisywany.getTitle());
		// 	Adding subtitle
		actionBar.setSubtitle(R.string.hello_world);

		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is chosen only when it is inflated. For that reason every change of gallery or
		// favourite state calls supportInvalidateOptionsMenu, so that this method runs again.
		if(isGallery)
			getMenuInflater().inflate(R.menu.menu_gallery_remove, menu);
		else if(czyJestWUlubionych(obiekt_opisywany))
			getMenuInflater().inflate(R.menu.menu_object_description_activity_delete, menu);
		else
			getMenuInflater().inflate(R.menu.menu_object_description_activity_add, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The switch-view item is looked up only outside gallery mode. It is hidden for objects of
		// view type 3.
		if(!isGallery)
			menu.findItem(R.id.action_switch_view).setVisible(obiekt_opisywany.getViewType() != 3);

		return true;
	}

	private boolean czyJestWUlubionych(OpisObiektu obiekt) {
		return db_user.isInUserObjects(obiekt);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				// While the gallery is open, Up is ignored. The gallery is closed only through
				// action_close.
				if(!isGallery)
					onBackPressed();

				break;
			case R.id.action_close:
				closeGallery();
				break;
			case R.id.action_switch_view:
				navigate();
				break;
			case R.id.action_example:
				addFavourites();

				break;
			default:

				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void navigate() {
		 Operations
				.startNavigation(Double.toString(obiekt_opisywany.getLatitude()),
						Double.toString(obiekt_opisywany.getLongitude()), null, ActivityObjectDescription.this);
	}

	/**
	 * Works as a toggle. If the object is already a favourite, a toast is shown and the object is
	 * deleted. Otherwise "added" is shown only when addMyPoint reports success. The menu is
	 * rebuilt in both cases so that it reflects the new state.
	 */
	private void addFavourites() {
		if(czyJestWUlubionych(obiekt_opisywany)) {
			Toast.makeText(getApplicationContext(), "Usuni\u0119to z ulubionych",
					Toast.LENGTH_SHORT).show();
			db_user.deleteMyPoint(obiekt_opisywany);
			supportInvalidateOptionsMenu();
		}
		else if (db_user.addMyPoint(obiekt_opisywany)) {
			Toast.makeText(getApplicationContext(), "Dodano do ulubionych",
					Toast.LENGTH_SHORT).show();
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.object_desc_obrazek:
				showGallery(null);
				break;
			case R.id.search:
				showGallery(null);
				break;
			case R.id.object_desc_numer:
				// The stored number is parsed as-is into the dial intent's data. The dialer only
				// opens and does not place the call.
				if(obiekt_opisywany.getPhoneNumber() != null) {
					Intent intent_rozmowa = new Intent(Intent.ACTION_DIAL);
					intent_rozmowa.setData(Uri.parse(obiekt_opisywany.getPhoneNumber()));
					startActivity(intent_rozmowa);
				}
				break;
			case R.id.object_desc_email:
				// A mailto URI built from the object's email is sent through a chooser titled
				// "Send email...".
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SENDTO,
						Uri.fromParts("mailto", obiekt_opisywany.getEmail(), null));
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(emailIntent, "Send email..."));
				break;
			case R.id.object_desc_www:
				Intent wwwIntent=new Intent(Intent.ACTION_VIEW);
				wwwIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				wwwIntent.setData(Uri.parse(obiekt_opisywany.getWWW()));
				startActivity(wwwIntent);
				break;
		}
	}

	@SuppressWarnings("deprecation")
	public void showGallery(View v){
		// isGallery must be set before the menu is invalidated so that onCreateOptionsMenu
		// inflates the gallery menu. The new fragment is kept in fragmentGallery so that
		// closeGallery can remove it.
		isGallery = true;
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222222")));
		mActionBar.setDisplayHomeAsUpEnabled(false);
		supportInvalidateOptionsMenu();
		fragmentGallery = FragmentGallery.newInstance(obiekt_opisywany.getGalleries());
		getSupportFragmentManager().beginTransaction().add(R.id.container_galley, fragmentGallery).commit();
	}

	@SuppressWarnings("deprecation")
	private void closeGallery() {
		// Reverses showGallery: it restores the gradient background and Up, removes the saved
		// fragment and rebuilds the menu for the normal state.
		isGallery = false;
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragmentGallery);
		ft.commit();
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onResume() {
		// Location updates run only while the activity is in the foreground. They start before
		// super.onResume and stop in onPause.
		gps.startUsingGPS();
		super.onResume();
	}

	@Override
	protected void onPause() {
		gps.stopUsingGPS();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only the image loader's memory cache is cleared here. Images stored on disk through
		// cacheOnDisk(true) remain.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
