/*
 * Holds the domains of a family entry (web, general and optional statics) plus its id alias, built
 * from JSON by createFamily. Parsing walks id_alias, then the nested domain object, and returns
 * null as soon as a required value is absent. A non-null result therefore has idAlias, webDomain
 * and generalDomain set.
 */
package com.syvitia.support.v2.sdk.utils.modules.conf;

import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 预加载中 family 域名信息 实体，仅用作数据暂存
 * 存放
 *  web：H5 域名
 *  general：接口公用域名
 *  statics：静态资源域名
 */

public class FamilyItem {

    private final static String TAG = "FamilyItem";
    private String idAlias;
    private String webDomain;
    private String generalDomain;
    private String staticsDomain;

    public String getIdAlias() {
        return idAlias;
    }

    public void setIdAlias(String idAlias) {
        this.idAlias = idAlias;
    }

    public String getGeneralDomain() {
        return generalDomain;
    }

    public void setGeneralDomain(String generalDomain) {
        this.generalDomain = generalDomain;
    }

    public String getWebDomain() {
        return webDomain;
    }

    public void setWebDomain(String webDomain) {
        this.webDomain = webDomain;
    }

    public String getStaticsDomain() {
        return staticsDomain;
    }

    public void setStaticsDomain(String staticsDomain) {
        this.staticsDomain = staticsDomain;
    }

    public static FamilyItem createFamily(JSONObject familyObject) {

        FamilyItem familyItem = new FamilyItem();
        try {

            if (familyObject.isNull("id_alias")) {
                LogUtils.e(TAG, "prefixes is null");
                return null;
            }

            familyItem.setIdAlias(familyObject.getString("id_alias"));
            // The alias is stored before domain is checked, but the object is discarded on any
            // later failure, so callers never receive a partly filled item.
            if (familyObject.isNull("domain")) {
                LogUtils.e(TAG, "domain is null");
                return null;
            }

            JSONObject domain_object = familyObject.getJSONObject("domain");
            if (domain_object.isNull("web")) {
                LogUtils.e(TAG, "web is null");
                return null;
            }

            familyItem.setWebDomain(domain_object.getString("web"));
            // general is required as well; a missing key or JSON null here also yields null.
            if (domain_object.isNull("general")) {
                return null;
            }
            familyItem.setGeneralDomain(domain_object.getString("general"));

            // statics is optional: when it is absent or JSON null, staticsDomain stays null and
            // the item is still returned.
            if (!domain_object.isNull("statics")) {
                familyItem.setStaticsDomain(domain_object.getString("statics"));
            }

        } catch (JSONException e) {
            // A "domain" value that is not an object, or a value that cannot be read as a string,
            // raises JSONException and also yields null.
            LogUtils.e(TAG, "createFamily JSONException", e);
            return null;
        }

        return familyItem;
    }

}
