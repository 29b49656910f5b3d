// Display stand-in for SurfaceView, as a Robolectric shadow: its holder's lockCanvas draws on a
// Bitmap of the view's size (320 x 240 before layout), which unlockCanvasAndPost shows, so the
// frames that the app draws can be read and seen.
package net.jaldanix.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
	public volatile Bitmap shown;
	private Bitmap drawing;
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			int w = realView.getWidth(), h = realView.getHeight();
			drawing = Bitmap.createBitmap(w > 0 ? w : 320, h > 0 ? h : 240, Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rectangle is ignored: every lock gives a new blank bitmap, whereas Android
			// keeps the pixels outside that rectangle.
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			shown = drawing;
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
