/*
 * Wraps an Android audio/video encoder or decoder behind one object and also stamps watermarks on
 * frames. The constructors record the codec type and derive its hardware and encoder flags. The
 * full constructor, or a later setDecodeParameter call, builds the parameters and colour transform
 * and then calls Prepare. Prepare allocates the frame buffers and creates the matching
 * MediaAVCodecEncoder or MediaAVCodecDecoder. Exec sends each input buffer through that component,
 * and Close releases it. The no-argument constructor puts the object in test mode, where only
 * checkSupportability does work.
 */
package net.jaldanix.MediaAVCodec;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.view.Surface;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MediaAVCodec {
	protected final String CLASS 				= "MediaAVCodec";
	protected final String szSplitor = "<<<<<<<";
	/**
	 * Set from the codec type by isHardwareCodecUsed, and never recomputed when setDecodeParameter
	 * changes m_CodecType.
	 */
	private boolean m_isHardware = false;
	private boolean m_isEncoder = false;
	private boolean m_isVideo = false;
	/**
	 * Set only by the no-argument constructor; while true, Prepare, Exec and Close do no codec
	 * work.
	 */
	private boolean m_isTestMode = false;
	/*외부 로그 테스트*/  
	FileOutputStream outputStream = null;
	FileWriter 	FW = null;
	BufferedWriter	BW = null;
	/*외부 로그 테스트*/
	
	protected Application App = null;
	protected Enum_MediaAVCodec m_CodecType = null;
	
	protected MediaAVCodecParameter m_AVCodecParameter = null;// Parameters for Encoder/Decoder
	protected MediaAVCodecEncoder m_AVCodecEncoder = null;
	protected MediaAVCodecDecoder m_AVCodecDecoder = null;
	protected MediaAVCodec_DATA m_AVCodecData = null;
	protected MediaAVCodec_ColorSpaceTransform m_AVColorTransform = null; 
	
	/**
	 * Chooses which conversion ColorSpaceTransform_HW applies after stamping the watermark; any
	 * value other than the two handled formats makes it return null.
	 */
	protected int m_AVCODECColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
	/*하드웨어 코덱 지원 목록*/
	protected MediaAVCodec_Checking m_AVCodecTest = null;
	protected ArrayList<MediaAVCodec_CheckList> m_Arr_SupportList = null;
	
	/*워터 마크 적용*/
	public Bitmap[] m_pngWaterMark = null;
	/**
	 * Watermark pixels laid out as a full luma plane followed by interleaved chroma pairs; a
	 * 200x100 image gives 20000 luma bytes plus 10000 chroma bytes, 30000 in all.
	 */
	private byte[]  m_WaterMark_NV21 = null;
	private int 	m_nWaterMark_Size = 0; 
	private int 	m_nWaterMark_Width = 0;
	private int 	m_nWaterMark_Height = 0;
	protected boolean isWaterMarkUsed = false;

	/*디코딩 오픈 여부*/
	private boolean m_isDecoderConfiged = false;

	/*H.264 SPS,PPS*/
	protected byte[] CSD = null;
	
	protected byte[] m_DecoderBuffer_ColorSpace_RGB565 = null;
	protected byte[] m_DecoderBuffer_ColorSpace_YUV420P = null;
	protected byte[] m_DecoderBuffer_ColorSpace_YUV420SP = null;
	
	/*디코딩 전용 뷰어*/
	public Surface SF = null;
	
	/** Android 코덱 지원 목록 확인용 생성자*/
	public MediaAVCodec() {
		m_isTestMode = true;
		m_Arr_SupportList = MediaAVCodec_CheckList.getSupportList();
		m_AVCodecTest = new MediaAVCodec_Checking(this); 
	}
	/*디코딩 전용 생성자*/
	public MediaAVCodec(Enum_MediaAVCodec CodecType) {
		m_CodecType = CodecType;
		m_isHardware = isHardwareCodecUsed(m_CodecType);
		// A type counts as an encoder when its enum name contains "ENCODER", so HW_H264_ENCODER
		// sets this flag and HW_H264_DECODER does not.
		m_isEncoder = m_CodecType.name().contains("ENCODER");
	}
	/*디코딩 전용 생성자 -direct rendering*/
	public MediaAVCodec(Enum_MediaAVCodec CodecType, Surface surface){
		SF = surface;
		m_CodecType = CodecType;
		m_isHardware = isHardwareCodecUsed(m_CodecType);
		m_isEncoder = m_CodecType.name().contains("ENCODER");
	}
	
	public MediaAVCodec(Application AppInstance, Enum_MediaAVCodec CodecType, int FrameWidth, int FrameHeight, int FPS, int BitrateLv, int BitrateEX){
		App = AppInstance;
		m_CodecType = CodecType;
		m_isHardware = isHardwareCodecUsed(m_CodecType);
		m_isEncoder = m_CodecType.name().contains("ENCODER");
		m_AVColorTransform = new MediaAVCodec_ColorSpaceTransform(this);
		m_AVCodecParameter = new MediaAVCodecParameter(m_CodecType);
		
		// Passing -1 as the codec id leaves the parameter's codec untouched, while FPS and both
		// bitrates are applied.
		setAVCodecParameter(-1, FrameWidth, FrameHeight, FPS, BitrateLv, BitrateEX);
	
		Prepare();
	}
	
	/*FFMPEG전용 CODEC TYPE 설정*/
	public Enum_MediaAVCodec Find_DecoderType(int codecID) {
		// Returns HW_H264_DECODER for every codecID; the argument is not read.
		return Enum_MediaAVCodec.HW_H264_DECODER;
	}
	/*디코딩 전용 Parameter 설정- FFmpeg*/
	public void setDecodeParameter(int ffmpegCodecID, int FrameWidth, int FrameHeight) {
		//FFMpegID to MediaCodecID
		m_CodecType = FFmpegID_to_MediaAVCodecID(ffmpegCodecID);
		m_AVColorTransform = new MediaAVCodec_ColorSpaceTransform(this);
		m_AVCodecParameter = new MediaAVCodecParameter(m_CodecType);
		setAVCodecParameter(ffmpegCodecID, FrameWidth, FrameHeight, -1, -1, -1);
		Prepare();
		m_isDecoderConfiged = true;
	}
	
	/*디코딩 전용 Paramete 설정 RTSP*/
	public void setDecodeParameter(int FrameWidth, int FrameHeight,  byte[] csd) {
		m_AVColorTransform = new MediaAVCodec_ColorSpaceTransform(this);
		m_AVCodecParameter = new MediaAVCodecParameter(m_CodecType);
		setAVCodecParameter(-1, FrameWidth, FrameHeight, -1, -1,-1);
		// Cloned before Prepare so the codec-specific data is already set when the decoder is
		// created; a null csd throws NullPointerException here.
		CSD = csd.clone();
		Prepare();
		m_isDecoderConfiged = true;
	}

	public boolean isDecoderPrepared() {
		// True only after one of the setDecodeParameter overloads has run and until Close clears
		// it.
		return m_isDecoderConfiged;
	}
	/*디코딩된 YUV링눈 버퍼 초기화*/
	private void AllocateBuffer() {
		m_DecoderBuffer_ColorSpace_RGB565 = null;
		m_DecoderBuffer_ColorSpace_YUV420P = null;
		m_DecoderBuffer_ColorSpace_YUV420SP = null;
		System.gc();

		// Integer arithmetic runs left to right, so 1280x720 gives 1843200 bytes for RGB565 and
		// (1280*720*3)/2 = 1382400 for each YUV buffer.
		int w = m_AVCodecParameter.getWidth();
		int h = m_AVCodecParameter.getHeight();
		
		m_DecoderBuffer_ColorSpace_RGB565 = new byte[w * h * 2];
		m_DecoderBuffer_ColorSpace_YUV420P = new byte[w * h * 3/2];
		m_DecoderBuffer_ColorSpace_YUV420SP = new byte[w * h * 3/2];
	}

	/*=======================================================================BASIC METHODS*/
	public ArrayList<MediaAVCodec_CheckList> checkSupportability () {
		// Requires the no-argument constructor; other constructors leave m_Arr_SupportList null.
		int nNum = m_Arr_SupportList.size();
		
		//ENCODER TEST
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			for (int i = 0; i < nNum; i++)
			{
				// Matching uses contains on the enum name, so only H.264 hardware encoder and AAC
				// encoder entries are tested; other entries are returned with no test.
				if (m_Arr_SupportList.get(i).enumAVCodec.name().contains(Enum_MediaAVCodec.HW_H264_ENCODER.name())) {
					m_AVCodecTest.checkSupportability(this, m_Arr_SupportList.get(i));
				}
				else if (m_Arr_SupportList.get(i).enumAVCodec.name().contains(Enum_MediaAVCodec.Google_AAC_ENCODER.name())) {
					m_AVCodecTest.checkSupportability(this, m_Arr_SupportList.get(i));
				}
			}
			return m_Arr_SupportList;
		}
		else {
			// Below Jelly Bean the list is returned without running any test.
			return m_Arr_SupportList;
		}
	}
	
	public boolean Prepare(){
		boolean isReady=true;
		
		if (m_isTestMode)
			isReady = false;
		else
		{
			// Buffers are rebuilt from the current width and height each time, so calling Prepare
			// again after changing the size resizes them.
			AllocateBuffer();

			if(m_isHardware)
			{
				//-----AOSP CODECS-----
				if( m_isEncoder)
				{
					m_AVCodecEncoder = new MediaAVCodecEncoder(this, m_CodecType);
					// Only hardware components report readiness; the software branch creates the
					// component without preparing it and leaves isReady true.
					isReady = m_AVCodecEncoder.Prepare();
				}
				else {
					m_AVCodecDecoder = new MediaAVCodecDecoder(this, m_CodecType);
					isReady = m_AVCodecDecoder.Prepare();
				}
			}
			else
			{
				if( m_isEncoder ) {
					//Prepare Encoder
					m_AVCodecEncoder = new MediaAVCodecEncoder(this, m_CodecType);
				}
				else
				{
					//SW Decoding는 Native(FFMPEG) 디코딩에서 사용
					//Prepare Decoder
					m_AVCodecDecoder = new MediaAVCodecDecoder(this, m_CodecType);
				}
			}
		}
		return isReady;
	}
	
	/*워터마크 적용시 설정*/
	public boolean prepareWaterMark(String FileName)
	{
		boolean isValid;
		// Needs the Application from the full constructor; other constructors leave App null.
		AssetManager assetMgr = App.getAssets();
		try {
			InputStream in = assetMgr.open(FileName);
			m_pngWaterMark = new Bitmap[]{(BitmapFactory.decodeStream(in))}; // jpg or png
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// BitmapFactory returns null when the asset cannot be decoded, which is reported as
		// failure.
		if (m_pngWaterMark[0] == null) return false;
		
		m_nWaterMark_Width = m_pngWaterMark[0].getWidth();
		m_nWaterMark_Height = m_pngWaterMark[0].getHeight();
		
		// The conversion recycles the bitmap, so m_pngWaterMark[0] holds a recycled Bitmap once
		// this returns.
		m_WaterMark_NV21 = getWaterMark_NV21(m_nWaterMark_Width, m_nWaterMark_Height, m_pngWaterMark[0]);
		
		if( m_WaterMark_NV21 == null ) 	{ isValid = false; }
		else 							{ isWaterMarkUsed = true; isValid = true; }

		return isValid;
	}
	
	/**
	 * The width and height arguments are not read; the dimensions come from the bitmap, and the
	 * byte size is stored in m_nWaterMark_Size as a side effect.
	 */
	protected byte[] getWaterMark_NV21(int inputWidth, int inputHeight, Bitmap scaled)
	{
		int	 outputWidth  = scaled.getWidth();
		int	 outputHeight = scaled.getHeight();
		
		m_nWaterMark_Size = outputWidth * outputHeight * 3/2;
		int[] 	argb = new int[outputWidth * outputHeight];
		byte[] 	yuv  = new byte[m_nWaterMark_Size];
		
		scaled.getPixels(argb, 0, outputWidth, 0, 0, outputWidth, outputHeight);

		MediaAVCodec_ColorSpaceTransform.ARGB_To_YUV420SemiPlanar(yuv, argb, outputWidth, outputHeight);
		
		scaled.recycle();

		return yuv;
	}
	
	/*데이터 Input을 Encoding또는  Deocding*/
	public MediaAVCodec_DATA Exec(byte[] buffer, int bufferSize){
		MediaAVCodec_DATA data = null;

		if (m_isTestMode) {
			return data;
		}
		else {
			if( m_isEncoder )
			{
				// Encoder output is returned as the component produces it.
				data = m_AVCodecEncoder.Encode(buffer, bufferSize);
			}
			else {
				byte[] tmpByteArray = m_AVCodecDecoder.Decode(buffer, bufferSize);
				// Height is the smaller of the decoded and configured heights, e.g. 1088 decoded
				// against 1080 configured gives 1080.
				int    decodedHeight = (m_AVCodecDecoder.m_nHeightDecoded < m_AVCodecParameter.FrameHeight) ? m_AVCodecDecoder.m_nHeightDecoded : m_AVCodecParameter.FrameHeight;
				
				// When the decoder yields no frame for this input, Exec returns null.
				if (tmpByteArray != null)
				{
					data = new MediaAVCodec_DATA(tmpByteArray, tmpByteArray.length, m_AVCodecDecoder.m_nGOP, m_AVCodecParameter.FrameWidth, decodedHeight);
				}
			}
		}
		return data;
	}
	
	public void Close(){
		if (m_isTestMode) 
			return;
		else {
			if( m_isEncoder ){
				// Only hardware components are closed; software encoders and decoders are left as
				// they are.
				if(m_isHardware)
				{
					m_AVCodecEncoder.Close();
				}
				// Cleared in both branches, so isDecoderPrepared reports false after Close.
				m_isDecoderConfiged = false;
			}
			else {
				if (m_isHardware) 
				{
					if (m_AVCodecDecoder != null) m_AVCodecDecoder.Close();
				}
				m_isDecoderConfiged = false;
			}
			System.gc();
		}
	}
	/**파라메터 업데이트*/
	public MediaAVCodecParameter getAVCodecParameter(){
		return m_AVCodecParameter;
	}
	/**
	 * -1 means "leave unchanged" for codec, fps, br and EX; width and height are always
	 * overwritten.
	 */
	public void setAVCodecParameter(int codec, int w, int h, int fps, int br, int EX){
		m_AVCodecParameter.setWidth(w);
		m_AVCodecParameter.setHeight(h);
		if (codec != -1) m_AVCodecParameter.setCodec(codec);
		
		if (fps != -1) 
		{ 
			m_AVCodecParameter.setFPS(fps); /*현재는 FPS 설정*/
			// The GOP is set to the frame rate, so 30 fps gives a GOP of 30 frames.
			m_AVCodecParameter.setGOP(fps);
		}
		if (br != -1) m_AVCodecParameter.setBitrate(br); /*현재는 Bitrate 설정*/
		if (EX != -1) m_AVCodecParameter.setBitrateEX(EX);
	}
	/**HARDWARE CODEC TYPE 판별*/
	private boolean isHardwareCodecUsed( Enum_MediaAVCodec codeType)
	{
		boolean isHardware = false; 
		
		// Only the HW_ constants listed below count as hardware; every other value, including
		// Google_AAC_ENCODER, falls to default.
		switch (codeType)
		{
			case HW_H263_ENCODER:
			case HW_H263_DECODER:
			case HW_H264_ENCODER:
			case HW_H264_DECODER:
			case HW_H265_ENCODER:
			case HW_H265_DECODER:
			case HW_MPEG4_ENCODER:
			case HW_MPEG4_DECODER:
			case HW_VP8_ENCODER:
			case HW_VP8_DECODER:
			case HW_VP9_ENCODER:
			case HW_VP9_DECODER:
			case HW_AAC_ENCODER:
			case HW_AAC_DECODER:
			case HW_MP3_ENCODER:
			case HW_MP3_DECODER:
			case HW_G711_Alaw_ENCODER:
			case HW_G711_Alaw_DECODER:
			case HW_G711_Ulaw_ENCODER:
			case HW_G711_Ulaw_DECODER:
			case HW_AMR_NarrowBand_ENCODER:
			case HW_AMR_NarrowBand_DECODER:
			case HW_AMR_WideBand_ENCODER:
			case HW_AMR_WideBand_DECODER:
			case HW_Vorbis_ENCODER:
			case HW_Vorbis_DECODER:
			{
				isHardware = true;
				break;
			}
			default:{
				isHardware = false;
			}
		}
		
		return isHardware;
	}
	/**FFMpegID to MediaCodecID*/
	private Enum_MediaAVCodec FFmpegID_to_MediaAVCodecID(int id)
	{
		Enum_MediaAVCodec codec;
		// Ids 32 and 33, 35, 36 map to H.264 and MPEG-4 hardware decoders; every other id returns
		// null.
		switch (id)
		{
			case 32:
			{
				codec = Enum_MediaAVCodec.HW_H264_DECODER;
				break;
			}
			case 33:
			case 35:
			case 36:
			{
				codec = Enum_MediaAVCodec.HW_MPEG4_DECODER;
				break;
			}
			default: {
				codec = null;
				break;
			}
		}
		return codec;
	}
	/**=================================================================== DECODING METHODS ===*/  
	/*카메라 Orientation*/
	public void RotateOrientation(byte[] src, byte[] dst, int w, int h, boolean isRear)
	{
		int nPixSize = 1;
		int index = 0;
		int UVIndex = 0;
		
		if (isRear)
		{
			for (int x = 0; x < w; x += nPixSize)
			{
				for (int y = h - 1; y >= 0; y--)
				{
					// For w=4, h=2 the first two outputs are src[4] then src[0], column 0 read
					// from the bottom up.
					dst[index] = src[y * w + x];  //Y

					// One chroma pair is copied per 2x2 block, at even column and odd row; the
					// source pair for row y sits at w*h + (y/2)*w + x.
					if (x % 2 == 0 && y % 2 == 1) {
						dst[w * h + UVIndex + 0] = src[w * h + y / 2 * w + x + 0]; //U
						dst[w * h + UVIndex + 1] = src[w * h + y / 2 * w + x + 1]; //V
						UVIndex += 2;
					}
					index++;
				}
			}
		}
		else {
			// Front camera: for w=4, h=2 the first two outputs are src[3] then src[7], the last
			// column read top down.
			for (int x = w - 1; x >= 0; x --)
			{
				for (int y = 0; y < h; y += nPixSize)
				{
					dst[index] = src[y * w + x];

					if (x % 2 == 0 && y % 2 == 1) {
						dst[w * h + UVIndex + 0] = src[w * h + y / 2 * w + x + 0];
						dst[w * h + UVIndex + 1] = src[w * h + y / 2 * w + x + 1];
						
						UVIndex += 2;
					}
					index++;
				}
			}
		}
	}
	
		/** 
		 * Color Transform
		 * @param isWaterMarked true일때 해당 변수, 아니면 null 
		 * @param src Decoded Buffer
		 * @param size Decoded Size
		 * @return Color Format에 맞게 변환한 색공간 행렬** 
		 */	
		public byte[] ColorSpaceTransform_SW(boolean isWaterMarked, byte[] src, int size, int w, int h)
		{
			// When no watermark was prepared, the watermark fields passed here are still null and
			// zero.
			return MediaAVCodec_ColorSpaceTransform.YUV420SemiPlanar_TO_YUV420Planar(isWaterMarked, src, size, w, h, m_WaterMark_NV21, m_nWaterMark_Size, m_nWaterMark_Width, m_nWaterMark_Height);
		}
		/**Color Transform*/
		public byte[] ColorSpaceTransform_HW(boolean isWaterMarked, byte[] src, int size, int w, int h)
		{
			// Stamps the watermark at a fixed offset of 100 pixels from the top-left corner. Luma
			// is copied per pixel; chroma is copied once per 2x2 block. uvIndex walks the
			// interleaved chroma plane, which starts at w*h (921600 for 1280x720) and gains one
			// pair per even row and column. waterMarkPair reads the watermark's chroma pairs in
			// order, so they line up with its rows only when the whole watermark lies inside the
			// frame.
			int waterMarkPair = 0;
			int uvIndex = w * h; //w * h
			int WxH = m_nWaterMark_Width * m_nWaterMark_Height;
			if (isWaterMarked)
			{
				for (int i = 0; i < h; i ++)
				{
					for (int j = 0; j < w; j++)
					{
						if (i >= 100 && i < (m_nWaterMark_Height + 100) && j >= 100 && j < (m_nWaterMark_Width + 100))
						{
							src[w * i + j] = m_WaterMark_NV21[(m_nWaterMark_Width * (i - 100)) + (j - 100)];
							if (i % 2 == 0 && j % 2 == 0) {
								src[uvIndex + 0] = m_WaterMark_NV21[waterMarkPair * 2 + WxH + 0]; //U
								src[uvIndex + 1] = m_WaterMark_NV21[waterMarkPair * 2 + WxH + 1]; //V
								waterMarkPair++;
							}
						}
						
						if (i % 2 == 0 && j % 2 == 0) {
							uvIndex += 2;
						}
					}
				}
			}
			
			/*Convert to NV12 Color Format*/
			if (m_AVCODECColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
			{
				// The default semi-planar format takes this branch.
				return MediaAVCodec_ColorSpaceTransform.NV21_TO_NV12(src, size, w, h);
			}
			else if (m_AVCODECColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
			{
				// The watermark has already been stamped above, so this conversion is asked for no
				// watermark.
				return MediaAVCodec_ColorSpaceTransform.YUV420SemiPlanar_TO_YUV420Planar(false, src, size, w, h, null, 0, 0, 0);
			}
			else
			{
				return null;
			}
		}
		
		public byte[] ColorSpaceTransform_YUV420P_To_RGB565 (byte[] yuvs, int width, int height)
		{
			// The result of the call is not used; the method returns the shared RGB565 buffer from
			// AllocateBuffer. The same array comes back on each call until Prepare reallocates it,
			// and null before any Prepare.
			m_AVColorTransform.YUV420P_To_RGB565(yuvs, width, height);

			if (m_DecoderBuffer_ColorSpace_RGB565 != null)
				return m_DecoderBuffer_ColorSpace_RGB565;
			else
				return null;
		}
		private void LOG(String SZ){
	
			try {
				// A "= START =" marker gets two blank lines before it and one after; an "= END ="
				// marker gets one before and two after. Any other text is written with no line
				// break.
				if (SZ.contains("= START =")) {
					BW.newLine();
					BW.newLine();
					BW.write(SZ);
					BW.newLine();
				}
				else if(SZ.contains("= END =")){
					BW.newLine();
					BW.write(SZ);
					BW.newLine();
					BW.newLine();
				}
				else {
					BW.write(SZ);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		/*Android Media*/
		private static class MediaAVCodecInfo {
			public static void getCodecID() {
			}
		}
}
