/*
 * Turns a web service message code into localised text. It finds the code's position in one of
 * three code tables and returns the string at the same position in the matching resource array. A
 * letter in the code picks the table and the resource. A code that is not found yields "failed".
 */
package net.jaldanix.WebServices;

import android.content.Context;

import net.jaldanix.eLookViewer.R;

/**
* <p>Description : To mapping error code and strings.</p>
* 
*/
public class ErrorMapping 
{
	/**
	 * Each table's order must match its resource array, since the index found in the table is used
	 * directly on R.array.WebServicesError, WebServicesWarning or WebServicesInfo.
	 */
	private  static  final  String [] ErrorString = {"E00001","E00002"};
	private  static  final  String [] WarningString = {"W00001","W00002","W00003","W00004",
												"W00005","W00006","W00007","W00008","W00009","W00101","W00102"};
	private  static  final  String [] InfoString = {"I00001","I00002","I00003","I00004","I00005","I00006","I00007","I00008","I00009","I00010",
													"I00011","I00012","I00013","I00014","I00015","I00016","I000051","I000052","I000053","I000054",
													"I000055","I000056","I000057","I000058","I000059","I000060","I000061","I000062","I000063","I000064",
													"I000065","I000066","I000101","I000102","I000103","I000104"};
    public static String getErrorCodeString(Context context, String errorCode)
    {
    	String []error; 
    	String []info;
    	String []warning;
    	
    	// Letters are looked for anywhere in the code, not just at the start, and are tested in
    	// the order E, W, I. For example, "W00003" has no E, matches index 2 of WarningString and
    	// returns warning[2]. A null code throws NullPointerException.
    	if(errorCode.lastIndexOf("E") != -1)
		{
			error  = context.getResources().getStringArray(R.array.WebServicesError);
			int i = 0;
			for(String str: ErrorString)
	        {
				if(str.equals(errorCode))
	        		return error[i];
				i++;
	        }
		}
    	else if(errorCode.lastIndexOf("W") != -1)
		{
    		warning  = context.getResources().getStringArray(R.array.WebServicesWarning);
    		int i = 0;
			for(String str: WarningString)
	        {
				if(str.equals(errorCode))
	        		return warning[i];
				i++;
	        }
			return "failed";
		}
    	else if(errorCode.lastIndexOf("I") != -1)
		{
    		info  = context.getResources().getStringArray(R.array.WebServicesInfo);
    		int i = 0;			
			for(String str: InfoString)
	        {
				if(str.equals(errorCode))
	        		return info[i];
				i++;
	        }
		}
        return "failed";

    }
}
