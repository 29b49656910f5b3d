/*
 * Converts raw 4:2:0 video frames between interleaved-chroma and planar layouts, optionally
 * stamping a watermark into the frame. It also converts ARGB pixel arrays into YUV buffers, turns
 * YUV frames back into RGB, and looks up codecs through MediaCodecList. The two
 * semi-planar-to-planar conversions return one static array, reused while the buffer size stays
 * the same, so each result holds only until the next call to either of them. The two instance
 * methods write into decoder buffers of the MediaAVCodec given to the constructor, so those
 * buffers must already exist and be large enough.
 */
package net.jaldanix.MediaAVCodec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

class MediaAVCodec_ColorSpaceTransform 
{
	private final static String CLASS = "MediaAVCodec_ColorSpaceTransform";
	private final static boolean PRINT_LOG = true;
	/**
	 * Owner of the m_DecoderBuffer_ColorSpace_RGB565 and m_DecoderBuffer_ColorSpace_YUV420SP
	 * arrays that the instance methods read and write; no static method touches it.
	 */
	private MediaAVCodec AV = null;

	MediaAVCodec_ColorSpaceTransform(MediaAVCodec ca)
	{
		AV = ca;
	}
	/**
	 * Output array shared by YUV420SemiPlanar_TO_YUV420Planar and To_MTK_YUV420Planar. It is
	 * reallocated only when srcBufferSize changes, so a caller must finish with one result before
	 * the next conversion overwrites it.
	 */
	private static byte[] tmpForYUV420SemiPlanar_TO_YUV420Planar = null;
	
	/**
	 * Copies luma unchanged and splits the interleaved chroma into two planes: each pair's second
	 * byte goes to the first plane and its first byte to the second. src must hold width*height
	 * luma bytes followed by the chroma pairs, and srcBufferSize is both the length processed and
	 * the output size. Any exception, such as an index outside src, dst or WaterMark, makes it
	 * return null.
	 */
	protected static byte[] YUV420SemiPlanar_TO_YUV420Planar(boolean USE_WATERMARK, byte[] src, int srcBufferSize, 
																				int CODEC_WIDTH, int CODEC_HEIGHT,
																				byte [] WaterMark, int NumberOfWatermarkPix,
																				int WatermarkWidth, int WatermarkHeight
																				)
	{
		byte[] dst = null;
    	
		try {
					
		  		int FramePix = CODEC_WIDTH * CODEC_HEIGHT, nByte = 2; //NV21         	
	    		int index  = FramePix;
	    		
	    		if(tmpForYUV420SemiPlanar_TO_YUV420Planar == null || tmpForYUV420SemiPlanar_TO_YUV420Planar.length != srcBufferSize)
	    		{
	    			tmpForYUV420SemiPlanar_TO_YUV420Planar = new byte[srcBufferSize];
	    		}
	    		dst = tmpForYUV420SemiPlanar_TO_YUV420Planar;

			    if(!USE_WATERMARK)
			    {
			    	System.arraycopy(src, 0, dst, 0, FramePix);		   
			    	
			    	for(int i = FramePix; i < srcBufferSize; i += nByte, index ++)
					{
					    // Each two-byte pair becomes one byte in each plane, and the second plane
					    // starts half the chroma size after FramePix. For a 4x2 frame with
					    // srcBufferSize 12, FramePix is 8 and the offset is 2: src[9] goes to
					    // dst[8], src[8] to dst[10], then src[11] to dst[9] and src[10] to
					    // dst[11].
					    dst[index] = src[i + 1];
					    dst[index + (srcBufferSize - FramePix)/2] = src[i + 0];
					}    				    
			    }
			    else
			    {
			    	// The watermark is drawn with its top-left corner at row 100, column 100. Its
			    	// array holds WatermarkWidth*WatermarkHeight luma bytes followed by chroma
			    	// pairs read in order through waterMarkPairs. framePairs counts pairs copied
			    	// from the frame, so framePairs+waterMarkPairs is the source pair matching the
			    	// output pair.
			    	int framePairs=0, waterMarkPairs=0;
			    	
			    	for(int HEIGHT = 0; HEIGHT < CODEC_HEIGHT; HEIGHT += 1)
				    {
					    for(int WIDTH = 0; WIDTH < CODEC_WIDTH; WIDTH += 1)
					    {
							{//text place
								// A pixel comes from the watermark when its row and column both
								// lie in [100, 100 + size); the frame loop bounds clip any part of
								// the watermark past the frame edge.
								if((HEIGHT >= 100 && HEIGHT < 100 + WatermarkHeight) && 
									(WIDTH >= 100 && WIDTH < 100 + WatermarkWidth))
								{
							    	dst[CODEC_WIDTH * HEIGHT + WIDTH] = WaterMark[(HEIGHT - 100) * WatermarkWidth +  (WIDTH - 100)];
							    	
							    	// Only the top-left pixel of each 2x2 block (even row, even
							    	// column) emits a chroma pair, so index advances once per
							    	// block and the planes fill in row-major block order. Starting
							    	// the watermark at the even offset 100 keeps its blocks
							    	// aligned with the frame's.
							    	if(HEIGHT % 2 == 0 && WIDTH % 2 == 0)    	
							    	{	
								    	dst[index] = WaterMark[WatermarkWidth * WatermarkHeight + waterMarkPairs * 2 + 1]; 
										dst[index + (srcBufferSize - FramePix)/2] = WaterMark[WatermarkWidth * WatermarkHeight + waterMarkPairs * 2];
								    				    	
								    	index += 1;
								    	waterMarkPairs += 1;
							    	}	
								}
								else
								{
									// Outside the watermark each luma byte is copied one pixel at
									// a time, in place of the bulk arraycopy used by the other
									// branch.
									dst[CODEC_WIDTH * HEIGHT + WIDTH] = src[CODEC_WIDTH * HEIGHT + WIDTH];
									
									if(HEIGHT % 2 == 0 && WIDTH % 2 == 0)
									{
									    dst[index] = src[CODEC_WIDTH * CODEC_HEIGHT + ((framePairs + waterMarkPairs) * 2) + 1];
										dst[index + (srcBufferSize - FramePix)/2] = src[CODEC_WIDTH * CODEC_HEIGHT + ((framePairs + waterMarkPairs) * 2)];
										
										index += 1;
										framePairs += 1;
									}									
								}							
							}
					    }
				    }
			    }	     		
			}
		catch(Exception ex) 
		{
			// When null is returned, the shared array may already hold part of this frame.
			dst = null;
		}   		
		return dst;
	}
	
