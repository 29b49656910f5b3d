/*
 * Wraps a set of native playback libraries for one player slot and keeps the activity's timeline
 * bar in step with them. Requests go out through the jni* methods. Results come back through the
 * Callback* methods, which mostly post a String[] message to the activity, and the lowercase on*
 * methods then lay out the progress, drag and gap views. Software-decoded frames are queued by
 * CallbackVideo in m_aryAVs and drawn by run() on a thread started at the first frame, while
 * hardware frames go straight to a MediaAVCodec. The getters and pause-first wrappers reach native
 * code only after RequestImage or FileOpen has set m_bInit.
 */
package net.jaldanix.elookplayer;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jaldanix.MediaAVCodec.Enum_MediaAVCodec;
import net.jaldanix.MediaAVCodec.MediaAVCodec;

/**
 * Implements Runnable so that the same instance that receives frames also serves as the loop that
 * draws them.
 */
public class MediaPlayer_old implements Runnable {
	
	public static String m_strTAG = "MediaPlayer";
	public PlayerActivity m_vUI = null;
	public boolean m_bDown = false;
	public int m_nLastX = 0;
	/**
	 * Pixels per second of the timeline, set by setSeconds; m_nBufferStep is kept equal to it.
	 */
	public float m_nStep = 0;
	public float m_nBufferStep = 0;
	public int m_nTotalSeconds = 0;
	public int m_nBufferSeconds = 0;
	public int m_nPlaySeconds = 0;
	/**
	 * Seconds before the data starts on the timeline; it is added to every second count before
	 * that count is turned into pixels.
	 */
	public int m_nBlankSeconds = 0;
	/**
	 * Second of the previous buffering report, compared with the next one to detect gaps.
	 */
	public int m_nLastBufferSecond = 0;
	public String m_strDeviceOID;
	public String m_strReqStartTime;
	public String m_strReqEndTime;
	public boolean m_bDownloading = false;
	public boolean m_bAVIRecording = false;
	public boolean m_bPlaying = false;
	public boolean m_bInBuffer = false;
	/**
	 * True until a video frame arrives; while true, touches are refused, and its switch to false
	 * enables the activity's buttons.
	 */
	public boolean m_bFirstImage = true;
	public boolean m_bZoom = false;
	public String m_strImageFilePath = "";
	public String m_strDefaultPath = "";
	/**
	 * Up to ten gap markers that are reused; m_nInterruptIndex counts how many are in use.
	 */
	public TextView[] m_vInterrupts = new TextView[10];
	public int m_nInterruptIndex = 0;
	private boolean m_bInit = false;
	/**
	 * Stays 0, since nothing in the class assigns it; several calls also pass a literal 0.
	 */
	private int m_nIndex = 0;
	public boolean m_bOnDrag = true;
	// Filled by the native callback thread and emptied by the drawing thread.
	public List<ArrayList<Object>> m_aryAVs = Collections.synchronizedList(new ArrayList<ArrayList<Object>>());
	/**
	 * Volatile so the drawing loop sees stop requests made on other threads.
	 */
	public volatile boolean m_bExitThread = false;
	public long m_vLastClickTime;
	
	/**
	 * Loads ffmpeg, HermesSDK and MediaPlayer in that order. A failure is only logged, and the
	 * libraries after it are not tried, so a later call to a native method that did not load
	 * throws UnsatisfiedLinkError.
	 */
	static 
    {  
       try
       {
    	   Log.i(m_strTAG, "LoadLibrary ffmpeg ...");
           System.loadLibrary("ffmpeg");  
           Log.i(m_strTAG, "LoadLibrary HermesSDK ...");
           System.loadLibrary("HermesSDK");
           Log.i(m_strTAG, "LoadLibrary MediaPlayer ...");
           System.loadLibrary("MediaPlayer");
           Log.i(m_strTAG, "Success!");
       }catch(UnsatisfiedLinkError ule)
       {
    	   Log.i(m_strTAG, "LoadLibrary Error : " + ule.getMessage());
       }
    }
    
