/*
 * Routes a tagged message to Android's error, warning or info log by level, but returns at once
 * while Print_ALL is false.
 */
package net.jaldanix.MediaAVCodec;

import android.util.Log;

class PRINT 
{
	private static final boolean Print_ALL = false;
	protected static void LOG(String from, LogLevel lv,String sz)
	{
		if(!Print_ALL) return ;
		
		switch(lv)
		{
			case Error:
			{
				Log.e(from, sz);
				break;
			}
			case Warn:
			{
				Log.w(from, sz);
				break;
			}
			case Info:
			{
				Log.i(from, sz);
				break;
			}
		}
		
	}

}
