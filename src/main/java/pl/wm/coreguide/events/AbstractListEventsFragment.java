/*
 * Base list fragment showing events loaded from the read-only database, filtered by a community id
 * chosen by each subclass. onCreate loads every event once into allEvents. refreshListView then
 * copies the matching ones into activeEvents, the list the adapter was built on, and toggles the
 * subclass's empty-text view. Subclasses supply the community id, the empty view and the row
 * layout; the adapter fills rows through a ViewHolder and loads thumbnails with Universal Image
 * Loader.
 */
package pl.wm.coreguide.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.database.DatabaseControlReadOnly;

public abstract class AbstractListEventsFragment extends ListFragment {

    private List<CGEventObject> allEvents = new ArrayList<CGEventObject>();
    /**
     * The adapter keeps this exact list, so it must be changed in place with clear/addAll and
     * never reassigned.
     */
    private List<CGEventObject> activeEvents = new ArrayList<CGEventObject>();
    private EventsListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
        allEvents = db.getEvents();  // all events
        adapter = new EventsListAdapter(getActivity(), activeEvents);
        setListAdapter(adapter);
        // Needs the adapter set first, since refreshListView notifies it; it can be called again
        // later to re-filter.
        refreshListView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // May run before the subclass's empty view exists; setEmptyView ignores a null view.
        setEmptyView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Mutates the passed calendar: for example midnight with hourStart 10 and hourEnd 12 gives
     * beginTime 10:00 and endTime 12:00, leaving the caller's Calendar at 12:00.
     */
    public void addEventToCalendar(String eventName, Calendar calendar, int hourStart, int hourEnd, String description, String place) {
        calendar.add(Calendar.HOUR, hourStart);
        // ACTION_EDIT with the event item type opens a calendar editor prefilled from these
        // extras.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", calendar.getTimeInMillis());
        intent.putExtra("allDay", false);
        intent.putExtra("description", description);
        intent.putExtra("eventLocation", place);
        calendar.add(Calendar.HOUR, hourEnd - hourStart);
        intent.putExtra("endTime", calendar.getTimeInMillis());
        intent.putExtra("title", eventName);
        startActivity(intent);
    }

    protected void refreshListView() {
        activeEvents.clear();
        activeEvents.addAll(sublistEvents(communityId()));
        adapter.notifyDataSetChanged();
        setEmptyView();
    }

    private List<CGEventObject> sublistEvents(int idComm) {
        List<CGEventObject> events = new ArrayList<CGEventObject>();
        // -1 means no filter. Events without a community id report 0 from getCommunityId, so they
        // match only idComm 0.
        if (idComm == -1) {
            // all events
            events.addAll(allEvents);
        } else {
            for (CGEventObject eventObject : allEvents) {
                if (eventObject.getCommunityId() == idComm) {
                    events.add(eventObject);
                }
            }
        }
        return events;
    }

    private void setEmptyView() {
        TextView emptyView = emptyTextView();
        if (emptyView != null) {
            // Reads activeEvents, so it must run after the list is refilled.
            if (activeEvents.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getActivity().getResources().getString(R.string.lack_of_events));
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Community to show, or -1 for all events.
     */
    protected abstract int communityId();

    protected abstract TextView emptyTextView();

    /**
     * Row layout resource; it must contain the title, type, date and image ids looked up in
     * getView.
     */
    protected abstract int rowItem();

    private class EventsListAdapter extends ArrayAdapter<CGEventObject> {

        List<CGEventObject> events;
        DisplayImageOptions options;

        public EventsListAdapter(Context context, List<CGEventObject> events) {
            super(context, 0, events);
            this.events = events;
            options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            ViewHolder holder;
            // first time the view is created
            if (v == null) {
                // set the layout
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(rowItem(), null);
                // set the holder
                holder = new ViewHolder();
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.type = (TextView) v.findViewById(R.id.type);
                holder.date = (TextView) v.findViewById(R.id.date);
                holder.image = (ImageView) v.findViewById(R.id.image);

                // remember the holder
                v.setTag(holder);
            } else {
                // get the holder for current view
                holder = (ViewHolder) v.getTag();
            }

            // set data
            CGEventObject event = events.get(position);
            // Every field of a recycled row is overwritten, so nothing from an earlier position
            // remains.
            holder.title.setText(event.name);
            holder.type.setText(event.getTypeName());
            holder.date.setText(event.getEventTime(getContext()));
            // resetViewBeforeLoading clears a recycled row's old image while the new thumbnail
            // loads.
            ImageLoader.getInstance().displayImage(event.getImageThumbPath(getContext()), holder.image, options);
            return v;
        }
    }

    /**
     * Caches a row's child views in its tag so findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder {
        TextView title;
        TextView type;
        TextView date;
        ImageView image;
    }
}
