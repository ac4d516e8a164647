/*
 * Shows a translucent dialog with no title that describes a trail: its name, its description with
 * tags stripped, an optional points description and an optional length. onCreate inflates the
 * layout, wires dismissal on outside touches, and then fills the text views from the trail. show
 * and dismiss both animate the content view and the background view. dismiss closes the dialog
 * only after the hide animation ends, and a flag keeps calls made during that animation from
 * starting another one.
 */
package pl.wm.coreguide.trail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.trail.model.CGTrailObject;
import pl.wm.coreguide.utilities.CGTextUtils;

public class TrailPointDescriptionDialog extends Dialog {

	Context context;
	private View view;
	private View backView;
	private CGTrailObject trail;
	/**
	 * Set while the hide animation runs, so further dismiss calls do nothing until the dialog has
	 * actually closed.
	 */
	private boolean hideAnimationStart = false;

	public TrailPointDescriptionDialog(Context context, CGTrailObject trail) {
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
		this.trail = trail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_trail);
		// initView stores the content and background views that show and dismiss later animate, so
		// it must run before either is called.
		initView();
		setup();
	}

	private void initView() {
		view = findViewById(R.id.contentView);
		backView = findViewById(R.id.backView);
		
		// dismiss when the touch lands outside the content view
		backView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getX() < view.getLeft() || event.getX() > view.getRight() || event.getY() > view.getBottom() || event.getY() < view.getTop()) {
					TrailPointDescriptionDialog.this.dismiss();
				}
				// Returning false leaves the touch unconsumed, so other handlers still receive it.
				return false;
			}
		});
	}

	private void setup() {
		TextView titleView = (TextView) findViewById(R.id.title);
		TextView descriptionView = (TextView) findViewById(R.id.description);
		View pointsContainerView = findViewById(R.id.pointsContainer);
		CharSequence trailPointsDescription = trail.getTrailPointsDescription();
		// A null points description hides its whole container. A null length leaves the length
		// view as the layout defines it.
		if (trailPointsDescription == null) {
			pointsContainerView.setVisibility(View.GONE);
		} else {
			TextView pointsDescriptionView = (TextView) findViewById(R.id.pointsDescription);
			pointsDescriptionView.setText(trailPointsDescription);
		}

		String length = trail.getLength();
		if (length != null) {
			TextView lengthView = (TextView) findViewById(R.id.length);
			// Produces the localized length label, then ": ", then the length string exactly as
			// the trail returns it.
			lengthView.setText(new StringBuilder().append(context.getResources().getString(R.string.trail_length))
					.append(": ").append(length).toString());
		}

		titleView.setText(trail.getName());
		descriptionView.setText(CGTextUtils.textWithoutTags(trail.getDescription()));
	}

	@Override
	public void show() {
		super.show();
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_amination));
		backView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_root_show_amin));

	}

	@Override
	public void dismiss() {
		if (!hideAnimationStart) {
			hideAnimationStart = true;
			Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.dialog_main_hide_amination);
			anim1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The real dismiss is posted to the view's message queue rather than run
					// inside the animation callback. The flag is cleared afterwards, so a later
					// dismiss can animate again.
					view.post(new Runnable() {
						@Override
						public void run() {
							// Calls Dialog.dismiss directly and bypasses this override, which
							// would otherwise restart the hide animation.
							TrailPointDescriptionDialog.super.dismiss();
							hideAnimationStart = false;
						}
					});
				}
			});
			Animation backAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_root_hide_amin);
			view.startAnimation(anim1);
			backView.startAnimation(backAnim);
		}
	}
}
