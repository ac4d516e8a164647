/*
 * Base RecyclerView adapter for a mixed list of people and group headers. Each row's classType
 * becomes its view type, so the subclass's viewHolder factory can build a different holder for
 * each kind. Binding passes the row's model to the holder's setData.
 */
package pl.wm.coreguide.peoples.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractPeopleListAdapter extends RecyclerView.Adapter<AbstractPeopleListAdapter.PeopleViewHolder> {

    protected abstract PeopleViewHolder viewHolder(ViewGroup parent, int viewType);
    private List<CGPersonBase> personObjects;

    public AbstractPeopleListAdapter(List<CGPersonBase> personObjects) {
        this.personObjects = personObjects;
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, int position) {
        holder.setData(personObjects.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return personObjects == null ? 0 : personObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_PERSON (0) or TYPE_HEADER (1), and onCreateViewHolder passes that value to
        // viewHolder.
        CGPersonBase person = personObjects.get(position);
        return person.classType();
    }

    public static abstract class PeopleViewHolder extends RecyclerView.ViewHolder {

        public PeopleViewHolder(View v) {
            super(v);
        }

        public abstract void setData(CGPersonBase personBase);
    }
}
