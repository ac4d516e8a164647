/*
 * Lists the objects of one category, whose key is read from the "in" argument, as a flat
 * ListFragment. Section header rows are included when withSection is true. updateView() runs in
 * onCreate and loads the subcategory selection from ManagerPunktow or the database. It then fills
 * the shared ObjectAll.items with the filtered objects and wraps them in an AdapterEntry, which
 * onActivityCreated attaches. filterSelection() edits the working selection in update: confirming
 * copies it into update_late and reloads, while cancelling restores it. Tapping an object row
 * opens the detail screen, and tapping a section header does nothing.
 */
package pl.wm.coreguide.fragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import pl.wm.coreguide.R;
import pl.wm.coreguide.adapters.AdapterEntry;
import pl.wm.coreguide.adapters.AdapterForDialog;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.main.ManagerPunktow;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.main.ObjectAll;
import pl.wm.coreguide.main.Podkategoria;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

public class FragmentSectionList extends ListFragment {

	private static final int REQUEST_EVENT = 333;
	AdapterEntry adapter;
	AlertDialog alert;
	AlertDialog.Builder builder;
	/**
	 * Working selection edited by the dialog; update_late holds the last confirmed statuses,
	 * matched by index.
	 */
	Podkategoria[] update;
	Podkategoria[] update_late;
	DatabaseControlReadOnly db;
	int row = R.layout.view_row_attraction_object;
	String in;
	ListView list_dialog;
	AdapterForDialog adapterDialog;
	/**
	 * Passed to the database query, which decides whether section header rows appear in the list.
	 */
	boolean withSection = true;
	/**
	 * -1 keeps the layout's background; any other value is used as a drawable resource.
	 */
	int background = -1;
	int section = R.layout.view_row_attraction_section;

	public FragmentSectionList() {

	}

	public FragmentSectionList(int row, int section) {
		this();
		this.row = row;
		this.section = section;
	}

	public FragmentSectionList(int row, int section, boolean withSection) {
		this(row, section);
		this.withSection = withSection;
	}

	public FragmentSectionList(int row, int section, boolean withSection, int background) {
		this(row, section, withSection);
		this.background = background;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the data and adapter before the view exists; the adapter is attached in
		// onActivityCreated.
		updateView();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because onCreateView is overridden, ListFragment needs this layout to contain a ListView
		// with the id android.R.id.list for setListAdapter to work.
		View v = inflater.inflate(R.layout.lista, container, false);

		if (background != -1) {
			View vi = v.findViewById(R.id.background);
			vi.setBackgroundResource(background);
		}
		startInfoAnimationIfNeed(v);
		return v;
	}

