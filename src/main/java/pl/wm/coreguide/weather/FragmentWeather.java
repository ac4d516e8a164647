/*
 * Shows daily forecasts: cached days from the database appear first, then a remote request
 * refreshes them. On success the response is saved, read back from the database and handed to the
 * adapter. On failure with an empty list, an error dialog lets the user notify the host activity.
 */
package pl.wm.coreguide.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.weather.dbmodel.DBWOneDay;
import pl.wm.coreguide.widget.HelperDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentWeather extends ListFragment {

	private static final String WEATHER_LAYOUT = "weather_layout";
	private static final String WEATHER_ROW = "weather_row";

	private OnFragmentWeatherDelegate callback;
	private AdapterWeather adapterWeather;

	private int weather_layout = R.layout.weather_fragment;
	private int weather_row = R.layout.w_weather_day;

	/**
	 * Both layout IDs go into the fragment arguments so they survive recreation. onCreate reads
	 * them back and falls back to the default layouts.
	 */
	public static FragmentWeather newInstance(int layout, int layoutRow) {
		FragmentWeather fragmentWeather = new FragmentWeather();
		Bundle args = new Bundle(2);
		args.putInt(WEATHER_LAYOUT, layout);
		args.putInt(WEATHER_ROW, layoutRow);
		fragmentWeather.setArguments(args);
		return fragmentWeather;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			weather_layout = getArguments().getInt(WEATHER_LAYOUT,
					R.layout.weather_fragment);
			weather_row = getArguments().getInt(WEATHER_ROW,
					R.layout.w_weather_day);
		}

		// Cached days are loaded before the request, so the list has content even if the network
		// call fails.
		List<DBWOneDay> daysWeather = DBWOneDay.getAll();

		adapterWeather = new AdapterWeather(getActivity(), daysWeather,
				weather_row);
		setListAdapter(adapterWeather);
		// The request starts on every onCreate, including after recreation.
		weatherFromRemote();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host does not implement the delegate, the cast failure is swallowed and callback
		// stays null. The dialog's button then does nothing.
		try {
			callback = (OnFragmentWeatherDelegate) activity;
		} catch (Exception e) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The custom layout must provide the ListView with id android:id/list that ListFragment
		// requires.
		View view = inflater.inflate(weather_layout, container, false);
		return view;
	}

	private void weatherFromRemote() {

		// The progress dialog appears only when nothing cached is available to show.
		if (adapterWeather.getCount() == 0) {
			HelperDialog.show(
					getResources().getString(
							R.string.pobieranie), getActivity());
		}

		WClient.get()
				.weatherModel(MetadataInfo.gminaLat(getActivity()),
						MetadataInfo.gminaLong(getActivity()),
						new Callback<WModel>() {

							@Override
							public void failure(RetrofitError error) {
								HelperDialog.hide();
								// The error dialog appears only when the list is empty and the
								// fragment still added. With cached data, a failure is silent.
								if (adapterWeather.getCount() == 0 && isAdded()) {
									HelperDialog
											.showWithButtons(
													getActivity(),
													getResources()
															.getString(
																	R.string.app_name),
													getResources()
															.getString(
																	R.string.wystapil_blad),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (callback != null)
																callback.onDialogPositiveClicked();
														}
													});
								}
							}

							@Override
							public void success(WModel model, Response response) {

								HelperDialog.hide();

								// Fresh data goes through the database instead of straight into
								// the adapter, so the list shows whatever getAll returns after
								// saving.
								DBWOneDay.saveWModel(model);

								List<DBWOneDay> daysWeather = DBWOneDay.getAll();
								adapterWeather.setWeatherDays(daysWeather);
							}
						});

	}

	public static interface OnFragmentWeatherDelegate {
		public void onDialogPositiveClicked();
	}

}