    public native int jniCreateControl(Object view, boolean bOverlay);
    public native boolean jniConnect(String szRemoteIP, int nRemotePort, String szUserID, String szPwd, int nIndex);
    public native boolean jniSnapshot(int nIndex);
    public native boolean jniRequestLTImage(String strDeviceOID, String strStartTime, String strEndTime, String encode, int nIndex);
    public native int jniConvertAVI(String szSrcPath, String szDstPath, String szCodec, short nQuality, String szFileName, int nIndex);
    public native void jniReDrawing(boolean bEnable, int nIndex);
    public native void jniDisplayLocation(boolean bDisplay, int nIndex);
	public native void jniDisplayText(boolean bDisplay, int nIndex);
	public native void jniDisplayTime(boolean bDisplay, int nIndex);  
    public native void jniSetLocation(String location, int nIndex);
    public native String jniGetLocation(int nIndex);
    public native void jniSetImageFilePath(String imageFilePath, int nIndex);
    public native String jniGetImageFilePath(int nIndex);
    public native void jniSetDefaultPath(String defaultPath, int nIndex);
    public native String jniGetDefaultPath(int nIndex);
    public native String jniGetCueInTime(int nIndex);
    public native String jniGetCueOutTime(int nIndex);
    public native String jniGetImageStartTime(int nIndex);
	public native String jniGetImageEndTime(int nIndex);
	public native String jniGetZoomStartTime(int nIndex);
	public native String jniGetZoomEndTime(int nIndex);
	public native String jniGetFrameTime(int nIndex);
	public native int jniGetTotalImageFrameNum(int nIndex);
	public native String jniGetTotalImageTime(int nIndex);
	public native short jniDigitalZoom(short nZoomCtrl, int nIndex);
	public native void jniClose(int nIndex);
	public native void jniUnloadPlayer(int nIndex);
	public native void jniFileOpen(int nIndex);
	public native void jniFileOpen2(String szFromDateTime, String szToDateTime, int nIndex);
	public native void jniPlay(int nSpeed, int nIndex); 
	public native void jniPlayBack(int nIndex);
	public native void jniStepPlay(int nIndex); 
	public native void jniStepPlayBack(int nIndex);
	public native void jniStop(int nIndex);
    public native void jniPause(int nFrameIndex, int nIndex);
    public native void jniMoveTo(float fSeconds, boolean bIsPlay, boolean b2B, int nIndex);
    public native void jniJumpTo(float fSeconds, boolean bBuffered, int nIndex);
    public native int jniGetFrameIndex(int nIndex); 
	public native boolean jniCheckFrame(int nFrameIndex);
	public native void jniEnableAudio(boolean bEnable, int nIndex);
	public native void jniEnableAviRecord(boolean bEnable, int nIndex);
	public native void jniClearCueFlag(int nIndex);
	public native void jniCloseAviFile(int nIndex);
    public native void jniShowFileDialog(String defaultPath, int nIndex);
    public native void jniZoom(int nFromX, int nFromY, String vFromTime, String vToTime, boolean bZoomIn, int nIndex);
    public native void jniDownloadImage(String deviceOID, String startTime, String endTime, int nIndex);
    public native boolean jniCueIn(int nIndex);
    public native boolean jniCueOut(int nIndex);
    public native short jniGetMediaStatus(int nIndex);
    public native String jniGetTip(int nIndex);
    public native void jniPlayerMouseDown(int nIndex);
    public native short jniPlayerMouseMove(Point ptPos, int nIndex);
    public native void jniReplay(int nIndex);

    public MediaPlayer_old(PlayerActivity vUI) {
    	m_vUI = vUI;
    	m_bInit = false;
    	m_vLastClickTime = System.currentTimeMillis();
	}
    
