/*
 * Holds app-wide constants plus mutable static fields that screens read and write directly as
 * shared state. Nothing here synchronizes access, and the non-final fields go back to their
 * initial values whenever the process restarts.
 */
package com.garrozo.round_trip.util;

import android.graphics.Bitmap;
import android.os.Environment;

/** * 常数类 */
public class ConstsUtil{
	
	
	public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String APP_KEY = "YOUR_APP_KEY";  
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";
    public static final String PARTNER_KEY = "YOUR_PARTNER_KEY";
    public static final String NOTIFY_URL = "YOUR_NOTIFY_URL";
	
	public static boolean isLogoutBack = false;

	public static boolean mainFlag = false;
	
	/**
	 * Resolved once when the class loads, from the external storage root plus a fixed subfolder;
	 * log_path below builds on it, so changing this moves both.
	 */
	public static final String file_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/lxtx/";
	
	public static final String log_path = file_path +"log/";
	
	public static Bitmap headBitmap = null;
	
	public static int mainType = 0;
	
	public static String earnNewMessageString = "超出实际时间";
	
	public static int addCarType = 1;
	
	public static String cardId = "";
	
	public static String cardNo = "";
}
