/*
 * Holds the request prefixes and the Android secret key read from an "apis" JSON object.
 * createApis fills both and yields null when either part is absent or malformed.
 */
package com.syvitia.support.v2.sdk.utils.modules.conf;

import com.syvitia.support.v2.util.JsonParserUtils;
import com.syvitia.support.v2.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 *
 * 预加载中 系统参数里的 域名和加密key 实体，仅用作数据暂存
 * 存放
 * prefixes：想要的接口地址
 * secret_key：加密key
 */

public class Apis {

	private final static String TAG = "Apis";
	
	private List<String> prefixes;
	private String secretKey;
	
	public List<String> getPrefixes() {
		return prefixes;
	}
	public void setPrefixes(List<String> prefixes) {
		this.prefixes = prefixes;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	
	public static Apis createApis(JSONObject apisObject) {

		Apis apis = new Apis();
		
		try {

			// Required pieces are checked in order: prefixes, then secret_key, then its "android"
			// entry. The first missing one ends parsing with null rather than a half-filled
			// object.
			if(apisObject.isNull("prefixes")){
				LogUtils.e(TAG,"prefixes is null");
				return null;
			}
			apis.setPrefixes(JsonParserUtils.getStringListFromJson(apisObject, "prefixes"));

			if(apis.prefixes==null){
				return null;
			}
			if(apisObject.isNull("secret_key")){
				LogUtils.e(TAG,"secret_key is null");
				return null;
			}

			JSONObject android_key = apisObject.getJSONObject("secret_key");

			if(android_key.isNull("android")){
				LogUtils.e(TAG,"secret_key android is null");
				return null;
			}
			apis.setSecretKey(android_key.getString("android"));
		}catch (Exception e) {
			LogUtils.e(TAG,"createApis JSONException",e);
			return null;
		}
		
		return apis;
	}
}