    /**
     * Refuses touches while recording, downloading, before a timeline exists or before the first
     * image. Otherwise it accepts at most one touch per second and refreshes m_bPlaying, which is
     * true only when the native status is 2.
     */
    public boolean checkTouchEvent(MotionEvent event){
    	
    	if ((m_bAVIRecording)||(m_bDownloading)||(m_nTotalSeconds==0)||(m_bFirstImage))
    		return false;

    	// A touch 500 ms after the last accepted one is refused and leaves the timestamp alone, so
    	// the second is counted from the last accepted touch.
    	if ((System.currentTimeMillis()-m_vLastClickTime)<1000)
    		return false;
    	
    	m_vLastClickTime=System.currentTimeMillis();
    	
    	int nStatus = jniGetMediaStatus(0);    	
    	if (nStatus==2)
    		m_bPlaying = true;
		else
			m_bPlaying = false;
		
    	return true;
    }
    
	/**
	 * A total of zero or less is ignored, which also keeps the division safe. Example: screenWidth
	 * 1080, dragBarWidth 40 and 520 seconds give 1040/520 = 2 px per second.
	 */
	public void setSeconds(int nTotalSeconds){
		if (nTotalSeconds>0){
			m_nTotalSeconds = nTotalSeconds;
			m_nStep = (float)((Common.screenWidth-Common.dragBarWidth)*1.0/m_nTotalSeconds); 
			m_nBufferStep = m_nStep;
		}
	}

	/**
	 * Sizes the buffered bar at step times seconds, clipped to the room right of its left edge.
	 * Once the buffer reaches the total (when the total is over 1), the bar spans screenWidth.
	 * Example: a step of 2 and 100 s give 200 px.
	 */
	public void bufferTo(int nSeconds){
		int width = (int)(m_nBufferStep*nSeconds);
		if (width>Common.screenWidth-m_vUI.m_txtProgress.getLeft())
			width = Common.screenWidth-m_vUI.m_txtProgress.getLeft();
		if ((nSeconds>=m_nTotalSeconds)&&(m_nTotalSeconds>1))
			width = Common.screenWidth;
		int l = m_vUI.m_txtProgress.getLeft();
		m_vUI.m_txtProgress.layout(l, 0, l+width, Common.dragBarHeight);
		m_nBufferSeconds = nSeconds; 
	}
	
	/**
	 * Hides the markers but keeps them, so showInterrupt can reuse the same views.
	 */
	private void clearInterrupt(){
		for (int i=0;i<m_vInterrupts.length;i++)
			if (m_vInterrupts[i]!=null)
				m_vInterrupts[i].setVisibility(View.INVISIBLE);
		m_nInterruptIndex = 0;
	}
	
	/**
	 * Creates the marker for the next slot on first use and places it 1 px wide at the right edge
	 * of the progress bar. Its tag is set to m_nLastBufferSecond, which still holds the previous
	 * report because onBuffering calls this before updating it. The caller must check that a slot
	 * is free.
	 */
	private int showInterrupt(){
		if (m_vInterrupts[m_nInterruptIndex]==null){
			m_vInterrupts[m_nInterruptIndex] = new TextView(m_vUI);
			m_vInterrupts[m_nInterruptIndex].setBackgroundColor(Color.argb(0, 173, 222, 248));
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(0, Common.dragBarHeight, m_vUI.m_txtProgress.getLeft()+m_vUI.m_txtProgress.getWidth(), 0);
			m_vUI.m_vFrame.addView(m_vInterrupts[m_nInterruptIndex], lp);
		}
		int l = m_vUI.m_txtProgress.getLeft()+m_vUI.m_txtProgress.getWidth();
		m_vInterrupts[m_nInterruptIndex].layout(l, 0, l + 1, Common.dragBarHeight);
		m_vInterrupts[m_nInterruptIndex].setTag(String.valueOf(m_nLastBufferSecond));
		// Keeps the drag handle above any newly added marker.
		m_vUI.m_txtDrag.bringToFront();
		return (m_nInterruptIndex++);
	}
	
