/*
 * Lists planned trails followed by one extra row for adding a trail. getItemCount reports one more
 * row than there are trails, getItemViewType marks the last position as the add row, and creation
 * and binding branch on that type. Only trail rows get data: the uppercased name and the point
 * count out of 8. With an empty list the only row is the add row.
 */
package pl.wm.coerguide.planner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import pl.wm.coerguide.planner.model.CGPlanedTrail;
import pl.wm.coreguide.R;

public class PlannerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_TRAIL = 0;
    private static final int VIEW_TYPE_ADD = 1;

    private List<CGPlanedTrail> planedTrails;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public TextView numberOfItemsTextView;

        public ViewHolder(View v) {
            super(v);
            titleTextView = (TextView) v.findViewById(R.id.title);
            numberOfItemsTextView = (TextView) v.findViewById(R.id.number_of_points);
        }
    }

    public static class ViewHolderAdd extends RecyclerView.ViewHolder {

        public ViewHolderAdd(View v) {
            super(v);
        }
    }

    public PlannerListAdapter(List<CGPlanedTrail> planedTrails) {
        this.planedTrails = planedTrails;
    }

    @Override
    public int getItemViewType(int position) {
        // Three trails give a count of 4, so positions 0 to 2 are trails and position 3 is the add
        // row.
        return position == getItemCount() - 1 ? VIEW_TYPE_ADD : VIEW_TYPE_TRAIL;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_TYPE_ADD) {
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_planner_trail_add, parent, false);
            holder = new ViewHolderAdd(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_planner_trail, parent, false);
            holder = new ViewHolder(v);
        }

        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int type = getItemViewType(position);

        // The add row has no backing trail; indexing the list at its position would run one past
        // the end.
        if (type != VIEW_TYPE_ADD) {
            final CGPlanedTrail planedTrail = planedTrails.get(position);
            final ViewHolder vh = ((ViewHolder) holder);
            // Uppercasing uses the device locale, so the result can differ between languages.
            vh.titleTextView.setText(planedTrail.name.toUpperCase(Locale.getDefault()));
            // points() queries the database and sorts the result on every bind; the 8 matches the
            // limit checked by isFULL in CGPlanedTrail.
            vh.numberOfItemsTextView.setText(String.valueOf(planedTrail.points().size()) + " / 8");
        }
    }

    @Override
    public int getItemCount() {
        return planedTrails.size() + 1;
    }

}
