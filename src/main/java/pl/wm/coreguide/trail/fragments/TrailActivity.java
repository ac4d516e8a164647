/*
 * Hosts the trail screen. It holds the current trail, read from the launching intent's
 * "trailObject" extra and kept across recreation through the saved-state bundle, and serves that
 * trail to child fragments as their trail source. On first creation it adds the content fragment
 * under a tag, which updateTrail later uses to find it. The map menu action toggles a points-list
 * fragment pushed onto the back stack, and popping the stack hides the list again.
 */
package pl.wm.coreguide.trail.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import de.quist.app.errorreporter.ExceptionReporter;

import java.util.List;

import pl.wm.coerguide.planner.view.PlannerListDetailsFragment;
import pl.wm.coreguide.R;
import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.trail.ITrailInterface;
import pl.wm.coreguide.trail.model.CGTrailObject;
import pl.wm.coreguide.trail.model.CGTrailPointObject;

public class TrailActivity extends ActionBarActivity implements ITrailInterface.ITrailSourceInterface {

	private CGTrailObject trailObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExceptionReporter.register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trail);
		ActionBar actionBar = getSupportActionBar();

		actionBar.setSubtitle(MetadataInfo.actionBarSubtitle(this));

		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The field is still null on a new instance, so the intent extra is read every time. After
		// recreation, onRestoreInstanceState overwrites it with the saved copy.
		if (trailObject == null) {
			trailObject = getIntent().getExtras().getParcelable("trailObject");
		}
		// Runs only on first creation. After recreation the fragment manager restores the content
		// fragment itself, and adding it again would create a second one.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.trail_container, TrailContentFragment.newInstance(), "content_trail_fragment").commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (trailObject != null)
			outState.putParcelable("trailObject", trailObject);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the saved trail replaces the one just read from the intent.
		trailObject = savedInstanceState.getParcelable("trailObject");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_trail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean change = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
		} else if (itemId == R.id.action_map) {
			// Whether the list fragment is present in the fragment manager decides which way the
			// toggle goes.
			if (isShowPointsList()) {
				hidePointsList();
			} else {
				showPointsList();
			}
		} else {
			change = super.onOptionsItemSelected(item);
		}

		return change;
	}

	private void showPointsList() {
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
				.add(R.id.trail_container, PlannerListDetailsFragment.newInstance(), "points_list").addToBackStack(null)
				.commit();
	}

	private void hidePointsList() {
		// Reverses the transaction from showPointsList when that transaction is the top back-stack
		// entry.
		getSupportFragmentManager().popBackStack();
	}

	private TrailContentFragment trailContentFragment() {
		Fragment trailContentFragment = getSupportFragmentManager().findFragmentByTag("content_trail_fragment");
		if (trailContentFragment != null) {
			return (TrailContentFragment) trailContentFragment;
		}
		return null;
	}

	private boolean isShowPointsList() {
		Fragment listDetailsFragment = getSupportFragmentManager().findFragmentByTag("points_list");
		return listDetailsFragment != null;
	}

	@Override
	public CGTrailObject trailObject() {
		return trailObject;
	}

	@Override
	public List<CGTrailPointObject> points() {
		return trailObject.getPoints();
	}

	@Override
	public void updateTrail(CGTrailObject trailObject, boolean withRefreshMap) {
		// An empty point list shows a toast and finishes the activity, but execution continues:
		// the trail is still stored and the content fragment is still refreshed.
		if (trailObject.getPoints().size() == 0) {
			Toast.makeText(this, "EMPTY DATASET", Toast.LENGTH_SHORT).show();
			finish();
		}
		this.trailObject = trailObject;
		// Passes the flag through, so the content fragment decides whether the map reloads as well
		// as the list.
		trailContentFragment().shouldRefresh(withRefreshMap);
	}
}
