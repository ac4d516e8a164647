/*
 * Shows trail points as swipeable rows whose hidden trash control deletes the point. Each row is
 * built once with a reveal listener, and every bind sets its title and a fresh click handler. The
 * handler closes open swipe rows, removes the point from the list passed to the constructor,
 * notifies the RecyclerView, and then hands the removed point to the registered callback. The
 * inherited item manager tracks which rows are open and finds each row's swipe layout through
 * getSwipeLayoutResourceId.
 */
package pl.wm.coerguide.planner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.trail.model.CGTrailPointObject;

public class PlannerGridViewAdapter extends RecyclerSwipeAdapter<PlannerGridViewAdapter.ViewHolder> implements
        SwipeLayout.OnRevealListener {

    /**
     * Same list object the caller passed in, so deletions made here change the caller's list too.
     */
    private List<CGTrailPointObject> points;
    /**
     * Optional; while it is null, tapping the trash control does nothing, not even removing the
     * row.
     */
    private IPlannerGridCallback callback;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public SwipeLayout swipeLayout;

        public ViewHolder(View v) {
            super(v);
            titleTextView = (TextView) v.findViewById(R.id.name);
            swipeLayout = ((SwipeLayout) v.findViewById(R.id.swipe));
        }
    }

    public PlannerGridViewAdapter(List<CGTrailPointObject> points) {
        this.points = points;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.planner_grid_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // onReveal on this adapter scales the trash icon while R.id.trashh is being revealed; added
        // once per row view, not on every bind.
        vh.swipeLayout.addRevealListener(R.id.trashh, this);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CGTrailPointObject pointObject = points.get(position);
        holder.titleTextView.setText(pointObject.getName());

        // The handler captures this bind's position and point, so each rebind replaces it with one
        // matching the row's current data.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Open swipe rows are closed and forgotten before the list shrinks, so no row
                    // stays open at a shifted position.
                    mItemManger.removeShownLayouts(holder.swipeLayout);
                    mItemManger.closeAllItems();
                    points.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows after the removed one so their handlers pick up their new,
                    // lower positions.
                    notifyItemRangeChanged(position, points.size());
                    callback.delete(pointObject);
                }
            }
        };

        holder.swipeLayout.findViewById(R.id.trashh).setTag(onClickListener);
        holder.swipeLayout.findViewById(R.id.trashh).setOnClickListener(onClickListener);

        // Lets the item manager restore this row's open or closed swipe state for the given
        // position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public void onReveal(View child, SwipeLayout.DragEdge edge, float fraction, int distance) {
        // fraction grows from 0 when hidden to 1 when fully shown, so the icon grows with the
        // swipe; at half revealed it is drawn at 50% size.
        View trash = child.findViewById(R.id.trash);
        ViewHelper.setScaleX(trash, fraction);
        ViewHelper.setScaleY(trash, fraction);
    }

    public void setCallback(IPlannerGridCallback callback) {
        this.callback = callback;
    }

    public interface IPlannerGridCallback {
        void delete(CGTrailPointObject trailPointObject);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, so the position does not matter.
        return R.id.swipe;
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

}