	/**
	 * Recomputes each marker from its "start,end" tag after a layout change, so it depends on
	 * onBuffering having appended the end. Example: start 100, blank 20, total 600 and a usable
	 * width of 1040 give left = 120/600*1040 = 208.
	 */
	public void resizeInterrupts(){
		int nStart, nEnd;
		String[] s;
		int left, right;
		for (int i=0;i<m_nInterruptIndex;i++){
			s = m_vInterrupts[i].getTag().toString().split(",");
			nStart = Integer.parseInt(s[0]);
			nEnd = Integer.parseInt(s[1]);
			left = (int)((nStart + m_nBlankSeconds)*1.0/m_nTotalSeconds*(Common.screenWidth-Common.dragBarWidth));
			right = (int)((nEnd + m_nBlankSeconds)*1.0/m_nTotalSeconds*(Common.screenWidth-Common.dragBarWidth));
			m_vInterrupts[i].layout(left, 0, right, Common.dragBarHeight);
		}
	}
	
	/**
	 * Re-lays the progress bar at the blank offset, restores the buffered width, then puts the
	 * drag handle back at the play position.
	 */
	public void resetBuffering(){
		resetBuffering2();
		stepTo(m_nPlaySeconds);
	}

	public void resetBuffering2(){
		int l = (int)(1.0*m_nBlankSeconds/m_nTotalSeconds*(Common.screenWidth-Common.dragBarWidth));
		m_vUI.m_txtProgress.layout(l, 0, l+m_vUI.m_txtProgress.getWidth(), Common.dragBarHeight);
		bufferTo(m_nBufferSeconds);
	}
	
    /**
     * Passes 0 directly; m_nIndex is also 0.
     */
    public int getFrameIndex(){    	
    	return (m_bInit?jniGetFrameIndex(0):0);
    }
    
    /**
     * Before init, these getters return 0 or "" without calling native code.
     */
    public int getTotalFrameNum(){
    	return m_bInit?jniGetTotalImageFrameNum(m_nIndex):0;
    }
    
    public String getLocation(){
    	return m_bInit?jniGetLocation(m_nIndex):"";
    }
    
    public void setLocation(String strLocation){
    	if (m_bInit)
    		jniSetLocation(strLocation, m_nIndex);
    }
    
    public String getImageFilePath(){
    	return m_bInit?jniGetImageFilePath(m_nIndex):"";
    }
    
    /**
     * Caches the path even before init, when only the field changes.
     */
    public void setImageFilePath(String strPath){
    	if (m_bInit)
    		jniSetImageFilePath(strPath, m_nIndex);
    	m_strImageFilePath = strPath;
    }
    
    public String getDefaultPath(){
    	return m_bInit?jniGetDefaultPath(m_nIndex):"";
    }
    
    public void setDefaultPath(String strPath){
    	if (m_bInit)
    		jniSetDefaultPath(strPath, m_nIndex);
    	m_strDefaultPath = strPath;
    }
    
    public String getCueInTime(){
    	return m_bInit?jniGetCueInTime(m_nIndex):"";
    }
    
    public String getCueOutTime(){
    	return m_bInit?jniGetCueOutTime(m_nIndex):"";
    }
    
    public String getImageStartTime(){
    	return m_bInit?jniGetImageStartTime(m_nIndex):"";
    }
    
    public String getImageEndTime(){
    	return m_bInit?jniGetImageEndTime(m_nIndex):"";    			
    }
    
    public String getZoomStartTime(){
    	return m_bInit?jniGetZoomStartTime(m_nIndex):"";
    }
    
    public String getZoomEndTime(){
    	return m_bInit?jniGetZoomEndTime(m_nIndex):"";
    }
    
    public String getFrameTime(){
    	return m_bInit?jniGetFrameTime(m_nIndex):"";
    }

    public String getTotalImageTime(){
    	return m_bInit?jniGetTotalImageTime(m_nIndex):"";    	
    }
    
