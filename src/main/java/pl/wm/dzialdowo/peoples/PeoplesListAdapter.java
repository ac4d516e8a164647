/*
 * Adapter for the people list that creates one of two holder types from the view type. Person rows
 * show role, name, description and a thumbnail loaded through Universal Image Loader. Section
 * headers display their layout without binding any data. The base class receives the item list,
 * and each holder fills its row through setData.
 */
package pl.wm.dzialdowo.peoples;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pl.wm.coreguide.peoples.model.AbstractPeopleListAdapter;
import pl.wm.coreguide.peoples.model.CGPersonBase;
import pl.wm.coreguide.peoples.model.CGPersonModel;
import pl.wm.dzialdowomiasto.R;

public class PeoplesListAdapter extends AbstractPeopleListAdapter {
	
	public PeoplesListAdapter(List<CGPersonBase> personObjects, Context context) {
		super(personObjects);
	}

	@Override
	protected PeopleViewHolder viewHolder(ViewGroup parent, int viewType) {
		// The person layout is inflated first and replaced by the section layout for any other
		// view type.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.person_row_item, parent, false);
		PeopleViewHolder holder;
		// view type 0 is a person row, anything else a section header
		if(viewType == CGPersonBase.TYPE_PERSON) {
			holder = new PersonViewHolder(v);
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_section, parent, false);
			holder = new GroupViewHolder(v);
		}
		return holder;
	}
	
	/**
	 * Holder for person rows. Its display options are built once per holder and reused on every
	 * bind.
	 */
	public static class PersonViewHolder extends PeopleViewHolder {
		
		//------- START ui views------------//
		private TextView roleTextView;
	    private TextView nameTextView;
	    private TextView descriptonTextView;
	    private ImageView iconImageView;
		//------- END ui views------------//
		
		private DisplayImageOptions options;

		public PersonViewHolder(View v) {
			super(v);
			//------- START initial ui views------------//
			roleTextView = (TextView)v.findViewById(R.id.role);
	        nameTextView = (TextView)v.findViewById(R.id.name);
	        descriptonTextView = (TextView)v.findViewById(R.id.description);
	        iconImageView = (ImageView)v.findViewById(R.id.icon);
			//------- END initial ui views------------//
			options = new DisplayImageOptions.Builder() 
					.resetViewBeforeLoading(true)
					.showImageOnFail(R.drawable.blank) // resource or drawable
					.showImageOnLoading(R.drawable.blank) // resource or drawable
					.cacheOnDisk(true)
					.build();
		}

		@Override
		public void setData(CGPersonBase personBase) {
			// Any item bound here must be a CGPersonModel, or the cast throws ClassCastException.
			CGPersonModel personModel = ((CGPersonModel)personBase);
			roleTextView.setText(personModel.getRole());
			nameTextView.setText(personModel.getName());
			descriptonTextView.setText(personModel.getDescription());
			ImageLoader.getInstance().displayImage(personModel.getThumbUrl(), iconImageView, options);
		}
	}
	
	/**
	 * Holder for section headers. setData leaves the inflated section layout unchanged.
	 */
	public static class GroupViewHolder extends PeopleViewHolder {

		public GroupViewHolder(View v) {
			super(v);
		}
		

		@Override
		public void setData(CGPersonBase personBase) {
		}
	}
}
