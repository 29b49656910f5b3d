/*
 * Maps each member of Enum_MediaAVCodec to a codec identifier and a YES/NO video flag, joined by a
 * separator the caller chooses. ID joins the video/ or audio/ prefix to a codec suffix, which
 * gives MIME-type strings such as video/avc. The FFmpeg cases instead join a bare FFmpeg prefix to
 * a codec name. getCodecID is the entry point and holds no state, so calls can come in any order.
 */
package net.jaldanix.MediaAVCodec;

class MediaAVCodec_CodecID
{
	public final String CLASS="MediaAVCodec_CodecID";
	
	
	/**
	 * These two prefixes set the media type. The suffix constants below are only ever used after
	 * one of them.
	 */
	private static final String m_VideoCodec="video/"; //MediaTypeID
	private static final String m_AudioCodec="audio/"; //MediaTypeID
	
	/**
	 * m_H263 and m_AMR_NarrowBand share the suffix 3gpp, so only the prefix tells video/3gpp apart
	 * from audio/3gpp.
	 */
	private static final String m_H263 = "3gpp" ;
	private static final String m_H264 = "avc" ;
	private static final String m_H265 = "hevc" ;
	private static final String m_MPEG4 = "mp4v-es" ;
	private static final String m_VP8 = "x-vnd.on2.vp8" ;
	private static final String m_VP9 = "x-vnd.on2.vp9" ;
	
	private static final String m_AAC = "mp4a-latm" ;
	private static final String m_MP3 = "mpeg" ;
	private static final String m_G711_Ulaw = "g711-mlaw" ;
	private static final String m_G711_Alaw = "g711-alaw" ;
	private static final String m_AMR_NarrowBand = "3gpp" ;
	private static final String m_AMR_WideBand = "amr-wb" ;
	private static final String m_Vorbis = "vorbis" ;

	/**
	 * Plain concatenation with no separator, so the prefix must carry its own slash; for example
	 * ID("FFmpeg","H264") gives FFmpegH264.
	 */
	private static String ID(String AV,String NAME)
	{
		return  AV+NAME;
	}
	
