/*
 * Builds repayment values from a user id: getPaymentPayload reads the current character and server
 * from the game delegate and wraps them in a gateway payload of the FRAUD_REPAY order type, and
 * accountId hashes the id with a fixed prefix.
 */
package com.syvitia.support.sdk.repayment;

import com.syvitia.support.sdk.IGGGameDelegate;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.bean.IGGCharacter;
import com.syvitia.support.sdk.bean.IGGServerInfo;
import com.syvitia.support.sdk.payment.bean.IGGGatewayPayload;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.support.util.MD5;

public class CommonHelper {

    public static String getPaymentPayload(String iggid) {

        // A missing delegate, character, character id or server info falls back on its own, to an
        // empty character id or server 0, so the payload is still built.
        IGGGameDelegate iggGameDelegate = IGGSDKSupport.sharedInstance().getGameDelegate();
        IGGCharacter character = iggGameDelegate != null ? iggGameDelegate.getCharacter() : null;
        String charId = "";
        if (character != null && character.getCharId() != null) {
            charId = character.getCharId();
        }
        int serverId = 0;
        IGGServerInfo serverInfo = iggGameDelegate != null ? iggGameDelegate.getServerInfo() : null;
        if (serverInfo != null) {
            serverId = serverInfo.getServerId();
        }
        IGGPaymentPayload payload = new IGGPaymentPayload(charId, serverId);
        return IGGGatewayPayload.generateInAppItemPayload(iggid, IGGSDKConstant.OrderType.FRAUD_REPAY, "", payload);
    }

    public static String accountId(String iggid) {
        MD5 md5 = new MD5();

        // The id is hashed with a prefix, so "123" hashes the string "IGGID:123", and a null id
        // hashes "IGGID:null" through string concatenation.
        return md5.getMD5ofStr("IGGID:" + iggid);
    }
}
