/*
 * Holds the settings one codec is set up with. The constructor fills the codec id, audio format
 * and H264 level from the chosen codec kind. The protected setters let package code fill frame
 * size, GOP, frame rate and bitrate, and the getters read them back. A preset bitrate depends on
 * FrameHeight, so setHeight must run before setBitrate, or the lowest tier is used. isSame
 * compares the stored codec id and frame size against a request.
 */
package net.jaldanix.MediaAVCodec;

public class MediaAVCodecParameter
{
	private final String CLASS = "MediaAVCodecParameter";

	protected int CodecID = 0;
	protected int FrameWidth = 0;
	protected int FrameHeight = 0;
	protected int GOP = 0;
	protected int FrameRate = 0;
	protected int BitRate = 0;

	protected int SampleRate = 0;
	protected int Channel = 1;
	protected int BitDepth = 8;

	protected int Level = 4; // H264 level

	/**
	 * Codec kinds without a case keep the field defaults: CodecID 0, mono, 8-bit depth, level 4,
	 * and all sizes and rates 0. The video cases leave width, height, GOP and frame rate at 0 for
	 * the setters to fill.
	 */
	public MediaAVCodecParameter(Enum_MediaAVCodec Codec)
	{
		switch(Codec)
		{
		case HW_AAC_DECODER:
		case Google_AAC_ENCODER:
		    CodecID = 86018;
			FrameWidth = 0;
			FrameHeight = 0;

			BitDepth = 16;
			SampleRate = 16000;
			Channel = 1;
			BitRate = 96000;
			break;

		case HW_H264_DECODER:
		case HW_H264_ENCODER:
		    CodecID = 28;
			Level = 4;
			BitDepth = 8;
			break;

		case FFmpeg_H264_ENCODER:
		case FFmpeg_H264_DECODER:
			CodecID = 28;
			Level = 4;
			BitDepth = 8;
			break;
		case FFmpeg_MJPEG_ENCODER:
		case FFmpeg_MJPEG_DECODER:
			CodecID = 8;
			break;
		case FFmpeg_AAC_ENCODER:
			CodecID = 86018;
			FrameWidth = 0;
			FrameHeight = 0;
			BitDepth = 16;
			SampleRate = 16000;
			Channel = 1;
			BitRate = 96000;
			break;
		}
	}

	/** Set CodecID(FFmpeg_ID) **/
	protected void setCodec(int codecID)
	{
		this.CodecID = codecID;
	}
	/** Set VideoWidth **/
	protected void setWidth(int w)
	{
		this.FrameWidth = w;
	}
	/** Set VideoHeight **/
	protected void setHeight(int h)
	{
		this.FrameHeight = h;
	}
	/** Set GOP **/
	protected void setGOP(int gop)
	{
		this.GOP = gop;
	}
	/** Set Frame Rate **/
	protected void setFPS(int FrameRate)
	{
		this.FrameRate = FrameRate;
	}
	/** Set BitRate level (0/1/2), chosen by video resolution **/
	protected void setBitrate(int BitRate_Level)
	{
		this.configBitRate(BitRate_Level);
	}
	/** Set Video BitRate give by Custom **/
	protected void setBitrateEX(int BitRate)
	{
		// Stores the value as given, replacing any rate chosen by setBitrate; whichever of the two
		// runs last wins.
		this.BitRate = BitRate;
	}
	/** Set AudioHz **/
	protected void setAudioHz(int AudioHz)
	{
		this.SampleRate = AudioHz;
	}
	/** Set AudioChannel (Mono/Stereo 1/2) **/
	protected void setChannel(int AudioChannel)
	{
		this.Channel = AudioChannel;
	}

	public int getWidth()
	{
		return FrameWidth;
	}
	public int getHeight()
	{
		return FrameHeight;
	}
	public int getGOP()
	{
		return GOP;
	}
	public int getFPS()
	{
		return FrameRate;
	}
	public int getBitrate()
	{
		return BitRate;
	}
	public int getAudioHz()
	{
		return SampleRate;
	}
	public int getChannel()
	{
		return Channel;
	}
	public int getBitDepth()
	{
		return BitDepth;
	}
	public int getCodecID()
	{
		return CodecID;
	}
	public int getH264Lv()
	{
		return Level;
	}

	public boolean isSame(int FFmpegCodecID, int Width, int Height)
	{
		// True only when width, height and codec id all equal the arguments; bitrate and the audio
		// fields are not compared.
		if(FrameWidth == Width && FrameHeight == Height)
		{
			if(CodecID == FFmpegCodecID)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null for any id other than the two listed.
	 */
	private Enum_MediaAVCodec FFmpegID_to_MediaAVCodecID(int CodecID)
	{
		Enum_MediaAVCodec enumMediaAVCodec = null;
		switch(CodecID)
		{
		case 32:
			enumMediaAVCodec = Enum_MediaAVCodec.HW_H264_DECODER;
			break;
		case 8:
			enumMediaAVCodec = Enum_MediaAVCodec.HW_MPEG4_DECODER;
			break;
		} // switch(CodecID)
		return enumMediaAVCodec;
	}

	/**
	 * Takes the first height tier the frame reaches, checked from 1080 down, and then level 0
	 * gives the highest rate and level 2 the lowest. Any other level leaves BitRate unchanged.
	 * Example: height 720 with level 1 gives 2500000, and height 1088 with level 2 gives 3000000.
	 * Heights below 360, including an unset 0, use the last tier.
	 */
	private void configBitRate(int BitRate_Level)
	{
		/// Config BitRate by Video Resolution ///
		if(FrameHeight >= 1080)
		{
			switch(BitRate_Level)
			{
			case 0:
				BitRate = 6000000;
				break;
			case 1:
				BitRate = 4500000;
				break;
			case 2:
				BitRate = 3000000;
				break;
			}
		}
		else if(FrameHeight >= 720)
		{
			switch(BitRate_Level)
			{
			case 0:
				BitRate = 3500000;
				break;
			case 1:
				BitRate = 2500000;
				break;
			case 2:
				BitRate = 1500000;
				break;
			}
		}
		else if(FrameHeight >= 480)
		{
			switch(BitRate_Level)
			{
			case 0:
				BitRate = 2000000;
				break;
			case 1:
				BitRate = 1300000;
				break;
			case 2:
				BitRate = 700000;
				break;
			}
		}
		else if(FrameHeight >= 360)
		{
			switch(BitRate_Level)
			{
			case 0:
				BitRate = 1000000;
				break;
			case 1:
				BitRate = 750000;
				break;
			case 2:
				BitRate = 500000;
				break;
			}
		}
		else
		{
			switch(BitRate_Level)
			{
			case 0:
				BitRate = 700000;
				break;
			case 1:
				BitRate = 500000;
				break;
			case 2:
				BitRate = 300000;
				break;
			}
		}
	}
}
