/*
 * Four video bit-rate levels, declared from highest to lowest.
 */
package net.jaldanix.MediaAVCodec;

public enum Enum_BitRateLevel
{
	VIDEO_SUPER_HIGH,
	VIDEO_HIGH,
	VIDEO_NORMAL,
	VIDEO_LOW,
}
