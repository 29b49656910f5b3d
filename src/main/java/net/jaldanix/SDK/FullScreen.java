/*
 * Manages a pair of full-screen SurfaceViews, one drawn through a software canvas and one for
 * hardware display, and forwards the SurfaceHolder interface to the software view's holder.
 * OnVideoDecode takes an RGB_565 frame, copies it into a new Bitmap, and draws it stretched over
 * the whole surface, with an FPS badge read from the source PlayView when enabled. SetVisible
 * shows at most one of the two views and paints a "No camera" screen when the source PlayView's
 * m_nInstance is -1. Init must run before any drawing or forwarding, because it sets the view and
 * holder that every other method uses.
 */
package net.jaldanix.SDK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.nio.ByteBuffer;

public class FullScreen implements SurfaceHolder {
	public static final String tag = "FullScreen";
	private SurfaceHolder m_SurfHolder = null;
	private SurfaceView m_pSurface = null;
	/**
	 * Only the visibility and Surface of the hardware view are used here; it is never drawn on
	 * through a canvas.
	 */
	private SurfaceView m_pSurfaceHW = null;
	/**
	 * Replaced on each decoded frame, with the previous bitmap recycled first.
	 */
	private Bitmap mBitmap = null;
	
	private PlayView m_pPlayView = null;
	private SDKInterface m_pMain = null;
	
	private boolean m_bFirstTap = true;
	private long m_firstTapTime = 0;
	private long m_secondTapTime = 0;
	private static final long DOUBLE_CLICK_MAXDELAY = 700 ;//ms
	
	public FullScreen(SDKInterface pMain)
	{
		m_pMain = pMain;
	}
	
	public void Init(SurfaceView pSurface, SurfaceView pSurfaceHW)
	{
		m_pSurface = pSurface;	
		m_pSurfaceHW = pSurfaceHW;
		
		pSurface.setVisibility(View.GONE);
		pSurfaceHW.setVisibility(View.GONE);

		m_SurfHolder = m_pSurface.getHolder();	
	}
	
	public void SetSourcePlayView(PlayView p)
	{
		m_pPlayView = p;
	}

	/**
	 * frame must hold at least w*h*2 bytes of RGB_565 pixels, or copyPixelsFromBuffer fails; for
	 * example, 640x480 needs 614400 bytes.
	 */
	public void OnVideoDecode(byte[] frame, int size, int w, int h) {
		if(mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
		}
		// A new bitmap of the frame's size is made on every call, so a change in resolution needs
		// no other handling.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		
		int ww = m_pSurface.getWidth();
		int hh = m_pSurface.getHeight();
		Rect old = new Rect(0, 0, ww, hh);
		Rect src = new Rect(0, 0, w, h);
		// lockCanvas ignores the rectangle and locks the whole surface. When no canvas can be had,
		// the frame is skipped.
		Canvas canvas = lockCanvas(old);
		if(canvas != null)
		{
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setAntiAlias(true);
			canvas.drawRect(0, 0, ww, hh ,p);
			canvas.save();
			mBitmap.copyPixelsFromBuffer(ByteBuffer
					.wrap(frame));
			if(mBitmap != null)
			{
				// Scaling to w x h with no rotation gives a bitmap the size of mBitmap. drawBitmap
				// then stretches src, the full frame, onto old, the full surface.
				Bitmap bmp = getZoomRotateBitmap(mBitmap,w,h,0);
				if(bmp==null){
					Log.e(tag, "getZoomRotateBitmap bmp == null");
				}
				canvas.drawBitmap(bmp, src, old, null);
			}
			
			if(m_pMain.m_bShowFPS)
			{
				Paint pTxt;
				pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
				pTxt.setColor(Color.YELLOW);
				// The badge covers a quarter of the width and a tenth of the height. Text size
				// hh/10 with its baseline at hh/11 puts the digits near the top; for example,
				// hh=1080 gives size 108 and baseline 98.
				canvas.drawRect(new Rect(0, 0, ww/4, hh/10), pTxt);
				pTxt.setColor(Color.RED);
				pTxt.setTextSize(hh/10);
				canvas.drawText(String.valueOf(m_pPlayView.m_nFPS)+"fps", 0, hh/11, pTxt);
			}
			
			canvas.restore();
			
			unlockCanvasAndPost(canvas);
		}
	}
	
