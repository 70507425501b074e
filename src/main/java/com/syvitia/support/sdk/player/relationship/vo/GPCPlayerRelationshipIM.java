/*
 * Describes one contact entry parsed from JSON: icon, labels, account number, link, a display
 * style and two nested buttons. Each key is optional and read in a fixed order; a key that is
 * absent or JSON null leaves its field null. The nested buttons are parsed by the button class,
 * which catches its own errors. Any error in this object stops reading at that key and is logged,
 * and the partly filled entry is still returned.
 */
package com.syvitia.support.sdk.player.relationship.vo;

import com.syvitia.support.util.LogUtils;

import org.json.JSONObject;

public class GPCPlayerRelationshipIM {
    private static final String TAG = "GPCPlayerRelationshipIM";

    //在线客服ICON地址
    private String iconURL;
    //在线客服名称
    private String localizedOfficialAccountLabel;
    //复制成功文本
    private String localizedCopySuccessLabel;
    //在线客服号码
    private String officialAccount;
    //在线客服跳转链接
    private String officialAccountUrl;
    //在线客服样式
    private GPCIMStyle imStyle;
    //复制按钮
    private GPCPlayerRelationshipButton copyButton;
    //打开链接按钮
    private GPCPlayerRelationshipButton officialAccountButton;

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getLocalizedOfficialAccountLabel() {
        return localizedOfficialAccountLabel;
    }

    public void setLocalizedOfficialAccountLabel(String localizedOfficialAccountLabel) {
        this.localizedOfficialAccountLabel = localizedOfficialAccountLabel;
    }

    public String getLocalizedCopySuccessLabel() {
        return localizedCopySuccessLabel;
    }

    public void setLocalizedCopySuccessLabel(String localizedCopySuccessLabel) {
        this.localizedCopySuccessLabel = localizedCopySuccessLabel;
    }

    public String getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(String officialAccount) {
        this.officialAccount = officialAccount;
    }

    public String getOfficialAccountUrl() {
        return officialAccountUrl;
    }

    public void setOfficialAccountUrl(String officialAccountUrl) {
        this.officialAccountUrl = officialAccountUrl;
    }

    public GPCIMStyle getImStyle() {
        return imStyle;
    }

    public void setImStyle(GPCIMStyle imStyle) {
        this.imStyle = imStyle;
    }

    public GPCPlayerRelationshipButton getCopyButton() {
        return copyButton;
    }

    public void setCopyButton(GPCPlayerRelationshipButton copyButton) {
        this.copyButton = copyButton;
    }

    public GPCPlayerRelationshipButton getOfficialAccountButton() {
        return officialAccountButton;
    }

    public void setOfficialAccountButton(GPCPlayerRelationshipButton officialAccountButton) {
        this.officialAccountButton = officialAccountButton;
    }

    static public GPCPlayerRelationshipIM fromJSONObject(JSONObject data){
        GPCPlayerRelationshipIM im = new GPCPlayerRelationshipIM();
        // Order matters for partial results: for example a "type" that is not a number makes
        // getInt throw, so "official_account", "link" and both buttons stay null.
        try {
            if (!data.isNull("icon")){
                im.setIconURL(data.getString("icon"));
            }
            if (!data.isNull("text_official_account")){
                im.setLocalizedOfficialAccountLabel(data.getString("text_official_account"));
            }
            if (!data.isNull("text_copy_success")){
                im.setLocalizedCopySuccessLabel(data.getString("text_copy_success"));
            }
            if (!data.isNull("type")){
                // Maps 1 to Copy, 2 to Link and 3 to Both; any other number, such as 0 or 4,
                // leaves the style null rather than picking a default.
                int imStyle = data.getInt("type");
                if (imStyle == 1){
                    im.setImStyle(GPCIMStyle.Copy);
                }else if (imStyle == 2){
                    im.setImStyle(GPCIMStyle.Link);
                }else if (imStyle == 3){
                    im.setImStyle(GPCIMStyle.Both);
                }
            }
            if (!data.isNull("official_account")){
                im.setOfficialAccount(data.getString("official_account"));
            }
            if (!data.isNull("link")){
                im.setOfficialAccountUrl(data.getString("link"));
            }
            if (!data.isNull("btn_copy")){
                // getJSONObject throws if "btn_copy" holds something other than an object, which
                // ends parsing here and also skips "btn_link".
                im.setCopyButton(GPCPlayerRelationshipButton.fromJSONObject(data.getJSONObject("btn_copy")));
            }
            if (!data.isNull("btn_link")){
                im.setOfficialAccountButton(GPCPlayerRelationshipButton.fromJSONObject(data.getJSONObject("btn_link")));
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"fromJSONObject",e);
        }
        // Never null, even when parsing fails at the first key.
        return im;
    }

    /**
     * Set only from the numeric "type" key in fromJSONObject; an entry whose type is unknown has
     * no style at all.
     */
    public enum GPCIMStyle{
        Copy,
        Link,
        Both
    }
}
