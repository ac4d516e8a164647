/*
 * Shows a person's profile from a string array extra. It builds an HTML page with an optional
 * photo, a name line, a green line and a description, and loads it into a WebView. The base URL
 * points at the app's unpacked picture folder, so relative image paths resolve against it, and
 * long presses on the page are swallowed.
 */
package pl.wm.coreguide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.metadatainfo.MetadataInfo;

public class ActivityPersonDescription extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_person);
		ActionBar actionBar = getSupportActionBar();

		Intent i = getIntent();
		String[] person = i.getStringArrayExtra("person");
		WebView wv = (WebView) findViewById(R.id.webView);
		// Returning true consumes the long click, which stops the WebView's default long-press
		// handling such as text selection.
		wv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		wv.setLongClickable(false);
		// More than five elements are required, although only indices 1 to 4 are read. A shorter
		// or absent array leaves the page empty and the title unchanged.
		if (person != null && person.length > 5) {
			StringBuilder person_html = new StringBuilder(
					"<!DOCTYPE html><html><body>")
					.append(person[3].equalsIgnoreCase("peoples_thumb_NULL") ? ""
							: "<img src=\"" + person[3]
									+ "\" style=\"max-width:100%; float:left; margin: 0 15px 20px 0;\">")
					.append("<p style=\"font-size:1.2em;margin:0 0 15px;\">")
					.append(person[2]).append("</p>")
					.append("<p style=\"color:green;margin:0 0 15px;\">")
					.append(person[1]).append("</p>").append("<div>")
					.append(person[4]).append("</div>").append("</body>")
					.append("</html>");
			actionBar.setTitle(person[2]);
			// The folder includes the app ID and matches the one CGMainActivity unpacks the
			// picture zip into, so image paths relative to it load from there.
			wv.loadDataWithBaseURL("file:///data/data/" + getPackageName()
					+ "/temp" + MetadataInfo.appID(this) + "/",
					person_html.toString(), "text/html", "UTF-8", null);

		}
		actionBar.setSubtitle(MetadataInfo.actionBarSubtitle(this));
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();

			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;

		}
		return handled;
	}

}
