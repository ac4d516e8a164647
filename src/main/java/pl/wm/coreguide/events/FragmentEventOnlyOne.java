package pl.wm.coreguide.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pl.wm.coreguide.R;

/**
 * One promo card. Without an event it shows the host's placeholder photo and does nothing on a
 * tap. The host activity must implement EventInterface.
 */
public class FragmentEventOnlyOne extends Fragment {

	CGEventObject event;

	public static FragmentEventOnlyOne newInstance(CGEventObject event) {
		FragmentEventOnlyOne fragment = new FragmentEventOnlyOne();
		Bundle args = new Bundle();
		args.putParcelable("promo", event);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		event = getArguments().getParcelable("promo");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_event_promo_item, container, false);
		if (event == null) {
			ImageView picture = (ImageView) v.findViewById(R.id.promo_picture);
			picture.setImageResource(((EventInterface) getActivity()).onEventErrorPhoto());
			v.findViewById(R.id.promo_lead).setVisibility(View.GONE);
		} else {
			showEvent(this, v, event);
		}
		return v;
	}

	/**
	 * Fills a promo card: the photo (the host's placeholder when it is missing or fails) and the
	 * lead; a tap opens the event through the host.
	 */
	static void showEvent(final Fragment fragment, View card, final CGEventObject event) {
		ImageView picture = (ImageView) card.findViewById(R.id.promo_picture);
		TextView lead = (TextView) card.findViewById(R.id.promo_lead);

		int errorPhoto = ((EventInterface) fragment.getActivity()).onEventErrorPhoto();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(errorPhoto)
				.showImageOnFail(errorPhoto)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(event.photo_path, picture, options);
		lead.setText(event.promo_lead);

		card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EventInterface) fragment.getActivity()).onEventClicked(event.id);
			}
		});
	}
}
