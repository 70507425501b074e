/*
 * Holds a gateway answer about a subscription: whether it may be changed, a promotion tag and
 * token, a linked product id, and the subscription payload. The fields are filled one setter at a
 * time. Any field not set stays null, and changeable stays false.
 */
package com.syvitia.support.sdk.payment.service.bean;

import com.syvitia.support.sdk.payment.bean.IGGSubscriptionPayload;

/** Whether a subscription may be changed, and the promotion and linked product the gateway offers. */
public class IGGCheckSubscriptionResult {
    private boolean changeable;
    private String promotionTag;
    private String promotionToken;
    private String linkedProductId;
    private IGGSubscriptionPayload subscriptionPayload;

    public void setChangeable(boolean changeable) {
        this.changeable = changeable;
    }

    public void setPromotionTag(String promotionTag) {
        this.promotionTag = promotionTag;
    }

    public void setPromotionToken(String promotionToken) {
        this.promotionToken = promotionToken;
    }

    public void setLinkedProductId(String linkedProductId) {
        this.linkedProductId = linkedProductId;
    }

    public void setSubscriptionPayload(IGGSubscriptionPayload subscriptionPayload) {
        this.subscriptionPayload = subscriptionPayload;
    }
}
