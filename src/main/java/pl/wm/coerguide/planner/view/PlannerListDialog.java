/*
 * Shows the saved-trails list in a full-screen translucent dialog with no title, placing
 * PlannerListFragment in its contentView. Show animations play when the view is built. A touch on
 * backView outside the content bounds and the back key both call the overridden dismiss(). That
 * method plays the hide animations first and only calls the real DialogFragment.dismiss when the
 * content animation ends. The hideAnimationStart flag stops overlapping dismiss calls from
 * starting the hide animations twice.
 */
package pl.wm.coerguide.planner.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import pl.wm.coreguide.R;

public class PlannerListDialog extends DialogFragment {
    private View view;
    private View backView;
    Context context;
    /**
     * True from the start of the hide animation until the real dismiss has run; dismiss calls made
     * during that window are ignored.
     */
    private boolean hideAnimationStart = false;

    public PlannerListDialog() {

    }

    public static PlannerListDialog newInstance() {
        PlannerListDialog plannerListDialog = new PlannerListDialog();
        return plannerListDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        // Cached here because initView and dismiss load their animations with it, and onCreate
        // runs before onCreateView.
        context = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = inflater.inflate(R.layout.dialog_fragment_base, container, false);
        initView(superView);
        setup();
        return superView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning true for the back key stops the dialog's default cancel and runs the animated
        // dismiss. The listener fires for both key down and key up, so dismiss can be called
        // twice, and hideAnimationStart absorbs the second call.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                    return true;
                } else
                    return false;
            }
        });
    }

    private void initView(View superView) {
        view = superView.findViewById(R.id.contentView);
        backView = superView.findViewById(R.id.backView);
        backView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the content view closes the dialog
                if (event.getX() < view.getLeft() || event.getX() > view.getRight() || event.getY() > view.getBottom() || event.getY() < view.getTop()) {
                    dismiss();
                }
                // Returning false leaves the touch unconsumed, so it still goes on to the view's
                // own handling.
                return false;
            }
        });
        // The content and background show animations start together as soon as the views are
        // found.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_main_show_amination));
        backView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_root_show_amin));
    }

    private void setup() {
        // The child fragment manager ties the list fragment to this dialog's own lifecycle;
        // replace puts it into contentView.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        PlannerListFragment detailsFragment =
                PlannerListFragment.newInstance();
        ft.replace(R.id.contentView, detailsFragment);
        ft.commit();
    }

    @Override
    public void dismiss() {
        // Only the first call starts the hide animations.
        if (hideAnimationStart == false) {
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

                    // The real dismiss runs on a later UI-thread pass instead of inside the
                    // animation callback. The flag is reset only after it, so dismiss calls made
                    // while the hide animation plays change nothing.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            PlannerListDialog.super.dismiss();
                            hideAnimationStart = false;
                        }
                    });

                }
            });
            // The background hide animation has no listener; only the end of the content animation
            // closes the dialog.
            Animation backAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_root_hide_amin);

            view.startAnimation(anim1);
            backView.startAnimation(backAnim);
        }
    }
}
