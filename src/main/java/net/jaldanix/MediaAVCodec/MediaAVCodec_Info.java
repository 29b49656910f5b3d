/*
 * Finds a codec in MediaCodecList by direction, hardware flag and MIME type, then picks the first
 * color format in its capabilities that this class recognizes. Packed variants are folded into
 * plain planar or plain semi-planar. Each recognized format is logged as it is chosen.
 */
package net.jaldanix.MediaAVCodec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

class MediaAVCodec_Info 
{
	private final static String CLASS = "MediaAVCodec_Info";
	private final static boolean PRINT_LOG = true;
	
	/**
	 * Runs the same search as MediaAVCodec_ColorSpaceTransform.getHardwareCodecInfo: the first
	 * codec in list order with a matching direction, hardware test and case-insensitive MIME type
	 * wins, and null means none matched.
	 */
	protected static MediaCodecInfo getHardwareCodecInfo(String AVCodecTypeName, boolean isEncoder, boolean isHardware)
	{
		PRINT.LOG(CLASS, LogLevel.Warn, "=== START ======= " + AVCodecTypeName);

		MediaCodecInfo AVCodecInfo = null;
		
		for(int i = 0; i < MediaCodecList.getCodecCount(); ++i)
		{			
			// Codecs of the other direction are skipped before any of their types are logged.
			if(MediaCodecList.getCodecInfoAt(i).isEncoder() != isEncoder)
				continue;
				
			AVCodecInfo = MediaCodecList.getCodecInfoAt(i);
			String types[] = AVCodecInfo.getSupportedTypes();
			
			for(int j = 0; j < types.length; ++j)
			{
				PRINT.LOG(CLASS, LogLevel.Warn, "-->> " + AVCodecInfo.getName() + "??? - (" + types[j] + ")");
				
				// Codecs without "google" in their name are treated as hardware codecs
				if(!AVCodecInfo.getName().contains("google") == isHardware) 
			    {
					if(types[j].equalsIgnoreCase(AVCodecTypeName))  
					{
						PRINT.LOG(CLASS, LogLevel.Info, " ");
						PRINT.LOG(CLASS, LogLevel.Info, "Find!! " + AVCodecInfo.getName() + "(" + types[j] + ")");						
						PRINT.LOG(CLASS, LogLevel.Info, "------------------------------------------------------------------");							
						return AVCodecInfo;						
					}
			    }
			}
		}
		return null;
	}
	
	/**
	 * Walks colorFormats in the codec's own order and returns at the first recognized entry, so an
	 * earlier planar entry wins over a later semi-planar one. Packed planar maps to plain planar,
	 * and the three semi-planar variants map to plain semi-planar.
	 */
	protected static int getSupportColorFormat(MediaCodecInfo AVCodeInfo, String AVCodecTypeName)
    {
            MediaCodecInfo.CodecCapabilities capabilities = AVCodeInfo.getCapabilitiesForType(AVCodecTypeName);
        
            for (int i = 0; i < capabilities.colorFormats.length; i++) 
            {
                    switch (capabilities.colorFormats[i]) 
                    {
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                			showLog(i, "COLOR_FormatYUV420Planar", capabilities.colorFormats[i]);
							return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar; //19;
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar://=COLOR_FormatYUV420Planar
							showLog(i, "COLOR_FormatYUV420PackedPlanar", capabilities.colorFormats[i]);                                                               								
							return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar; //19;
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar://=COLOR_FormatYUV420SemiPlanar
							showLog(i, "COLOR_FormatYUV420SemiPlanar", capabilities.colorFormats[i]);
							return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar; //21;
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar://=COLOR_FormatYUV420SemiPlanar
							showLog(i, "COLOR_FormatYUV420PackedSemiPlanar", capabilities.colorFormats[i]);                                                               								
							return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar; //21;
					case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar://=COLOR_FormatYUV420SemiPlanar
							showLog(i, "COLOR_TI_FormatYUV420PackedSemiPlanar", capabilities.colorFormats[i]);
							return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar; //21;
							
                    	default:
                    		break;
                    }
            }
            
            Log.e(CLASS, "NO Usable Color Format Found.. Use Default !!");			
            // Returns -1 when no listed format is recognized, including when the list is empty, so
            // callers must check for it.
            return -1;
    }
    
    /**
     * Always returns an empty string, which every caller here ignores.
     */
    private static String showLog(int n,String sz,int n2)
    {		
            PRINT.LOG(CLASS, LogLevel.Info, n + ", " + sz + " - " + "Format Number: " + n2);
            return "";
    }
}
