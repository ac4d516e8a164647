package pl.wm.coreguide.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per given fragment. Pages out of reach are dropped and their state kept, since a
 * category may hold many objects.
 */
public class AdapterObjects extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;

	public AdapterObjects(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
