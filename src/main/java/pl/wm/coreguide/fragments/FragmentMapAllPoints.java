/*
 * Shows the guide's objects as map markers grouped by category, with a dialog for choosing which
 * categories appear. The arguments from either factory decide whether setUpMap loads the objects
 * of one id or every object sorted by category. In the sorted case, two static flag lists are
 * built: the dialog edits one, and the other holds the committed choice. addPoints and gotoMyHome
 * walk the category list with the same counter over non-empty categories, so their filtering
 * matches the dialog rows. Each drawn marker is mapped to its object string, which the info-window
 * click parses to open the description screen.
 */
package pl.wm.coreguide.fragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

public class FragmentMapAllPoints extends FragmentBaseMap implements GoogleMap.OnInfoWindowClickListener {
    /**
     * Rows of the filter dialog as {flag, label}, where flag "1" means ticked; the dialog edits
     * them live. Being static, the list outlives the fragment and is reset only by
     * newInstance(boolean).
     */
    private static List<String[]> l_dialog_list;
    /**
     * Committed flags, parallel to l_dialog_list row for row; they drive marker filtering and are
     * what Cancel restores from.
     */
    private static List<String[]> l_dialog_list_late;
    private static final String MAP_CITI_ID = "id";
    private static final String MAP_POINTS_ENABLE = "points_enabel";
	private String comId;
    /**
     * One map per category, from marker options to object string; its index order matches the
     * categories in setupListDialog.
     */
    List<HashMap<MarkerOptions, String>> mapa;
    ListView lista_dialog;
    AlertDialog.Builder builder;
    AlertDialog alert;
    AdapterForCurrent adapter;
    private LatLng location;
    /**
     * Lookup from each drawn marker back to its object string; addPoints fills it and the
     * info-window click reads it.
     */
    HashMap<Marker,String> markery = new HashMap<Marker,String>();
    private boolean allPointsEnable;

    /**
     * Instance that shows the objects of one id; allPointsEnable then defaults to false.
     */
    public static FragmentMapAllPoints newInstance(String comId) {
        FragmentMapAllPoints frag = new FragmentMapAllPoints();
        Bundle args = new Bundle(1);
        args.putString(MAP_CITI_ID, comId);
        frag.setArguments(args);
        return frag;
    }

