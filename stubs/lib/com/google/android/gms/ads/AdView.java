// Stand-in for Play services' AdView (an ad service is not rebuilt): a view that shows no ad and
// only remembers whether it was resumed or paused.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public boolean resumed;

	public AdView(Context context) {
		super(context);
	}

	public void resume() {
		resumed = true;
	}

	public void pause() {
		resumed = false;
	}
}
