package pl.wm.coreguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.main.Podkategoria;

/**
 * Checklist of subcategories for the filter dialog. A row tap toggles the status of its
 * Podkategoria in the given array itself; the dialog's buttons decide what to keep.
 */
public class AdapterForDialog extends BaseAdapter {
	private LayoutInflater inflater;
	private Podkategoria[] subcategories;

	class ViewHolder {
		ImageView icon;
		TextView title;
		CheckBox check;
	}

	/**
	 * @param resource not used; the rows are R.layout.list_filtr_row
	 */
	public AdapterForDialog(Context context, int resource, Podkategoria[] subcategories) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subcategories = subcategories;
	}

	/**
	 * The same array the adapter was given, with the statuses as toggled.
	 */
	public Podkategoria[] getSubcategories() {
		return subcategories;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_filtr_row, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.check = (CheckBox) convertView.findViewById(R.id.zaznacz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Podkategoria pod = subcategories[position];
		holder.title.setText(pod.name);
		holder.icon.setImageResource(pod.marker);
		holder.check.setChecked(pod.status);
		final ViewHolder rowHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pod.status = !pod.status;
				rowHolder.check.setChecked(pod.status);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return subcategories.length;
	}

	@Override
	public Object getItem(int position) {
		return subcategories[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
