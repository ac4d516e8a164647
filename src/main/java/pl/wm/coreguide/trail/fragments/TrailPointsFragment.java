/*
 * Shows the trail's points as swipeable slides in a ViewPager, one TrailSlideFragment per point,
 * using the point list from the host activity's ITrailSourceInterface. Page changes are reported
 * to the target fragment through ITrailInteractionInterfaceMP, and select lets that fragment move
 * the pager, so both views follow the same point position. The adapter passes the interaction
 * interface to every slide it creates or gets back from saved state.
 */
package pl.wm.coreguide.trail.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.trail.ITrailInterface;
import pl.wm.coreguide.trail.model.CGTrailPointObject;

public class TrailPointsFragment extends Fragment {

    private ITrailInterface.ITrailSourceInterface iTrailSourceInterface;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;


    /**
     * Set in onCreate from the target fragment and cleared in onDestroy.
     */
    private ITrailInterface.ITrailInteractionInterfaceMP iTrailInteractionInterfaceMP;

    public TrailPointsFragment() {
        // Required empty public constructor
    }
    public static TrailPointsFragment newInstance() {
        TrailPointsFragment fragment = new TrailPointsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the slides built in initAdapter receive the
        // interface.
        attachInteractionFragment(getTargetFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View superView = inflater.inflate(R.layout.fragment_trail_points, container, false);
        initAdapter(superView);
        return superView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            iTrailSourceInterface = (ITrailInterface.ITrailSourceInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ITrailSourceInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // initAdapter reads this, so the view has to be created while the fragment is attached.
        iTrailSourceInterface = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        iTrailInteractionInterfaceMP = null;
    }

    public void attachInteractionFragment(Fragment fragment) {
        // This makes sure that the target fragment has implemented
        // the callback interface. If not, it throws an exception
        try {
            iTrailInteractionInterfaceMP = (ITrailInterface.ITrailInteractionInterfaceMP) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement ITrailContentInterface");
        }
    }

    private void initAdapter(View superView) {
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) superView.findViewById(R.id.pager);
        // The adapter keeps this list, and its page count is the list's current size.
        mPagerAdapter = new TrailSlidePagerAdapter(getChildFragmentManager(),iTrailSourceInterface.points());
        mPager.setAdapter(mPagerAdapter);
        // The adapter also serves as the page change listener, so it can both report the new
        // position and reach the selected slide.
        mPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) mPagerAdapter);
    }

    public void select(int position) {
        // Moving to a different page triggers onPageSelected, which reports the position back
        // through the interaction interface.
        mPager.setCurrentItem(position);
    }

    private class TrailSlidePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Maps positions to slides that are currently instantiated; weak references do not keep a
         * slide alive after the pager's state adapter has let it go.
         */
        private SparseArray<WeakReference<Fragment>> mFragments;
        List<CGTrailPointObject> points;

        public TrailSlidePagerAdapter(FragmentManager fm,List<CGTrailPointObject> points) {
            super(fm);
            mFragments = new SparseArray<>();
            this.points = points;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored from saved state without calling getItem, so
            // recording here, and handing the interface on, covers both cases.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            ((TrailSlideFragment) f).setInterface(iTrailInteractionInterfaceMP);
            mFragments.put(position, new WeakReference<>(f));
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry stops getFragment from handing back a slide that was destroyed.
            mFragments.remove(position);
        }

        /**
         * Returns the live slide recorded for the position, or a new one for that point with the
         * interface already set. The superclass calls getItem only when it has no fragment for the
         * position, which leads to the new-slide path.
         */
        public Fragment getFragment(int position) {
            WeakReference<Fragment> ref = mFragments.get(position);
            Fragment fragment = null;
            if (ref != null) {
                fragment = ref.get();
            }

            if (fragment == null) {
                TrailSlideFragment trailSlideFragment = TrailSlideFragment.newInstance(points.get(position));
                trailSlideFragment.setInterface(iTrailInteractionInterfaceMP);
                fragment = trailSlideFragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return points.size();
        }


        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * getItem goes through getFragment, which finds the slide recorded by instantiateItem for
         * the selected page, so the scroll check runs on the visible slide.
         */
        @Override
        public void onPageSelected(int position) {
            iTrailInteractionInterfaceMP.onSlidePointSelected(position);
            TrailSlideFragment trailSlideFragment = (TrailSlideFragment) getItem(position);
            trailSlideFragment.isScrollViewAttach();
        }
    }

}
