/*
 * Probes whether the device can open the platform codec behind one codec kind, and records the
 * answer in that kind's check-list entry. checkSupportability looks up the mime type and video
 * flag and asks MediaAVCodec_Info for a matching codec. It then creates, configures and starts
 * that codec with fixed test settings, and finally stops and releases it. The probe codec and its
 * format live in instance fields that each call overwrites, so one instance serves one probe at a
 * time.
 */
package net.jaldanix.MediaAVCodec;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class MediaAVCodec_Checking
{
	private final String CLASS = "MediaAVCodec_Checking";
	private final boolean PRINT_LOG = false;

	// Hardware Codec
	private MediaCodec m_AVCodec = null;
	private ByteBuffer[] m_AVCodecBuffer_Input = null;
	private ByteBuffer[] m_AVCodecBuffer_Output = null;
	private MediaCodecInfo m_AVCodecInfo = null;
	private MediaFormat m_AVCodecFormat = null;
	private MediaCodec.BufferInfo  m_AVCodecBufferInfo = null;

	/**
	 * Set only by video probes; -1 means the codec offered no color format this code can use.
	 */
	private int m_nColorFormatNumber = -1;

	protected int m_nGOP = 0;

	private String m_szAndroidCodec_MimeType = "";

	private final String m_szAUDIO = "audio/";
	private final String m_szVIDEO = "video/";
	private boolean m_isEncoder = false;
	private boolean m_isVideo = false;

	FileOutputStream outputStream;

	private byte[] iFrame_H;
	private byte[] iVoice_H;

	private MediaAVCodec AV = null;

	protected Application App = null;
	protected Enum_MediaAVCodec m_CodecType = null;
	protected String Android_MediaCodecTypeName = "";
	protected MediaAVCodecParameter m_AVCodecParameter = null;

	protected MediaAVCodec_Checking(MediaAVCodec AV)
	{
		this.AV = AV;
	}

	protected boolean checkSupportability(MediaAVCodec AV, MediaAVCodec_CheckList Inst)
	{
		boolean isSupport = false;
		// Mime type and video flag, separated by "<<<<<<<"
		Enum_MediaAVCodec enumAVCodec = Inst.enumAVCodec;
		// The looked-up string must split into at least two parts, the mime type and then a video
		// marker. Fewer parts throw here, before the try block, so the caller gets the exception
		// and Inst is left unchanged.
		String szTmp[] = MediaAVCodec_CodecID.getCodecID(enumAVCodec, AV.szSplitor).split(AV.szSplitor);
		m_szAndroidCodec_MimeType = szTmp[0];
		m_isVideo = szTmp[1].contains("YES");
		m_isEncoder = Inst.enumAVCodec.name().contains("ENCODER");

		Log.i(CLASS, " ");
		try
		{
			// Check Codec Info
			m_AVCodecInfo = MediaAVCodec_Info.getHardwareCodecInfo(m_szAndroidCodec_MimeType, Inst.enumAVCodec.name().contains("ENCODER"), Inst.enumAVCodec.name().contains("HW"));
			if (m_AVCodecInfo == null)
			{
				Inst.isSupportable = Enum_Supportability.Un_Supported;
				Inst.isUsable = false;
				return isSupport;
			}

			// Support Color Format
			if(m_isVideo)
			{
				m_nColorFormatNumber = MediaAVCodec_Info.getSupportColorFormat(m_AVCodecInfo, m_szAndroidCodec_MimeType);
				// Un_Support Color Format
				if(m_nColorFormatNumber == -1)
				{
					// Returns false without touching Inst, so its status stays whatever it held
					// before the probe.
					return isSupport;
				}
			}

			if (m_isVideo)
			{
				// These are fixed test settings: a codec that rejects 1920x1088 at 3000000 bps and
				// 30 fps ends in the catch as Initial_Failed, even if it could handle smaller
				// frames.
				m_AVCodecFormat = MediaFormat.createVideoFormat(m_szAndroidCodec_MimeType, 1920, 1088);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,	m_nColorFormatNumber);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_BIT_RATE,		3000000);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 		30);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,1);// 1s

				m_AVCodec = MediaCodec.createByCodecName(m_AVCodecInfo.getName());
				m_AVCodec.configure(m_AVCodecFormat,	null,		null,	m_isEncoder ? MediaCodec.CONFIGURE_FLAG_ENCODE : 0);
				m_AVCodec.start();
			}
			else
			{
				//-- Audio AAC Codec --//
				// Narrowband speech (AMR-NB, audio/3gpp) and G.711 take only 8 kHz.
				int nSampleRate = (m_szAndroidCodec_MimeType.equals("audio/3gpp") || m_szAndroidCodec_MimeType.contains("g711")) ? 8000 : 16000;
				// Audio probes always open one channel at 96000 bps with the AAC LC profile key
				// set, whatever the mime type.
				m_AVCodecFormat = MediaFormat.createAudioFormat(m_szAndroidCodec_MimeType, nSampleRate, 1);            // get MediaFormat
				m_AVCodecFormat.setInteger(MediaFormat.KEY_BIT_RATE,		96000);
				m_AVCodecFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,		MediaCodecInfo.CodecProfileLevel.AACObjectLC);

				m_AVCodec = MediaCodec.createByCodecName(m_AVCodecInfo.getName());
				m_AVCodec.configure(m_AVCodecFormat,	null,		null,	m_isEncoder ? MediaCodec.CONFIGURE_FLAG_ENCODE : 0);
				m_AVCodec.start();
			}

			m_AVCodecBuffer_Input = m_AVCodec.getInputBuffers();
			m_AVCodecBuffer_Output = m_AVCodec.getOutputBuffers();

			// The kind counts as supported only when the started codec returns both buffer arrays.
			if(m_AVCodecBuffer_Input != null && m_AVCodecBuffer_Output != null)
			{
				PRINT.LOG(CLASS, LogLevel.Info, "OK OK OK");
				Inst.isSupportable = Enum_Supportability.Supported;
				Inst.isUsable = true;
				isSupport = true;
			}

			// Nulling the field after stop and release keeps the finally block from releasing the
			// codec a second time.
			if(m_AVCodec != null)
			{
				/// Uninitialized AVCodec ///
				m_AVCodec.stop();
				m_AVCodec.release();
				m_AVCodec = null;
			}

		}
		catch (Exception e)
        {
			e.printStackTrace();
			// Any exception or error during lookup, configuration or start marks the kind
			// Initial_Failed, which is distinct from Un_Supported, where no codec was found.
			Inst.isSupportable = Enum_Supportability.Initial_Failed;
			Inst.isUsable = false;
			return false;
        }
        catch (Error e)
        {
        	e.printStackTrace();
			Inst.isSupportable = Enum_Supportability.Initial_Failed;
			Inst.isUsable = false;
			return false;
        }
		finally
		{
			// A probe codec that failed after it was created is released too.
			if(m_AVCodec != null)
			{
				m_AVCodec.release();
				m_AVCodec = null;
			}
		}
		return isSupport;
	}

}
