/*
 * Holds permission name strings as constants so code can refer to them without repeating the
 * literal text.
 */
package com.syvitia.iggsdkbusiness;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="com.syvitia.iggsdkbusiness.permission.C2D_MESSAGE";//定义权限
		public static final String GetuiService = "getui.permission.GetuiService"; //定义权限(个推)
	}
}
