/*
 * Hosts promo events in a child container, choosing a pager for several events and a single-event
 * view otherwise. The list and transparency flag travel in the arguments bundle set by newInstance
 * and are read back in onCreate.
 */
package pl.wm.coreguide.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pl.wm.coreguide.R;

public class FragmentEventPromo extends Fragment {

	ArrayList<CGEventObject> events;
	boolean isTransparent = false;

	public static FragmentEventPromo newInstance(ArrayList<CGEventObject> event, boolean isTransparent) {
		FragmentEventPromo fragmentDemo = new FragmentEventPromo();
		Bundle args = new Bundle();
		args.putParcelableArrayList("promo", event);
		args.putBoolean("isTransparent", isTransparent);
		fragmentDemo.setArguments(args);
		return fragmentDemo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		events = getArguments().getParcelableArrayList("promo");
		isTransparent = getArguments().getBoolean("isTransparent");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContent();
	}

	private void setContent() {
		// setContent runs from both onCreateView and onActivityCreated; replace swaps the child
		// each time rather than stacking a second one.
		if (events != null && events.size()>1) {
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.container_promo, new FragmentEventsPager(events));
			transaction.commit();
		} else if ((events==null || events.size()<=1) && !isTransparent) {
			FragmentEventOnlyOne onlyOneEvent = FragmentEventOnlyOne
					.newInstance((events == null || events.size() == 0) ? null
							: events.get(0));
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.container_promo, onlyOneEvent);
			transaction.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_event_promo, container, false);
		setContent();
		return v;
	}

}