	/**
	 * Each scale factor is the target size over the source size, so 320 to 640 gives 2.0. The
	 * rotation, in degrees, is applied after scaling, and filtering is on.
	 */
	public Bitmap getZoomRotateBitmap(Bitmap bmpOrg,int newWidth,int newheight,int rotate){
		int width = bmpOrg.getWidth();
		int height = bmpOrg.getHeight();
		float sw =(float)newWidth/(float)width;
		float sh = (float)newheight/(float)height;
		Matrix matrix =new Matrix();
		matrix.postScale(sw, sh);
		matrix.postRotate(rotate);
		
		Bitmap resizeBitmap = Bitmap.createBitmap(bmpOrg,0,0,width,height,matrix, true);
		return resizeBitmap;
	}
	
	/**
	 * Paints the whole surface black. If no canvas can be locked, it only logs.
	 */
	void ClearDraw()
	{
		Canvas canvas = lockCanvas(null);
		if(canvas == null)
		{
			Log.e(tag, "ClearDraw canvas == null");
		}
		else
		{
			canvas.drawColor(Color.BLACK);
			m_SurfHolder.unlockCanvasAndPost(canvas);
		}
	}
	public void Release()
	{
		m_pSurface.destroyDrawingCache();
		
		ClearDraw();
	}	
	public void SetVisible(boolean bVisible, boolean isHWDisplay) 
	{
		if(bVisible == true)
		{
			if(isHWDisplay == true)
			{
				m_pSurface.setVisibility(View.GONE);	
				m_pSurfaceHW.setVisibility(View.VISIBLE);	
			}
			else
			{
				m_pSurface.setVisibility(View.VISIBLE);	
				m_pSurfaceHW.setVisibility(View.GONE);
			}
		}
		else
		{
			m_pSurface.setVisibility(View.GONE);	
			m_pSurfaceHW.setVisibility(View.GONE);
		}
		
		if(m_pPlayView != null){
			Log.i(tag, "m_pPlayView.m_nInstance = "+m_pPlayView.m_nInstance);
			Log.i(tag, "m_pSurface.Visibility = "+m_pSurface.getVisibility());
			// An m_nInstance of -1 on the source view gets a black screen with white "No camera"
			// text in place of video.
			if(m_pPlayView.m_nInstance == -1){
				int ww = m_pSurface.getWidth();
				int hh = m_pSurface.getHeight();
				Log.i(tag, "ww = "+ww);
				Log.i(tag, "hh = "+hh);
				Rect old = new Rect(0, 0, ww, hh);
				Canvas canvas = lockCanvas(old);
				Log.i(tag, "canvas = "+canvas);
				if(canvas != null)
				{
					Paint p = new Paint();
					p.setColor(Color.BLACK);
					p.setAntiAlias(true);
					canvas.drawRect(0, 0, ww, hh ,p);
					canvas.save();
					Paint pTxt;
					pTxt = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
					pTxt.setColor(Color.WHITE);
					pTxt.setTextSize(hh/10);
					canvas.drawText("No camera", 0, hh/11, pTxt);
					canvas.restore();
					unlockCanvasAndPost(canvas);
				}
			}
		}
	}	
	//--------------------------SurfaceHolder 接口转发-----------------------------
	@Override
	public void addCallback(Callback callback) {
		m_SurfHolder.addCallback(callback);
	}
	/**
	 * Reads the holder from the view again rather than using m_SurfHolder; both belong to the
	 * software view.
	 */
	@Override
	public Surface getSurface() {
		//取出实际握柄
		return m_pSurface.getHolder().getSurface();
	}
	
	/**
	 * Not part of SurfaceHolder; it returns the hardware view's Surface, which the forwarding
	 * methods never touch.
	 */
	public Surface getSurfaceHW() {
		//取出实际握柄
		return m_pSurfaceHW.getHolder().getSurface();
	}
	@Override
	public Rect getSurfaceFrame() {
		return m_SurfHolder.getSurfaceFrame();
	}
	@Override
	public boolean isCreating() {
		return m_SurfHolder.isCreating();
	}
	@Override
	public Canvas lockCanvas() {
		return m_SurfHolder.lockCanvas();
	}
	@Override
	public Canvas lockCanvas(Rect dirty) {
		return m_SurfHolder.lockCanvas();
	}
	@Override
	public void removeCallback(Callback callback) {
		m_SurfHolder.removeCallback(callback);
	}
	@Override
	public void setFixedSize(int width, int height) {
		m_SurfHolder.setFixedSize(width, height);
	}
	@Override
	public void setFormat(int format) {
		m_SurfHolder.setFormat(format);
	}
	@Override
	public void setKeepScreenOn(boolean screenOn) {
		m_SurfHolder.setKeepScreenOn(screenOn);
	}
	@Override
	public void setSizeFromLayout() {
		m_SurfHolder.setSizeFromLayout();
	}
	@Override
	public void setType(int type) {
		m_SurfHolder.setType(type);
	}
	
	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		m_SurfHolder.unlockCanvasAndPost(canvas);
	}
	
}
