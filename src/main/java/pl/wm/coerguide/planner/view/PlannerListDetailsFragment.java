/*
 * Shows the points of the trail held by the host activity in a two-column grid. A tap on a swipe
 * row toggles it open or closed, and a delete request from the grid adapter removes that point
 * from the stored planned trail. The host activity must implement
 * ITrailInterface.ITrailSourceInterface, because onCreateView builds the adapter from its
 * points(). After a delete, the trail is rebuilt with prepareForTrailView and sent back to the
 * host through updateTrail.
 */
package pl.wm.coerguide.planner.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;

import pl.wm.coerguide.planner.adapter.PlannerGridViewAdapter;
import pl.wm.coerguide.planner.model.CGPlanedTrail;
import pl.wm.coerguide.planner.model.CGPlanedTrailPoint;
import pl.wm.coreguide.R;
import pl.wm.coreguide.other.Operations;
import pl.wm.coreguide.trail.ITrailInterface;
import pl.wm.coreguide.trail.adapter.RecyclerItemClickListener;
import pl.wm.coreguide.trail.model.CGTrailPointObject;

public class PlannerListDetailsFragment extends Fragment implements PlannerGridViewAdapter.IPlannerGridCallback, RecyclerItemClickListener.OnItemClickListener {


    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PlannerGridViewAdapter plannerGridViewAdapter;
    /**
     * Set in onAttach and cleared in onDetach; onCreateView, delete and the adapter setup all call
     * through it, so they only work while the fragment is attached.
     */
    ITrailInterface.ITrailSourceInterface iTrailSourceInterface;

    public PlannerListDetailsFragment() {

    }

    public static PlannerListDetailsFragment newInstance() {
        PlannerListDetailsFragment fragment = new PlannerListDetailsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout manager and the adapter must both exist before initView, because initView
        // installs them on the recycler view.
        View superView = inflater.inflate(R.layout.fragment_planner_details, container, false);
        initManager();
        initAdapter();
        initView(superView);
        return superView;
    }

    private void initManager() {
        // Two columns, vertical, and the layout is not reversed.
        mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
    }

    private void initAdapter() {
        // The host's point list is read once, when the view is created; registering this fragment
        // as the callback routes the adapter's delete requests to delete().
        plannerGridViewAdapter = new PlannerGridViewAdapter(iTrailSourceInterface.points());
        plannerGridViewAdapter.setCallback(this);
    }

    private void initView(View superView) {
        this.mRecyclerView = (RecyclerView) superView.findViewById(R.id.my_recycler_view);
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        this.mRecyclerView.setAdapter(plannerGridViewAdapter);
        this.mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
        // 12 dp is converted to pixels for the current screen density before it is given to the
        // item decoration.
        this.mRecyclerView.addItemDecoration(new PlannerListDetailsItemDecoration((int) Operations.pxFromDp(12, getActivity())));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the source interface, the cast fails and is
            // rethrown as a ClassCastException whose message names the activity.
            this.iTrailSourceInterface = (ITrailInterface.ITrailSourceInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IPlannerListDetails");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iTrailSourceInterface = null;
    }


    @Override
    public void delete(CGTrailPointObject pointObject) {
        // The stored planned trail is found by the id of the host's current trail object; if none
        // matches, nothing is deleted and the host is not updated.
        CGPlanedTrail plannedTrail = CGPlanedTrail.getTrail(Long.valueOf(iTrailSourceInterface.trailObject().getId()));
        if (plannedTrail != null) {
            // The point is matched within that trail by the point object's id.
            CGPlanedTrailPoint trailPoint = CGPlanedTrailPoint.getSingle(plannedTrail, Integer.valueOf(pointObject.getId()));
            plannedTrail.deleteChilder(trailPoint);
            iTrailSourceInterface.updateTrail(plannedTrail.prepareForTrailView(), true);
        }


    }

    @Override
    public void onItemClick(View view, int position) {
        // Only SwipeLayout rows react to a tap. An open row closes, and any other state opens it.
        if (view instanceof SwipeLayout) {
            SwipeLayout swipeLayout = (SwipeLayout) view;
            if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                swipeLayout.close();
            } else {
                swipeLayout.open();
            }
        }

    }
}