	// Builds "<codec id><split><YES|NO>", YES for video codecs and NO for audio codecs
	protected static String getCodecID(Enum_MediaAVCodec CodecType,String split)
	{
		// Stays empty for any enum member not listed below, and in that case neither the split nor
		// the flag is added, so callers get an empty string rather than a bare separator.
		String CodecID = "";
		
		// Switching on a null CodecType throws NullPointerException before any case runs.
		switch( CodecType )
		{
			// The encoder and decoder of a codec give the same string; for example HW_H264_ENCODER
			// with split ":" returns video/avc:YES.
			case HW_H263_DECODER:
			case HW_H263_ENCODER:
					CodecID = ID(m_VideoCodec,m_H263) + split + "YES";
					break;
			case HW_H264_DECODER:
			case HW_H264_ENCODER:	
					CodecID = ID(m_VideoCodec,m_H264) +split + "YES";
					break;
			case HW_H265_DECODER:
			case HW_H265_ENCODER:		
					CodecID = ID(m_VideoCodec,m_H265) +split + "YES";
					break;
			case HW_MPEG4_DECODER: 
			case HW_MPEG4_ENCODER:
					CodecID = ID(m_VideoCodec,m_MPEG4)+split + "YES";
					break;
			case HW_VP8_DECODER:
			case HW_VP8_ENCODER:
					CodecID = ID(m_VideoCodec,m_VP8)+split + "YES";
					break;
			case HW_VP9_DECODER:
			case HW_VP9_ENCODER:
					CodecID = ID(m_VideoCodec,m_VP9)+split + "YES";
					break;
			case HW_AAC_DECODER: 
			case HW_AAC_ENCODER:
					CodecID = ID(m_AudioCodec,m_AAC)+split + "NO";
					break;
			case HW_MP3_DECODER:
			case HW_MP3_ENCODER:
					CodecID = ID(m_AudioCodec,m_MP3)+split + "NO";
					break;
			case HW_G711_Alaw_DECODER: 
			case HW_G711_Alaw_ENCODER:
					CodecID = ID(m_AudioCodec,m_G711_Alaw)+split + "NO";
					break;
			case HW_G711_Ulaw_DECODER:
			case HW_G711_Ulaw_ENCODER:
					CodecID = ID(m_AudioCodec,m_G711_Ulaw)+split + "NO";
					break;
			case HW_AMR_NarrowBand_DECODER: 
			case HW_AMR_NarrowBand_ENCODER:
					CodecID = ID(m_AudioCodec,m_AMR_NarrowBand)+split + "NO";
					break;
			case HW_AMR_WideBand_DECODER:
			case HW_AMR_WideBand_ENCODER:
					CodecID = ID(m_AudioCodec,m_AMR_WideBand)+split + "NO";
					break;
			case HW_Vorbis_DECODER:
			case HW_Vorbis_ENCODER:
					CodecID = ID(m_AudioCodec,m_Vorbis)+split + "NO";
					break;
			
			
			// The Google cases repeat the HW mapping exactly, so a HW member and a Google member
			// of the same codec give identical strings.
			case Google_H263_DECODER:
			case Google_H263_ENCODER:
					CodecID = ID(m_VideoCodec,m_H263) + split + "YES";
					break;
			case Google_H264_DECODER:
			case Google_H264_ENCODER:	
					CodecID = ID(m_VideoCodec,m_H264) +split + "YES";
					break;
			case Google_H265_DECODER:
			case Google_H265_ENCODER:		
					CodecID = ID(m_VideoCodec,m_H265) +split + "YES";
					break;
			case Google_MPEG4_DECODER: 
			case Google_MPEG4_ENCODER:
					CodecID = ID(m_VideoCodec,m_MPEG4)+split + "YES";
					break;
			case Google_VP8_DECODER:
			case Google_VP8_ENCODER:
					CodecID = ID(m_VideoCodec,m_VP8)+split + "YES";
					break;
			case Google_VP9_DECODER:
			case Google_VP9_ENCODER:
					CodecID = ID(m_VideoCodec,m_VP9)+split + "YES";
					break;
			case Google_AAC_DECODER: 
			case Google_AAC_ENCODER:
					CodecID = ID(m_AudioCodec,m_AAC)+split + "NO";
					break;
			case Google_MP3_DECODER:
			case Google_MP3_ENCODER:
					CodecID = ID(m_AudioCodec,m_MP3)+split + "NO";
					break;
			case Google_G711_Alaw_DECODER: 
			case Google_G711_Alaw_ENCODER:
					CodecID = ID(m_AudioCodec,m_G711_Alaw)+split + "NO";
					break;
			case Google_G711_Ulaw_DECODER:
			case Google_G711_Ulaw_ENCODER:
					CodecID = ID(m_AudioCodec,m_G711_Ulaw)+split + "NO";
					break;
			case Google_AMR_NarrowBand_DECODER: 
			case Google_AMR_NarrowBand_ENCODER:
					CodecID = ID(m_AudioCodec,m_AMR_NarrowBand)+split + "NO";
					break;
			case Google_AMR_WideBand_DECODER:
			case Google_AMR_WideBand_ENCODER:
					CodecID = ID(m_AudioCodec,m_AMR_WideBand)+split + "NO";
					break;
			case Google_Vorbis_DECODER:
			case Google_Vorbis_ENCODER:
					CodecID = ID(m_AudioCodec,m_Vorbis)+split + "NO";
					break;
			
					
			// FFmpeg identifiers have no slash; for example FFmpeg_AAC_DECODER with split "|"
			// returns FFmpegAAC|NO.
			case FFmpeg_MJPEG_ENCODER:
			case FFmpeg_MJPEG_DECODER:	
					CodecID = ID("FFmpeg","MJPEG") +split + "YES"; 
					break;
			
			case FFmpeg_H264_ENCODER:
			case FFmpeg_H264_DECODER:	
					CodecID = ID("FFmpeg","H264") +split + "YES";
					break;
			
			case FFmpeg_AAC_ENCODER:
			case FFmpeg_AAC_DECODER:
					CodecID = ID("FFmpeg","AAC") + split + "NO";
					break;
			case FFmpeg_G726_ENCODER:
			case FFmpeg_G726_DECODER:
					CodecID = ID("FFmpeg","G726") + split + "NO";
					break;
					
			default:
					break;
		}
		
		
		// A null split is concatenated as the text null, so HW_H264_DECODER with a null split
		// returns video/avcnullYES.
		return CodecID ;
	}

}
