/*
 * Decodes one audio or video stream through an Android MediaCodec, with the stream type fixed at
 * construction from the codec id string. Prepare builds the media format and starts the codec.
 * Decode prepares lazily whenever the codec is null, queues one input buffer, then releases at
 * most one output buffer. Decoded video is rendered to the surface on AV, so Decode returns AV's
 * YUV array only to signal that a frame came out, and null otherwise. After an exception, or once
 * Index_Generated passes 9999, the codec is released and set to null, so the next Decode starts a
 * fresh one; Close does the same teardown.
 */
package net.jaldanix.MediaAVCodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

class MediaAVCodecDecoder
{
	public final String CLASS = "MediaAVCodecDecoder";

	private MediaCodec m_AVCodec = null;
	private ByteBuffer[] m_AVCodecBuffer_Input = null;
	private ByteBuffer[] m_AVCodecBuffer_Output = null;
	private MediaCodecInfo m_AVCodecInfo = null;
	private MediaFormat m_AVCodecFormat = null;
	private MediaCodec.BufferInfo m_AVCodecBufferInfo = null;

	private int m_nColorFormatNumber = -1;
	/**
	 * Counts output buffers since the last one whose flags were exactly the key-frame flag, and is
	 * reset to 0 on such a buffer.
	 */
	protected int m_nGOP = 0;

	private String m_szAndroidCodec_MimeType = "";
	private final String m_szAUDIO = "audio/";
	private final String m_szVIDEO = "video/";
	private boolean m_isEncoder = false;
	private boolean m_isVideo = false;

	private byte[] iFrame_H = null;
	private byte[] iVoice_H = null;

	private MediaAVCodec AV = null;

	protected int m_nWidthDecoded = 0;
	protected int m_nHeightDecoded = 0;
	/**
	 * Frame counter for input timestamps: it starts at 1, rises once per queued input, and drops
	 * to 0 when the codec is recycled.
	 */
	int Index_Generated = 1;

	public MediaAVCodecDecoder(MediaAVCodec AV
			, Enum_MediaAVCodec codecType
			)
	{
		this.AV = AV;

		// The codec id string is split on AV.szSplitor: the first field is the MIME type, and the
		// second marks a video codec when it contains YES.
		String[] szTmp = MediaAVCodec_CodecID.getCodecID(codecType, AV.szSplitor).split(AV.szSplitor);
		m_szAndroidCodec_MimeType = szTmp[0];
		m_isVideo = szTmp[1].contains("YES");
	}