	/**
	 * Performs the same luma copy and chroma split as the non-watermark path of
	 * YUV420SemiPlanar_TO_YUV420Planar and shares its output array; the watermark arguments are
	 * not read.
	 */
	protected static byte[] To_MTK_YUV420Planar(boolean USE_WATERMARK, byte[] src, int srcBufferSize, 
			int CODEC_WIDTH, int CODEC_HEIGHT,
			byte [] WaterMark, int NumberOfWatermarkPix,
			int WatermarkWidth, int WatermarkHeight
			)
	{
		byte[] dst = null;
		
		try {
			
			int FramePix = CODEC_WIDTH * CODEC_HEIGHT, nByte = 2; //NV21         	
			int index  = FramePix;
			
			if(tmpForYUV420SemiPlanar_TO_YUV420Planar == null || tmpForYUV420SemiPlanar_TO_YUV420Planar.length != srcBufferSize)
			{
				tmpForYUV420SemiPlanar_TO_YUV420Planar = new byte[srcBufferSize];
			}
			dst = tmpForYUV420SemiPlanar_TO_YUV420Planar;

			System.arraycopy(src, 0, dst, 0, FramePix);		   
			
			for(int i = FramePix; i < srcBufferSize; i += nByte, index ++)
			{
				dst[index] = src[i + 1]; 
				dst[index + (srcBufferSize - FramePix)/2] = src[i + 0]; 
			}				
		}
		catch(Exception ex) 
		{
			dst = null;
		}   		
		return dst;
	}
	
	
	/**
	 * Converts width*height packed ARGB ints into a luma plane followed by interleaved chroma
	 * pairs written V then U; dst needs at least width*height*3/2 bytes. Chroma is taken from
	 * pixels on even rows whose running index nIndex is even, which are the even columns when the
	 * width is even.
	 */
	protected static void ARGB_To_YUV420SemiPlanar(byte[] dst,  int[] pix, int CODEC_WIDTH, int CODEC_HEIGHT) 
	{
		int A, R, G, B, Y, U, V;
		int yIndex = 0;
		int uvIndex = CODEC_WIDTH * CODEC_HEIGHT;
		int nIndex = 0;
		
		for (int j = 0; j < CODEC_HEIGHT; ++j) {
			for (int i = 0; i < CODEC_WIDTH; ++i) {
		
				A = (pix[nIndex] & 0xff000000) >> 24;
				R = (pix[nIndex] & 0xff0000) >> 16;
				G = (pix[nIndex] & 0xff00) >> 8;
				B = (pix[nIndex] & 0xff) >> 0;
		
				// The weights are fixed-point, scaled by 256, with +128 rounding before the shift.
				// For example, white (255,255,255) gives Y = (220*255+128)>>8 + 16 = 235 and U = V
				// = (0+128)>>8 + 128 = 128.
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				dst[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
				if (j % 2 == 0 && nIndex % 2 == 0) {
					dst[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
					dst[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
				}
		
				nIndex ++;
			}
		}    	
	}
	
	/**
	 * Performs the same conversion as ARGB_To_YUV420SemiPlanar but writes U and V into separate
	 * planes, U first.
	 */
	protected static void ARGB_To_YUV420Planar(byte[] dst,  int[] pix, int CODEC_WIDTH, int CODEC_HEIGHT) 
	{
		int A, R, G, B, Y, U, V;
		int yIndex = 0;
		int uIndex = CODEC_WIDTH * CODEC_HEIGHT;
		// The V plane begins halfway through the bytes after the luma plane, so dst.length fixes
		// the split: for a 4x2 frame with a 12-byte dst, U starts at 8 and V at 10.
		int vIndex = uIndex + (dst.length - uIndex)/2; 
		int nIndex = 0;
		
		for (int j = 0; j < CODEC_HEIGHT; ++j) 
		{
			for (int i = 0; i < CODEC_WIDTH; ++i) 
			{
				A = (pix[nIndex] & 0xff000000) >> 24;
				R = (pix[nIndex] & 0xff0000) >> 16;
				G = (pix[nIndex] & 0xff00) >> 8;
				B = (pix[nIndex] & 0xff) >> 0;
		
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
    		      
				dst[yIndex++] = (byte)(0xff & ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y))); 
	           
				if (j % 2 == 0 && nIndex % 2 == 0) 
				{
					dst[uIndex++] = (byte)(0xff & ((U < 0) ? 0 : ((U > 255) ? 255 : U)));
					dst[vIndex++] = (byte)(0xff & ((V < 0) ? 0 : ((V > 255) ? 255 : V)));
				}
		
				nIndex++;
			}      
		} 
	}
	
	/**
	 * Swaps every chroma byte pair in place and returns src itself, so calling it twice restores
	 * the input. On an exception, such as srcBufferSize reaching past the array, it returns null
	 * and leaves the pairs already swapped as they are.
	 */
	protected static byte[] NV21_TO_NV12(byte[] src, int srcBufferSize, int CODEC_WIDTH, int CODEC_HEIGHT)
	{
		int FramePix = CODEC_WIDTH * CODEC_HEIGHT, nByte = 2;
		byte tmp = 0;
			
		try {
    		for(int i = FramePix; i < srcBufferSize; i += nByte)
			{
				tmp = src[i + 0];
			    src[i + 0] = src[i + 1];
			    src[i + 1] = tmp;
			}	  
		}
		catch(Exception ex) 
		{
			src = null;
		}   		
		
		return src;
	}

	
	/**
	 * Returns the first codec in MediaCodecList order that matches the encoder/decoder direction,
	 * the hardware test and the MIME type (compared ignoring case), or null when none does. Every
	 * supported type of each inspected codec is logged.
	 */
	protected static MediaCodecInfo getHardwareCodecInfo(String AVCodecTypeName, boolean isEncoder, boolean isHardware)
	{
		PRINT.LOG(CLASS, LogLevel.Warn, "=== START ======= " + AVCodecTypeName);

		MediaCodecInfo CodecInfo = null;
		
		for(int i = 0; i < MediaCodecList.getCodecCount(); ++i)
		{			
			if(MediaCodecList.getCodecInfoAt(i).isEncoder() != isEncoder)
				continue;
				
			CodecInfo = MediaCodecList.getCodecInfoAt(i);
			String types[] = CodecInfo.getSupportedTypes();
			
			for(int j = 0; j < types.length; ++j)
			{
				PRINT.LOG(CLASS, LogLevel.Warn, "-->> " + CodecInfo.getName() + "??? - (" + types[j] + ")");
				
				// Codecs without "google" in their name are treated as hardware codecs
				if(!CodecInfo.getName().contains("google") == isHardware) 
			    {
					if(types[j].equalsIgnoreCase(AVCodecTypeName))  
					{
						PRINT.LOG(CLASS, LogLevel.Info, " ");
						PRINT.LOG(CLASS, LogLevel.Info, "Find!! " + CodecInfo.getName() + "(" + types[j] + ")");						
						PRINT.LOG(CLASS, LogLevel.Info, "------------------------------------------------------------------");							
						return CodecInfo;						
					}
			    }
			}
		}
		return null;
	}
	
	protected static int getSupportColorFormat(MediaCodecInfo AVCodeInfo, String AVCodecTypeName)
    {
            MediaCodecInfo.CodecCapabilities capabilities = AVCodeInfo.getCapabilitiesForType(AVCodecTypeName);
        
            // Only logs the reported formats; semi-planar is always used
            for (int i = 0; i < capabilities.colorFormats.length; i++) 
            {
                    switch (capabilities.colorFormats[i]) 
                    {
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                			showLog(i, "COLOR_FormatYUV420Planar", capabilities.colorFormats[i]);
							break;
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
							showLog(i, "COLOR_FormatYUV420PackedPlanar", capabilities.colorFormats[i]);                                                               								
							break;
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
							showLog(i, "COLOR_FormatYUV420SemiPlanar", capabilities.colorFormats[i]);
							break;
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
							showLog(i, "COLOR_FormatYUV420PackedSemiPlanar", capabilities.colorFormats[i]);                                                               								
							break;
					case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
							showLog(i, "COLOR_TI_FormatYUV420PackedSemiPlanar", capabilities.colorFormats[i]);
							break;
						default:
								showLog(i, "Un-Support Color Format !!", capabilities.colorFormats[i]);
                    	break;
                    }
            }

            return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }
    
    
    /**
     * Always returns an empty string, which every caller ignores.
     */
    private static String showLog(int nindex,String colorformat,int AVCodecColorFormat)
    {		
            PRINT.LOG(CLASS, LogLevel.Info, nindex + ", " + colorformat + " - " + "Format Number: " + AVCodecColorFormat);
            return "";
    }

    
    /**
     * Converts a frame whose chroma is stored as two planes into RGB, one output element per
     * pixel, indexed like the luma plane. It rewrites the chroma of yuv420sp in place as
     * interleaved pairs, so the caller's frame changes, and it allocates a full-size copy on every
     * call.
     */
    public static void decodeYUV420SP(byte[] rgbBuf, byte[] yuv420sp, int width, int height) 
    {
        final int frameSize = width * height;

        // Interleave the planar chroma back into pairs before converting
        byte[] tmp = new byte[yuv420sp.length];

    	int FramePix = width * height, nByte = 2;
	    System.arraycopy(yuv420sp, 0, tmp, 0, yuv420sp.length);
	    
        // A2 and B2 advance together. The first plane is U and the second V, and each pair is
        // rebuilt V first, as it is read below.
        for(int A2=0, B2=0, i = width * height; i < yuv420sp.length; A2++, B2++, i += nByte)
        {
        	// For a 4x2 frame of 12 bytes the planes start at 8 and 10, so the pair at 8..9
        	// becomes (tmp[10], tmp[8]) and the pair at 10..11 becomes (tmp[11], tmp[9]).
        	yuv420sp[i + 0] = tmp[FramePix + (B2 + (yuv420sp.length - FramePix)/2)];
        	yuv420sp[i + 1] = tmp[FramePix + A2];
        }	    	

        int r, g, b, y;
		   for (int j = 0, yp = 0; j < height; j++) {
			   // Each chroma row of width bytes (width/2 pairs) serves two luma rows, hence j>>1;
			   // a pair read on an even column is reused for the odd column after it.
			   int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
		        for (int i = 0; i < width; i++, yp++) {
		            y = (0xff & yuv420sp[yp]) - 16;
		            if (y < 0)
		                y = 0;
		            
		            if ((i & 1) == 0) {
		                v = (0xff & yuv420sp[uvp++]) - 128;
		                u = (0xff & yuv420sp[uvp++]) - 128;
		            }

		            // The coefficients are scaled by 1024, so results span 18 bits and are clamped
		            // to 262143 (2^18-1). For example, Y=235 with neutral chroma gives 1192*219 =
		            // 261048, about 254 after dropping 10 bits.
		            int y1192 = 1192 * y;
		            r = (y1192 + 1634 * v);
		            g = (y1192 - 833 * v - 400 * u);
		            b = (y1192 + 2066 * u);

		            r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
		            g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
		            b = b < 0 ? 0 : (b > 262143 ? 262143 : b);
		            
					   // The shifts place the top eight bits of each 18-bit channel into the red,
					   // green and blue bytes of an opaque 0xAARRGGBB value before the byte cast.
					   rgbBuf[yp] = (byte)((0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff)));
		        }
		    }
    }
    
    
    /**
     * First swaps each chroma byte pair of yuvs in place, then converts two pixels per step into
     * AV.m_DecoderBuffer_ColorSpace_RGB565 at two bytes per pixel, so that buffer needs
     * 2*width*height bytes. It expects interleaved chroma, with one width-byte chroma row for
     * every two luma rows.
     */
    protected void YUV420P_To_RGB565(byte[] yuvs, int width, int height)
    {
    	//NV12
    	
    	   for(int i = width * height; i < yuvs.length; i += 2)
	       {
  			   byte tmp = yuvs[i + 0];
			   yuvs[i + 0] = yuvs[i + 1];
			   yuvs[i + 1] = tmp;
	       }

    	int lumPtr   = 0;
		int lumEnd_Y = width * height;
		int chrStart_UV =  width * height;
	    int chrPtr   = chrStart_UV;
	    int lineEnd  = lumPtr + width;
	    int outPtr = 0;
	    
    	byte[] RGB_to_R5G6B5 = AV.m_DecoderBuffer_ColorSpace_RGB565;
	    
	    while (true) 
	    {
	        // Check for end of line:
	        if (lumPtr==lineEnd) 
	        {
	            // Reaching the end of the last row stops the loop; any other row end points chrPtr
	            // at the chroma row for the new luma row.
	            if (lumPtr==lumEnd_Y) 
	            {
	                break;
	            }
	            
	            // (lumPtr>>1)/width is the luma row halved. With width 4, lumPtr 4 (row 1) maps to
	            // chroma row 0, and lumPtr 8 (row 2) maps to chroma row 1 at offset 4.
	            chrPtr = ( chrStart_UV + ((lumPtr>>1)/width)*width);
	            lineEnd = lumPtr + width;
	        }
	        
	        // These bounds checks end the loop before any read past yuvs when the buffer is
	        // shorter than the layout implies.
	        if(lumPtr  >= yuvs.length) break;
			if(chrPtr  >= yuvs.length) break;
	        
	        // Convert 2x1 yuv pixels to rgb: 目前沒考慮到 CODEC_WIDTH * CODEC_HEIGHT 不是 2 的倍數的情況
	        int Y1 = 0, Cr = 0, Cb = 0, Y2 = 0;
		    
	        // After the swap, the first byte of each pair is read as Cr and the second as Cb, and
	        // both pixels of the horizontal pair share them.
	        Y1 = 0xff & yuvs[lumPtr++];
	        Cr = (0xff & yuvs[chrPtr++]) - 128;
	        Y2 = 0xff & yuvs[lumPtr++];		
	        Cb = (0xff & yuvs[chrPtr++]) - 128;
	        
	        // Chroma terms are scaled by 256 (454/256 ≈ 1.77 for blue, 359/256 ≈ 1.40 for red) and
	        // computed once for both pixels; luma is used without subtracting 16.
	        int BB = ((454 * Cb) >> 8);
	        int GG = ((183 * Cr + 88 * Cb) >> 8);
	        int RR = ((359 * Cr) >> 8);

	        int bb = Y1 + BB,
	            gg = Y1 - GG,
	            rr = Y1 + RR;
	        
	        bb = (bb < 0)?0:((bb > 255)?255:bb); 
	        gg = (gg < 0)?0:((gg > 255)?255:gg);
	        rr = (rr < 0)?0:((rr > 255)?255:rr);	        
	        	        
	      //RGB565 packing
	      	RGB_to_R5G6B5[outPtr++] = (byte)(((gg & 0x3c) << 3) | (bb >> 3));
	      	// Each pixel is stored low byte first: green bits with the top five blue bits, then
	      	// the top five red bits with the top three green bits.
	      	RGB_to_R5G6B5[outPtr++] = (byte)((rr & 0xf8) | (gg >> 5));
	      	
		    bb = Y2 + BB;
		    gg = Y2 - GG;
		    rr = Y2 + RR;	    
		    
		    bb = (bb < 0)?0:((bb > 255)?255:bb); 
		    gg = (gg < 0)?0:((gg > 255)?255:gg);
		    rr = (rr < 0)?0:((rr > 255)?255:rr);	
		    
	      //RGB565 packing
	      	RGB_to_R5G6B5[outPtr++] = (byte)(((gg & 0x3c) << 3) | (bb >> 3));
	      	RGB_to_R5G6B5[outPtr++] = (byte)((rr & 0xf8) | (gg >> 5));
	    }
    }

    
    
