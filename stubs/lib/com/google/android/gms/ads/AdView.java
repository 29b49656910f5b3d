// Stand-in for Play services' AdView (an ad service is not rebuilt): a view that shows no ad and
// only remembers whether it was resumed or paused; it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here, while Play services' AdView is a ViewGroup.
 */
public class AdView extends View {
	public boolean resumed;

	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void resume() {
		resumed = true;
	}

	public void pause() {
		resumed = false;
	}
}
