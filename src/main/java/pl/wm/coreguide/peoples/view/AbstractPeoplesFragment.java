/*
 * Fragment showing a people list in a vertical RecyclerView, with subclasses supplying the rows,
 * the adapter and what a person tap does. onCreateView inflates the layout and wires the list.
 * Taps arrive through RecyclerItemClickListener as positions, which are looked up in
 * peoplesList(), so that list must hold the same rows in the same order as the adapter's. Header
 * taps are ignored, and only person rows reach onPersonClicked.
 */
package pl.wm.coreguide.peoples.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.peoples.model.AbstractPeopleListAdapter;
import pl.wm.coreguide.peoples.model.CGPersonBase;
import pl.wm.coreguide.peoples.model.CGPersonModel;
import pl.wm.coreguide.trail.adapter.RecyclerItemClickListener;

public abstract class AbstractPeoplesFragment extends Fragment implements RecyclerItemClickListener.OnItemClickListener {

    public abstract List<CGPersonBase> peoplesList();

    public abstract AbstractPeopleListAdapter recycleAdapter();

    public abstract void onPersonClicked(CGPersonModel person);

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a RecyclerView with id my_recycler_view, or initViews fails.
        final View superView = inflater.inflate(R.layout.fragment_trails, container, false);
        initViews(superView);
        return superView;
    }

    @Override
    public void onItemClick(View view, int position) {
        CGPersonBase personBase = peoplesList().get(position);
        // Checking classType before casting keeps header rows from reaching onPersonClicked.
        if (personBase.classType() == CGPersonBase.TYPE_PERSON) {
            onPersonClicked((CGPersonModel) personBase);
        }
    }

    private void initManager() {
        mLayoutManager = new LinearLayoutManager(getActivity());
    }

    private void initViews(View superView) {
        mRecyclerView = (RecyclerView) superView.findViewById(R.id.my_recycler_view);
        // A layout manager serves one RecyclerView, so each new view gets its own.
        initManager();
        // setHasFixedSize lets the list skip re-measuring itself when items change, since its size
        // does not depend on the content.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(recycleAdapter());
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), this));
    }
}
