/*
 * Loads three native libraries when the class is first initialised and exposes native methods to
 * start and stop a server, plus two static file helpers. A failed library load is only logged, so
 * class initialisation still succeeds. deleteDirectory removes a tree depth-first, children before
 * the directory itself. CreateLogFolder creates a jaldanix folder under external storage and a
 * HermesProxyLog folder inside it.
 */
package net.jaldanix.SDK;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class libHermesProxy {

	public static final String tag = "HermesProxy";

	static 
	{
	  try 
	  {
		  System.loadLibrary("HermesProxy");
		  System.loadLibrary("HermesSDK");
		  System.loadLibrary("HMProxyInterface");	
		  Log.i(tag, "LoadLibrary HermesSDK and HermesProxy Successfully");
	  }
	  catch(UnsatisfiedLinkError ule)
	  {
		  Log.i(tag, "LoadLibrary HermesSDK and HermesProxy Error : " + ule.getMessage());
	  }
	}
	
	public native int StartServer(String hostIP, String strCodes, String szEventType, int nEventCode);
	public native boolean StopServer();
	
	public static boolean deleteDirectory(File path) {
	    if( path.exists() ) {
	      File[] files = path.listFiles();
	      if(files == null) {
	          return true;
	      }
	      for(int i=0; i<files.length; i++) {
	         if(files[i].isDirectory()) {
	           deleteDirectory(files[i]);
	         }
	         else {
	           files[i].delete();
	         }
	      }
	    }
	    // The result reflects only deleting path itself; failures on children are not reported,
	    // and a path that does not exist gives false.
	    return( path.delete() );
	  }

	public static void CreateLogFolder()
	{
	   	String strPath = Environment.getExternalStorageDirectory() + "/";
	   	strPath += "jaldanix";
	   	
	   	File file = new File(strPath);
	   	file.mkdir();
	   	
	   	strPath += "/HermesProxyLog";
	   	file = new File(strPath);
	   	if ( !file.exists() ) {
	   		boolean status = file.mkdir();
	   	    if (status) {
	   	    	Log.i(tag, "Create Folder OK");
	   	    }	   
	   	}
	   	else {
   	    	Log.i(tag, "File Already Exist");
   	    }	   
	}
}