	/**
	 * Nulls both static lists so the next setupOldMap rebuilds them with this instance's default
	 * flag.
	 */
	public static FragmentMapAllPoints newInstance(boolean allPointEnable) {
        l_dialog_list = null;
        l_dialog_list_late = null;
		FragmentMapAllPoints frag = new FragmentMapAllPoints();
		Bundle args = new Bundle(1);
		args.putBoolean(MAP_POINTS_ENABLE, allPointEnable);
		frag.setArguments(args);
		return frag;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both keys are read whichever factory was used; a missing id gives null for comId, which
		// selects setupOldMap.
		if (getArguments() != null){
			comId = getArguments().getString(MAP_CITI_ID);
			allPointsEnable = getArguments().getBoolean(MAP_POINTS_ENABLE, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.map_all_points, container, false);
	}

    @Override
    protected void setUpMap() {
        map.clear();
		map.setOnInfoWindowClickListener(this);
		if (comId == null) {
			setupOldMap();
		}
		else {
			setupMapWithCommId(comId);
		}
		// Must follow the load above, because both addDataToMap and gotoMyHome read mapa.
		addDataToMap();
		gotoMyHome(mapa, false);
    }

	private void setupMapWithCommId(String comId) {
		DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
		mapa = db.getAllObjects(comId);
	}

	private void setupOldMap() {
		DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
		mapa = db.getAllMapObjectSortByCategory(location);
		// The lists are kept across recreations and rebuilt only when absent or empty, so earlier
		// ticks survive.
		if (l_dialog_list == null || l_dialog_list.size() == 0 || l_dialog_list_late == null || l_dialog_list_late.size() == 0)
			setupListDialog();
		// The adapter holds the static list itself, so ticking a row changes l_dialog_list
		// directly.
		adapter = new AdapterForCurrent(getActivity(), R.layout.list, l_dialog_list);

	}

	private void addDataToMap() {
		addPoints(mapa);
		// The community boundary is drawn after the markers on every redraw, since map.clear()
		// removes it as well.
		map.addPolygon(Operations.getLine(MetadataInfo.gminaRoute(getActivity())));
	}

	private void setupListDialog() {
        // Rows are made only for non-empty categories, with a separate String[] per list so dialog
        // edits leave the committed copy alone. mapa must hold at least six categories. Example:
        // sizes [3,0,2,0,0,5] with allPointsEnable false give the rows accommodation "0", commerce
        // "0" and interesting places "1".
        l_dialog_list = new ArrayList<String[]>();
        l_dialog_list_late = new ArrayList<String[]>();
		String s;
		if (allPointsEnable) {
			s = "1";
		} else {
			s = "0";
		}
        if (mapa.get(0).size()>0) {
            l_dialog_list.add(new String[]{s, getResources().getString(R.string.accommodation)});
            l_dialog_list_late.add(new String[]{s, getResources().getString(R.string.accommodation)});
        }
        if (mapa.get(1).size()>0) {
            l_dialog_list.add(new String[]{s, getResources().getString(R.string.gastronomy)});
            l_dialog_list_late.add(new String[]{s, getResources().getString(R.string.gastronomy)});
        }
        if (mapa.get(2).size()>0) {
            l_dialog_list.add(new String[]{s, getResources().getString(R.string.commerce_and_services)});
            l_dialog_list_late.add(new String[]{s, getResources().getString(R.string.commerce_and_services)});
        }
        if (mapa.get(3).size()>0) {
            l_dialog_list.add(new String[]{s, getResources().getString(R.string.rest_water)});
            l_dialog_list_late.add(new String[]{s, getResources().getString(R.string.rest_water)});
        }
        if (mapa.get(4).size()>0) {
            l_dialog_list.add(new String[]{s, getResources().getString(R.string.rest_land)});
            l_dialog_list_late.add(new String[]{s, getResources().getString(R.string.rest_land)});
        }
        if (mapa.get(5).size()>0) {
            // Interesting places start ticked whatever allPointsEnable says.
            l_dialog_list.add(new String[]{"1", getResources().getString(R.string.interesting_places)});
            l_dialog_list_late.add(new String[]{"1", getResources().getString(R.string.interesting_places)});
        }
    }
    
    /**
     * Binds each filter row to its label, its category icon and a checkbox that mirrors the row's
     * flag.
     */
    public class AdapterForCurrent extends BaseAdapter {
        private LayoutInflater inflater;
        List<String[]> objects;
        /**
         * Icons of the six categories above, in their order; a row takes its category's icon.
         */
        int [] markers = new int []{R.drawable.new_nocleg, R.drawable.new_gastro, R.drawable.new_handel, R.drawable.nad_woda, R.drawable.new_lad, R.drawable.new_ciekawe};
        class ViewHolder {           
            ImageView icon;
            TextView title;
            CheckBox check;
        }
        public AdapterForCurrent(Context context,int resource, List<String[]> objects) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.objects = objects;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;           
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_filtr_row, null);                
                holder = new ViewHolder(); 
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.check = (CheckBox) convertView.findViewById(R.id.zaznacz);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }           
            holder.title.setText(objects.get(position)[1]);
            // Rows skip empty categories, so the row's category is the position-th non-empty one.
            int category = -1;
            // Example: with sizes [3,0,2,...] and position 1, category 0 is non-empty (row 0),
            // category 1 is skipped, and category 2 is non-empty (row 1), so category ends at 2.
            for (int row = -1; row < position; ) {
                if (mapa.get(++category).size() > 0)
                    row++;
            }
            holder.icon.setImageResource(markers[category]);
            holder.check.setChecked(objects.get(position)[0].equalsIgnoreCase("1"));
            final ViewHolder rowHolder = holder;
            // A new listener is set on every bind, replacing the one left from the row's previous
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag string in place in the shared list; the committed list stays
                    // unchanged until OK.
                    objects.get(position)[0] = objects.get(position)[0].equalsIgnoreCase("0")?"1":"0";
                    rowHolder.check.setChecked(objects.get(position)[0].equalsIgnoreCase("1"));
                }
            });
            return convertView;
        }
        @Override
        public int getCount() {
            return objects.size();
        }
        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }       
    }    
    
    /**
     * Zooms to the my-location fix at level 17; without a fix only a toast is shown.
     */
    public void centerToUserLocation() {
        if(map != null){
            Location myLoc = map.getMyLocation();
            if(myLoc!= null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLoc.getLatitude(), myLoc.getLongitude()), 17.0F)); 
            } else {
                Toast.makeText(getActivity(), this.getResources().getString(R.string.cant_find_your_location), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void centerMap() {
        // Animated refit to the markers of the currently committed categories.
        if (map != null) {            gotoMyHome(mapa, true);        }
    }    

    /**
     * Builds the filter dialog over the adapter made in setupOldMap.
     */
    public void showFiltr(){
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.check_subcategory));
        builder.setAdapter(adapter, null);
        // The buttons get null listeners here and real ones in onShow. A listener set directly on
        // a shown button replaces the default one that always dismisses, so OK can keep the dialog
        // open when nothing is ticked.
        builder.setPositiveButton(getResources().getString(R.string.zatwierdz), null);
        builder.setNeutralButton(getResources().getString(R.string.wyczysc), null);
        builder.setNegativeButton(getResources().getString(R.string.alert_cancel), null);
        alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button neutral = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
                neutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clear unticks every row in the edited list only, and rebuilds the
                        // adapter so the visible list redraws.
                        for (int i=0;i< l_dialog_list.size();i++){
                            l_dialog_list.get(i)[0] = "0";
                       }
                        adapter = new AdapterForCurrent(getActivity(), R.layout.list,l_dialog_list);
                        adapter.notifyDataSetChanged();
                        lista_dialog.setAdapter(adapter);
                    }
                });

                Button positive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // OK needs at least one ticked row; otherwise a toast appears and the
                        // dialog stays open.
                        boolean akcept = false;
                            for (String[] el:l_dialog_list){
                                if (el[0].equalsIgnoreCase("1")) {
                                    akcept = true;
                                    break;
                                }
                            }

                        if (akcept){
                            alert.dismiss();
                        // Commits the edited flags, then redraws from scratch: map.clear() removes
                        // markers and polygon, and markery is emptied so it keeps no keys for
                        // removed markers.
                        for (int i=0;i< l_dialog_list.size();i++){
                           l_dialog_list_late.get(i)[0] = l_dialog_list.get(i)[0];
                        }
                            map.clear();
                            markery.clear();
                            addDataToMap();
                            gotoMyHome(mapa, true); }
                        else
                            Toast.makeText(getActivity(), getResources().getString(R.string.error_check_subcategory), Toast.LENGTH_SHORT).show();
                    }
                });

                Button negative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel copies each committed flag back, discarding ticks made since the
                        // last OK.
                        for (int i=0;i< l_dialog_list.size();i++){
                           l_dialog_list.get(i)[0] = l_dialog_list_late.get(i)[0];
                            alert.dismiss();
                       }
                    }
                });              
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
             // Back-press or an outside touch restores the committed flags the same way Cancel
             // does.
             for (int i=0;i< l_dialog_list.size();i++){
                l_dialog_list.get(i)[0] = l_dialog_list_late.get(i)[0];
                 alert.dismiss();
            }         
            }});
        // Kept so that Clear can set the rebuilt adapter on the list.
        lista_dialog = alert.getListView();
        
        alert.show();
    }
    

    /**
     * Draws the markers of every category the filter allows and records each marker's object
     * string. Example: sizes [3,0,2] with committed flags ["1","0"] draw category 0, find nothing
     * in category 1, and skip category 2 (row 1, flag "0").
     */
    private void addPoints(List<HashMap<MarkerOptions,String>> mapa) {
        Iterator<MarkerOptions> myVeryOwnIterator;
        // j counts only non-empty categories, matching the rows of the filter list
        int j =-1;
        for (HashMap<MarkerOptions,String> elementy : mapa) {
            if (elementy.size()>0) 
               j++;
                // With a location set, or no filter list built yet, every category is drawn. get(j) is
                // reached only for a non-empty category, so j is at least 0 there.
                if (location != null || l_dialog_list_late == null || (elementy.size()>0 && l_dialog_list_late.get(j)[0].equalsIgnoreCase("1"))){
                    myVeryOwnIterator = elementy.keySet().iterator();
                            while(myVeryOwnIterator.hasNext()) {
                                MarkerOptions mo = myVeryOwnIterator.next();
                                Marker m = (map.addMarker(mo));
                                markery.put(m, elementy.get(mo));
                            }
                }
        }
    }

    /**
     * Gathers into bounds the positions of the markers that pass the same filter as addPoints.
     * builderIncludePoints guards build(), which throws when nothing was included; with no points,
     * the camera falls back to the community coordinates at zoom 14.
     */
    private void gotoMyHome(List<HashMap<MarkerOptions,String>> mapa, boolean animate) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Iterator<MarkerOptions> myVeryOwnIterator;
        int j=-1;
        boolean builderIncludePoints = false;
        for (HashMap<MarkerOptions,String> elementy : mapa) {
            if (elementy.size()>0) 
                j++;
                if (location != null || l_dialog_list_late == null || (elementy.size()>0 && l_dialog_list_late.get(j)[0].equalsIgnoreCase("1"))){
                    myVeryOwnIterator = elementy.keySet().iterator();
                    while(myVeryOwnIterator.hasNext()) {
                        MarkerOptions mo = myVeryOwnIterator.next();
                        builder.include(mo.getPosition());
                        builderIncludePoints = true;
                    }
                }       
        }
        CameraUpdate cu = null;
        if (builderIncludePoints) {
            LatLngBounds bounds = builder.build();
            // A latitude and longitude span under 0.0001 degrees (about 11 m) is treated as a
            // single spot. The camera centres on it at zoom 15 instead of fitting bounds.
            if (Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) < 0.0001
                    && Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) < 0.0001) {
                cu = CameraUpdateFactory.newLatLngZoom(new LatLng((bounds.northeast.latitude + bounds.southwest.latitude)/2, (bounds.northeast.longitude + bounds.southwest.longitude)/2), 15.0F);
            } else {
               // Bounds are fitted into 70% of the screen with 4 px padding; on a 1080×1920 screen
               // that is a 756×1344 box.
               cu = CameraUpdateFactory.newLatLngBounds(bounds,(int)(getResources().getDisplayMetrics().widthPixels*0.7), (int)(getResources().getDisplayMetrics().heightPixels*0.7) , 4);
            }
        }
        if (cu == null) {
            cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(MetadataInfo.gminaLat(getActivity())), Double.valueOf(MetadataInfo.gminaLong(getActivity()))), 14.0F);
        }
        if (animate){
            map.animateCamera(cu);  
        } else {
            map.moveCamera(cu);
            if (location == null) {
                // Without a location, the unanimated start zooms one level closer than the fit,
                // reading the target and zoom from the camera just moved.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, map.getCameraPosition().zoom +1));
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        String value;
        // value holds the object id, a separator and the view type as its last character
        value = markery.get(marker);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getActivity().getPackageName(), "pl.wm.core.main.ActivityObjectDescription"));
        intent.putExtra("zmapy", "tak");
        // Example: "123_5" gives id "123" and view_type "5".
        intent.putExtra("id", value.substring(0, value.length() - 2));
        intent.putExtra("view_type", value.substring(value.length() - 1, value.length()));
        intent.putExtra("typ", 2);
        intent.putExtra("in", 1);
        startActivity(intent);
    }
}
