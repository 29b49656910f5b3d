/*
 * Runs MediaAVCodec under Robolectric against a shadow codec list. Before each test the list holds
 * one hardware AVC encoder, and that encoder copies each input buffer straight to its output. The
 * tests feed blank frames to the encoder until Exec gives data, and rely on no decoder being
 * registered. They also check which capability entries that one encoder makes usable, and compare
 * whole byte arrays for 2x2 frames.
 */
package net.jaldanix.MediaAVCodec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** MediaAVCodec's encoder, capability check and colour conversions, which no screen calls yet. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {
	@Before
	public void hardwareEncoder() {
		// The shadow list is static, so codecs from an earlier test would otherwise stay
		// registered.
		ShadowMediaCodecList.reset();
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hw.avc.encoder").setIsEncoder(true)
				.setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1088)).setIsEncoder(true)
						.setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar }).build()).build());
		// Each buffer holds one 4:2:0 frame at 1920x1088: 1920*1088*3/2 = 3133440 bytes.
		ShadowMediaCodec.addEncoder("hw.avc.encoder", new ShadowMediaCodec.CodecConfig(1920 * 1088 * 3 / 2, 1920 * 1088 * 3 / 2, (in, out) -> out.put(in)));
	}

	@Test
	public void theEncoderEncodesAFrame() {
		MediaAVCodec av = new MediaAVCodec(RuntimeEnvironment.getApplication(), Enum_MediaAVCodec.HW_H264_ENCODER, 64, 48, 15, 2, -1);
		byte[] frame = new byte[64 * 48 * 3 / 2];
		MediaAVCodec_DATA data = null;
		// Exec may give null before any output is ready, so up to five frames are fed. Each is a
		// fresh clone.
		for (int i = 0; i < 5 && data == null; i++)
			data = av.Exec(frame.clone(), frame.length);
		assertNotNull(data);
		assertEquals(64, data.getWidth());
		av.Close();
	}

	/**
	 * The setup registered only an encoder, so the decoder cannot be prepared and Exec gives null.
	 */
	@Test
	public void aDecoderThatCannotPrepareGivesNoFrame() {
		// no hardware H.264 decoder here
		assertNull(new MediaAVCodec(RuntimeEnvironment.getApplication(), Enum_MediaAVCodec.HW_H264_DECODER, 64, 48, 15, 2, -1).Exec(new byte[16], 16));
	}

	@Test
	public void theCapabilityCheckFindsTheHardwareEncoder() {
		// isUsable must be true exactly for HW_H264_ENCODER and the FFmpeg entries. The entry name
		// is the failure message, so a failure names the codec.
		for (MediaAVCodec_CheckList entry : new MediaAVCodec().checkSupportability())
			assertEquals(entry.enumAVCodec.name(), entry.enumAVCodec == Enum_MediaAVCodec.HW_H264_ENCODER || entry.enumAVCodec.name().contains("FFmpeg"), entry.isUsable);
	}

	/**
	 * NV21 keeps each chroma pair as V then U and NV12 as U then V, so 5,6 becomes 6,5 with luma
	 * unchanged. The planar conversion called with false gives the same order.
	 */
	@Test
	public void colourConversions() {
		// a 2x2 frame: four luma bytes, then one chroma pair
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 6, 5 }, MediaAVCodec_ColorSpaceTransform.NV21_TO_NV12(new byte[] { 1, 2, 3, 4, 5, 6 }, 6, 2, 2));
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 6, 5 },
				MediaAVCodec_ColorSpaceTransform.YUV420SemiPlanar_TO_YUV420Planar(false, new byte[] { 1, 2, 3, 4, 5, 6 }, 6, 2, 2, null, 0, 0, 0));
		// one byte a pixel, the blue of white and of black luma
		byte[] rgb = new byte[4];
		MediaAVCodec_ColorSpaceTransform.decodeYUV420SP(rgb, new byte[] { (byte) 235, (byte) 235, 16, 16, (byte) 128, (byte) 128 }, 2, 2);
		// Chroma 128 is neutral: luma 235 gives 254 and luma 16 gives 0.
		assertArrayEquals(new byte[] { (byte) 254, (byte) 254, 0, 0 }, rgb);
		// planar U then V: full blue chroma
		MediaAVCodec_ColorSpaceTransform.decodeYUV420SP(rgb, new byte[] { 16, 16, 16, 16, (byte) 255, (byte) 128 }, 2, 2);
		// -1 is 0xFF as a signed byte: blue clamps at its top even over black luma.
		assertArrayEquals(new byte[] { -1, -1, -1, -1 }, rgb);
	}
}
