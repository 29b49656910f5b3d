/*
 * Builds the package's starting codec list with one entry per codec kind. A kind whose name
 * contains FFmpeg starts as supported and usable, and every other kind starts unsupported until
 * MediaAVCodec_Checking probes it.
 */
package net.jaldanix.MediaAVCodec;

import java.util.ArrayList;

public class MediaAVCodec_CheckList
{
	public final String CLASS = "MediaAVCodec_CheckList";
	public Enum_MediaAVCodec enumAVCodec;
	public Enum_Supportability isSupportable;
	public boolean isUsable; //true if Hardware Supported || FFmpeg Encoder||Decoder.

	protected static ArrayList<MediaAVCodec_CheckList> ArrLst_HardwareCodecList = null;

	// FFmpeg codecs are marked supported, all others unsupported
	protected static ArrayList<MediaAVCodec_CheckList> getSupportList()
	{
		// Each call replaces the shared static list with a fresh one, so entries from an earlier
		// call can no longer be reached through it.
		ArrLst_HardwareCodecList = new ArrayList<MediaAVCodec_CheckList>();
		for(int i = 0; i < Enum_MediaAVCodec.values().length; i++)
		{
			if(Enum_MediaAVCodec.values()[i].name().contains("FFmpeg"))
			{
				MediaAVCodec_CheckList tmp = new MediaAVCodec_CheckList();
				tmp.enumAVCodec = Enum_MediaAVCodec.values()[i];
				tmp.isUsable = true;
				tmp.isSupportable = Enum_Supportability.Supported;
				ArrLst_HardwareCodecList.add(tmp);
			}
			else
			{
				MediaAVCodec_CheckList tmp = new MediaAVCodec_CheckList();
				tmp.enumAVCodec = Enum_MediaAVCodec.values()[i];
				tmp.isUsable = false;
				tmp.isSupportable = Enum_Supportability.Un_Supported;
				ArrLst_HardwareCodecList.add(tmp);
			}
		}
		return ArrLst_HardwareCodecList;
	}
}
