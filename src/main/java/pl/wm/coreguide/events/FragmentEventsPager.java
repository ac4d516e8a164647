/*
 * The event list given to the constructor goes into the arguments, and onCreate reads it back into
 * events. onCreateView then builds a pager whose adapter makes one promo card view per event
 * through FragmentEventOnlyOne.showEvent. Pages are plain views, not child fragments, and the
 * adapter adds them to and removes them from the pager itself.
 */
package pl.wm.coreguide.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pl.wm.coreguide.R;

/**
 * Promo events one per page, each shown like FragmentEventOnlyOne. The host activity must
 * implement EventInterface.
 */
public class FragmentEventsPager extends Fragment {

	ArrayList<CGEventObject> events;

	/**
	 * The system calls this constructor when it recreates the fragment and hands back the saved
	 * arguments before onCreate.
	 */
	public FragmentEventsPager() {

	}

	public FragmentEventsPager(ArrayList<CGEventObject> events) {
		// Kept in the arguments, so a fragment rebuilt by the system gets them back.
		Bundle args = new Bundle();
		args.putParcelableArrayList("promo", events);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so events is set before the adapter first calls
		// getCount.
		events = getArguments().getParcelableArrayList("promo");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = (ViewPager) inflater.inflate(R.layout.view_event_promo_pager, container, false);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// There is one page per event, and an empty list gives a pager with no pages.
				return events.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page key returned by instantiateItem is the card view itself, so keys are
				// compared by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup pagerView, int position) {
				View card = inflater.inflate(R.layout.view_event_promo_item, pagerView, false);
				// Passing this fragment lets the card's placeholder and its tap reach the host
				// activity when they are used.
				FragmentEventOnlyOne.showEvent(FragmentEventsPager.this, card, events.get(position));
				pagerView.addView(card);
				return card;
			}

			@Override
			public void destroyItem(ViewGroup pagerView, int position, Object object) {
				// object is the card returned for this position by instantiateItem.
				pagerView.removeView((View) object);
			}
		});
		return pager;
	}
}
