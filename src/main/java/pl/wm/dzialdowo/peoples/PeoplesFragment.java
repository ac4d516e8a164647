/*
 * People list fragment that loads all entries from the read-only database in onCreate. It keeps
 * only those of person type, dropping section headers, and hands that list to the base class and
 * to the adapter it creates. Tapping a person opens ActivityPersonDescription with that person's
 * id.
 */
package pl.wm.dzialdowo.peoples;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.peoples.model.AbstractPeopleListAdapter;
import pl.wm.coreguide.peoples.model.CGPersonBase;
import pl.wm.coreguide.peoples.model.CGPersonModel;
import pl.wm.coreguide.peoples.view.AbstractPeoplesFragment;

public class PeoplesFragment extends AbstractPeoplesFragment {

	List<CGPersonBase> peopleList;
	
	public static PeoplesFragment newInstance() {
		return new PeoplesFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Data is loaded before super.onCreate, so peoplesList() and recycleAdapter() already see
		// the filtered list if the base class calls them during creation.
		initData();
		super.onCreate(savedInstanceState);
	}
	
	private void initData() {
		DatabaseControlReadOnly db = new DatabaseControlReadOnly(getActivity());
		// This local shadows the field, and the field is assigned only after filtering.
		List<CGPersonBase> peopleList = db.getPeoples();
		List<CGPersonBase> peopleListWithoutHeader = new ArrayList<CGPersonBase>();
		for (CGPersonBase personBase : peopleList) {
			if(personBase.classType() == CGPersonBase.TYPE_PERSON) {
				peopleListWithoutHeader.add(personBase);
			}
		}
		this.peopleList = peopleListWithoutHeader;
	}

	@Override
	public List<CGPersonBase> peoplesList() {
		return peopleList;
	}
	
	@Override
	public AbstractPeopleListAdapter recycleAdapter() {
		return new PeoplesListAdapter(peopleList, this.getActivity());
	}
	
	@Override
	public void onPersonClicked(CGPersonModel personModel) { 
		Intent intent = new Intent(getActivity(), ActivityPersonDescription.class);
		// The "id" key matches the PERSON_ID key that ActivityPersonDescription reads.
		intent.putExtra("id", personModel.getId());
		startActivity(intent);
	}
}