    /**
     * Pauses at the current frame and waits 100 ms before closing. An interrupted sleep is printed
     * and the close still goes ahead.
     */
    public void Close(){
    	if (m_bInit) {
    		jniPause(getFrameIndex(), m_nIndex);
    		try {
    			Thread.sleep(100);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		jniClose(m_nIndex);
    	}
    }
    
    public void Stop(){
       	if (m_bInit) {
    		jniPause(getFrameIndex(), m_nIndex);
    		try {
    			Thread.sleep(100);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		jniStop(m_nIndex);
       	}
    }
  
    /**
     * Unlike the getters, the zoom and playback wrappers below do not check m_bInit.
     */
    public short DigitalZoom(short nZoomCtrl){
       	return jniDigitalZoom(nZoomCtrl, m_nIndex);
    }
    
    public void Play(int nSpeed){
    	jniPlay(nSpeed, m_nIndex);
    }
    
    public void Playback(){
    	jniPlayBack(m_nIndex);
    }
    
    public void StepPlay(){
    	jniStepPlay(m_nIndex);
    }
	
    public void StepPlayback(){
    	jniStepPlayBack(m_nIndex);
    }
    
    /**
     * Stores the request and connects. CallbackOnConnect then sees m_bDownloading and downloads
     * instead of requesting live images.
     */
    public void DownloadImage(String szRemoteIP, int nRemotePort, String szUserID, String szPwd, String szFileName, String szFromDateTime, String szToDateTime){
    	m_bDownloading = true;
    	m_strDeviceOID = szFileName;
    	m_strReqStartTime = szFromDateTime;
    	m_strReqEndTime = szToDateTime;
    	jniConnect(szRemoteIP, nRemotePort, szUserID, szPwd, m_nIndex);
    	
    }
    
    public void EnableAudio(boolean bEnable){
    	jniEnableAudio(bEnable, m_nIndex);    	
    }
    
    public void DisplayLocation(boolean bDisplay){
    	jniDisplayLocation(bDisplay, m_nIndex);
    }
    
    public void DisplayText(boolean bDisplay){
    	jniDisplayText(bDisplay, m_nIndex);
    }
    
    public void DisplayTime(boolean bDisplay){
    	jniDisplayTime(bDisplay, m_nIndex);
    }
    
    public void Snapshot(){
    	jniSnapshot(m_nIndex);
    }
    
    public void Pause(int nFrameIndex){
    	jniPause(nFrameIndex, m_nIndex);
    }
        
	public void RequestImage(String strServer,int nPort, String strUser, String strPwd, String strDeviceOID, String strStartTime, String strEndTime){
    	// Stops any running drawing loop first; the next first frame clears this flag and starts a
    	// new thread.
    	m_bExitThread = true;
    	if (m_bInit) {
    		jniPause(getFrameIndex(), m_nIndex);
    	}
    	try {
    		Thread.sleep(100);
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
    	// Marks the player initialised so the getters and pause wrappers start reaching native
    	// code.
    	if (m_bInit==false)
    		m_bInit = true;
    	m_bZoom = false;
    	m_strDeviceOID = strDeviceOID;
    	m_strReqStartTime = strStartTime;
    	m_strReqEndTime = strEndTime;
		// Hides the timeline and clears the gap markers until OnTotalSeconds lays them out for the
		// new request, whose details CallbackOnConnect reads.
		m_vUI.m_txtProgress.setVisibility(View.INVISIBLE);
		clearInterrupt();
    	jniConnect(strServer, nPort, strUser, strPwd, m_nIndex);
		EnableAudio(true);
		// Reset so the next frame re-enables the buttons and restarts the drawing loop.
		m_bFirstImage = true;
	}
	
	public void FileOpen2(String szFromDateTime, String szToDateTime){
    	if (m_bInit) {
    		jniPause(getFrameIndex(), m_nIndex);
    		try {
    			Thread.sleep(100);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}
	}

	/**
	 * Maps a frame index to seconds in proportion, tells native code whether that second is
	 * already buffered, and replays when the status is 2. Example: frame 250 of 1000 with 600 s
	 * gives 150 s, buffered if m_nBufferSeconds is over 150.
	 */
	public void JumpTo(int nFrameIndex, int nOffsetIndex){
		float nSecs = (float)(nFrameIndex*1.0/getTotalFrameNum()*m_nTotalSeconds);
		jniJumpTo(nSecs, nSecs<m_nBufferSeconds, m_nIndex);
		int nStatus = jniGetMediaStatus(m_nIndex);

		if (nStatus==2)
			jniReplay(m_nIndex);
	}
	
	public void Zoom(int dx1, int dy1, String vFromTime, String vToTime, boolean bZoomIn){
		// Records the zoom direction even when nothing is initialised and no zoom is sent.
		m_bZoom = bZoomIn;
    	if (m_bInit) {
    		jniPause(getFrameIndex(), m_nIndex);
    		try {
    			Thread.sleep(100);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		jniZoom(dx1, dy1, vFromTime, vToTime, bZoomIn, m_nIndex);
    	}

    }
	
	public void CueIn(){
		if (!jniCueIn(m_nIndex)){
		}
	}
	
	public boolean CueOut(){
		return false;
	}
	
	public void FileOpen(){
    	if (m_bInit) {
    		jniPause(getFrameIndex(), m_nIndex);
    		try {
    			Thread.sleep(100);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}
        if (m_bInit==false)
        	m_bInit = true;
	}
	
    public void ShowFileDialog(String strDefaultPath){
    	jniShowFileDialog(strDefaultPath, m_nIndex);
    }
    
	/**
	 * Sets the recording flag, which blocks touch handling, then enables recording and starts the
	 * conversion with codec "msvc" and empty source and destination paths. CloseAviFile undoes
	 * these steps.
	 */
	public void ConvertAVI(short nScale, String szFileName){
		m_bAVIRecording = true;
		jniEnableAviRecord(true, m_nIndex);
		jniConvertAVI("", "", "msvc", nScale, szFileName, m_nIndex);		
	}
	
	public void CloseAviFile(){
		jniCloseAviFile(m_nIndex);
		jniEnableAviRecord(false, m_nIndex);
		jniClearCueFlag(m_nIndex);
		m_bAVIRecording = false;
	}
	
	/**
	 * Clamps negative seconds to 0 and posts only while dragging is enabled and the user is not
	 * pressing, so playback does not move the handle under the user's finger.
	 */
	public void CallbackOnDrag(int nSeconds) {
		if (m_bOnDrag) {
			if (nSeconds<0)
				nSeconds = 0;
			if (!m_bDown){
				String[] args = { "OnDrag", "" + nSeconds };
				m_vUI.postMessage(args);
				return;
			}
		}
	}
	
	/**
	 * Places the drag handle at (blank + seconds) times step, clamped so it stays fully on screen.
	 * Example: a step of 2, blank 20 and 100 s give x = 240.
	 */
	public void stepTo(int nSeconds){
		int nPos = (int)(m_nStep*(m_nBlankSeconds+nSeconds));
		if (nPos>Common.screenWidth-Common.dragBarWidth)
			nPos = Common.screenWidth-Common.dragBarWidth;
		m_vUI.m_txtDrag.layout(nPos, 0, Common.dragBarWidth+nPos, Common.dragBarHeight);
		m_nPlaySeconds = nSeconds;
	}

	/**
	 * Only forwards the second to the activity as "OnBuffering"; the views are changed in
	 * onBuffering.
	 */
	public void CallbackOnBuffering(int nSecs) {
		String[] args = {"OnBuffering", ""+nSecs};
        m_vUI.postMessage(args);
	}
	
	/**
	 * Example: last report 40 and now 90, a jump of 50, so a marker tagged "40" starts at the
	 * bar's right edge. After bufferTo, its right edge moves to the pixel for blank + 90 and its
	 * tag becomes "40,90".
	 */
	public void onBuffering(int nSecs) {
		int nIndex = -1;
		if (nSecs<m_nTotalSeconds){
			// A jump of 30 seconds or more between buffering reports, before the end of the
			// timeline, is marked as a gap on the bar while one of the ten markers is free.
			if (nSecs-m_nLastBufferSecond>=30 && m_nInterruptIndex<m_vInterrupts.length){
				nIndex = showInterrupt();
			}
		}
		// Updated before bufferTo, so the next report measures its jump from this one.
		m_nLastBufferSecond = nSecs;
		
		bufferTo(nSecs);
		if (nIndex>=0){
			int right = (int)(1.0*(m_nBlankSeconds+nSecs)/m_nTotalSeconds*(Common.screenWidth-Common.dragBarWidth));
			m_vInterrupts[nIndex].layout(m_vInterrupts[nIndex].getLeft(),0,right,Common.dragBarHeight);
			m_vInterrupts[nIndex].setTag(m_vInterrupts[nIndex].getTag().toString() + "," + nSecs);
			m_vInterrupts[nIndex].setVisibility(View.VISIBLE);
		}
    }
	
	public void CallbackOnTotalSeconds(int nBlankSecs, int nTotalSecs) {
		Log.i(m_strTAG, "OnTotalSeconds:" + nBlankSecs + ", " + nTotalSecs);
		String[] args = {"OnTotalSeconds", ""+nBlankSecs, ""+nTotalSecs};

        m_vUI.postMessage(args);
	}

	/**
	 * Clears markers and hides the bar while it is re-laid at the blank offset with zero width,
	 * which buffering later widens. With CallbackOnTotalSeconds(0, 0), 0.0/0 gives NaN, which
	 * casts to 0, and setSeconds keeps the old step.
	 */
	public void onTotalSeconds(int nBlankSecs, int nTotalSecs) {
		clearInterrupt();
		m_vUI.m_txtProgress.setVisibility(View.INVISIBLE);
		m_nBlankSeconds = nBlankSecs;
		int lft = (int)(1.0*nBlankSecs/nTotalSecs*(Common.screenWidth-Common.dragBarWidth));
		m_vUI.m_txtProgress.layout(lft, 0, 0, Common.dragBarHeight);
		setSeconds(nTotalSecs);
		m_vUI.m_txtProgress.setVisibility(View.VISIBLE);
	}

	public void CallbackOnNewImage() {
	}

	public void CallbackOnSnapshot(String szFileName, String szStartTime) {
	}

	public void CallbackOnConvertAVI(int nPercentage) {
	}

	/**
	 * Acts only on error code 0. The text encoding follows Common.m_szLocale: CN uses gb2312, TW
	 * or HK use big5, and anything else uses iso8859-1. The encoding is passed only to the
	 * live-image request.
	 */
	public void CallbackOnConnect(int error_code) {
		if (error_code == 0) {
			String szEncode = "iso8859-1";
        	if (Common.m_szLocale.equalsIgnoreCase("CN"))
        		szEncode = "gb2312";
        	else if (Common.m_szLocale.equalsIgnoreCase("TW") || Common.m_szLocale.equalsIgnoreCase("HK"))
        		szEncode = "big5";
			if (m_bDownloading)
				jniDownloadImage(m_strDeviceOID, m_strReqStartTime, m_strReqEndTime, 0);
			else
				jniRequestLTImage(m_strDeviceOID, m_strReqStartTime, m_strReqEndTime, szEncode, 0);
		}
	}
	
	public void CallbackOnMessage(String strCode, String strMessage) {
		Log.i(m_strTAG, "OnMessage:" + strMessage);

		// "Clear" and "DrawBackground" are matched on the message text before the code is looked
		// at.
		if (strMessage.equals("Clear"))
			m_vUI.clearDraw();
		else if (strMessage.equals("DrawBackground"))
			;
		else {
			if (strCode.equals("DrawMessage")) {
				m_vUI.drawTextWithImage(strMessage);
			} else if (strCode.equals("ShowMessage")) {
				m_vUI.drawText(strMessage);
				// A ShowMessage after images have started disables the buttons and resets
				// m_bFirstImage, so the next frame enables them again.
				if (m_bFirstImage == false) {
					String[] args = { "EnableButton", "F" };
			        m_vUI.postMessage(args);
			        m_bFirstImage = true;
				}
			} else if (strCode.equals("HideTip") || strCode.equals("ShowTip")) {
				
			} else{
				m_vUI.drawText(strMessage);
				// Codes starting with W or E reset the timeline by sending a zero total through
				// the normal OnTotalSeconds path.
				if (strCode.startsWith("W") || strCode.startsWith("E")){
					CallbackOnTotalSeconds(0, 0);
					Log.e(m_strTAG, "@@@@@@@@@@@ >strCode="+strCode + ", strMessage="+strMessage); 
				}
			}
		}
	}

	/**
	 * The first frame enables the buttons and starts the drawing thread. A frame is queued only
	 * when the queue is empty, so a frame arriving while one waits is not queued. The array is
	 * stored without copying it here.
	 */
	public void CallbackVideo(int NVRSDKInstance, byte[] frame, int size, int width, int height) {
		if (m_bFirstImage) {
			m_bFirstImage = false;
			String[] args = { "EnableButton", "T" };
	        m_vUI.postMessage(args);
			m_bExitThread = false;
			new Thread(this).start();
		}
		
		if (m_aryAVs.size() == 0) {
			ArrayList<Object> aryV = new ArrayList<Object>();
			aryV.add(frame);
			aryV.add(width);
			aryV.add(height);
			m_aryAVs.add(aryV);
		}
	}

	public void CallbackAudio(int NVRSDKInstance, byte[] frame, int size, int bit_rate, int bits_per_sample, int samples_per_sec) {
		// Sets the track rate on each chunk and writes frame.length bytes, not size.
		if (frame.length > 0) {
			m_vUI.m_AudioTrack.setPlaybackRate(samples_per_sec);
			m_vUI.m_AudioTrack.write(frame, 0, frame.length);
		}
	}
	
	/**
	 * Hardware path: it starts no drawing thread and creates the decoder on the hardware surface
	 * on first use. While the activity is hidden, a prepared decoder is closed and the data is
	 * dropped. Otherwise parameters are set on the first frame and the decoder is reopened when
	 * type or size changes, for example when 1280x720 becomes 1920x1080.
	 */
	public void CallBack_to_VideoDecoder(byte[] data, int size, int type, int gopSeq, int wid, int hei) {
		m_vUI.m_isHardWareCodec = true;
		if (m_bFirstImage) {
			m_bFirstImage = false;
			String[] args = { "EnableButton", "T" };
	        m_vUI.postMessage(args);
			m_bExitThread = false;
		}
		
		if (m_vUI.m_AVCodec == null) {
			m_vUI.m_AVCodec = new MediaAVCodec(Enum_MediaAVCodec.HW_H264_DECODER, m_vUI.m_vSurfaceViewHW.getHolder().getSurface());
		}
		if (m_vUI.m_isVisible == false) {
			if (m_vUI.m_AVCodec.isDecoderPrepared() == true) {
				m_vUI.m_AVCodec.Close();
			}
		} else {
			if (m_vUI.m_AVCodec.getAVCodecParameter() == null) {
				m_vUI.m_AVCodec.setDecodeParameter(type, wid, hei);
			}
			if (m_vUI.m_AVCodec.getAVCodecParameter().isSame(type, wid, hei) == false) {
				m_vUI.m_AVCodec.Close();
				m_vUI.m_AVCodec.setDecodeParameter(type, wid, hei);
			}
			m_vUI.m_AVCodec.Exec(data, size);
		}
	}
    
	// Draws queued software-decoded frames until m_bExitThread is set.
	public void run(){
    	try {
    		// Takes the head entry, draws it, then removes it. Null entries are dropped with a 10
    		// ms pause, and an empty queue is polled every 1 ms. Any exception ends the loop after
    		// printing.
    		while (m_bExitThread == false) {
    			if (m_aryAVs.size() > 0) {
    				ArrayList<Object> aryV = m_aryAVs.get(0);
    				if(aryV == null || aryV.get(0) == null){
    					m_aryAVs.remove(aryV);
    					Log.i(m_strTAG, "------------> null continue");
    					Thread.sleep(10); 
    					continue;
    				}
        			byte[] frame = (byte[])(aryV.get(0));
        			// Width and height are stored boxed in the entry and are read back through
        			// toString.
        			int width = Integer.parseInt(aryV.get(1).toString());
        			int height = Integer.parseInt(aryV.get(2).toString());
        			
					m_vUI.m_isHardWareCodec = false;
    				m_vUI.drawImage(frame, frame.length, width, height);
    				// Removed by the frame, so a second drawing thread that drew it too removes nothing.
    				m_aryAVs.remove(aryV);
    			} else
    				Thread.sleep(1);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
}