	/**
	 * Returns false when lookup, configuration or start throws, and the codec is then null.
	 * Video output goes to the surface AV.SF, not to buffers.
	 */
	protected boolean Prepare( )
	{
		boolean ret = true;

		try
		{
			// The encoder and hardware flags come from substrings of the codec type's name. Only
			// the video path creates the codec by this info's name; audio is created by MIME type.
			m_AVCodecInfo = MediaAVCodec_Info.getHardwareCodecInfo(
					m_szAndroidCodec_MimeType
					, AV.m_CodecType.name().contains("ENCODER")
					, AV.m_CodecType.name().contains("HW")
			);

			if(m_isVideo)
			{
				m_AVCodecFormat = MediaFormat.createVideoFormat(
						m_szAndroidCodec_MimeType
						, AV.m_AVCodecParameter.FrameWidth
						, AV.m_AVCodecParameter.FrameHeight
				);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT
						, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
				);
				// A single queued input larger than this 177777-byte limit cannot fit the codec's
				// input buffer.
				m_AVCodecFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE
						, 177777
				);

				m_AVCodec = MediaCodec.createByCodecName(m_AVCodecInfo.getName());
				m_AVCodec.configure(m_AVCodecFormat
						, AV.SF
						, null
						, 0
				);
				m_AVCodec.start( );
			} else {
				// Audio is fixed at 16000 Hz mono and 128000 bit/s, while the video size comes
				// from AV.m_AVCodecParameter.
				m_AVCodecFormat = MediaFormat.createAudioFormat(
						m_szAndroidCodec_MimeType
						, 16000
						, 1
				);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_BIT_RATE
						, 128000
				);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_AAC_PROFILE
						, MediaCodecInfo.CodecProfileLevel.AACObjectLC
				);

				m_AVCodec = MediaCodec.createDecoderByType(m_szAndroidCodec_MimeType);
				m_AVCodec.configure(m_AVCodecFormat
						, null
						, null
						, 0
				);
				m_AVCodec.start();
			}
		} catch(Exception e) {
			ret = false;
			e.printStackTrace();
			// a codec that failed to configure or start is released, so the next use prepares anew
			if( m_AVCodec != null )
				m_AVCodec.release( );
			m_AVCodec = null;
		}

		return(ret);
	}

	protected byte[] Decode(byte[] buffer, int totalSize)
	{
		// Prepare's result is not checked. If it fails, the codec stays null, the first call on it
		// throws inside the try, and the call returns null.
		if( m_AVCodec == null )
			Prepare();

		try
		{
			// The buffer arrays are fetched again on each call, so the dequeued indexes below
			// match the current arrays.
			m_AVCodecBuffer_Input = m_AVCodec.getInputBuffers( );
			m_AVCodecBuffer_Output = m_AVCodec.getOutputBuffers( );
			m_AVCodecBufferInfo = new MediaCodec.BufferInfo( );

			int inputBufIndex = m_AVCodec.dequeueInputBuffer(33333);
			int TimeOut = 0;

			// TimeOut is tested at 0, 1, 2 and 3, so there are at most four retries. That makes
			// five dequeues of up to 33333 µs each, plus 3 ms sleeps, before this input is dropped
			// and only output is drained.
			while( TimeOut++ <= 3 && inputBufIndex < 0 ) {
				Thread.sleep(3);
				inputBufIndex = m_AVCodec.dequeueInputBuffer(33333);
			}

			if( inputBufIndex >= 0 )
			{
				long ptsUsec = 0;
				// Timestamps are spaced 1/30 s apart, for example index 3 gives 3 * 1000000 / 30 =
				// 100000 µs. The long cast matters because 9999 * 1000000 exceeds the int range.
				if( m_isVideo ) ptsUsec = (long) Index_Generated++ * 1000 * 1000 / 30;
				else ptsUsec = (long) Index_Generated++ * 1000 * 1000 / 30;

				ByteBuffer inputBuf = m_AVCodecBuffer_Input[inputBufIndex];
				inputBuf.clear( );
				// The whole array is copied and its full length is queued; totalSize is not used.
				// An array larger than the input buffer throws, and the catch turns that into a
				// teardown and a null result.
				inputBuf.put(buffer);
				m_AVCodec.queueInputBuffer(inputBufIndex, 0, buffer.length, ptsUsec, 0);
			}

			int indexInfo = m_AVCodec.dequeueOutputBuffer(m_AVCodecBufferInfo, 33333);
			TimeOut = 0;
			// Same counting as the input loop: up to four more dequeues, with a 7 ms sleep after
			// each try-again or info code. Any real buffer index breaks out.
			while( TimeOut++ <= 3 )
			{
				if( indexInfo == MediaCodec.INFO_TRY_AGAIN_LATER ) {
					Thread.sleep(7);
				} else if( indexInfo == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED )
					Thread.sleep(7);
				else if( indexInfo == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED )
					Thread.sleep(7);
				else
					break;

				indexInfo = m_AVCodec.dequeueOutputBuffer(m_AVCodecBufferInfo, 33333);
			}

			if( indexInfo == MediaCodec.INFO_TRY_AGAIN_LATER ) {
				return(null);
			} else if( indexInfo == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ) {
				// This only refreshes the array; the call still returns null, and the next call
				// dequeues against the new array.
				m_AVCodecBuffer_Output = m_AVCodec.getOutputBuffers( );
			} else if( indexInfo == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED )
			{
				MediaFormat outputFormat = m_AVCodec.getOutputFormat( );
			} else {
				// Flags are compared by equality, so a key frame that carries any other flag
				// counts as a non-key frame.
				if( m_AVCodecBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME ) m_nGOP = 0;
				else m_nGOP++;

				ByteBuffer outputBuf = m_AVCodecBuffer_Output[indexInfo];

				// decoded frame is rendered to the surface
				m_AVCodec.releaseOutputBuffer(indexInfo, true);
				// Checked only after a frame is released. Once more than 9999 inputs have been
				// timestamped, the codec is torn down and the counter restarts at 0, so the next
				// Decode prepares a new codec.
				if( Index_Generated > 9999 )
				{
					m_AVCodec.stop( );
					m_AVCodec.release( );
					m_AVCodec = null;
					Index_Generated = 0;
				}
				// This method never writes the returned array; the result only tells the caller
				// that a frame was sent to the surface.
				return ( AV.m_DecoderBuffer_ColorSpace_YUV420P );
			}
		} catch( Exception e ) {
			if( m_AVCodec != null )
			{
				m_AVCodec.stop( );
				m_AVCodec.release( );
			}
			m_AVCodec = null;
			e.printStackTrace( );
		}

		return(null);
	}

	protected void Close( )
	{
		// A second call finds the codec null and does nothing.
		if( m_AVCodec != null )
		{
			m_AVCodec.stop( );
			m_AVCodec.release( );
		}
		m_AVCodec = null;
	}

	private void addADTStoPacket(byte[] packet, int packetLen)
	{
		int profile = 2; //AAC LC
		int freqIdx = 8; //16KHz
		int chanCfg = 1; //mono

		// fill in ADTS data
		packet[0] = (byte)0xFF;
		packet[1] = (byte)0xF9;
		packet[2] = (byte)(((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
		packet[3] = (byte)(((chanCfg&3)<<6) + (packetLen>>11));
		packet[4] = (byte)((packetLen&0x7FF) >> 3);
		packet[5] = (byte)(((packetLen&7)<<5) + 0x1F);
		packet[6] = (byte)0xFC;
		packet[7] = iVoice_H[0];
		packet[8] = iVoice_H[1];
	}

	private void LOG(String SZ)
	{
	}

	private static class MediaAVCodecInfo {
		public static void getCodecID( ) {
		}
	}
}
