/*
 * Groups two callback contracts for the trail screen. One supplies the trail and its points and
 * accepts a replacement trail; the other lets child views report marker, slide and touch events
 * and read the drag panel state.
 */
package pl.wm.coreguide.trail;

import java.util.List;

import pl.wm.coreguide.trail.model.CGTrailObject;
import pl.wm.coreguide.trail.model.CGTrailPointObject;
import pl.wm.coreguide.widget.dragtoplayout.DragTopLayout;

public class ITrailInterface {

	public interface ITrailSourceInterface {
		CGTrailObject trailObject();
		List<CGTrailPointObject> points();
		void updateTrail(CGTrailObject trailObject, boolean withRefreshMap);
	}
	
	public interface ITrailInteractionInterfaceMP {

		void onMarkerPointClicked(int markerNumber);

		void onTouchModeChange(boolean state);

		DragTopLayout.PanelState panelState();

		void onClickView();

        void onSlidePointSelected(int selectedPosition);

	}
}
