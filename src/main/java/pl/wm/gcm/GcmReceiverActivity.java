/*
 * Opens a push message. The GcmMessage list comes from saved state or the launching intent, and
 * its first item drives the screen. Its title goes to the action bar. By type, a news item or an
 * event is fetched from the push service with the app id and part of its md5 hash, saved locally
 * and shown in a fragment; any other type is shown straight from the message in
 * GcmReceiverStandardFragment. A failed fetch shows an error dialog whose button closes the
 * activity, and the layout's link button calls startWWW.
 */
package pl.wm.gcm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import pl.wm.coreguide.R;
import pl.wm.coreguide.api.APPClient;
import pl.wm.coreguide.api.model.CGNews;
import pl.wm.coreguide.fragments.FragmentNewsMore;
import pl.wm.coreguide.fragments.FragmentNoProgram;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.models.EventModel;
import pl.wm.coreguide.other.Operations;
import pl.wm.coreguide.utilities.CGDateUtils;
import pl.wm.coreguide.widget.HelperDialog;
import pl.wm.gcm.model.GcmMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GcmReceiverActivity extends ActionBarActivity {

	ArrayList<GcmMessage> gcmMessages;
	GcmMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins on recreation; on first start the list is the extra that
		// GcmIntentService put on the intent.
		if(savedInstanceState != null){
			gcmMessages = savedInstanceState.getParcelableArrayList("GcmMessage");
		} else {
			gcmMessages = getIntent().getParcelableArrayListExtra("GcmMessage");			
		}
		// Only the first message in the list is shown.
		message = gcmMessages.get(0);
		if(message == null){
			finish();
		}
		setupActionBar(message.title);
		getMessageFromRemote(message.type, message.url);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {            
        // The action bar's up arrow behaves like the back button.
        case android.R.id.home: {
        	onBackPressed();            
            return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is saved so a recreated activity can rebuild the screen without the intent.
		outState.putParcelableArrayList("GcmMessage", gcmMessages);
	}
	 
    private void setupActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

	private void getMessageFromRemote(GcmMessage.GCM_TYPE type, String url) {
		
		// The progress dialog is hidden at once for other types, and for news and events only when
		// a successful reply arrives.
		HelperDialog.show(getResources().getString(R.string.pobieranie), this);

		if (type == GcmMessage.GCM_TYPE.GCM_NEWS) {
			newsFromRemote(url);
		}
		else if (type == GcmMessage.GCM_TYPE.GCM_EVENTS) {
			eventFromRemote(url);
		}
		else {
			HelperDialog.hide();
			attachOtherFragment(message);
		}
		
	}

	private void newsFromRemote(String url) {

		String appID = MetadataInfo.appID(this);
		// The hex md5 of the app id is cut to characters 5 through 14, ten characters in all, and
		// sent along with the app id.
		String md5_appID = Operations.md5(appID).substring(5, 15);
		APPClient.getPushService().newsPush(url, appID, md5_appID,
				new Callback<CGNews>() {

					@Override
					public void failure(RetrofitError error) {
						// A reply to a destroyed screen is dropped; a recreated one asks again.
						if (getSupportFragmentManager().isDestroyed())
							return;
						HelperDialog.showWithButtons(
								GcmReceiverActivity.this, 
								getResources().getString(R.string.app_name),
								getResources().getString(R.string.wystapil_blad), 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();										
									}
								});
						

					}

					@Override
					public void success(CGNews model, Response arg1) {
						if (getSupportFragmentManager().isDestroyed())
							return;
						HelperDialog.hide();
						// The single news item is wrapped in a list so the list-based save can be
						// used.
						CGNews.saveWithTX(new ArrayList<CGNews>(Arrays.asList(model)), MetadataInfo.appID(GcmReceiverActivity.this));
						attachNewsFragment(model);
					}
				});
	}

	private void eventFromRemote(String url) {
		String appID = MetadataInfo.appID(this);
		String md5_appID = Operations.md5(appID).substring(5, 15);

		APPClient.getPushService().eventPush(url, appID, md5_appID,
				new Callback<EventModel>() {

					@Override
					public void failure(RetrofitError error) {
						// A reply to a destroyed screen is dropped; a recreated one asks again.
						if (getSupportFragmentManager().isDestroyed())
							return;
						HelperDialog.showWithButtons(
								GcmReceiverActivity.this, 
								getResources().getString(R.string.app_name),
								getResources().getString(R.string.wystapil_blad), 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();										
									}
								});
						
					}

					@Override
					public void success(EventModel model, Response arg1) {
						if (getSupportFragmentManager().isDestroyed())
							return;
						HelperDialog.hide();
						// The event is saved before its fragment is attached, and the fragment is
						// given only the event id.
						model.save(GcmReceiverActivity.this);
						attachEventFragment(model.id);
					}
				});

	}
	
	/**
	 * The message goes in through the constructor; on recreation the fragment restores it from its
	 * own saved state.
	 */
	private void attachOtherFragment(GcmMessage message) {
		GcmReceiverStandardFragment fragment = new GcmReceiverStandardFragment(
				message);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
	}

	private void attachEventFragment(String eventId) {
		FragmentNoProgram fragment = new FragmentNoProgram(eventId);
		// The reply may come after the state was saved (screen left); the page is shown on return.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commitAllowingStateLoss();
	}
	
	private void attachNewsFragment(CGNews news) {
		FragmentNewsMore fragment = new FragmentNewsMore(news.getTitle(),
				CGDateUtils.getDateFromTimestamp(news.getAddDate()), news.getDescription());
		// The reply may come after the state was saved (screen left); the page is shown on return.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commitAllowingStateLoss();
	}
	
	/**
	 * Only an exact GcmReceiverStandardFragment gets the tap; a subclass or any other fragment
	 * ignores it.
	 */
	public void startWWW(View v) {
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if(currentFragment.getClass() == GcmReceiverStandardFragment.class){
			GcmReceiverStandardFragment fragment = (GcmReceiverStandardFragment) currentFragment;
			fragment.startWWW();
		}
	}

}
