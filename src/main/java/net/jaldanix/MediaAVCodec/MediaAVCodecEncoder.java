/*
 * Encodes one audio or video stream through an Android MediaCodec, with the stream type fixed at
 * construction from the codec id string. Prepare reads size, bit rate, frame rate, GOP, sample
 * rate and channels from AV.m_AVCodecParameter, and for video also stores the chosen color format
 * on AV. Each Encode call queues at most one input and takes at most one output without waiting.
 * It returns a MediaAVCodec_DATA built on the shared srcDATA array, or null when nothing came out.
 * Codec config output is kept instead of returned: for video it is prepended to later key frames,
 * and audio packets get a 7-byte ADTS header. The codec is released once Index_Generated passes
 * 999, and the next Encode prepares it again.
 */
package net.jaldanix.MediaAVCodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

class MediaAVCodecEncoder
{
	public final String CLASS = "MediaAVCodecEncoder";

	private MediaCodec m_AVCodec = null;
	private ByteBuffer[] m_AVCodecBuffer_Input = null;
	private ByteBuffer[] m_AVCodecBuffer_Output = null;
	private MediaCodecInfo m_AVCodecInfo = null;
	private MediaFormat m_AVCodecFormat = null;
	private MediaCodec.BufferInfo m_AVCodecBufferInfo = null;

	private int m_nColorFormatNumber = -1;
	protected int m_nGOP = 0;
	/**
	 * Timestamp counter that starts at 1, rises once per queued input, and resets to 0 when the
	 * codec is recycled.
	 */
	private int Index_Generated = 1;

	private String m_szAndroidCodec_MimeType = "";
	private final String m_szAUDIO = "audio/";
	private final String m_szVIDEO = "video/";
	private boolean m_isEncoder = false;
	private boolean m_isVideo = false;
	FileOutputStream outputStream = null;
	/**
	 * Video config bytes, trimmed by FindAcceptableLength. Null until the first config buffer, so
	 * a key frame that comes before one throws in the copy and Encode returns null.
	 */
	private byte[] iFrame_H = null;
	private int iFrame_acceptableLength = 0;
	/**
	 * Audio config bytes, copied whole from the config buffer; addADTStoPacket reads its first two
	 * bytes.
	 */
	private byte[] iVoice_H = null;
	private byte[] iDATA = null;
	private byte[] srcDATA = null;
	private MediaAVCodec_DATA m_AVCodecData = null;

	FileWriter FW = null;
	BufferedWriter BW = null;
	private MediaAVCodec AV = null;

	public MediaAVCodecEncoder(MediaAVCodec AV
			, Enum_MediaAVCodec codecType
			)
	{
		this.AV = AV;

		String[] szTmp = MediaAVCodec_CodecID.getCodecID(codecType, AV.szSplitor).split(AV.szSplitor);
		m_szAndroidCodec_MimeType = szTmp[0];
		m_isVideo = szTmp[1].contains("YES");

		// 1920 * 1080 * 3 / 2 = 3110400 bytes, one 1920x1080 frame at 12 bits per pixel. Both work
		// arrays take each encoded packet plus any prepended header.
		iDATA = new byte[1920 * 1080 * 3 / 2];
		srcDATA = new byte[1920 * 1080 * 3 / 2];
	}

	protected boolean Prepare( )
	{
		boolean ret = true;

		try
		{
			m_AVCodecInfo = MediaAVCodec_Info.getHardwareCodecInfo(
					m_szAndroidCodec_MimeType
					, AV.m_CodecType.name().contains("ENCODER")
					, AV.m_CodecType.name().contains("HW")
			);

			if(m_isVideo)
			{
				// The chosen color format is also stored on AV, so callers can supply input in
				// that layout.
				m_nColorFormatNumber = MediaAVCodec_Info.getSupportColorFormat(
						m_AVCodecInfo
						, m_szAndroidCodec_MimeType
				);
				AV.m_AVCODECColorFormat = m_nColorFormatNumber;
			}

			if(m_isVideo)
			{
				Log.i(CLASS, "Color Format Number(" + m_nColorFormatNumber + ") is Supported !!");

				// Integer division in seconds: a GOP of 60 at 30 fps gives 2, and a GOP of 20 at
				// 30 fps gives 0. A frame rate of 0 throws, and Prepare then returns false.
				int iFrameInterval = AV.m_AVCodecParameter.GOP / AV.m_AVCodecParameter.FrameRate;
				m_AVCodecFormat = MediaFormat.createVideoFormat(
						m_szAndroidCodec_MimeType
						, AV.m_AVCodecParameter.FrameWidth
						, AV.m_AVCodecParameter.FrameHeight
				);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT
						, m_nColorFormatNumber
				);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_BIT_RATE
						, AV.m_AVCodecParameter.BitRate
				);
				// The configured rate is one below the parameter, for example 30 becomes 29.
				m_AVCodecFormat.setInteger(MediaFormat.KEY_FRAME_RATE
						, AV.m_AVCodecParameter.FrameRate - 1
				);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL
						, iFrameInterval
				);

