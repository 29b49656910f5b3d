/*
 * Holds one encoded frame: its byte array, valid length, frame number and picture size, all read
 * through getters. Recycle drops the array reference, so getData returns null afterwards.
 */
package net.jaldanix.MediaAVCodec;

public class MediaAVCodec_DATA 
{
	public final String CLASS = "MediaAVCodec_DATA";
	
	protected int Width = 0;
	protected int Height = 0;
	protected int FrameNo = 0;	
	protected int Length = 0;
	protected byte[] DataEncoded = null;

	/**
	 * Stores a reference to the caller's array rather than a copy, so later changes to that array
	 * show through getData.
	 */
	MediaAVCodec_DATA(byte[] EncodedData, int EncodedLength, int _FrameNo, int Width, int Height)
	{
        this.Width = Width;
        this.Height = Height;
        this.FrameNo = _FrameNo;
        this.DataEncoded = EncodedData;
        this.Length = EncodedLength;
	}
	
	public int getWidth()
	{
		return this.Width; 
	}
	
	public int getHeight()
	{
		return this.Height; 
	}
	
	public int getFrameNO()
	{
		return this.FrameNo; 
	}

	public int getLength()
	{
		return this.Length; 
	}
	
	public byte[] getData()
	{
		return this.DataEncoded; 
	}

	public void Recycle()
	{
		this.DataEncoded = null; 
	}	
}
