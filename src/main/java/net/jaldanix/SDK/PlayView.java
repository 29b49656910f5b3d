/*
 * Binds one channel from the device list to a media-SDK instance, then draws that instance's
 * decoded video frames onto a SurfaceView canvas and writes its decoded audio to an AudioTrack.
 * Decode callbacks are ignored unless their instance number matches m_nInstance. When
 * m_bFullScreen is set, frames go to the full-screen view instead. As a SurfaceHolder, the class
 * routes each call to the holder of either the software or the hardware SurfaceView, chosen by
 * isHWDisplay, and keeps it in m_SurfHolder. Callers construct it, call Init, then Play. DoFocus
 * decides which of the views in m_PlayViewArray has sound, and OnTimeCheckFPS turns the frame
 * count into the displayed FPS.
 */
package net.jaldanix.SDK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.nio.ByteBuffer;

import net.jaldanix.elookplayer.Common;

public class PlayView implements SurfaceHolder {
	public static final String tag = "PlayView";
    private final static long DOUBLE_CLICK_MAXDELAY = 700;

	private Thread   connectThread;
	/**
	 * Channel index now shown, or -1 before the first successful Play; Play returns early when
	 * asked for this same channel again.
	 */
	private int      m_nChannel = -1;
	
	/**
	 * Handle returned by NewInstance, or -1 when there is none; it is passed to every media-SDK
	 * call and compared in both decode callbacks.
	 */
	public int       m_nInstance = -1;
	public SurfaceView m_pSurface = null;
	public SurfaceView m_pSurfaceHW = null;
	public AudioTrack m_AudioTrack;
	
	private boolean  m_bViaIP   = true;
	
	private SDKInterface          m_pMain          = null;
	private libVideoPlayer        m_pMediaSDK      = null; 
	public DeviceDetailInfo      m_pCurrDevice    = null;
	
	private Bitmap m_bm = null;
	private int m_nWidth = 0;
	private int m_nHeight = 0;
	public boolean  m_bFullScreen = false;
	private boolean  m_bOpenQueue = true;

	private int m_nOldSurfaceWidth = 0;
	private int m_nOldSurfaceHeight = 0;
	
	public SurfaceHolder m_SurfHolder = null;
	
	private PlayView m_pThis = this;
	private boolean  m_bFirstTap = true;
	private long     m_firstTapTime = 0;
	private long     m_secondTapTime = 0;
	/**
	 * Frames received since the last OnTimeCheckFPS call; that call copies the count into m_nFPS
	 * and resets it, so m_nFPS is frames per interval between calls.
	 */
	public  int      m_nCurrFrames = 0;
	public  int      m_nFPS = 0;
	private boolean              m_bFullDecode = true;
	/**
	 * Set to the channel by Play; DoFocus compares these IDs to pick the sounding view and skips
	 * views still at -1.
	 */
	public int       nPlayViewID	= -1;
	
	public boolean  m_bPlaySound = false; 
	/**
	 * Fill colour of the FPS box; DoFocus sets white for the focused view and yellow for the
	 * others.
	 */
	public int       m_nFocusColor = Color.YELLOW;
	/**
	 * Sent to SetParameters as a decimal string, so 3 becomes "3".
	 */
	public int        m_nVideoProfile = 3;
	
	/**
	 * Chooses which SurfaceView the SurfaceHolder methods and SetVisible act on.
	 */
	public boolean isHWDisplay= false;
   
	/**
	 * Only caches the main object and its media SDK; surfaces, holder and AudioTrack stay null
	 * until Init, so Init must run before Play or any drawing.
	 */
	public PlayView(SDKInterface pMain){
		
		m_pMain     = pMain;
		m_pMediaSDK = pMain.m_pMedia;		
	}

