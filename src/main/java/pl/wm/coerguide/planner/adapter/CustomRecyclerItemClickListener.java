package pl.wm.coerguide.planner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import pl.wm.coreguide.trail.adapter.RecyclerItemClickListener;

/**
 * Reports a single tap and a long press on a RecyclerView row as the row's root view and adapter
 * position. The touch itself is never consumed, so scrolling keeps working.
 */
public class CustomRecyclerItemClickListener extends RecyclerItemClickListener {

    public interface OnItemClickListener extends RecyclerItemClickListener.OnItemClickListener {
        void onItemLongClick(View view, int position);
    }

    public CustomRecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        super(context, listener, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press comes from the detector's timer, so the row is looked up here.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(child, position);
                    }
                }
            }
        });
    }
}