				m_AVCodec = MediaCodec.createByCodecName(m_AVCodecInfo.getName());
				m_AVCodec.configure(m_AVCodecFormat
						, null
						, null
						, MediaCodec.CONFIGURE_FLAG_ENCODE
				);
				m_AVCodec.start( );
			} else {
				m_AVCodecFormat = MediaFormat.createAudioFormat(
						m_szAndroidCodec_MimeType
						, AV.m_AVCodecParameter.SampleRate
						, AV.m_AVCodecParameter.Channel
				);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_BIT_RATE
						, AV.m_AVCodecParameter.BitRate
				);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_AAC_PROFILE
						, MediaCodecInfo.CodecProfileLevel.AACObjectLC
				);

				m_AVCodec = MediaCodec.createEncoderByType(m_szAndroidCodec_MimeType);
				m_AVCodec.configure(m_AVCodecFormat
						, null
						, null
						, MediaCodec.CONFIGURE_FLAG_ENCODE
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

	protected MediaAVCodec_DATA Encode(byte[] buffer, int totalSize)
	{
		if( m_AVCodec == null )
			Prepare();

		try
		{
			m_AVCodecBuffer_Input = m_AVCodec.getInputBuffers( );
			m_AVCodecBuffer_Output = m_AVCodec.getOutputBuffers( );
			m_AVCodecBufferInfo = new MediaCodec.BufferInfo( );

			// A zero timeout makes this non-blocking; when no input buffer is free, this input is
			// dropped.
			int inputBufIndex = m_AVCodec.dequeueInputBuffer(0L);

			if( inputBufIndex >= 0 )
			{
				long ptsUsec = 0;
				// Int arithmetic, spaced 33333 µs for video and 20000 µs for audio; index 3 gives
				// 100000 and 60000. The 999 reset keeps 1000 * 1000000 = 1e9 below the int limit.
				if( m_isVideo ) ptsUsec = Index_Generated++ * 1000 * 1000 / 30;
				else ptsUsec = Index_Generated++ * 1000 * 1000 / 50;

				ByteBuffer inputBuf = m_AVCodecBuffer_Input[inputBufIndex];
				inputBuf.clear( );
				inputBuf.put(buffer);
				// The whole array is copied in, but only totalSize bytes are queued. An array
				// larger than the input buffer throws, and the catch returns null without
				// releasing the codec.
				m_AVCodec.queueInputBuffer(inputBufIndex, 0, totalSize, ptsUsec, 0);
			}

			// Only one output is taken per call, so output can lag a few calls behind input.
			int indexInfo = m_AVCodec.dequeueOutputBuffer(m_AVCodecBufferInfo, 0L);

			if( indexInfo != MediaCodec.INFO_TRY_AGAIN_LATER )
			{
				if( indexInfo == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED )
				{
					m_AVCodecBuffer_Output = m_AVCodec.getOutputBuffers( );
				} else if( indexInfo == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED )
				{
					MediaFormat outputFormat = m_AVCodec.getOutputFormat( );
				} else {
					if( m_AVCodecBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME ) m_nGOP = 0;
					else m_nGOP++;

					ByteBuffer DataEncoded = m_AVCodecBuffer_Output[indexInfo];
					// Position and limit restrict reads to the valid bytes the codec reported.
					DataEncoded.position(m_AVCodecBufferInfo.offset);
					DataEncoded.limit(m_AVCodecBufferInfo.offset + m_AVCodecBufferInfo.size);

					if( m_isVideo )
					{
						DataEncoded.get(srcDATA, 0, m_AVCodecBufferInfo.size);

						if( m_AVCodecBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG
								|| m_AVCodecBufferInfo.flags == ( MediaCodec.BUFFER_FLAG_CODEC_CONFIG | MediaCodec.BUFFER_FLAG_KEY_FRAME ) )
						{
							// keep the codec config header to prepend it to later key frames
							iFrame_H = new byte[FindAcceptableLength( srcDATA, m_AVCodecBufferInfo.size )];
							System.arraycopy( srcDATA, 0, iFrame_H, 0, iFrame_H.length );
							// A config buffer yields no packet; it is released and the call
							// returns null.
							m_AVCodec.releaseOutputBuffer(indexInfo, false);
							return(null);
						} else if( m_AVCodecBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME
								|| m_AVCodecBufferInfo.flags == ( MediaCodec.BUFFER_FLAG_KEY_FRAME | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME ) )
						{
							m_nGOP = 0;
							// The frame is moved to iDATA so the header can be written at the
							// front of srcDATA. For example, a 30-byte header and a 5000-byte
							// frame give a 5030-byte packet.
							System.arraycopy( srcDATA, 0, iDATA, 0, m_AVCodecBufferInfo.size );
							System.arraycopy( iFrame_H, 0, srcDATA, 0, iFrame_H.length );
							System.arraycopy( iDATA, 0, srcDATA, iFrame_H.length, m_AVCodecBufferInfo.size );
							m_AVCodecData = new MediaAVCodec_DATA(srcDATA, m_AVCodecBufferInfo.size + iFrame_H.length
									, m_nGOP
									, AV.m_AVCodecParameter.FrameWidth
									, AV.m_AVCodecParameter.FrameHeight
							);
						} else {
							m_AVCodecData = new MediaAVCodec_DATA(srcDATA, m_AVCodecBufferInfo.size
									, m_nGOP
									, AV.m_AVCodecParameter.FrameWidth
									, AV.m_AVCodecParameter.FrameHeight
							);
						}
					} else {
						// The match is by equality, so a config buffer with any extra flag is
						// treated as audio payload.
						if( m_AVCodecBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG )
						{
							iVoice_H = new byte[m_AVCodecBufferInfo.size];
							DataEncoded.get(srcDATA, 0, m_AVCodecBufferInfo.size);
							System.arraycopy( srcDATA, 0, iVoice_H, 0, m_AVCodecBufferInfo.size );
							m_AVCodec.releaseOutputBuffer(indexInfo, false);
							return(null);
						}

						// The payload is placed after the 7-byte ADTS header, whose frame length
						// counts the header too.
						addADTStoPacket( srcDATA, m_AVCodecBufferInfo.size + 7 );
						// Writing the payload from index 7 overwrites bytes 7 and 8, which
						// addADTStoPacket set from iVoice_H. The packet is the 7-byte header
						// followed by the payload.
						DataEncoded.get(srcDATA, 7, m_AVCodecBufferInfo.size);
						// Audio packets carry 0 for GOP, width and height.
						m_AVCodecData = new MediaAVCodec_DATA(srcDATA, m_AVCodecBufferInfo.size + 7
								, 0
								, 0
								, 0
						);
					}

					m_AVCodec.releaseOutputBuffer(indexInfo, false);
					// The restart is checked only after a data buffer. For video, the fresh codec
					// emits a new config buffer, which replaces iFrame_H.
					if( Index_Generated > 999 )
					{
						m_AVCodec.stop( );
						m_AVCodec.release( );
						m_AVCodec = null;
						Index_Generated = 0;
					}
					return(m_AVCodecData);
				}
			}
		} catch( Exception e ) {
			// Unlike the decoder, an exception leaves the codec in place, and the same codec is
			// used on the next call.
			e.printStackTrace( );
		}

		return(null);
	}

	protected void Close( )
	{
		// Expects a non-null codec; it is null before the first Prepare and right after the
		// 999-input restart.
		m_AVCodec.stop( );
		m_AVCodec.release( );
		m_AVCodec = null;
	}

	// length up to the third 00 00 00 01 start code
	private int FindAcceptableLength(byte[] tmp, int limit)
	{
		int nStartCodes = 0;
		for( int i = 0; i < limit; i++ )
		{
			// The scan stops at i = limit - 4, so start codes are counted only at positions 0 to
			// limit - 5. With codes at 0, 20 and 28 and limit 40, the result is 28. With fewer
			// than three codes, the whole limit is returned.
			if( i + 3 == limit - 1 ) break;

			// Only the four-byte 00 00 00 01 form is counted; three-byte start codes are skipped.
			if( tmp[0 + i] == 0 && tmp[1 + i] == 0 && tmp[2 + i] == 0 && tmp[3 + i] == 1 )
				nStartCodes++;
			if( nStartCodes == 3 )
			{
				limit = i;
				break;
			}
		}
		return(limit);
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
		// The 13-bit frame length spans bytes 3 to 5. For packetLen 107: byte 3 = 64 + (107 >> 11)
		// = 64, byte 4 = (107 & 0x7FF) >> 3 = 13, and byte 5 = (3 << 5) + 0x1F = 127.
		packet[3] = (byte)(((chanCfg&3)<<6) + (packetLen>>11));
		packet[4] = (byte)((packetLen&0x7FF) >> 3);
		packet[5] = (byte)(((packetLen&7)<<5) + 0x1F);
		packet[6] = (byte)0xFC;
		packet[7] = iVoice_H[0];
		packet[8] = iVoice_H[1];
	}

	private void LOG(String SZ)
	{
		try {
			if( SZ.contains( "= START =" ) ) {
				BW.newLine( );
				BW.newLine( );
				BW.write( SZ );
				BW.newLine( );
			}
			else if( SZ.contains( "= END =" ) ) {
				BW.newLine( );
				BW.write( SZ );
				BW.newLine( );
				BW.newLine( );
			}
			else {
				BW.write( SZ );
			}
		} catch(IOException e) {
			e.printStackTrace( );
		}
	}

	private static class MediaAVCodecInfo {
		public static void getCodecID( ) {
		}
	}
}
