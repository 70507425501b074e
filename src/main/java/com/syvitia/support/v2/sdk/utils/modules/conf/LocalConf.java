/*
 * Top-level holder for the preloaded configuration, built by createFromJson from a JSON string.
 * Parsing first checks the "_" section's version, then hands the family, system and module objects
 * to their own factories. A section that is absent, or whose factory returns null, leaves its
 * field null instead of failing the whole config. isFamilyConfDataError tells callers whether any
 * section is missing, and getAppConfDomain reads an appconf prefix by CDN type.
 */
package com.syvitia.support.v2.sdk.utils.modules.conf;

import android.text.TextUtils;

import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 预加载中 顶层 数据实体，仅用作数据暂存
 * 存放 预加载中
 */

public class LocalConf {

	//配置文件版本号
	private final static String VERSION = "1";
	
	private final static String TAG = "LocalConf";
	
	private FamilyItem familyItem;
	private SystemItem systemItem;
	private ModuleItem moduleItem;
	
	public FamilyItem getFamilyItem() {
		return familyItem;
	}
	public void setFamilyItem(FamilyItem familyItem) {
		this.familyItem = familyItem;
	}
	public SystemItem getSystemItem() {
		return systemItem;
	}
	public void setSystemItem(SystemItem systemItem) {
		this.systemItem = systemItem;
	}
	public ModuleItem getModuleItem() {
		return moduleItem;
	}
	public void setModuleItem(ModuleItem moduleItem) {
		this.moduleItem = moduleItem;
	}

	/**
	 * 根据cdn类型获取预加载中不同cdn类型下 appconf域名
     */
	public String getAppConfDomain(GPCSDKConstant.CDNType cdnType) {
		// Returns "" when the module or appconf is missing, but returns the map lookup result
		// otherwise. With prefixes ["a","b"], there is no SND_ADDRESS entry, so that lookup gives
		// null rather than "".
		if (moduleItem != null && moduleItem.getAppConf() != null) {
			return moduleItem.getAppConf().getUrls().get(cdnType);
		}
		return "";
	}

	public static LocalConf createFromJson(String json){
		if (!TextUtils.isEmpty(json)){
			LogUtils.d(TAG,"create LocalConf ,json is : " +json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				LocalConf config;
				// A version other than the constant "1", or a missing "_" or "version", rejects
				// the whole document before any section is read.
				if(!verifyVersion(jsonObject)){
					return null;
				}
				config = new LocalConf();
				if(!jsonObject.isNull("family")){
					config.familyItem = FamilyItem.createFamily(jsonObject.getJSONObject("family"));
					if (config.familyItem != null) {
						LogUtils.d(TAG,"StaticsDomain is : "+config.familyItem.getStaticsDomain());
					}
				}
				if(!jsonObject.isNull("system")){
					config.systemItem = SystemItem.createFromJson(jsonObject.getJSONObject("system"));
				}
				if(!jsonObject.isNull("module")){
					config.moduleItem = ModuleItem.createFromJson(jsonObject.getJSONObject("module"));
				}
				return config;
			} catch (JSONException e) {
				// Malformed JSON text, or a family, system or module value that is not an object,
				// ends parsing with null.
				LogUtils.e(TAG,"JSONException",e);
			}
		}else {
			LogUtils.e(TAG,"json is null.");
		}
		return null;
	}


	/**
	 * 预加载中配置中 family 或 system 或 module 为空 ，则说明数据错误
	 * @return false 数据正常，true 数据异常
     */
	public boolean isFamilyConfDataError() {
		// Reports an error if any of the three sections is null; all three must be set for the
		// result to be false.
		if (familyItem == null) {
			return true;
		} else if (systemItem == null) {
			return true;
		} else if (moduleItem == null) {
			return true;
		}

		return false;
	}
	
	
	private static boolean verifyVersion(JSONObject jsonObject) {
		try {
			//版本适配
			if(jsonObject.isNull("_")){
				return false;
			}
			JSONObject descObject = jsonObject.getJSONObject("_");
			if(descObject.isNull("version")){
				return false;
			}else{
				String version = descObject.getString("version");
				LogUtils.d(TAG,"VERSION1 ;parse version: "  + version );
				if(VERSION.equals(version)){
					return true;
				}else{
					LogUtils.e(TAG ,"verifyVersion error;parse version:" + version);
				}
			}
		} catch (JSONException e) {
			LogUtils.e(TAG ,"verifyVersion JSONException",e);
		}
		return false;
	}
	
}
