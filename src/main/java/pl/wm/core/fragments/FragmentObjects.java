/*
 * Shows one object's full description page. newInstance stores the summary object in the
 * arguments, onCreate loads the full description from the read-only database, and onCreateView
 * fills the text, image and link views from it. The host ActivityObjects calls getOpisObiektu,
 * addToFavourites, showMap, navigate and getViewType on the page in view. A click on the image
 * casts the host back to ActivityObjects to open the gallery, so this fragment must be hosted
 * there. A GPSTracker created in onCreateView is given the toYou view; it is started in onResume
 * and stopped in onPause.
 */
package pl.wm.core.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pl.wm.coreguide.activity.MapaActivity;
import pl.wm.coreguide.activity.MapaLakeActivity;
import pl.wm.coreguide.activity.MapaTrailActivity;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.database.DatabaseControlUserReadOnly;
import pl.wm.coreguide.lokalizacja.GPSTracker;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.main.OpisObiektu;
import pl.wm.coreguide.other.ImageFactory;
import pl.wm.coreguide.other.Operations;
import pl.wm.dzialdowomiasto.R;

public class FragmentObjects extends Fragment implements View.OnClickListener{
	/**
	 * Null until onCreate; getViewType guards against that case, while the other public methods
	 * assume it is loaded.
	 */
	OpisObiektu obiekt_opisywany;
	DatabaseControlReadOnly db;
	DatabaseControlUserReadOnly db_user;
	/**
	 * Created in onCreateView, which the fragment lifecycle runs before onResume and onPause use
	 * it.
	 */
	GPSTracker gps;

