/*
 * Lays out the trail screen as a drag panel, with a map area on top and a points list below, and
 * relays events between the two child fragments. onAttach takes the activity as the trail source,
 * and onCreateView needs that source before it sizes the map and decides whether to attach the
 * list. Both children are given this fragment as their target fragment. A marker click is
 * forwarded to the list's select method, and a slide selection to the map's. Each panel state
 * change is posted on the default EventBus.
 */
package pl.wm.coreguide.trail.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import pl.wm.coreguide.R;
import pl.wm.coreguide.trail.ITrailInterface;
import pl.wm.coreguide.utilities.ScreenUtil;
import pl.wm.coreguide.widget.dragtoplayout.DragTopLayout;

public class TrailContentFragment extends Fragment implements ITrailInterface.ITrailInteractionInterfaceMP {

	private ITrailInterface.ITrailSourceInterface iTrailSourceInterface;
	private DragTopLayout dragLayout;

	public static TrailContentFragment newInstance() {
		TrailContentFragment fragment = new TrailContentFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View superView = inflater.inflate(R.layout.fragment_trail_content, container, false);
		initView(superView);
		attachMap();
		// With no points, the list fragment is not added and the map keeps the height the layout
		// gives it.
		if (iTrailSourceInterface.points().size() != 0)
			attachPoints();
		return superView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			iTrailSourceInterface = (ITrailInterface.ITrailSourceInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IPlannerListDetails");
		}
	}

	private void initView(View superView) {
		// The inflated root must itself be the DragTopLayout, or this cast fails.
		dragLayout = (DragTopLayout) superView;
		// Touch mode starts enabled, and onTouchModeChange lets callers switch it later.
		dragLayout.setTouchMode(true);
		setDragListener(dragLayout);
		reParamsMap(superView);
	}

	private void reParamsMap(View superView) {
		if (iTrailSourceInterface.points().size() != 0) {
			LinearLayout top_view = (LinearLayout) superView.findViewById(R.id.map_content);
			setMapViewParams(top_view);
		}
	}

	private void setDragListener(DragTopLayout dragLayout) {
		dragLayout.listener(new DragTopLayout.PanelListener() {
			@Override
			public void onSliding(float ratio) {

			}

			@Override
			public void onRefresh() {

			}

			@Override
			public void onPanelStateChanged(DragTopLayout.PanelState panelState) {
				
				// Posts the PanelState value itself, so subscribers receive it by its enum type.
				EventBus.getDefault().post(panelState);
			}
		});
	}

	private void setMapViewParams(LinearLayout top_view) {
		// The cast assumes the map container's parent is a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) top_view.getLayoutParams();
		int screenHeight = ScreenUtil.screenHeight(getActivity());
		// Worked example: a 1920-pixel screen gives 1920/3 = 640, times 2 = 1280. The division
		// happens first, so a height of 1000 gives 333*2 = 666.
		params.height = (screenHeight / 3) * 2;
		top_view.setLayoutParams(params);
	}

	private void attachMap() {
		TrailMapFragment trailMapFragment = TrailMapFragment.newInstance();
		trailMapFragment.setTargetFragment(this, 0);
		// This is the manager that this fragment itself belongs to, not a child manager, so the
		// map and list are placed into containers inside this fragment's view through that same
		// manager.
		FragmentManager fragmentManager = getFragmentManager();

		FragmentTransaction ft = fragmentManager.beginTransaction();
		// replace rather than add, so a repeated call from shouldRefresh swaps in a new instance
		// instead of stacking another on top.
		ft.replace(R.id.map_content, trailMapFragment, "trail_map_fragment");
		ft.commit();
	}

	private void attachPoints() {
		TrailPointsFragment trailPointsFragment = TrailPointsFragment.newInstance();
		trailPointsFragment.setTargetFragment(this, 0);
		FragmentManager fragmentManager = getFragmentManager();

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.points_content, trailPointsFragment, "trail_points_fragment");
		ft.commit();
	}

	private TrailMapFragment attachedTrailMapFragment() {
		Fragment trailMapFragment = getFragmentManager().findFragmentByTag("trail_map_fragment");
		if (trailMapFragment != null) {
			return (TrailMapFragment) trailMapFragment;
		}
		return null;
	}

	@Override
	public void onMarkerPointClicked(int markerNumber) {
		FragmentManager fragmentManager = getFragmentManager();
		// Looked up by container id. Nothing happens if no list fragment fills that container.
		Fragment pointsFragment = fragmentManager.findFragmentById(R.id.points_content);
		if (pointsFragment != null) {
			TrailPointsFragment trailPointsFragment = ((TrailPointsFragment) pointsFragment);
			trailPointsFragment.select(markerNumber);
		}
	}

	@Override
	public void onSlidePointSelected(int selectedPosition) {
		FragmentManager fragmentManager = getFragmentManager();
		TrailMapFragment trailMapFragment = (TrailMapFragment) fragmentManager.findFragmentById(R.id.map_content);
		// Forwards the position selected in the list to the map fragment currently in the map
		// container.
		trailMapFragment.select(selectedPosition);
	}

	@Override
	public void onTouchModeChange(boolean state) {
		dragLayout.setTouchMode(state);
	}

	@Override
	public DragTopLayout.PanelState panelState() {
		return dragLayout.getState();
	}

	@Override
	public void onClickView() {
		// Collapsed opens the top view and any other state closes it, both with animation.
		if (dragLayout.getState() == DragTopLayout.PanelState.COLLAPSED) {
			dragLayout.openTopView(true);
		} else {
			dragLayout.closeTopView(true);
		}
	}

	/**
	 * When refreshAll is set, the map is reloaded in place, or attached if the tag lookup finds no
	 * map. The points list is replaced on every call, whatever the flag.
	 */
	public void shouldRefresh(boolean refreshAll) {
		if (refreshAll) {
			TrailMapFragment trailMapFragment = attachedTrailMapFragment();
			if (trailMapFragment == null) {
				attachMap();
			} else {
				trailMapFragment.reload();
			}
		}
		attachPoints();
	}
}
