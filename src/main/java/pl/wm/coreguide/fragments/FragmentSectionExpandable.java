/*
 * Lists the objects of one category, whose key is read from the "in" argument, in an animated
 * expandable list: each group is a selected subcategory and its children are that subcategory's
 * objects. updateView() runs in onCreate, before the view exists. It reads the subcategory
 * selection from ManagerPunktow (or loads it from the database), queries the matching objects and
 * builds the adapter, which onActivityCreated then attaches. filterSelection() opens a dialog that
 * edits the working selection in update; confirming copies it into update_late and reloads the
 * list, while cancelling restores update from update_late. The static idsExpand records which
 * subcategories are expanded, so expansion can be restored after each reload.
 */
package pl.wm.coreguide.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.adapters.AdapterExpandable;
import pl.wm.coreguide.adapters.AdapterForDialog;
import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.main.GroupItem;
import pl.wm.coreguide.main.ManagerPunktow;
import pl.wm.coreguide.main.Obiekt;
import pl.wm.coreguide.main.ObjectAll;
import pl.wm.coreguide.main.Podkategoria;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;
import pl.wm.coreguide.widget.AnimatedExpandableListView;

public class FragmentSectionExpandable extends Fragment implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	private AnimatedExpandableListView listView;
	private AdapterExpandable adapter;
	/**
	 * Static, so it is shared by every instance and outlives a single fragment. It holds
	 * subcategory ids rather than group positions, because positions shift whenever the selection
	 * changes.
	 */
	public static List<String> idsExpand = new ArrayList<String>();
	private static final int REQUEST_EVENT = 333;

	AlertDialog alert;
	AlertDialog.Builder builder;
	/**
	 * Working selection that the dialog edits live; update_late holds the last confirmed statuses.
	 * The two arrays are matched index by index, so they must keep the same length and order.
	 */
	Podkategoria[] update;
	Podkategoria[] update_late;

	DatabaseControlReadOnly db;
	ListView list_dialog;
	AdapterForDialog adapterDialog;

	/**
	 * -1 keeps the layout's own background; any other value is used as a drawable resource.
	 */
	int background = -1;
	int row = R.layout.view_row_attraction_object;
	int section = R.layout.view_row_attraction_section;

	/**
	 * 1 expands all groups once, 2 collapses all once, and any other value restores expansion from
	 * idsExpand. doWithList resets it to 0 after 1 or 2, so later reloads restore instead of
	 * repeating the action.
	 */
	int status = 0;
	List<GroupItem> items2;
	String in;

	public FragmentSectionExpandable() {

	}

	public FragmentSectionExpandable(int row, int section) {
		this();
		this.row = row;
		this.section = section;
	}

	public FragmentSectionExpandable(int row, int section, int status) {
		this(row, section);
		this.status = status;
	}

	public FragmentSectionExpandable(int row, int section, int status,
			int background) {
		this(row, section, status);
		this.background = background;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so it only prepares data and the adapter. It needs
		// getArguments() to hold "in" and the activity to be attached.
		updateView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_expandable, container, false);
		listView = (AnimatedExpandableListView) v.findViewById(R.id.listView);
		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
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
		// The counter starts at 0 and rises on each display, so the hint appears for counts 0
		// through 5, six times in all. FragmentSectionList uses the same "TIMES" key, so both
		// screens share one limit on the same activity.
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
		// update is null only on this instance's first build; later calls reuse the arrays the
		// dialog already edits.
		if (update == null) {
			// When ManagerPunktow reports a saved selection, it is reused so a filter chosen
			// earlier carries over. Otherwise both arrays are loaded fresh from the database for
			// this category.
			if (ManagerPunktow.pobierzAkty()) {
				update = ManagerPunktow.getIdiki();
				update_late = ManagerPunktow.getIdikiOld();
			} else {
				update = db.getSubcategories(in);
				update_late = db.getSubcategories(in);
			}
			// Written back so that onResume, odswiezEkran and other screens read the same
			// selection arrays.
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
		// Trims the trailing comma. For example, ids 3, 7 and 9 with 3 and 9 selected build "3,9,"
		// and become "3,9". With nothing selected the string stays empty.
		if (idiki.length() > 0) {
			idiki = idiki.substring(0, idiki.length() - 1);
		}
		// Keeps the shared flat list in step with the same filter.
		ObjectAll.items = db.getAllObjectForCategoryFiltr(in, idiki);

		// The group order must match the order of the selected entries in update, because
		// doWithList and selectedSubcategory turn a group position into a subcategory by counting
		// only selected entries.
		items2 = db.getAllObjectForExpandableAdapter(in, idiki);
		adapter = new AdapterExpandable(getActivity(), items2, in, section, row);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView was created in onCreateView, which runs before onActivityCreated.
		listView.setAdapter(adapter);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width = metrics.widthPixels;
		if (listView != null) {
			// Places the expand indicator near the right edge, in raw pixels. On a 720-pixel-wide
			// screen it spans 670 to 710.
			changeListIndicatorPositio(width - 50,
					width - 10);
		}
		doWithList(status);
	}

	@SuppressLint("NewApi")
	private void changeListIndicatorPositio(int left, int right) {
		// setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
		// variant. The branch is the reason for @SuppressLint("NewApi").
		if (Build.VERSION.SDK_INT < 18) {
			listView.setIndicatorBounds(left, right);
		} else {
			listView.setIndicatorBoundsRelative(left, right);
		}
	}

	private void doWithList(int status) {
		if (status == 1) {
			rozwin();
			this.status = 0;
		} else if (status == 2) {
			zwin();
			this.status = 0;
		} else {
			// Re-expand the groups that were expanded before; groups are only the selected subcategories
			for (String group_pos : idsExpand) {
				// pos counts only selected subcategories, which gives the group index. For
				// example, with update = [A off, B on, C on] and C's id in idsExpand, C has pos 1,
				// so group 1 is expanded.
				int pos = 0;
				for (Podkategoria pod : update) {
					if (pod.status) {
						if (pod.id.equalsIgnoreCase(group_pos)) {
							listView.expandGroup(pos);
						}
						pos++;
					}
				}
			}
		}
	}

	public void filterSelection() {
		// Only one dialog is shown at a time. It is rebuilt on each call, so it always uses the
		// current adapterDialog.
		if (alert == null || (!alert.isShowing())) {
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.check_subcategory));
			builder.setAdapter(adapterDialog, null);
			// The null listeners are replaced in onShow. Setting a button's own OnClickListener
			// after show stops the dialog from dismissing automatically, which lets the confirm
			// button keep it open when nothing is selected.
			builder.setPositiveButton(getResources().getString(R.string.zatwierdz), null);
			builder.setNeutralButton(getResources().getString(R.string.wyczysc), null);
			builder.setNegativeButton(getResources().getString(R.string.alert_cancel), null);
			alert = builder.create();
			alert.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// Clears every status, then sets a new adapter on the dialog's list so the
					// rows redraw unchecked.
					Button neutral = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
					neutral.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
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
							// At least one subcategory must be selected to confirm; otherwise a
							// toast is shown and the dialog stays open.
							boolean akcept = false;
							for (Podkategoria el : adapterDialog.getSubcategories()) {
								if (el.status) {
									akcept = true;
									break;
								}
							}
							if (akcept) {
								alert.dismiss();
								// Commits the edit by copying each status into the confirmed
								// array, index by index.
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
							// Rolls back any unconfirmed toggles from the last confirmed statuses
							// before closing.
							for (int i = 0; i < update.length; i++) {
								update[i].status = update_late[i].status;
							}
							alert.dismiss();
						}
					});
				}
			});
			// Back or a tap outside the dialog performs the same rollback as the cancel button.
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					for (int i = 0; i < update.length; i++) {
						update[i].status = update_late[i].status;
						alert.dismiss();
					}
				}
			});
			// Captured here so the clear button can swap the adapter on the dialog's list.
			list_dialog = alert.getListView();
			alert.show();
		}
	}

	@Override
	public void onResume() {
		// Reloads only when a saved selection exists and new_map is set. new_map is cleared
		// afterwards, so one change causes one reload.
		if (ManagerPunktow.pobierzAkty() && ManagerPunktow.new_map) {
			String idiki = "";
			for (Podkategoria pod : ManagerPunktow.getIdiki()) {
				if (pod.status)
					idiki += pod.id + ",";
			}
			if (idiki.length() > 0) {
				idiki = idiki.substring(0, idiki.length() - 1);
			}
			ObjectAll.items = db.getAllObjectForCategoryFiltr(in, idiki);

			items2 = db.getAllObjectForExpandableAdapter(in, idiki);
			adapter = new AdapterExpandable(getActivity(), items2, in,
					section, row);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);

			update = ManagerPunktow.getIdiki();
			update_late = ManagerPunktow.getIdikiOld();
			adapterDialog = new AdapterForDialog(getActivity(),
					R.layout.list, update);
			// After update is replaced, so the groups are restored against the new selection.
			doWithList(status);
			ManagerPunktow.new_map = false;
		}
		super.onResume();
	}

	/**
	 * Repeats the filtered query from updateView, then re-attaches the adapter and re-applies the
	 * expansion state.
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
		ObjectAll.items = db.getAllObjectForCategoryFiltr(in, idiki);

		items2 = db.getAllObjectForExpandableAdapter(in, idiki);
		adapter = new AdapterExpandable(getActivity(), items2, in, section, row);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		doWithList(status);
	}

	// Maps a group position to its subcategory; groups are only the selected subcategories
	private Podkategoria selectedSubcategory(int groupPosition) {
		int pos = 0;
		for (Podkategoria pod : update) {
			if (pod.status) {
				if (pos == groupPosition) {
					return pod;
				}
				pos++;
			}
		}
		// Reached only when fewer selected entries exist than groupPosition + 1; it falls back to
		// the raw array index.
		return update[groupPosition];
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Returning true consumes the click, so the list's default toggle does not run on top of
		// the animated one.
		if (listView.isGroupExpanded(groupPosition)) {
			listView.collapseGroupWithAnimation(groupPosition);
			Podkategoria pod = selectedSubcategory(groupPosition);
			// Removes only the first matching id string.
			idsExpand.remove(pod.id);
		} else {
			listView.expandGroupWithAnimation(groupPosition);
			Podkategoria pod = selectedSubcategory(groupPosition);
			idsExpand.add(pod.id);
		}
		return true;
	}

	public void zwin() {
		if (listView != null) {
			// Clearing idsExpand keeps a later restore from re-expanding groups.
			listView.collapseAll();
			idsExpand.clear();
		}
	}

	public void rozwin() {
		if (listView != null) {
			listView.expandAll();
			// Rebuilt from the selected subcategories, so a later restore re-expands exactly these
			// groups.
			idsExpand.clear();
			for (Podkategoria pod : update) {
				if (pod.status) {
					idsExpand.add(pod.id);
				}

			}

		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {

		// Group and child positions index directly into items2, the same list the adapter was
		// built from.
		GroupItem groupItem = items2.get(groupPosition);
		Obiekt item = groupItem.items.get(childPosition);
		Intent intent = new Intent();
		// The detail screen is addressed by class name within this app's package, so the compiler
		// checks no reference to it.
		intent.setComponent(new ComponentName(getActivity().getPackageName(),
				"pl.wm.core.fragments.ActivityObjects"));
		intent.putExtra("title", item.getTitle());
		intent.putExtra("image", item.getImagePath());
		intent.putExtra("id", Integer.toString(item.getId()));
		intent.putExtra("view_type", Integer.toString(item.getViewType()));
		intent.putExtra("in", in);
		intent.putExtra("user", "false");
		intent.putExtra("position", Operations.getPositionObjectExpandable(
				items2, childPosition, groupPosition));
		// Started with REQUEST_EVENT as the request code.
		startActivityForResult(intent, REQUEST_EVENT);

		// Returning false leaves the click unconsumed.
		return false;
	}

}