	// Shows the fading hint only for the first few times the screen is opened
	private void startInfoAnimationIfNeed(View v) {
		SharedPreferences sharedPref = getActivity().getPreferences(
				Context.MODE_PRIVATE);
		// The hint shows while the counter is 0 through 5, six times in all. This is the same
		// "TIMES" key the expandable screen uses.
		int times = sharedPref.getInt("TIMES", 0);
		if (times <= 5) {
			View info = v.findViewById(R.id.info);
			info.setVisibility(View.VISIBLE);
			Animation animFadeout = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_out);
			info.startAnimation(animFadeout);
			SharedPreferences.Editor editor = sharedPref.edit();
			times += 1;
			editor.putInt("TIMES", times);
			editor.commit();
		}
	}

	public void updateView() {
		in = getArguments().getString("in");
		db = new DatabaseControlReadOnly(getActivity(), in);
		db.inCommunity(MetadataInfo.gminaLong(getActivity()),
				MetadataInfo.gminaLat(getActivity()));
		// The selection arrays are built only once per instance. After that the dialog edits them
		// in place.
		if (update == null) {
			if (ManagerPunktow.pobierzAkty()) {
				update = ManagerPunktow.getIdiki();
				update_late = ManagerPunktow.getIdikiOld();
			} else {
				update = db.getSubcategories(in);
				update_late = db.getSubcategories(in);
			}
			ManagerPunktow.zapiszIdiki(update);
			ManagerPunktow.zapiszIdikiOld(update_late);
			adapterDialog = new AdapterForDialog(getActivity(),
					R.layout.list, update);
		}
		// Comma-separated ids of the selected subcategories
		String idiki = "";
		for (Podkategoria pod : ManagerPunktow.getIdiki()) {
			if (pod.status)
				idiki += pod.id + ",";
		}
		// Drops the trailing comma, so ids 4 and 8 become "4,8". With nothing selected the string
		// stays empty.
		if (idiki.length() > 0) {
			idiki = idiki.substring(0, idiki.length() - 1);
		}
		// ObjectAll.items serves both as the adapter's data and as the lookup for clicks, so a row
		// position is an index into it.
		ObjectAll.items = db.getAllObjectForCategoryFiltr(in, idiki, withSection);
		adapter = new AdapterEntry(getActivity(), ObjectAll.items, in,
				section, row);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(adapter);
	}

	public void filterSelection() {
		// Prevents stacking a second dialog while one is already visible.
		if (alert == null || (!alert.isShowing())) {
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.check_subcategory));
			builder.setAdapter(adapterDialog, null);
			// The real button handlers are set in onShow, so the dialog can stay open when
			// confirmation fails.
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
							// Clears every status and resets the dialog list's adapter so the rows
							// redraw.
							for (int i = 0; i < update.length; i++) {
								update[i].status = false;
							}
							adapterDialog = new AdapterForDialog(getActivity(), R.layout.list, update);
							adapterDialog.notifyDataSetChanged();
							list_dialog.setAdapter(adapterDialog);
						}
					});
					Button positive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
					positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirmation needs at least one selected subcategory.
							boolean akcept = false;
							for (Podkategoria el : adapterDialog.getSubcategories()) {
								if (el.status) {
									akcept = true;
									break;
								}
							}
							if (akcept) {
								alert.dismiss();
								// Commits the edit by copying each working status into the
								// confirmed array, index by index.
								for (int i = 0; i < update.length; i++) {
									update_late[i].status = update[i].status;
								}
								ManagerPunktow.zapiszIdiki(update);
								ManagerPunktow.zapiszIdikiOld(update_late);
								ManagerPunktow.zapiszMape(true);
								odswiezEkran();
							} else {
								Toast.makeText(getActivity(), getResources().getString(R.string.error_check_subcategory), Toast.LENGTH_SHORT).show();
							}
						}
					});
					Button negative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
					negative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Discards unconfirmed toggles before closing.
							for (int i = 0; i < update.length; i++) {
								update[i].status = update_late[i].status;
							}
							alert.dismiss();
						}
					});
				}
			});
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling by back or outside tap rolls back the same way.
					for (int i = 0; i < update.length; i++) {
						update[i].status = update_late[i].status;
						alert.dismiss();
					}
				}
			});
			// Kept so the clear button can replace the adapter on the visible list.
			list_dialog = alert.getListView();
			alert.show();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Section header rows open nothing; only non-section rows are cast to Obiekt.
		if (!ObjectAll.items.get(position).isSection()) {
			Obiekt item = (Obiekt) ObjectAll.items.get(position);
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getActivity()
					.getPackageName(), "pl.wm.core.fragments.ActivityObjects"));
			intent.putExtra("title", item.getTitle());
			intent.putExtra("image", item.getImagePath());
			intent.putExtra("id", Integer.toString(item.getId()));
			intent.putExtra("view_type", Integer.toString(item.getViewType()));
			intent.putExtra("in", in);
			intent.putExtra("user", "false");
			intent.putExtra("position",
					Operations.getPositionObject(ObjectAll.items, position));
			startActivityForResult(intent, REQUEST_EVENT);
		}
		// The superclass is called for every row, headers included.
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onResume() {
		// Unlike the expandable screen, this reloads on every resume while a saved selection
		// exists, without checking or clearing new_map.
		if (ManagerPunktow.pobierzAkty()) {
			String idiki = "";
			for (Podkategoria pod : ManagerPunktow.getIdiki()) {
				if (pod.status)
					idiki += pod.id + ",";
			}
			if (idiki.length() > 0) {
				idiki = idiki.substring(0, idiki.length() - 1);
			}
			ObjectAll.items = db.getAllObjectForCategoryFiltr(in, idiki, withSection);
			adapter = new AdapterEntry(getActivity(), ObjectAll.items, in,
					section, row);
			adapter.notifyDataSetChanged();
			setListAdapter(adapter);
			update = ManagerPunktow.getIdiki();
			update_late = ManagerPunktow.getIdikiOld();
			adapterDialog = new AdapterForDialog(getActivity(), R.layout.list, update);
		}
		super.onResume();
	}

	/**
	 * Rebuilds the filtered list from the current selection and replaces the adapter.
	 */
	public void odswiezEkran() {
		String idiki = "";
		for (Podkategoria pod : ManagerPunktow.getIdiki()) {
			if (pod.status)
				idiki += pod.id + ",";
		}
		if (idiki.length() > 0) {
			idiki = idiki.substring(0, idiki.length() - 1);
		}
		ObjectAll.items = db.getAllObjectForCategoryFiltr(in, idiki, withSection);
		adapter = new AdapterEntry(getActivity(), ObjectAll.items, in, section,row);
		adapter.notifyDataSetChanged();
		setListAdapter(adapter);
	}

}
