/*
 * Event list fragment bound to one community id. newInstance stores the id in the arguments, and
 * onCreate reads it before the base class initialises. The base class then gets the row layout,
 * the empty-state view and the id through the overridden hooks. changeCommunityId swaps the id
 * later and refreshes only while the fragment is added. Tapping a row opens ActivityEvent with
 * that event's id.
 */
package pl.wm.dzialdowo.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import pl.wm.coreguide.activity.ActivityEvent;
import pl.wm.coreguide.events.AbstractListEventsFragment;
import pl.wm.coreguide.events.CGEventObject;
import pl.wm.dzialdowomiasto.R;

public class EventsListFragment extends AbstractListEventsFragment {

	private static final String EVENTS_COMM_ID = "comm_id";
	
	private TextView emptyTextView;
	
	private int activeCommunityId = 0;
	
	public static EventsListFragment newInstance(int comm_id) {
		EventsListFragment eventsListFragment = new EventsListFragment();
		Bundle args = new Bundle(1);
		args.putInt(EVENTS_COMM_ID, comm_id);
		eventsListFragment.setArguments(args);
		return eventsListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The id is read before super.onCreate, so communityId() already returns it if the base
		// class asks during creation. It defaults to 0 when the argument is missing.
		activeCommunityId = getArguments().getInt(EVENTS_COMM_ID, 0);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View superView = inflater.inflate(R.layout.list_filter_info, container, false);
		emptyTextView = (TextView) superView.findViewById(R.id.info_download);
		// The base view returned here is discarded, and the filter-info layout is shown instead.
		super.onCreateView(inflater, container, savedInstanceState);
		return superView;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Adapter items are cast to CGEventObject, so the list must hold only events.
		CGEventObject event = (CGEventObject) l.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), ActivityEvent.class);
		intent.putExtra("id", event.id);
		startActivity(intent);
	}	
	
	@Override
	protected TextView emptyTextView() {
		return emptyTextView;
	}

	@Override
	protected int rowItem() {
		return R.layout.m_event_item;
	}

	@Override
	protected int communityId() {
		return activeCommunityId;
	}
	
	public void changeCommunityId(int commId) {
		activeCommunityId = commId;
		// Before the fragment is added, only the field changes, and a later onCreate overwrites it
		// again from the arguments.
		if (isAdded()) {
			super.refreshListView();
		}
	}
}
