/*
 * Lists every stored planned trail, plus one extra row after the last trail for creating a new
 * one. A tap on the extra row asks for a name, then saves and appends a new trail. If the host
 * activity implements IPlannerListFragment, a tap on a trail adds the host's object to that trail;
 * otherwise the trail opens in TrailActivity. A long press on a trail row asks before deleting the
 * trail with its points. The loaded list is shared with the adapter, so every add or remove
 * changes it in place and tells the adapter the matching position.
 */
package pl.wm.coerguide.planner.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import pl.wm.coerguide.planner.adapter.CustomRecyclerItemClickListener;
import pl.wm.coerguide.planner.adapter.PlannerListAdapter;
import pl.wm.coerguide.planner.model.CGPlanedTrail;
import pl.wm.coerguide.planner.model.CGPlanedTrailPoint;
import pl.wm.coreguide.R;
import pl.wm.coreguide.main.OpisObiektu;
import pl.wm.coreguide.trail.fragments.TrailActivity;

public class PlannerListFragment extends Fragment implements CustomRecyclerItemClickListener.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Loaded once in onCreate and given to the adapter as the same list; the position numbers used
     * here must match the adapter's rows.
     */
    private List<CGPlanedTrail> planedTrails;
    private PlannerListAdapter plannerAdapter;
    /**
     * Stays null when the host does not implement the interface, which switches taps from adding
     * objects to opening trails.
     */
    private IPlannerListFragment interfacePlanner;

    public PlannerListFragment() {

    }

    public static PlannerListFragment newInstance() {
        PlannerListFragment fragment = new PlannerListFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be loaded here, before onCreateView builds the adapter from it.
        setupPoints();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface is accepted silently and leaves the fragment in browse
        // mode.
        if (activity instanceof IPlannerListFragment) {
            this.interfacePlanner = (IPlannerListFragment) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = inflater.inflate(R.layout.fragment_trails, container, false);
        initManager();
        initAdapter();
        initViews(superView);
        return superView;
    }


    private void setupPoints() {
        planedTrails = CGPlanedTrail.getAll();
    }

    private void initViews(View superView) {
        mRecyclerView = (RecyclerView) superView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(plannerAdapter);

        mRecyclerView.addOnItemTouchListener(
                new CustomRecyclerItemClickListener(getActivity(), mRecyclerView, this));
    }

    private void initManager() {
        mLayoutManager = new LinearLayoutManager(getActivity());
    }

    private void initAdapter() {
        plannerAdapter = new PlannerListAdapter(planedTrails);
    }


    @Override
    public void onItemClick(View view, int position) {
        // The row after the last trail creates a new trail
        if (position == planedTrails.size()) {
            showFormForTitle();
        } else if (interfacePlanner != null) {
            addNewItem(position);
        } else if (planedTrails.get(position).points().size() == 0) {
            Toast.makeText(getActivity(), "Musisz dodać obiekty.", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), TrailActivity.class);
            // The trail is converted with prepareForTrailView and passed under the "trailObject"
            // extra.
            intent.putExtra("trailObject", planedTrails.get(position).prepareForTrailView());
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The extra create row at position size() cannot be deleted.
        if (position != planedTrails.size())
            showDeleteDialog(position);
    }

    private void addNewItem(int position) {
        OpisObiektu op = interfacePlanner.toInsertInPlaner();
        CGPlanedTrail plannerTrail = planedTrails.get(position);
        CGPlanedTrailPoint trailPoint = CGPlanedTrailPoint.getSingle(plannerTrail, op.getId());
        CGPlanedTrailPoint trailPointMaxOrder = CGPlanedTrailPoint.getSingleMaxOrder(plannerTrail);
        // The duplicate check comes first, so an object already in a full trail is reported as
        // ITEM_EXIST, not FULL.
        if (trailPoint != null) {
            interfacePlanner.onPlannerError(PLANNER_ERROR.ITEM_EXIST);
        } else if (plannerTrail.isFULL()) {
            interfacePlanner.onPlannerError(PLANNER_ERROR.FULL);
        } else {

            // The new point goes after the highest existing order. For example, a max order of 4
            // gives 5, and a trail with no points starts at 0.
            int order = trailPointMaxOrder == null ? 0 : trailPointMaxOrder.point_order + 1;
            // The spanned description is flattened to a plain string before it is stored.
            CGPlanedTrailPoint trailPoint1 = new CGPlanedTrailPoint(plannerTrail, op.getId(), op.getTitle(), op.getSpannedDescription(getActivity()).toString(), op.getLongitude(), op.getLatitude(), op.getMainOId(), op.getIdPod(), order);

            plannerTrail.addPointToTrail(trailPoint1);
            // Only the tapped row is redrawn, and then the host is told which trail received the
            // object.
            plannerAdapter.notifyItemChanged(position);
            interfacePlanner.onPlannerSelectedTrail(planedTrails.get(position));
        }

    }

    private void showFormForTitle() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Wprowadz własną nazwę trasy");


        final EditText input = new EditText(getActivity());
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // The title is taken as typed, including an empty one. The trail is saved before
                // it is appended, and the new row goes at size() - 1, which pushes the create row
                // down by one.
                CGPlanedTrail plannedTrail = new CGPlanedTrail(value, null);
                plannedTrail.save();
                planedTrails.add(plannedTrail);
                plannerAdapter.notifyItemInserted(planedTrails.size() - 1);
            }
        });

        alert.setNegativeButton("Anuluj",
                null);
        alert.show();
    }

    private void showDeleteDialog(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Czy na pewno chcesz usunąć?");

        alert.setPositiveButton("TAK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The position is fixed when the dialog opens, but the trail is looked up only
                // when the user confirms.
                CGPlanedTrail plannedTrail = planedTrails.get(position);
                // Storage is deleted first, then the trail is removed from the list by object and
                // the row at that position is dropped.
                plannedTrail.deleteWithChildren();
                planedTrails.remove(plannedTrail);
                plannerAdapter.notifyItemRemoved(position);
            }
        });

        alert.setNegativeButton("Anuluj",
                null);
        alert.show();
    }

    /**
     * Host contract for insert mode. toInsertInPlaner supplies the object, onPlannerSelectedTrail
     * follows a successful add, and onPlannerError reports a rejected one.
     */
    public interface IPlannerListFragment {
        public OpisObiektu toInsertInPlaner();

        public void onPlannerSelectedTrail(CGPlanedTrail planedTrail);

        public void onPlannerError(PLANNER_ERROR plannerError);
    }

    /**
     * FULL is raised when the trail reports isFULL, and ITEM_EXIST when the object's id is already
     * in the trail.
     */
    public enum PLANNER_ERROR {
        FULL, ITEM_EXIST
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on resume without reloading the list from storage.
        if (plannerAdapter != null)
            plannerAdapter.notifyDataSetChanged();
    }
}