	public static final FragmentObjects newInstance(Obiekt object)
	{
		FragmentObjects f = new FragmentObjects();

	    // The capacity of 1 matches the single "object" entry.
	    Bundle bdl = new Bundle(1);
	    bdl.putSerializable("object", object);
	    f.setArguments(bdl);
	    return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		db = new DatabaseControlReadOnly(getActivity());
		db_user = new DatabaseControlUserReadOnly(getActivity());
		// Reads the same serializable value that ActivityObjects reads with
		// getSerializable("object").
		Obiekt obiekt  = (Obiekt) getArguments().get("object");
        // full description is loaded from the database by id and view type
        obiekt_opisywany = db.getObject(Integer.toString(obiekt.getId()), Integer.toString(obiekt.getViewType()));
	}
	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) {
		
		View convert = inflater.inflate(R.layout.view_object_description, container, false);	
		
		TextView numer_telefonu = (TextView)convert.findViewById(R.id.object_desc_numer);
		TextView opis = (TextView)convert.findViewById(R.id.object_desc_opis);
		TextView adres = (TextView)convert.findViewById(R.id.object_desc_adres);
		TextView title = (TextView)convert.findViewById(R.id.object_desc_title);
		TextView toCenter = (TextView)convert.findViewById(R.id.toCenter);
		TextView toYou = (TextView)convert.findViewById(R.id.toYou);
		TextView category = (TextView)convert.findViewById(R.id.category);
		TextView www = (TextView)convert.findViewById(R.id.object_desc_www);
		TextView email = (TextView)convert.findViewById(R.id.object_desc_email);
		ImageButton search = (ImageButton)convert.findViewById(R.id.search);
		ImageView obrazek = (ImageView)convert.findViewById(R.id.object_desc_obrazek);
		
		// The category image is shown while loading and when the URI is empty, so a page never
		// shows a blank picture area.
		Drawable stub_id = ImageFactory.getInstance().getImageCategory(obiekt_opisywany.getMainOId(), getActivity());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(stub_id)
		.showImageForEmptyUri(stub_id) 
	    .cacheOnDisk(true)
		.build();
		
		// Every "/n/" segment in the media URL is replaced by the signature string resource before
		// loading.
		ImageLoader.getInstance().displayImage(obiekt_opisywany.getMediaUrl()
				.replace("/n/", "/"+this.getResources().getString(R.string.signature)+"/"), obrazek, options);

		CharSequence emailText = obiekt_opisywany.getEmailWithColor("#BA070D", getActivity());
		CharSequence wwwText = obiekt_opisywany.getWWWWithColor("#BA070D", getActivity());
		
		// Email and www views are shown and made clickable only when colored text exists;
		// otherwise they keep the layout's own visibility.
		if(emailText != null) {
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
		
		// Without a phone number the row is removed from the layout and gets no click handler.
		if(obiekt_opisywany.getPhoneNumber() != null) {
			numer_telefonu.setText(obiekt_opisywany.getPhoneNumerWithColor("#BA070D", getActivity()));
			numer_telefonu.setOnClickListener(this);
		} else
			numer_telefonu.setVisibility(View.GONE);
		
		// A media URL equal to "NULL", in any case, means no image: the search icon is hidden and
		// the image stays unclickable, so the gallery cannot be opened from this page.
		if(obiekt_opisywany.getMediaUrl().equalsIgnoreCase("NULL"))
			search.setVisibility(View.GONE);
		else
			obrazek.setOnClickListener(this);

		opis.setText(obiekt_opisywany.getSpannedDescription(getActivity()));
		category.setText(obiekt_opisywany.getSubcategory(getActivity()));
		// The distance is measured to the community centre, whose coordinates are read from string
		// resources.
		toCenter.setText(TextUtils.concat("Od centrum gminy: "
				,obiekt_opisywany.getDistanceTo(db.getCenterCommunity(getResources().getString(R.string.gmina_longitude),
							getResources().getString(R.string.gmina_latitude)))));
		
		// Placeholder text that remains until the tracker below supplies a location-based value.
		toYou.setText("Od twojej lokalizacji: ---");
		
		gps = new GPSTracker(getActivity(), toYou, obiekt_opisywany);
		
		return convert;
    }

	public OpisObiektu getOpisObiektu() {
		return obiekt_opisywany;
	}

	public boolean addToFavourites() {
		boolean isAdded = false;
	    // Toggles membership. Returns true whenever the object was not already saved, regardless
	    // of addMyPoint's result; the caller stores this as its isFavourite.
	    if(db_user.isInUserObjects(obiekt_opisywany)) {
			Toast.makeText(getActivity(), "Usuni\u0119to z ulubionych", Toast.LENGTH_SHORT).show();
			db_user.deleteMyPoint(obiekt_opisywany);
		} else {
			if(db_user.addMyPoint(obiekt_opisywany))
				Toast.makeText(getActivity(), "Dodano do ulubionych", Toast.LENGTH_SHORT).show();
			isAdded = true;
		}
	    return isAdded;	
	}

	public void showMap() {
        Intent intent;
		// View type 3 passes trail coordinates, 2 passes lake size, and any other type opens the
		// point map. Longitude and latitude are doubles for the lake map but strings for the point
		// map, so each target must read the matching type.
		if(obiekt_opisywany.getViewType() == 3) {
			intent = new Intent(getActivity(), MapaTrailActivity.class);
			intent.putExtra("id", obiekt_opisywany.getId());
			intent.putExtra("coordinates", obiekt_opisywany.getCoordinates());
			intent.putExtra("title", obiekt_opisywany.getTitle());
		} else if(obiekt_opisywany.getViewType() == 2) {
			intent = new Intent(getActivity(), MapaLakeActivity.class);
			intent.putExtra("id", obiekt_opisywany.getId());
			intent.putExtra("longitude", obiekt_opisywany.getLongitude());
			intent.putExtra("latitude", obiekt_opisywany.getLatitude());
			intent.putExtra("length", obiekt_opisywany.getMaxLength());
			intent.putExtra("szer", obiekt_opisywany.getMaxSzer());
			intent.putExtra("title", obiekt_opisywany.getTitle());
		} else {
			intent = new Intent(getActivity(), MapaActivity.class);
			intent.putExtra("longitude", Double.toString(obiekt_opisywany.getLongitude()));
			intent.putExtra("latitude", Double.toString(obiekt_opisywany.getLatitude()));
			intent.putExtra("title", obiekt_opisywany.getTitle());
			intent.putExtra("description", obiekt_opisywany.getOpis());
			intent.putExtra("type", 0);
			intent.putExtra("in", "1");
			intent.putExtra("marker", obiekt_opisywany.getMarkerId());
		}
		startActivity(intent);
	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.object_desc_obrazek:
			    // This works only under ActivityObjects; any other host makes the cast throw.
			    ActivityObjects activityObjects = (ActivityObjects)getActivity();
			    activityObjects.showGallery(null);
				break;
			case R.id.object_desc_numer:
				if(obiekt_opisywany.getPhoneNumber() != null) {
					Intent intent_rozmowa = new Intent(Intent.ACTION_DIAL);
					// The stored number is parsed as-is. ACTION_DIAL only opens the dialler and
					// places no call.
					intent_rozmowa.setData(Uri.parse(obiekt_opisywany.getPhoneNumber()));
					startActivity(intent_rozmowa);
				}
				break;
			case R.id.object_desc_email:
				// Uri.fromParts builds a mailto URI that encodes the address, and the chooser lets
				// the user pick the mail app.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				    "mailto",obiekt_opisywany.getEmail(), null));
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(emailIntent, "Send email..."));
				break;
			case R.id.object_desc_www:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(obiekt_opisywany.getWWW()));
				startActivity(intent);
				break;
		}
	}

	public int getViewType() {
		// 3 is reported while the description is missing, which makes ActivityObjects hide the
		// navigate action.
		return (obiekt_opisywany != null) ? obiekt_opisywany.getViewType() : 3;
	}

	public void navigate() {
		// Latitude is passed before longitude, both as strings.
		Operations.startNavigation(Double.toString(obiekt_opisywany.getLatitude())
				, Double.toString(obiekt_opisywany.getLongitude()), null, getActivity());
	}
	
	@Override
	public void onResume() {
		// Each start here is paired with the stop in onPause, so location use stops whenever the
		// page is not resumed.
		gps.startUsingGPS();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		gps.stopUsingGPS();
		super.onPause();
	}

	@Override
	public void onStop() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}
}
