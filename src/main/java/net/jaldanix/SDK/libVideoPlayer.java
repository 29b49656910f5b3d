/*
 * Java side of the native video player. It loads the ffmpeg, Hermes and VideoPlayer libraries and
 * exposes native calls to connect, start, pause, resume and stop per instance. Decoded video,
 * audio and item events arrive in static callbacks, which forward them to an SDKInterface. The
 * constructor stores the newest instance in the static myself, and each forwarding callback goes
 * through it, so a libVideoPlayer must exist before callbacks arrive. Most calls take the int
 * handle from NewInstance. InitSDK gives the native side a weak reference and the hardware-codec
 * choice read from the SDKInterface.
 */
package net.jaldanix.SDK;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

import net.jaldanix.elookplayer.Common;

public class libVideoPlayer  
{
	public static final String tag = "libVideoPlayer";
	static libVideoPlayer myself;
	private SDKInterface m_pMain = null;
	public static boolean PASSED;
	
	static
	{
		PASSED=false;
	   // A failed load is only logged, so the class still initialises, and any later native call
	   // throws UnsatisfiedLinkError.
	   try
	   {
		 System.loadLibrary("ffmpeg");
		 System.loadLibrary("HermesProxy");
		 System.loadLibrary("HermesSDK");
		 System.loadLibrary("VideoPlayer");
		 Log.i(tag, "LoadLibrary ffmpeg and VideoPlayer Success");
	   }
	   catch(UnsatisfiedLinkError ule)
	   {
	      Log.i(tag, "LoadLibrary ffmpeg and VideoPlayer Error: " + ule.getMessage());
	   }
	}
	public libVideoPlayer(SDKInterface pMain) 
	{
		// Each construction overwrites myself, so the static callbacks reach only the SDKInterface
		// of the most recently created player.
		myself  = this;
	    m_pMain = pMain;	
	    Log.i(tag, "CREATE CLASS");
	}
	
	public native void AddYUV(byte[] dstYUV, int nWidth,int nHeight,int uei,int yuvSize);
	
   /**
    * mkdir creates one level only, so /jaldanix is created first. Its result is ignored because the
    * folder may already exist.
    */
   public void CreateLogFolder()
   {
      File dir      = null;
      String strDir = "/jaldanix";

      dir = new File(Environment.getExternalStorageDirectory().toString(), strDir);
      dir.mkdir();
      strDir += "/UniMediaSDK";
      
      dir = new File(Environment.getExternalStorageDirectory().toString(), strDir);
      // Because of the exists check, the success message is logged only when the folder is newly
      // created.
      if (!dir.exists())
      {
          if (dir.mkdir())
          {
              Log.i("libVideoPlayer", "Create Log Folder OK");
          }
      }
   }
   
   public native void SetFullDecodeStatus(int nSDKInstance, boolean bDecodeAll);
   public native void SetParameters(int nSDKInstance, String strKey, String strValue);
   public native void SDKInit(Object oRef, boolean bHWCodec);
   public native void SDKCleanup();

	public void InitSDK()
   {
		
	   // m_pMain must not be null here, since its isHWCodecDecode flag is read to choose hardware
	   // decoding.
	   SDKInit(new WeakReference<libVideoPlayer>(this),m_pMain.isHWCodecDecode);
   }
   public native boolean CheckReceiveStatus(int nSDKInstance);
   public native int NewInstance();
   public native boolean DelInstance(int nSDKInstance);
   public native void VPConnect(int nSDKInstance, int nReplay, String strServerIP, int nPort, String strUser, String strPwd, String strObjectID, String strFromYear, String strFromMonth, String strFromDay, int nSeq);
   public native int StartVideo(int nSDKInstance);
   public native boolean PauseVideo(int nSDKInstance);
   public native boolean ResumeVideo(int nSDKInstance);
   public native boolean StopVideo(int nSDKInstance); 
   public void setCallBack() 
	{
	}
   
   public native void AudioDecode(int nSDKInstance);
   
   public native void GoBackNDK_DecodeThread(byte[] yuv, int nSize,int codec, int frametype, int frameIndex, int w,int h);
   
   public static void stcFrameCB(int nSDKInstance,byte[] frame, int size, int yuvsize, int frameIndex, int w, int h) 
   {
   }
   public static void stcVideoCB(int nSDKInstance, byte[] frame, int size, int yuvsize, int frameIndex)
   {
	   // Forwards to whichever SDKInterface the latest constructor stored; nSDKInstance tells the
	   // receiver which player the frame belongs to.
	   myself.m_pMain.stcVideoCB(nSDKInstance, frame, size, yuvsize, frameIndex);
   }
   
   public static void stcAudioCB(int nSDKInstance,byte[] frame, int size, int yuvsize, int frameIndex, int sampleRate) 
   {
	   myself.m_pMain.stcAudioCB(nSDKInstance,frame, size, yuvsize, frameIndex, sampleRate);
   }
   public static void stcItemCB(int ntype,int fromlocation) 
   {
		myself.m_pMain.stcItemCB(ntype,fromlocation);
   }
	public static void CallBack_to_VideoDecoder(int nType, byte[] yuv, int nSize,int w, int frametype, int yuvsize, int h,int v) 
	{
		// Frames are dropped when the buffer is null or while Common.m_pSDK reports the screen
		// minimized, so m_pMain gets no decode work at those times.
		if (yuv != null && Common.m_pSDK.isScreenMinimized == false)
		{
			myself.m_pMain.Decoding(nType,yuv, nSize,w,frametype,yuvsize,h,v);
		}
	}
}
