/*
 * Reports whether the app is in the foreground: below API 21 it asks DeviceUtil, otherwise it
 * requires a positive count from IGGSDKActivityStatistics.
 */
package com.syvitia.sdk.backgroundcheck;

import android.content.Context;
import android.os.Build;

import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LogUtils;

public class IGGSDKBackgroundUtil {
	
	private static final String TAG = "IGGSDKBackgroundUtil";

	public static boolean isIGGSDKAppInForeground(Context context){
		if(android.os.Build.VERSION.SDK_INT < 21) {//版本小于21
			LogUtils.i(TAG, "DeviceUtil.isAppInForeground");
			if (DeviceUtil.isAppInForeground(context)) {
				return true;
			} else {
				return false;
			}
		}else{
			// The count is read twice, once to log and once to decide, so the logged value can
			// differ from the one used if it changes between reads.
			LogUtils.i(TAG, "IGGSDKActivityStatistics getCount:" + IGGSDKActivityStatistics.sharedInstance().getCount());
			if(IGGSDKActivityStatistics.sharedInstance().getCount() > 0){
				return true;
			}else {
				return false;
			}
		}
	}
}
