/*
 * Shows one person's photo, role, name and description as generated HTML in a WebView, with the
 * person looked up by id in the read-only database. On first start the id comes from the launching
 * intent. After recreation it comes from the saved state, which onSaveInstanceState writes under
 * the same key. The up button behaves like back.
 */
package pl.wm.dzialdowo.peoples;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import pl.wm.coreguide.database.DatabaseControlReadOnly;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.peoples.model.CGPersonModel;
import pl.wm.dzialdowomiasto.R;

public class ActivityPersonDescription extends ActionBarActivity {

	private static final String PERSON_ID = "id";
	
	private int personId;
	
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_person);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(MetadataInfo.actionBarSubtitle(this));
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		webView = (WebView) findViewById(R.id.webView);
		// Consuming long clicks and disabling them suppresses the WebView's default long-press
		// handling.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setLongClickable(false);
		setupPersonView(personIdFromState(savedInstanceState));
	}
	
	private int personIdFromState(Bundle saveInstanceState) {
		// The method returns -1 when the value is missing. The screen is filled only if the
		// database returns a person for the id.
		return saveInstanceState == null ? getIntent().getIntExtra(PERSON_ID, -1) : 
			   saveInstanceState.getInt(PERSON_ID, -1);
	}

	@Override 
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PERSON_ID, personId);
    }
	
    private void setupPersonView(int idPerson) {
    	// The id is stored before the lookup, so it is saved again on recreation even when no
    	// person is found.
    	personId = idPerson;
    	DatabaseControlReadOnly db = new DatabaseControlReadOnly(this);
    	CGPersonModel personModel = db.getPerson(idPerson);
    	if(personModel != null) {
    		getSupportActionBar().setTitle(personModel.getName());
    		// The base URL points into the app's private temp directory for this app id, so the
    		// relative peoples_thumb_ image name in the HTML resolves against files there.
    		webView.loadDataWithBaseURL("file:///data/data/" +getPackageName() + "/temp" + MetadataInfo.appID(this) + "/", 
  					  htmlForPerson(personModel), "text/html", "UTF-8", null);
    	}
	}
    
	private String htmlForPerson(CGPersonModel personModel) {
		String thumbShort = personModel.getThumbShortUrl();
		// With no short thumbnail the img tag is empty. Otherwise the image floats left of the
		// text and is scaled to at most the page width.
		String img = thumbShort == null ? "" : "<img src=\"peoples_thumb_" + personModel.getThumbShortUrl() + "\" style=\"max-width:100%; float:left; margin: 0 15px 20px 0;\">";
		// Newlines in the description become <br /> so that line breaks survive HTML rendering.
		String html = "<!DOCTYPE html><html><body>" + img + "<p style=\"font-size:1.2em;margin:0 0 15px;\">" + personModel.getRole() + "</p>" +
					  "<p style=\"color:black;margin:0 0 15px;\">" + personModel.getName() + "</p><div>" + 
					  personModel.getDescription().replace("\n", "<br />") + "</div></body></html>";
		return html;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean handled;
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
