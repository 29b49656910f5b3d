/*
 * Connects a playback screen to a native media library through JNI and keeps that screen's
 * timeline bar in step with what the library reports. The screen's actions go through wrapper
 * methods such as Play, Pause and Zoom to the jni* natives. Most of the wrappers that read state
 * return defaults until RequestImage or FileOpen sets m_bInit. The library reports back through
 * the Callback* methods, which mostly pack their arguments into string arrays for
 * m_vUI.postMessage. The on* and bar methods then move the progress, gap-marker and drag views.
 * Decoded frames are handed from the callback thread to a drawing thread through the synchronized
 * list m_aryAVs, while hardware-coded frames go straight to a MediaAVCodec decoder.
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

public class MediaPlayer implements Runnable {
	public static String m_strTAG = "MediaPlayer";
	/**
	 * Owning screen. Its progress, drag and frame views are moved by the bar methods, and it is
	 * also passed as the context for new marker views.
	 */
	public Playback_Player m_vUI = null;
	/**
	 * While true, CallbackOnDrag posts nothing, so native position reports do not move the thumb.
	 */
	public boolean m_bDown = false;
	public int m_nLastX = 0;
	/**
	 * Pixels per timeline second over the track width, which is screenWidth minus dragBarWidth; it
	 * is set by setSeconds.
	 */
	public float m_nStep = 0;
	public float m_nBufferStep = 0;
	public int m_nTotalSeconds = 0;
	public int m_nBufferSeconds = 0;
	public int m_nPlaySeconds = 0;
	/**
	 * Seconds of empty timeline before the data starts. They are added before any second is turned
	 * into a pixel position.
	 */
	public int m_nBlankSeconds = 0;
	/**
	 * Last second reported to onBuffering. A later report at least 30 seconds beyond it counts as
	 * a gap.
	 */
	public int m_nLastBufferSecond = 0;
	public boolean m_bDownloading = false;
	public boolean m_bAVIRecording = false;
	public boolean m_bPlaying = false;
	public boolean m_bInBuffer = false;
	/**
	 * True until a frame arrives, and touches are refused while it is true. The first video frame
	 * clears it, enables the buttons and starts the drawing thread.
	 */
	public boolean m_bFirstImage = true;
	public boolean m_bZoom = false;
	public String m_strImageFilePath = "";
	public String m_strDefaultPath = "";
	/**
	 * At most ten gap markers, created on first use and reused after clearInterrupt.
	 * m_nInterruptIndex counts the slots in use.
	 */
	public TextView[] m_vInterrupts = new TextView[10];
	public int m_nInterruptIndex = 0;
	public String m_strReqStartTime;
	public String m_strReqEndTime;
	/**
	 * Set by RequestImage or FileOpen. Until then the getters return 0 or "" instead of calling
	 * into native code.
	 */
	private boolean m_bInit = false;
	/**
	 * Player slot passed to the natives. It stays 0 in this class.
	 */
	private int m_nIndex = 0;
	public boolean m_bOnDrag = true;
	public String m_strDeviceOID;
	
	// Filled by the native callback thread and emptied by the drawing thread.
	public List<ArrayList<Object>> m_aryAVs = Collections.synchronizedList(new ArrayList<ArrayList<Object>>());
	/**
	 * Volatile because the drawing thread polls it. RequestImage sets it to stop that thread, and
	 * the first frame clears it before a new thread starts.
	 */
	public volatile boolean m_bExitThread = false;
	public long m_vLastClickTime;
	
	
	static {
		// The libraries load in this order. A missing library is only logged, so the class still
		// loads, and each native call would then throw UnsatisfiedLinkError.
		try {
			Log.i(m_strTAG, "LoadLibrary ffmpeg ...");
			System.loadLibrary("ffmpeg");
			Log.i(m_strTAG, "LoadLibrary HermesSDK ...");
			System.loadLibrary("HermesSDK");
			Log.i(m_strTAG, "LoadLibrary MediaPlayer ...");
			System.loadLibrary("MediaPlayer");
			Log.i(m_strTAG, "Success!");
		} catch (UnsatisfiedLinkError ule) {
			Log.i(m_strTAG, "LoadLibrary Error : " + ule.getMessage());
		}
	}
	
	public MediaPlayer(Playback_Player pa) {
		m_vUI = pa;
		m_bInit = false;
		// Starting the click clock now means checkTouchEvent refuses touches during the first
		// second.
		m_vLastClickTime = System.currentTimeMillis();
	}
	
	public boolean checkTouchEvent(MotionEvent event) {
		// Ignore touches while busy, before the first image, or within one second of the last one
		if (m_bAVIRecording || m_bDownloading || m_nTotalSeconds==0 || m_bFirstImage || (System.currentTimeMillis() - m_vLastClickTime) < 1000) {
			return false;
		}
		
		m_vLastClickTime = System.currentTimeMillis();
		// Records whether the native status at touch time equals 2, the same value JumpTo checks
		// before calling jniReplay.
		if (jniGetMediaStatus(0)==2) {
			m_bPlaying = true;
		} else {
			m_bPlaying = false;
		}
		
		return true;		
	}
	
	public void setSeconds(int nSeconds) {
		if (nSeconds > 0) {
			m_nTotalSeconds = nSeconds;
			// Example: screenWidth 1080 and dragBarWidth 60 give a 1020-pixel track, and with 510
			// seconds the step is 2.0 pixels per second. Zero or negative totals are ignored, so
			// the step never divides by zero.
			m_nStep = (float)((Common.screenWidth-Common.dragBarWidth) * 1.0 / m_nTotalSeconds);
			m_nBufferStep = m_nStep;
		}
	}
	
	public void bufferTo(int nSeconds) {
		// Example: a step of 2 and 100 seconds give 200 pixels. The result is then capped to the
		// room right of the bar's left edge.
		int wid = (int)(m_nBufferStep * nSeconds);
		if (wid > (Common.screenWidth - m_vUI.m_txtProgress.getLeft())) {
			wid = (Common.screenWidth - m_vUI.m_txtProgress.getLeft());
		}
		// Once the buffer reaches the end, the bar is stretched to the screen edge so rounding
		// leaves no gap.
		if (nSeconds >= m_nTotalSeconds && m_nTotalSeconds > 1) {
			wid = Common.screenWidth;
		}
		// The bar height is taken from the frame the first time it is still 0, and the thumb width
		// is set to 60% of that height.
		if (Common.dragBarHeight == 0) {
			Common.dragBarHeight = m_vUI.m_vFrame.getHeight();
			Common.dragBarWidth = (int)(m_vUI.m_vFrame.getHeight() * 0.6);
		}
		int l = m_vUI.m_txtProgress.getLeft();
		m_vUI.m_txtProgress.layout(l, 0, l+wid, Common.dragBarHeight);		
		m_nBufferSeconds = nSeconds;
	}
	
	/**
	 * Hides the markers but keeps the views, so showInterrupt refills slots from 0.
	 */
	private void clearInterrupt() {
		for (int i = 0;i < m_vInterrupts.length; i++) {
			if (m_vInterrupts[i] != null) {
				m_vInterrupts[i].setVisibility(View.INVISIBLE);
			}
		}
		m_nInterruptIndex = 0;
	}
	
	/**
	 * Places a one-pixel marker at the current right end of the progress bar and tags it with the
	 * gap's start second. Returns the slot and advances the count, so callers must check that a
	 * slot is free first.
	 */
	private int showInterrupt() {
		if (m_vInterrupts[m_nInterruptIndex] == null) {
			m_vInterrupts[m_nInterruptIndex] = new TextView(m_vUI);
			m_vInterrupts[m_nInterruptIndex].setBackgroundColor(Color.argb(0, 0xAD, 0xDE, 0xF8));
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(0, Common.dragBarHeight, m_vUI.m_txtProgress.getLeft() + m_vUI.m_txtProgress.getWidth(), 0);
			m_vUI.m_vFrame.addView(m_vInterrupts[m_nInterruptIndex], lp);
		}
		int l = m_vUI.m_txtProgress.getLeft() + m_vUI.m_txtProgress.getWidth();
		m_vInterrupts[m_nInterruptIndex].layout(l, 0, l + 1, Common.dragBarHeight);
		m_vInterrupts[m_nInterruptIndex].setTag(String.valueOf(m_nLastBufferSecond));
		// Raises the drag thumb so markers added to the frame do not cover it.
		m_vUI.m_txtDrag.bringToFront();
		return m_nInterruptIndex++;
	}
	
	/**
	 * Recomputes marker pixels from their "start,end" tags. Example: blank 10, start 50, end 90,
	 * total 200 and a 1000-pixel track give a left of 300 and a right of 500.
	 */
	public void resizeInterrupts() {
		for (int i = 0;i < m_nInterruptIndex; i++) {
			String[] s = m_vInterrupts[i].getTag().toString().split(",");
			int nStart = Integer.parseInt(s[0]);
			int nEnd = Integer.parseInt(s[1]);
			int left = (int)((m_nBlankSeconds+nStart) * 1.0 / m_nTotalSeconds * (Common.screenWidth-Common.dragBarWidth));
			int right = (int)((m_nBlankSeconds+nEnd) * 1.0 / m_nTotalSeconds * (Common.screenWidth-Common.dragBarWidth));
			m_vInterrupts[i].layout(left, 0, right, Common.dragBarHeight);
		}
	}
	
	public void resetBuffering() {
		// Rebuilds the progress bar and thumb from the stored blank, buffered and played seconds.
		resetBuffering2();
		stepTo(m_nPlaySeconds);
	}
	
	public void resetBuffering2() {
		// Offsets the bar's left edge by the blank seconds, keeping its current width until
		// bufferTo resizes it.
		int l = (int)(1.0 * m_nBlankSeconds / m_nTotalSeconds * (Common.screenWidth-Common.dragBarWidth));
		m_vUI.m_txtProgress.layout(l, 0, l + m_vUI.m_txtProgress.getWidth(), Common.dragBarHeight);		
		bufferTo(m_nBufferSeconds);
	}
	
	//------------------------------------------------------------------------
	public native int jniCreateControl(Object objView, boolean bVisible);
	public native void jniPlayerMouseDown(int nIndex);
	public native short jniPlayerMouseMove(Point pt, int nIndex);
	public native void jniReDrawing(boolean bForceRedraw, int nIndex);
	public native String jniGetTip(int nIndex);
	public native void jniUnloadPlayer(int nIndex);
	public native void jniFileOpen(int nIndex);
	public native void jniFileOpen2(String szFromDateTime, String szToDateTime, int nIndex);
	public native void jniPlay(int nSpeed, int nIndex);
	public native void jniReplay(int nIndex);
	public native void jniStepPlay(int nIndex);
	public native void jniStepPlayBack(int nIndex);
	public native void jniPlayBack(int nIndex);
	public native boolean jniSnapshot(int nIndex);
	public native int jniConvertAVI(String szTitle, String szComment, String szCodec, short nQuality, String szFileName, int nIndex);
	public native void jniEnableAviRecord(boolean bEnable, int nIndex);
	public native void jniCloseAviFile(int nIndex);
	public native void jniPause(int nFrameIndex, int nIndex);
	public native void jniStop(int nIndex);
	public native void jniClose(int nIndex);
	public native void jniEnableAudio(boolean bEnable, int nIndex);
	public native void jniSetDefaultPath(String strPath, int nIndex);
	public native boolean jniRequestLTImage(String szStorageNo, String szStartTime, String szEndTime, String szEncode, int nIndex);
	public native void jniMoveTo(float nSecs, boolean bRelative, boolean bSeek, int nIndex);
	public native void jniSetImageFilePath(String strPath, int nIndex);
	public native void jniZoom(int nFromIndex, int nToIndex, String szStartTime, String szEndTime, boolean bInZoom, int nIndex);
	public native void jniDisplayLocation(boolean bDisplay, int nIndex);
	public native void jniDisplayText(boolean bDisplay, int nIndex);
	public native void jniDisplayTime(boolean bDisplay, int nIndex);
	public native void jniShowFileDialog(String strDefaultPath, int nIndex);
	public native boolean jniConnect(String szServer, int nPort, String szUser, String szPwd, int nIndex);
	public native void jniDownloadImage(String szFileName, String szStartTime, String szEndTime, int nIndex);
	public native void jniJumpTo(float nSecs, boolean bInBuffer, int nIndex);
	public native int jniGetFrameIndex(int nIndex);
	public native int jniGetTotalImageFrameNum(int nIndex);
	public native String jniGetImageFilePath(int nIndex);
	public native String jniGetDefaultPath(int nIndex);
	public native String jniGetCueInTime(int nIndex);
	public native String jniGetCueOutTime(int nIndex);
	public native String jniGetImageStartTime(int nIndex);
	public native String jniGetImageEndTime(int nIndex);
	public native String jniGetZoomStartTime(int nIndex);
	public native String jniGetZoomEndTime(int nIndex);
	public native String jniGetLocation(int nIndex);
	public native String jniGetFrameTime(int nIndex);
	public native String jniGetTotalImageTime(int nIndex);
	public native void jniSetLocation(String strLocation, int nIndex);
	public native short jniDigitalZoom(short nDegree, int nIndex);
	public native short jniGetMediaStatus(int nIndex);
	public native boolean jniCueIn(int nIndex);
	public native boolean jniCueOut(int nIndex);
	public native void jniClearCueFlag(int nIndex);
	public native boolean jniCheckFrame(int nFrameIndex);
	
	//----------------------------------------------------------------------------
	public int getFrameIndex() {
		if (m_bInit)
			return jniGetFrameIndex(0);
		else
			return 0;
	}
	public int getTotalFrameNum() {
		if (m_bInit)
			return jniGetTotalImageFrameNum(m_nIndex);
		else
			return 0;
	}
	public String getLocation() {
		if (m_bInit)
			return jniGetLocation(m_nIndex);
		else
			return "";
	}
	public void setLocation(String strLocation) {
		if (m_bInit)
			jniSetLocation(strLocation, m_nIndex);
	}
	public String getImageFilePath() {
		if (m_bInit)
			return jniGetImageFilePath(m_nIndex);
		else
			return "";
	}
	public void setImageFilePath(String strPath) {
		if (m_bInit)
			jniSetImageFilePath(strPath, m_nIndex);
		// The path is kept locally even before init, while the native side only hears of it once
		// initialized.
		m_strImageFilePath = strPath;
	}	
	public String getDefaultPath() {
		if (m_bInit)
			return jniGetDefaultPath(m_nIndex);
		else
			return "";
	}
	public void setDefaultPath(String strPath) {
		if (m_bInit)
			jniSetDefaultPath(strPath, m_nIndex);
		m_strDefaultPath = strPath;
	}
	public String getCueInTime() {
		if (m_bInit)
			return jniGetCueInTime(m_nIndex);
		else
			return "";
	}
	public String getCueOutTime() {
		if (m_bInit)
			return jniGetCueOutTime(m_nIndex);
		else
			return "";
	}
	public String getImageStartTime() {
		if (m_bInit)
			return jniGetImageStartTime(m_nIndex);
		else
			return "";
	}
	public String getImageEndTime() {
		if (m_bInit)
			return jniGetImageEndTime(m_nIndex);
		else
			return "";
	}
	public String getZoomStartTime() {
		if (m_bInit)
			return jniGetZoomStartTime(m_nIndex);
		else
			return "";
	}
	public String getZoomEndTime() {
		if (m_bInit)
			return jniGetZoomEndTime(m_nIndex);
		else
			return "";
	}
	public String getFrameTime() {
		if (m_bInit)
			return jniGetFrameTime(m_nIndex);
		else
			return "";
	}
	public String getTotalImageTime() {
		if (m_bInit)
			return jniGetTotalImageTime(m_nIndex);
		else
			return "";
	}
	public void Close() {
		// Pauses at the current frame and waits 100 ms before closing. Stop, Zoom and FileOpen use
		// the same order. An interrupted sleep is only printed and the close still happens.
		if (m_bInit) {
			this.Pause(getFrameIndex());
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.jniClose(m_nIndex);
		}
	}
	public void Stop() {
		if (m_bInit) {
			this.Pause(getFrameIndex());
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.jniStop(m_nIndex);
		}
	}
	public short DigitalZoom(short nDegree) {
		return jniDigitalZoom(nDegree, m_nIndex);
	}
	public void Play(int nSpeed) {
		jniPlay(nSpeed, m_nIndex);
	}
	public void Playback() {
		jniPlayBack(m_nIndex);
	}
	public void StepPlay() {
		jniStepPlay(m_nIndex);
	}
	public void StepPlayback() {
		jniStepPlayBack(m_nIndex);
	}
	public void DownloadImage(String szRemoteIP, int nRemotePort, String szUserID, String szPwd, String szFileName, String szFromDateTime, String szToDateTime) {
		// Set before connecting so that CallbackOnConnect downloads to szFileName instead of
		// requesting a live image. The connect result is not checked here.
		m_bDownloading = true;
		m_strDeviceOID = szFileName;
		m_strReqStartTime = szFromDateTime;
		m_strReqEndTime = szToDateTime;
		jniConnect(szRemoteIP, nRemotePort, szUserID, szPwd, m_nIndex);
	}
	public void EnableAudio(boolean bEnable) {
		jniEnableAudio(bEnable, m_nIndex);
	}
	public void DisplayLocation(boolean bDisplay) {
		jniDisplayLocation(bDisplay, m_nIndex);
	}
	public void DisplayText(boolean bDisplay) {
		jniDisplayText(bDisplay, m_nIndex);
	}
	public void DisplayTime(boolean bDisplay) {
		jniDisplayTime(bDisplay, m_nIndex);
	}
	public void Snapshot() {
		jniSnapshot(m_nIndex);
	}
	public void Pause(int nFrameIndex) {
		jniPause(nFrameIndex, m_nIndex);
	}
	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public void RequestImage(String strServer, int nPort, String strUser, String strPwd, String strDeviceOID, String strStartTime, String strEndTime) {
		//=======Stop All Media========
		m_bExitThread = true;
		if (m_bInit) jniPause(getFrameIndex(), m_nIndex);
		//-----------------------//
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		//-----------------------//
		
		if (!m_bInit) {
			m_bInit = true;
		}
		this.m_bZoom = false;
		// Stored for CallbackOnConnect, which issues the request once the connection succeeds.
		this.m_strDeviceOID = strDeviceOID;
		this.m_strReqStartTime = strStartTime;
		this.m_strReqEndTime = strEndTime;
		
		m_vUI.m_txtProgress.setVisibility(View.INVISIBLE);
		this.clearInterrupt();
		this.jniConnect(strServer, nPort, strUser, strPwd, m_nIndex);
		this.EnableAudio(true);
		// Making the next frame count as the first again re-enables the buttons and restarts the
		// drawing thread.
		m_bFirstImage = true;
	}
	
	public void FileOpen2(String szFromDateTime, String szToDateTime) {
		if (m_bInit) {
			this.Pause(getFrameIndex());
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void JumpTo(int nFrameIndex, int nOffsetIndex) {
		// Converts a frame index into seconds. Example: frame 150 of 600 with 240 total seconds
		// gives 60 s, and the jump counts as in-buffer when 60 is below m_nBufferSeconds.
		float nSecs = (float)(nFrameIndex * 1.0 / this.getTotalFrameNum() * m_nTotalSeconds);
		this.jniJumpTo(nSecs, (nSecs<m_nBufferSeconds), m_nIndex);
		int status = this.jniGetMediaStatus(m_nIndex);
		if (status == 2){
			this.jniReplay(m_nIndex);
		}
	}
	
	public void Zoom(int nFromIndex, int nToIndex, String szStartTime, String szEndTime, boolean bZoomIn) {
		// m_bZoom is recorded even when the player is not yet initialized and no native zoom is
		// sent.
		m_bZoom = bZoomIn;
		if (m_bInit) {
			this.Pause(getFrameIndex());
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.jniZoom(nFromIndex, nToIndex, szStartTime, szEndTime, bZoomIn, m_nIndex);
		}
	}
	
	public void CueIn() {
		if (!this.jniCueIn(m_nIndex)) {
		}		
	}
	
	public boolean CueOut() {
		return false;
	}
	
	/**
	 * Pauses any current playback and marks the player initialized, so the getters start reaching
	 * native code.
	 */
	public void FileOpen() {
		if (m_bInit) {
			this.Pause(getFrameIndex());
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!m_bInit) {
			m_bInit = true;
		}
	}
	
	public void ShowFileDialog(String strDefaultPath) {
		this.jniShowFileDialog(strDefaultPath, m_nIndex);
	}
		
	public void ConvertAVI(short nQuality, String szFileName) {
		// The flag blocks touches while recording. Recording is enabled before the conversion
		// starts, and CloseAviFile undoes these steps in reverse order before lowering the flag.
		m_bAVIRecording = true;
		this.jniEnableAviRecord(true, m_nIndex);
		this.jniConvertAVI("", "", "msvc", nQuality, szFileName, m_nIndex);
	}
	public void CloseAviFile() {
		this.jniCloseAviFile(m_nIndex);
		this.jniEnableAviRecord(false, m_nIndex);
		this.jniClearCueFlag(m_nIndex);
		m_bAVIRecording = false;
	}
	
	//========= Drag Control =========
	public void CallbackOnDrag(int nSecs) {
		if (m_bOnDrag) {
			// Negative positions are clamped to 0 before they are posted as an "OnDrag" message.
			if (nSecs < 0) nSecs = 0;
			if (!m_bDown) {
				String[] args = new String[2];
				args[0] = "OnDrag"; args[1] = String.valueOf(nSecs);
				m_vUI.postMessage(args);
			}
		}
	}
	
	public void stepTo(int nSeconds) {
		// Example: blank 10, 50 seconds played and a step of 2 give 120 pixels. The value is
		// capped so the thumb never passes the track end.
		int nPos = (int)((m_nBlankSeconds+nSeconds) * m_nStep);
		if (nPos > (Common.screenWidth-Common.dragBarWidth)) {
			nPos = (Common.screenWidth-Common.dragBarWidth);
		}
		m_vUI.m_txtDrag.layout(nPos, 0, nPos+Common.dragBarWidth, Common.dragBarHeight);
		m_nPlaySeconds = nSeconds;
	}
	//================================
	
	//========= Video Buffering =========
	public void CallbackOnBuffering(int nSecs) {
		String[] args = new String[2];
		args[0] = "OnBuffering"; args[1] = String.valueOf(nSecs);
		m_vUI.postMessage(args);
	}
	public void onBuffering(int nSecs) {
		// -1 means no gap marker was opened for this report.
		int nIndex = -1;
		// A jump of 30 seconds or more marks a gap in the buffered range, while a marker is free
		if (nSecs < m_nTotalSeconds && (nSecs - m_nLastBufferSecond) >= 30 && m_nInterruptIndex < m_vInterrupts.length) {
			nIndex = showInterrupt();			
		}
		// Updated on every report, so only a single jump of 30 seconds or more opens a marker.
		m_nLastBufferSecond = nSecs;
		bufferTo(nSecs);
		if (nIndex >= 0) {
			// After bufferTo has widened the bar, the marker's right edge is set to the pixel of
			// the new second and its tag becomes "40,80" in the example, the form resizeInterrupts
			// parses.
			int wid = (int)((1.0 * (m_nBlankSeconds+nSecs) / m_nTotalSeconds) * (Common.screenWidth-Common.dragBarWidth));
			m_vInterrupts[nIndex].layout(m_vInterrupts[nIndex].getLeft(), 0, wid, Common.dragBarHeight);
			m_vInterrupts[nIndex].setTag(m_vInterrupts[nIndex].getTag().toString()+","+String.valueOf(nSecs));
			m_vInterrupts[nIndex].setVisibility(View.VISIBLE);
		}
	}
	//===================================
	
	//========= Get Total Video Seconds =========
	public void CallbackOnTotalSeconds(int nBlankSecs, int nTotalSecs) {
		Log.i(m_strTAG, "OnTotalSeconds:"+nBlankSecs+", "+nTotalSecs);
		String[] args = new String[3];
		args[0] = "OnTotalSeconds"; args[1] = String.valueOf(nBlankSecs); args[2] = String.valueOf(nTotalSecs);
		m_vUI.postMessage(args);
	}
	public void onTotalSeconds(int nBlankSecs, int nTotalSecs) {
		// Each new total discards the old gap markers and hides the bar while it is rebuilt.
		clearInterrupt();
		m_vUI.m_txtProgress.setVisibility(View.INVISIBLE);
		m_nBlankSeconds = nBlankSecs;
		// For the (0, 0) posted on warnings, 0.0/0 is NaN and casts to 0, so the bar starts at the
		// left edge, while setSeconds leaves the previous total and step unchanged.
		int lft = (int)(1.0 * nBlankSecs / nTotalSecs * (Common.screenWidth-Common.dragBarWidth));
		int ww = (Common.screenWidth-Common.dragBarWidth);
		Log.i(m_strTAG, "---------- Line 664 buffer:"+lft+", blank="+nBlankSecs+", total="+nTotalSecs+", screen width="+ww);
		// Collapses the bar to its left edge; later buffering reports give it width.
		m_vUI.m_txtProgress.layout(lft, 0, 0, Common.dragBarHeight);
		setSeconds(nTotalSecs);
		m_vUI.m_txtProgress.setVisibility(View.VISIBLE);
	}
	//===========================================
	
	public void CallbackOnNewImage() {
	}
	
    public void CallbackOnSnapshot(String strFile, String strTime) {
    }
    
    public void CallbackOnConvertAVI(int nPercent) {
    }
    
    public void CallbackOnConnect(int nErrorCode) {
    	// Only error code 0 issues a request. m_bDownloading picks between the file download and
    	// the live image request, both with the parameters stored earlier.
    	if (nErrorCode == 0) {
			String strEncode = "utf-8";
            Log.d("MediaPlayer", "m_bDownloading = " + m_bDownloading + ", strEncode = " + strEncode + ", m_strDeviceOID = " + m_strDeviceOID);			
			if (m_bDownloading)
				jniDownloadImage(m_strDeviceOID, m_strReqStartTime, m_strReqEndTime, 0);
			else
				jniRequestLTImage(m_strDeviceOID, m_strReqStartTime, m_strReqEndTime, strEncode, 0);
		}
    }
    
    public void CallbackOnMessage(String strCode, String strMessage) {
    	// "Clear" and "DrawBackground" are matched on the message text, and the remaining cases on
    	// the code.
    	if (strMessage.equals("Clear")) {
    		//Clear Image And Background
    		m_vUI.clearDraw();
    	} else if (strMessage.equals("DrawBackground")) {
    		//Draw Background: nothing to do
    	} else if (strCode.equals("DrawMessage")) {
    		//Draw Message To Screen Image
    		m_vUI.drawTextWithImage(strMessage);
    	}  else if (strCode.equals("ShowMessage")) {
    		//Draw Message To Screen And Update
    		m_vUI.drawText(strMessage);
    		// A message shown after images have arrived disables the buttons and resets
    		// m_bFirstImage, so the next frame enables them again.
    		if (!m_bFirstImage) {
				String[] args = new String[2];
				args[0] = "EnableButton"; args[1] = "F";
				m_vUI.postMessage(args);
				m_bFirstImage = true;
    		}
    	}  else if (strCode.equals("HideTip")) {
    		//Hide Tip: nothing to do
    	}  else if (strCode.equals("ShowTip")) {
    		//Show Tip: nothing to do
    		
    	} else {
    		m_vUI.drawText(strMessage);
    		// Warnings and errors reset the timeline
    		if (strCode.startsWith("W") || strCode.startsWith("E")) {
    			CallbackOnTotalSeconds(0, 0);
    			Log.e(m_strTAG, "@@@@@@@@@@@ >strCode="+strCode+", strMessage="+strMessage);
    		}
    	}
    }

    public void CallbackVideo(int nSDKInstance, byte[] frame, int size, int w, int h) {
    	// The first frame enables the buttons and starts the drawing thread that empties m_aryAVs.
    	if (m_bFirstImage) {
    		m_bFirstImage = false;
			String[] args = new String[2];
			args[0] = "EnableButton"; args[1] = "T";
			m_vUI.postMessage(args);
			
			m_bExitThread = false;
			new Thread(this).start();
    	}	
		// Only queue a frame when the previous one has been drawn
		if (this.m_aryAVs.size() == 0) {
			ArrayList<Object> aryV = new ArrayList<Object>();
			aryV.add(frame);
			aryV.add(w);
			aryV.add(h);
			this.m_aryAVs.add(aryV);
		}
    }
    
	public void CallbackAudio (int nSDKInstance, byte[] frame, int size, int nBitRate, int nBitPerSample, int nSampleRate) {
		// Empty chunks are skipped. The track's rate is set from each chunk's sample rate before
		// the whole array is written.
		if (frame.length > 0) {
				m_vUI.m_AudioTrack.setPlaybackRate(nSampleRate);
				m_vUI.m_AudioTrack.write(frame, 0, frame.length);
		}    
	}
	
	public void CallBack_to_VideoDecoder(byte[] buffer, int size, int codec, int gopSeq, int w, int h) {
		// Hardware path: the decoder draws to the surface, so unlike CallbackVideo no drawing
		// thread is started here.
		m_vUI.m_isHardWareCodec = true;
    	if (m_bFirstImage) {
    		m_bFirstImage = false;
			String[] args = new String[2];
			args[0] = "EnableButton"; args[1] = "T";
			m_vUI.postMessage(args);
			
			m_bExitThread = false;
    	}
    	
        if (m_vUI.m_AVCodec == null) {
        	// The H.264 decoder is created once and bound to the hardware surface view.
        	m_vUI.m_AVCodec = new MediaAVCodec(Enum_MediaAVCodec.HW_H264_DECODER, m_vUI.m_vSurfaceViewHW.getHolder().getSurface());
        }
        // While the screen is hidden, a prepared decoder is closed and the incoming data is
        // dropped.
        if (!m_vUI.m_isVisible) {
			if (m_vUI.m_AVCodec.isDecoderPrepared()) {
				m_vUI.m_AVCodec.Close();
			}
		} else {
			// Decode parameters are set from the first visible frame.
			if (m_vUI.m_AVCodec.getAVCodecParameter() == null) {
				m_vUI.m_AVCodec.setDecodeParameter(codec, w, h);
			}
			// Re-create the decoder when the stream format changes
			if (!m_vUI.m_AVCodec.getAVCodecParameter().isSame(codec, w, h)) {	
				m_vUI.m_AVCodec.Close();
				m_vUI.m_AVCodec.setDecodeParameter(codec, w, h);
			}
			m_vUI.m_AVCodec.Exec(buffer, size);
		}
	}

	@Override
	public void run() {
		try {
			while (!m_bExitThread) {
				// Drains the queue head. The entry is removed only after drawing, so CallbackVideo
				// sees a full queue and queues no further frame during the draw.
				if (m_aryAVs.size() > 0) {
					ArrayList<Object> av = m_aryAVs.get(0);
					if (av != null && av.get(0) != null) {
						byte[] frame = (byte[])av.get(0);
						// The size fields were boxed as Integers, so they are read back through
						// their text.
						int w = Integer.parseInt(av.get(1).toString());
						int h = Integer.parseInt(av.get(2).toString());
						m_vUI.m_isHardWareCodec = false;
						m_vUI.drawImage(frame, frame.length, w, h);
						m_aryAVs.remove(av);
					} else {
						m_aryAVs.remove(av);
						Log.i(m_strTAG, "------------> null continue");
						Thread.sleep(10);
					}
				} else {
					// An empty queue is polled every millisecond until m_bExitThread is set. Any
					// exception ends the thread after being printed.
					Thread.sleep(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