	public void Init(SurfaceView pSurface, SurfaceView pSurfaceHW, boolean bViaIP){
		
		m_bFullDecode = m_pMain.m_bFullDecode;
		
		m_pSurface		= pSurface;
		m_pSurfaceHW	= pSurfaceHW;
		m_bViaIP		= bViaIP;				
		
		m_SurfHolder =  m_pSurface.getHolder();

		// Minimum buffer for 44100 Hz mono 16-bit PCM; OnAudioDecode later sets the playback rate
		// to the sample rate each buffer reports.
		int bufSize = AudioTrack.getMinBufferSize(44100, 
				AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				AudioFormat.ENCODING_PCM_16BIT);
		
		m_AudioTrack = new AudioTrack(AudioManager.STREAM_SYSTEM, 
				44100, 
				AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, 
				bufSize, 
				AudioTrack.MODE_STREAM);		
	}
		
	public void Play(int nChannel){
		
		Log.i(tag, "nChannel = " + nChannel);
		// An out-of-range channel paints the surface black with "No camera". Text size is hh/10
		// and the baseline is hh/11, so a 440 px surface gives 44 px text on a 40 px baseline.
		if(nChannel >= m_pMain.m_DeviceDetailArray.size()){			
			
			Log.i(tag, "m_pMain.m_DeviceDetailArray.size() = " + m_pMain.m_DeviceDetailArray.size());
			
			int ww = m_pSurface.getWidth(); 
			int hh = m_pSurface.getHeight();

			Rect old = new Rect(0, 0, ww, hh);

			Canvas canvas = lockCanvas(old);  
			if (canvas != null) {  
				Paint p = new Paint();  
		        p.setColor(Color.BLACK);  
		        p.setAntiAlias(true);//抗鋸齒  
		        canvas.drawRect(0, 0, ww, hh, p);  
				
		        canvas.save();
				
				Paint pTxt=new Paint(Paint.FAKE_BOLD_TEXT_FLAG);		
				pTxt.setColor(Color.WHITE);						
				pTxt.setTextSize(hh / 10);												
			
				canvas.drawText("No camera", 0, hh / 11, pTxt);
			
				canvas.restore();
				unlockCanvasAndPost(canvas);				
			}
			return;
		}
		else if(m_nChannel == nChannel){
			
			Log.i(tag, "m_nChannel = " + m_nChannel);
			return;
		}
		
		Log.i(tag, "Play device total " + String.valueOf(m_pMain.m_DeviceDetailArray.size()));

		// The element is cast to DeviceDetailInfo; a null entry leaves the current channel and
		// instance untouched.
		m_pCurrDevice = (DeviceDetailInfo)m_pMain.m_DeviceDetailArray.get(nChannel);
		if (m_pCurrDevice == null){
			return;
		}
				
		m_nChannel = nChannel; 	
		nPlayViewID = nChannel;
		// Surface size is recorded here; if it is still 0 because layout has not run,
		// OnVideoDecode reads it again on a later frame.
		m_nOldSurfaceWidth = m_pSurface.getWidth();
		m_nOldSurfaceHeight = m_pSurface.getHeight();		
						
		// The previous instance is stopped and deleted before a new one is made; on the first Play
		// this passes -1.
		boolean bStopped=m_pMediaSDK.StopVideo(m_nInstance);
		boolean DelInstance=m_pMediaSDK.DelInstance(m_nInstance);
		Log.i(tag, "StopVideo = " + bStopped);
		Log.i(tag, "DelInstance = " + DelInstance);
		Log.i(tag, "m_nOldSurfaceWidth = " + m_nOldSurfaceWidth);
		Log.i(tag, "m_nOldSurfaceHeight = " + m_nOldSurfaceHeight);
		// pause comes before flush because AudioTrack.flush does nothing on a track that is still
		// playing; stop then ends the stream. StopVideo and DoFocus use the same order.
		m_AudioTrack.pause();
		m_AudioTrack.flush();
		m_AudioTrack.stop();
		
		// With the instance reset to -1, the branch below always creates a fresh instance.
		m_nInstance    = -1;
		m_bPlaySound	= false;
		 
		m_pSurface.destroyDrawingCache();
		m_pSurface.requestFocus();
		                            		
		int nEnableHermes = 0;                
						
		Log.i(tag, "nEnableHermes\t\t: " + String.valueOf(nEnableHermes)); 
		Log.i(tag, "m_szServerIP\t\t: " + m_pMain.m_szServerIP); 
		Log.i(tag, "m_nServerPort\t\t: " + String.valueOf(m_pMain.m_nServerPort)); 
		Log.i(tag, "m_szUserID\t\t\t: " + m_pMain.m_szUserID); 	
		Log.i(tag, "g_strHermesID\t\t: " + m_pMain.g_strHermesID); 
		Log.i(tag, "g_strDeviceName\t\t: " + m_pMain.g_strDeviceName); 
		Log.i(tag, "g_strHermesPwdMD5\t: ****"); 
		Log.i(tag, "g_strOwnerID\t\t: " + m_pMain.g_strOwnerID); 
		Log.i(tag, "g_strDeviceName\t\t: " + m_pMain.g_strDeviceName); 
		// Parses the proxy port for logging; a non-numeric value throws NumberFormatException
		// here, outside the try below.
		Log.i(tag, "g_strProxyListenPort: " + Integer.parseInt(Common.m_pSDK.m_szLocalProxyPort)); 
		
		if(m_nInstance == -1){
			
			m_nInstance    = m_pMediaSDK.NewInstance();

			// Via IP selects 0, any other route selects 1, and VPConnect receives it as its second
			// argument.
			if(m_bViaIP)
				nEnableHermes = 0;
			else
				nEnableHermes = 1;
			
			// Only the MD5 of the stored password is sent to VPConnect.
			String szMD5pwd = Common.m_vMD5.TASKEncodeMD5(m_pMain.m_szUserPwd); 

			Log.i(tag, "m_szUserPwd\t\t\t: ****"); 
			
			// If the port fails to parse, the exception is printed and Play still goes on to
			// SetParameters and StartVideo.
			try {
				m_pMediaSDK.VPConnect(m_nInstance, nEnableHermes, m_pMain.m_szServerIP, m_pMain.m_nServerPort, m_pMain.m_szUserID, szMD5pwd, m_pMain.g_strHermesID, m_pMain.g_strHermesPwdMD5,m_pMain.g_strOwnerID, m_pMain.g_strDeviceName, Integer.parseInt(Common.m_pSDK.m_szLocalProxyPort));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			m_pMediaSDK.SetParameters(m_nInstance, m_pCurrDevice.m_szOID, Integer.toString(m_nVideoProfile));	
			Log.i(tag, "PlayView Start Video");		
			int k=m_pMediaSDK.StartVideo(m_nInstance);
			Log.i(tag, "k = " + k);
			// A negative StartVideo result is followed by ResumeVideo on the same instance, and
			// both results are logged.
			if (k < 0) {
				boolean  res = m_pMediaSDK.ResumeVideo(m_nInstance);		
				Log.i(tag, "ResumeVideo, m_nInstance = " + m_nInstance);		
				Log.i(tag, "ResumeVideo, res = " + res);		
			}
		}
		
		// Clears the surface to black until the first frame arrives; when isHWDisplay is set,
		// lockCanvas returns null and only the error is logged.
		Canvas canvas = lockCanvas(null); 			
		if (canvas == null) {
			Log.e(tag, "ClearDraw canvas == null");
		} 
		else {
			canvas.drawColor(Color.BLACK);			
			m_SurfHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	public void PauseVideo(){
		
		m_pMediaSDK.PauseVideo(m_nInstance);
	}
	
	/**
	 * Stops the stream and silences audio but keeps the instance, so StartVideo can reconnect it;
	 * Release also deletes it.
	 */
	public void StopVideo(){
		
		m_pMediaSDK.StopVideo(m_nInstance);
		m_AudioTrack.pause();
		m_AudioTrack.flush();
		m_AudioTrack.stop();		
	}
	
	public void ResumeVideo(){
		
		m_pMediaSDK.ResumeVideo(m_nInstance);
	}
	
	/**
	 * Reconnects the current instance to m_pCurrDevice, so Play must have set both first. Unlike
	 * Play, a bad port value returns before SetParameters.
	 */
	public void StartVideo(){
		
		int nEnableHermes = 0;
	
		if(m_bViaIP)
			nEnableHermes = 0;
		else
			nEnableHermes = 1;
		
		//use MD5 instead of original
		String szMD5pwd = Common.m_vMD5.TASKEncodeMD5(m_pMain.m_szUserPwd); 
		
		Log.i(tag, "m_szUserPwd\t\t\t: ****"); 
		
		try {
			m_pMediaSDK.VPConnect(m_nInstance, nEnableHermes, m_pMain.m_szServerIP, m_pMain.m_nServerPort, m_pMain.m_szUserID, szMD5pwd, m_pMain.g_strHermesID, m_pMain.g_strHermesPwdMD5,m_pMain.g_strOwnerID, m_pMain.g_strDeviceName, Integer.parseInt(Common.m_pSDK.m_szLocalProxyPort));
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		
		m_pMediaSDK.SetParameters(m_nInstance, m_pCurrDevice.m_szOID, Integer.toString(m_nVideoProfile));		
		m_pMediaSDK.StartVideo(m_nInstance);
	}
	
	/**
	 * Stops and deletes the instance, if one exists. Afterwards the AudioTrack is released and
	 * cannot play again until Init builds a new one.
	 */
	public void Release(){
		
		// Stopping and deleting happen only for a live instance, but the AudioTrack below is
		// stopped and released in every case.
		if(m_nInstance != -1){
			m_pMediaSDK.StopVideo(m_nInstance);
			m_pMediaSDK.DelInstance(m_nInstance);
			
			if(isHWDisplay) m_pSurfaceHW.destroyDrawingCache();
			else m_pSurface.destroyDrawingCache();
			
		 	ClearDraw(); 		 	
		}
		m_AudioTrack.stop();
		m_AudioTrack.release();
		
	}
	
	public void SetFullScreen(boolean bFullScreen){		
		m_bFullScreen = bFullScreen;
	}
	
	/**
	 * With no instance the call is ignored and m_bFullDecode keeps its old value.
	 */
	public void SetFullDecode(boolean bFullDecode){
		
		if(m_nInstance != -1){				
			m_bFullDecode = bFullDecode;
			m_pMediaSDK.SetFullDecodeStatus(m_nInstance, m_bFullDecode);
		}			
	}
	
	public void OnAudioDecode(int nInstance, byte[] bBuffer, int size, int nBitRate, int nBitPerSample, int nSampleRate){
		
		if(m_nInstance != nInstance)
			return;
		
		if (!m_pMain.m_bEnableAudio )
			return;
		
		// Sound plays only for the matching instance, with audio enabled, and after DoFocus has
		// set m_bPlaySound for this view.
		if (m_bPlaySound) {  
            // The whole array is written, bBuffer.length bytes, whatever size says; an empty array
            // writes nothing.
            if(bBuffer.length > 0) {  
            	m_AudioTrack.setPlaybackRate(nSampleRate);  
            	m_AudioTrack.write(bBuffer,0,bBuffer.length);  
            } 
		}
	}
	
	public void OnVideoDecode(int nInstance, byte[] frame, int size, int w, int h){
		
		if(m_nInstance != nInstance){
			return;
		}
		
		// Counted before any early return below, so dropped and forwarded frames still count
		// toward the FPS.
		m_nCurrFrames++;
		
		if(m_bFullScreen){

			m_pMain.m_pFullScreen.OnVideoDecode(frame, size, w, h);
		}
		else{
			
			// A surface width of 0 means layout has not happened yet, so the frame is dropped and
			// the size is read again on the next frame.
			if(m_nOldSurfaceWidth == 0){
				
				int ww = m_pSurface.getWidth();
				
				if(ww  == 0)
					return;
				
				m_nOldSurfaceWidth = m_pSurface.getWidth();
				m_nOldSurfaceHeight = m_pSurface.getHeight();					
			}
			
			// The first frame, and each frame after a resolution change, only reallocates the
			// bitmap; drawing resumes with the next frame of the same size.
			if(m_nWidth != w || m_nHeight != h){
				
				// frame size changed: rebuild the bitmap, this frame is not drawn
				m_nWidth = w;
				m_nHeight = h;
				
				if(null !=m_bm && !m_bm.isRecycled()) {
					m_bm.recycle();
				}					
					
				// RGB_565 takes 2 bytes per pixel, so frame must hold at least w*h*2 bytes for
				// copyPixelsFromBuffer. For 640x480 that is 614400 bytes.
				m_bm = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			}
			else{

				int ww =  m_pSurface.getWidth();
				int hh = m_pSurface.getHeight();
								
				Rect dst = new Rect(0, 0, ww, hh);
				Rect src = new Rect(0, 0, w, h);
				Rect old = new Rect(0, 0, ww, hh);
				
				Canvas canvas = lockCanvas(old);  
				
				if (canvas != null) {  
					Paint p = new Paint();  
			        p.setColor(Color.BLACK);  
			        p.setAntiAlias(true);//抗鋸齒  
			        canvas.drawRect(0, 0, ww, hh, p);  
					
			        canvas.save();   
					
			        m_bm.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
			        
			        if(m_bm != null){    
			        	
			        	// A frame at least as large as the surface in both dimensions is scaled
			        	// straight into dst.
			        	if(w >= ww && h >= hh){
			        		canvas.drawBitmap(m_bm, src, dst, null);  
			        	}
			        	else{
			        		// Called with the bitmap's own size and zero rotation, so both scale
			        		// factors are 1.0 and the copy is then stretched from src to dst by
			        		// drawBitmap.
			        		Bitmap bmp = getZoomRotateBitmap(m_bm, w, h, 0);
			        		if(bmp == null){
			        			Log.e(tag, "getZoomRotateBitmap  bmp == null");
			        		}
				        	canvas.drawBitmap(bmp, src, dst, null); 
			        	}
						
				        // The FPS box is ww/5 by hh/10. On a 500x300 surface that is a 100x30 box
				        // with 30 px red text on a 27 px baseline.
				        if(m_pMain.m_bShowFPS){ 
				        	
				        	Paint pTxt=new Paint(Paint.FAKE_BOLD_TEXT_FLAG);		
				        	pTxt.setColor(m_nFocusColor);
							canvas.drawRect(new Rect(0, 0, ww/5, hh/10), pTxt);
							
							pTxt.setColor(Color.RED);						
							pTxt.setTextSize(hh/10);												
						
							canvas.drawText(""+String.valueOf(m_nFPS)+"fps", 0, hh/11, pTxt);
							
				        }
			        }
			        
			        canvas.restore();
			        
					unlockCanvasAndPost(canvas);				
				}				
			}				
		}			
	}
	
	/**
	 * Scale factors are target size over source size, so 320 to 640 gives 2.0. Rotation is in
	 * degrees and applied after scaling, and the final true turns on filtering.
	 */
	public Bitmap getZoomRotateBitmap(Bitmap bmpOrg, int newWidth, int newheight, int rotate){
		
		int width = bmpOrg.getWidth(); 
		int height = bmpOrg.getHeight();
		float sw = (float)newWidth / width;
		float sh = (float)newheight / height;
		
		Matrix matrix = new Matrix(); 
		matrix.postScale(sw, sh); //長和寬放大縮小的比例
		matrix.postRotate(rotate);  
		Bitmap resizeBitmap = Bitmap.createBitmap(bmpOrg, 0, 0, width, height, matrix, true);
		
		return resizeBitmap;
	}
	
	/**
	 * Relies on lockCanvas having just set m_SurfHolder to the surface in use, before unlocking
	 * through it.
	 */
	void ClearDraw(){

		m_bOpenQueue = false;
				
		Canvas canvas = lockCanvas(null); 			
		if (canvas == null) {
			Log.e(tag, "ClearDraw canvas == null");
		} 
		else {
			canvas.drawColor(Color.BLACK);			
			m_SurfHolder.unlockCanvasAndPost(canvas);
		}
		
	}

	/**
	 * Each holder method first re-selects the holder from isHWDisplay, so m_SurfHolder always
	 * follows the flag's current value.
	 */
	@Override
	public void addCallback(Callback callback) {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		m_SurfHolder.addCallback(callback);
	}
	
	/**
	 * Always the software surface, whatever isHWDisplay says; getSurfaceHW returns the hardware
	 * one.
	 */
	@Override
	public Surface getSurface() {
		return m_pSurface.getHolder().getSurface();
	}
	
	public Surface getSurfaceHW() {		
		return m_pSurfaceHW.getHolder().getSurface();
	}
	
	@Override
	public Rect getSurfaceFrame() {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		return m_SurfHolder.getSurfaceFrame();
	}
	
	@Override
	public boolean isCreating() {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		return m_SurfHolder.isCreating();
	}
	
	@Override
	public Canvas lockCanvas() {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		return m_SurfHolder.lockCanvas();
	}
	
	@Override
	public Canvas lockCanvas(Rect dirty) {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		// the hardware display surface is never drawn on from here
		if(isHWDisplay) return null;		
		return m_SurfHolder.lockCanvas();
	}
	
	@Override
	public void removeCallback(Callback callback) {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		m_SurfHolder.removeCallback(callback);
	}
	
	@Override
	public void setFixedSize(int width, int height) {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		m_SurfHolder.setFixedSize(width, height);
	}
	
	@Override
	public void setFormat(int format) {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		m_SurfHolder.setFormat(format);
	}
	
	@Override
	public void setKeepScreenOn(boolean screenOn) {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		m_SurfHolder.setKeepScreenOn(screenOn);
	}
	
	@Override
	public void setSizeFromLayout() {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		m_SurfHolder.setSizeFromLayout();
	}
	
	@Override
	public void setType(int type) {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		m_SurfHolder.setType(type);
	}
	
	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		if(isHWDisplay) m_SurfHolder =  m_pSurfaceHW.getHolder();
		else m_SurfHolder =  m_pSurface.getHolder();
		m_SurfHolder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Showing a view makes exactly one of the two surfaces visible and leaves full-screen mode;
	 * with no instance it draws the "No camera" screen.
	 */
	public void SetVisible(boolean bVisible){
		
		if(bVisible) {
			if(isHWDisplay) {
				m_pSurface.setVisibility(View.GONE);
				m_pSurfaceHW.setVisibility(View.VISIBLE);
			}else {
				m_pSurface.setVisibility(View.VISIBLE);
				m_pSurfaceHW.setVisibility(View.GONE);
			}
			m_bFullScreen = false;
			
			if(m_nInstance == -1){ 					
				
				int ww = m_pSurface.getWidth(); 
				int hh = m_pSurface.getHeight();
				Rect old = new Rect(0, 0, ww, hh);

				Canvas canvas = lockCanvas(old);  
				if (canvas != null) {  
					Paint p = new Paint();  
			        p.setColor(Color.BLACK);  
			        p.setAntiAlias(true);//抗鋸齒  
			        canvas.drawRect(0, 0, ww, hh, p);  
					
			        canvas.save();
					
					Paint pTxt=new Paint(Paint.FAKE_BOLD_TEXT_FLAG);		
					pTxt.setColor(Color.WHITE);						
					pTxt.setTextSize(hh / 10);												
				
					canvas.drawText("No camera", 0, hh / 11, pTxt);
				
					canvas.restore();
					unlockCanvasAndPost(canvas);				
				}
			}
		}
		else {
			m_pSurface.setVisibility(View.GONE);
			m_pSurfaceHW.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes this view the current one, reports its device to the callback, then walks every view
	 * to turn sound on for the match and off for the rest.
	 */
	public void DoFocus() {
	
		m_pMain.m_pCurrPlayView = this;
		m_pMain.m_pCallBackFun.OnFocusPlayView(m_pCurrDevice);	
		
		// only the focused view plays sound; all others are muted
		Log.i(tag, "ONTOUCH ------Channel : " + Integer.toString(m_pMain.m_PlayViewArray.size()));
		for(int i = 0; i < m_pMain.m_PlayViewArray.size(); i++) {
			PlayView p = (PlayView)m_pMain.m_PlayViewArray.get(i); 

			if(p.nPlayViewID != -1){
				if(p.nPlayViewID == m_pMain.m_pCurrPlayView.nPlayViewID) {
					// With audio disabled, the focused view's sound state and colour stay as they
					// were.
					if(m_pMain.m_bEnableAudio) {
						if (!p.m_bPlaySound) {	
							Log.i(tag, "ONTOUCH @----Channel : " + Integer.toString(p.nPlayViewID)+" PLAY SOUND");
							// Audio decoding is requested first, then the track starts, and
							// m_bPlaySound is set last; OnAudioDecode writes only while that flag
							// is true.
							p.m_pMediaSDK.AudioDecode(p.m_nInstance);
							p.m_AudioTrack.play();
							p.m_bPlaySound = true;
						}
						p.m_nFocusColor = Color.WHITE;
					}
				}
				else {
					Log.i(tag, "ONTOUCH ------Channel : " + Integer.toString(p.nPlayViewID)+" STOP SOUND");					
					
					// A view that is already muted only has its colour changed.
					if (p.m_bPlaySound) {
						p.m_bPlaySound	= false;
						p.m_AudioTrack.pause();
						p.m_AudioTrack.flush();
						p.m_AudioTrack.stop();
					}
					p.m_nFocusColor = Color.YELLOW;
				}
			}
		}	
	}


	/**
	 * Re-applies surface visibility from the global full-screen flag, the hardware mode and
	 * m_bFullScreen, then rolls the frame counter.
	 */
	public void OnTimeCheckFPS(){
		
		if(Common.m_pSDK.isFullScreenMode){
			m_pSurface.setVisibility(View.GONE);
			m_pSurfaceHW.setVisibility(View.GONE);
		}
		else{
			
			if(isHWDisplay){				
				if(true == m_bFullScreen) {
					m_pSurface.setVisibility(View.GONE);
					m_pSurfaceHW.setVisibility(View.GONE);
					// In hardware full-screen mode both local surfaces are hidden and the
					// full-screen view is shown in their place.
					m_pMain.m_pFullScreen.SetVisible(true,isHWDisplay);
				}else{
					m_pSurface.setVisibility(View.GONE);
					m_pSurfaceHW.setVisibility(View.VISIBLE);
				}				
			}else{				
				if(false == m_bFullScreen) {
					m_pSurface.setVisibility(View.VISIBLE);
					m_pSurfaceHW.setVisibility(View.GONE);					
				}else{
					m_pSurface.setVisibility(View.GONE);
					m_pSurfaceHW.setVisibility(View.GONE);
				}
			}
		}
		
		// For example, 250 frames counted between two calls set m_nFPS to 250, whatever the time
		// between those calls.
		m_nFPS = m_nCurrFrames;
		m_nCurrFrames = 0; 
	}
	
}
