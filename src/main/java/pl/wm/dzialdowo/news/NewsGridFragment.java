/*
 * Article grid fragment for one community id, built the same way as the events list. The id
 * travels in the arguments, is read before the base onCreate, and is exposed through
 * communityId(). -1 stands for no community when none is given.
 */
package pl.wm.dzialdowo.news;

import android.os.Bundle;
import android.view.View;

import pl.wm.coreguide.news.AbstractArticlesGridFragment;
import pl.wm.dzialdowomiasto.R;

public class NewsGridFragment extends AbstractArticlesGridFragment {
	
	private static final String NEWS_COMM_ID = "comm_id";
	
	private int activeCommunityId = -1;
	
	public static NewsGridFragment newInstance(int comm_id) {
		NewsGridFragment newsGridFragment = new NewsGridFragment();
		Bundle args = new Bundle(1);
		args.putInt(NEWS_COMM_ID, comm_id);
		newsGridFragment.setArguments(args);
		return newsGridFragment;
	}
	
	public static NewsGridFragment newInstance() {
		return newInstance(-1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activeCommunityId = getArguments().getInt(NEWS_COMM_ID, -1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int gridView() {
		return R.layout.m_grid_view;
	}

	@Override
	protected int gridItemView() {
		return R.layout.elk_grid_item;
	}

	@Override
	protected void viewCreated(View layout) {
	}
	
	@Override
	protected int communityId() {
		return activeCommunityId;
	}
	
	public void changeCommunityId(int commId) {
		activeCommunityId = commId;
		// The grid refreshes only while the fragment is added. If this runs before onCreate, the
		// read from the arguments replaces the id set here.
		if(isAdded()) { 
			super.refreshGrid();
		}
	}
}
