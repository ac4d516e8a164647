/*
 * ViewDragHelper moves the content view between top 0 and the top view's height. The state and
 * contentTop record where it stands. User drags, and the smooth slides started by openTopView or
 * closeTopView, run through DragCallback. Each position change stores contentTop and reports
 * SLIDING with the open ratio. When the helper goes idle, the state becomes COLLAPSED at 0 and
 * EXPANDED otherwise. onLayout reads topHeight again and puts the content view back at contentTop.
 * The two children are taken in onFinishInflate, so the layout must be inflated with both.
 */
package pl.wm.coreguide.widget.dragtoplayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Two children: the top view (first) and the content view (second), which lies over the top view
 * from its bottom edge down. Dragging the content view up closes the top view (COLLAPSED), dragging
 * it down opens it again (EXPANDED). Drags are taken from the children only in touch mode.
 */
public class DragTopLayout extends FrameLayout {

	public enum PanelState {
		COLLAPSED, EXPANDED, SLIDING
	}

	public interface PanelListener {
		void onPanelStateChanged(PanelState panelState);

		void onSliding(float ratio);

		void onRefresh();
	}

	private ViewDragHelper dragHelper;
	private PanelListener panelListener;
	/**
	 * Starts EXPANDED, so the first layout places the content below the top view.
	 */
	private PanelState panelState = PanelState.EXPANDED;
	private boolean touchMode = true;
	private View topView;
	private View contentView;
	private int topHeight;
	private int contentTop;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public DragTopLayout listener(PanelListener panelListener) {
		this.panelListener = panelListener;
		return this;
	}

	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	public PanelState getState() {
		return panelState;
	}

	public void openTopView(boolean animate) {
		moveContent(PanelState.EXPANDED, animate);
	}

	public void closeTopView(boolean animate) {
		moveContent(PanelState.COLLAPSED, animate);
	}

	private void moveContent(PanelState target, boolean animate) {
		int top = target == PanelState.EXPANDED ? topHeight : 0;
		// Without animation, or when already there, the state is set and onLayout places the view.
		if (animate && dragHelper.smoothSlideViewTo(contentView, contentView.getLeft(), top)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			setState(target);
			requestLayout();
		}
	}

	private void setState(PanelState state) {
		if (panelState != state) {
			panelState = state;
			if (panelListener != null) {
				panelListener.onPanelStateChanged(state);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = getChildAt(0);
		contentView = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		topHeight = topView.getHeight();
		// During a slide, contentTop keeps the value the helper last set. Otherwise it follows the
		// state: EXPANDED with a 300 px top view gives 300.
		if (panelState != PanelState.SLIDING) {
			contentTop = panelState == PanelState.EXPANDED ? topHeight : 0;
		}
		// offsetTopAndBottom moves by a difference, so the top that super.onLayout gave is
		// subtracted and the view ends exactly at contentTop.
		contentView.offsetTopAndBottom(contentTop - contentView.getTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchMode) {
			return dragHelper.shouldInterceptTouchEvent(ev);
		}
		// Cancelling drops any drag that began while touch mode was on.
		dragHelper.cancel();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchMode) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming here, so the helper sees every move.
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the content view can be captured; the top view never moves.
			return child == contentView;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A range above zero lets the helper capture vertical drags that start over clickable
			// children.
			return topHeight;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Keeps the top within 0..topHeight: with topHeight 300, a drag to 350 stays at 300
			// and a drag to -20 stays at 0.
			return Math.max(0, Math.min(top, topHeight));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			contentTop = top;
			setState(PanelState.SLIDING);
			if (panelListener != null) {
				// The ratio is 0 when closed and 1 when fully open; a top of 150 of 300 reports
				// 0.5.
				panelListener.onSliding((float) top / topHeight);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A fling decides the side; without one the nearer end wins.
			boolean open = yvel > 0 || (yvel == 0 && contentTop > topHeight / 2);
			// A positive yvel means a downward fling, which opens. If the view is released at 160
			// of 300 with no speed, 160 > 150, so it settles open.
			dragHelper.settleCapturedViewAt(releasedChild.getLeft(), open ? topHeight : 0);
			ViewCompat.postInvalidateOnAnimation(DragTopLayout.this);
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_IDLE) {
				// After a release, settling leaves only 0 or topHeight, so the state names one of
				// the two ends.
				setState(contentTop == 0 ? PanelState.COLLAPSED : PanelState.EXPANDED);
			}
		}
	}
}
