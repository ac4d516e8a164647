/*
 * expandGroupWithAnimation marks a group in the adapter's animatedGroup field, then expands it.
 * While the list lays out the new rows, the adapter's getChildView starts a fade-in on each row of
 * the marked group. layoutChildren clears the mark after each layout pass, so only one pass
 * animates. With an adapter of another type there is no mark, and groups expand without animation.
 */
package pl.wm.coreguide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can be opened with a short fade-in of their rows. Collapsing
 * happens at once. The adapter must extend {@link AnimatedExpandableListAdapter}.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type leaves the field null, so the null checks below skip the mark.
		this.adapter = (adapter instanceof AnimatedExpandableListAdapter) ? (AnimatedExpandableListAdapter) adapter : null;
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		if (adapter != null)
			adapter.animatedGroup = groupPos;
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(int groupPos) {
		return collapseGroup(groupPos);
	}

	/**
	 * expandAll and collapseAll call the plain methods and set no mark, so no row fades in.
	 */
	public void expandAll() {
		for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
			expandGroup(i);
		}
	}

	public void collapseAll() {
		for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
			collapseGroup(i);
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Only the rows laid out right after expandGroupWithAnimation fade in; rows bound later
		// while scrolling don't.
		if (adapter != null)
			adapter.animatedGroup = -1;
	}

	/**
	 * Subclasses give their rows through getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * -1 matches no group position, since positions start at 0. The outer view sets this
		 * private field directly, which Java allows for a nested class.
		 */
		private int animatedGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			// Rows are usually bound during the layout that follows expandGroup, before
			// layoutChildren resets the mark. So a group marked as 2 fades in only its rows built
			// in that pass.
			if (groupPosition == animatedGroup)
				view.startAnimation(AnimationUtils.loadAnimation(parent.getContext(), android.R.anim.fade_in));
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Goes straight to getRealChildrenCount, the other method a subclass must implement.
			return getRealChildrenCount(groupPosition);
		}
	}
}
