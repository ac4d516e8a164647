/*
 * Shows one trail point's name and description on a slide inside a DragScrollView. Taps and back
 * presses are sent to the interaction interface as a view click, after first scrolling the text
 * back to the top. The slide also reports whether its scroll view is at its attach position, so
 * the owner of the drag panel can switch touch handling. The point arrives as a Parcelable
 * argument, and the pager adapter may set the interface either before or after the view exists.
 */
package pl.wm.coreguide.trail.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.trail.ITrailInterface;
import pl.wm.coreguide.trail.model.CGTrailPointObject;
import pl.wm.coreguide.utilities.CGTextUtils;
import pl.wm.coreguide.widget.dragtoplayout.AttachUtil;
import pl.wm.coreguide.widget.dragtoplayout.DragScrollView;
import pl.wm.coreguide.widget.dragtoplayout.DragTopLayout;

public class TrailSlideFragment extends Fragment implements View.OnClickListener{

    /**
     * Read from the arguments in onCreate; initView needs it, so it must be set before the view is
     * made.
     */
    private CGTrailPointObject trailPoint;
    ITrailInterface.ITrailInteractionInterfaceMP iTrailInteractionInterfaceMP;

    private DragScrollView scrollView;

    public TrailSlideFragment() {
        // Required empty public constructor
    }

    /**
     * The point is stored in the arguments, so a slide recreated from saved state gets it back.
     */
    public static TrailSlideFragment newInstance(CGTrailPointObject point) {
        TrailSlideFragment fragment = new TrailSlideFragment();
        Bundle args = new Bundle();
        args.putParcelable("point", point);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one used in newInstance.
        trailPoint = getArguments().getParcelable("point");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy, so the slide no longer holds a reference to the interface owner.
        iTrailInteractionInterfaceMP = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View superView = inflater.inflate(R.layout.fragment_trail_slide, container, false);
        initView(superView);
        return superView;
    }

    public void setInterface(ITrailInterface.ITrailInteractionInterfaceMP iTrailInteractionInterfaceMP) {
        this.iTrailInteractionInterfaceMP = iTrailInteractionInterfaceMP;
        // A slide restored with its view already made hands the interface on here.
        if (scrollView != null) {
            scrollView.setInterface(iTrailInteractionInterfaceMP);
        }
    }

    private void initView(View superView) {
        TextView title = (TextView) superView.findViewById(R.id.title);
        TextView description = (TextView) superView.findViewById(R.id.description);
        LinearLayout slideLayout = (LinearLayout) superView.findViewById(R.id.layout_slide);

        scrollView = (DragScrollView) superView.findViewById(R.id.scroll_view);
        // The interface set so far is handed to the scroll view here; a later setInterface hands
        // it on too.
        scrollView.setInterface(iTrailInteractionInterfaceMP);

        title.setText(trailPoint.getName());
        // The description is shown with its tags removed by CGTextUtils.
        description.setText(CGTextUtils.textWithoutTags(trailPoint.getDescription()));
        slideLayout.setOnClickListener(this);
        setBackPressedListener(superView);
    }

    private void setBackPressedListener(View superView) {
        // The root view must be focusable in touch mode to receive key events such as back.
        superView.setFocusableInTouchMode(true);
        superView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Back is consumed only while the panel is collapsed, and reported once, on key up.
                // Otherwise false lets it go on to the activity.
                if (iTrailInteractionInterfaceMP.panelState() == DragTopLayout.PanelState.COLLAPSED && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        customClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Called when this slide's page is selected. An expanded panel resets the text to the top
     * first, then the owner is told whether the scroll view is at its attach position. The view
     * must already exist, because scrollView is used without a check.
     */
    public void isScrollViewAttach() {
        if(iTrailInteractionInterfaceMP.panelState() == DragTopLayout.PanelState.EXPANDED) {
            scrollView.scrollTo(0, 0);
        }

        iTrailInteractionInterfaceMP.onTouchModeChange(AttachUtil.isScrollViewAttach(scrollView));
    }

    @Override
    public void onClick(View v) {
        customClick();
    }

    /**
     * At the top, the click is reported at once. Otherwise a one-shot scroll listener is
     * registered before the smooth scroll starts, so no change is missed; it reports the click
     * when the scroll reaches 0 and then removes itself.
     */
    private void customClick() {
        int y = scrollView.getScrollY();
        if ( y == 0 )iTrailInteractionInterfaceMP.onClickView();
        else
        {
            // Report the click once the scroll view has returned to the top
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (scrollView.getScrollY() == 0) {
                        iTrailInteractionInterfaceMP.onClickView();
                        scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            });
            scrollView.smoothScrollTo(0,0);
        }
    }
}