    /**
     * Instance counterpart of decodeYUV420SP that uses AV's buffers. It copies yuv420sp into
     * AV.m_DecoderBuffer_ColorSpace_YUV420SP, which must be at least as long, then rebuilds
     * interleaved pairs in yuv420sp from the two planes. Finally it converts each pixel into
     * AV.m_DecoderBuffer_ColorSpace_RGB565 at index yp.
     */
    void YUV420P_To_RGB565_II(byte[] yuv420sp, int width, int height) 
    {
		int i = width * height, FramePix = width * height, nByte = 2;
	    
		int index  = i;
		
		byte[] tmp = AV.m_DecoderBuffer_ColorSpace_YUV420SP;
		
    	System.arraycopy(yuv420sp, 0, tmp, 0, yuv420sp.length);
	      
    	// Each pair takes its first byte from the second plane and its second byte from the first,
    	// the same order decodeYUV420SP produces.
    	for(int i2 = width * height; i2 < yuv420sp.length; i2 += nByte, index ++)
	    {
	    	yuv420sp[i2 + 1] = tmp[index]; 
			yuv420sp[i2 + 0] =  tmp[index + (yuv420sp.length - FramePix)/2]; 
	    }
	
      final int frameSize = width * height;

      // Convert the re-interleaved frame pixel by pixel into the RGB565 buffer
      int r, g, b, y;
   	
	  for (int j = 0, yp = 0; j < height; j++) {
		   int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
	        for (int i2 = 0; i2 < width; i2++, yp++) {
	            y = (0xff & yuv420sp[yp]) - 16;
	            if (y < 0)
	                y = 0;
	            if ((i2 & 1) == 0) {
	                v = (0xff & yuv420sp[uvp++]) - 128;
	                u = (0xff & yuv420sp[uvp++]) - 128;
	                
	            }
	
	            int y1192 = 1192 * y;
	            r = (y1192 + 1634 * v);
	            g = (y1192 - 833 * v - 400 * u);
	            b = (y1192 + 2066 * u);
	
	            r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
	            g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
	            b = b < 0 ? 0 : (b > 262143 ? 262143 : b);
	            
				   // Uses the same packing as decodeYUV420SP, one element per pixel, so only the
				   // first width*height elements of the buffer are written.
				   AV.m_DecoderBuffer_ColorSpace_RGB565[yp] = (byte)((0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff)));
	        }
	    }
    }
}
