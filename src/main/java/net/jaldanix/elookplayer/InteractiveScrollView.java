/*
 * A ScrollView that checks, on every scroll change, whether the bottom of its content is in view
 * and then calls the listener it was given.
 */
package net.jaldanix.elookplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when its content has been scrolled to the end.
 */
public class InteractiveScrollView extends ScrollView {
	public interface OnBottomReachedListener {
		void onBottomReached();
	}

	private OnBottomReachedListener m_Listener;

	public InteractiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBottomReachedListener(OnBottomReachedListener listener) {
		m_Listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The last child is taken as the content whose bottom is measured; with no children
		// nothing fires.
		View content = getChildAt(getChildCount() - 1);
		// The end is reached when the content's bottom is at or above the scroll position plus the
		// view height: bottom 2000, height 800 and scrollY 1200 give 0, so it fires. It fires
		// again on each further change while at the end.
		if (m_Listener != null && content != null && content.getBottom() - (getHeight() + getScrollY()) <= 0)
			m_Listener.onBottomReached();
		// The superclass is called after the check, whether or not the listener ran.
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
