/*
 * ScrollView placed under a DragTopLayout that tells the trail interaction interface whether
 * touches should drive the panel or the scroll content. Every touch, and each over-scroll at or
 * past the top, reports that state. An EXPANDED PanelState event from the EventBus scrolls back to
 * the top. setInterface must be called before the view is touched, scrolled or sent an event,
 * because the interface is used without a null check.
 */
package pl.wm.coreguide.widget.dragtoplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import de.greenrobot.event.EventBus;

import pl.wm.coreguide.trail.ITrailInterface;

@SuppressLint("ClickableViewAccessibility")
public class DragScrollView extends ScrollView implements View.OnTouchListener {

	ITrailInterface.ITrailInteractionInterfaceMP iTrailInteractionInterfaceMP;
	
	public DragScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterface(ITrailInterface.ITrailInteractionInterfaceMP iTrailInteractionInterfaceMP) {
		this.iTrailInteractionInterfaceMP = iTrailInteractionInterfaceMP;
	}
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// Reaching or passing the top hands touch mode back. The over-scroll itself is passed on
		// only when pulling above the top or while the panel is collapsed.
		if(scrollY <= 0) {
			iTrailInteractionInterfaceMP.onTouchModeChange(true);
		}
		if(scrollY < 0 || iTrailInteractionInterfaceMP.panelState() == DragTopLayout.PanelState.COLLAPSED) {
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		}
	}
	
	/**
	 * EventBus delivers PanelState posts here only between register and unregister, that is, while
	 * the view is attached to a window.
	 */
	public void onEvent(DragTopLayout.PanelState panelState) {
		if(panelState == DragTopLayout.PanelState.EXPANDED) {
			scrollTo(0, 0);
			iTrailInteractionInterfaceMP.onTouchModeChange(AttachUtil.isScrollViewAttach(this));
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setOnTouchListener(this);
		// This registration is paired with unregister in onDetachedFromWindow, so a detached view
		// stops receiving panel events.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnTouchListener(null);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		iTrailInteractionInterfaceMP.onTouchModeChange(AttachUtil.isScrollViewAttach(this));
		// Returns false so the ScrollView still processes the touch after the mode has been
		// reported.
		return false;
	}
}
