/*
 * Asks GridView for its measure with an AT_MOST height far above any screen, so the grid reports
 * the full height of all its rows instead of a scrolling window.
 */
package net.jaldanix.elookplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scrolling parent: it measures to the height of all its rows and leaves the
 * scrolling to the parent.
 */
public class NonScrollableGridView extends GridView {
	public NonScrollableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by two keeps the value inside the size bits of a MeasureSpec, whose top two
		// bits hold the mode; a larger value would spill into the mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
