package com.syvitia.support.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPayload;

/**
 * 支付接口
 *
 */
public interface IIGGPayment {

    /**
     * Sets the game id.
     */
    public void setGameId(String gameId);

    /**
     * Sets the IGGID.
     */
    public void setIGGID(String iggId);

    /**
     * Initializes the payment and registers the purchase listener.
     *
     * @param listener receives the purchase callbacks
     */
    public void initialize(IGGPayment.IGGPurchaseListener listener);

    /**
     * @param itemId
     * @param rmId
     * @param payload
     */
    public void fraudPay(String itemId, String rmId, IGGPaymentPayload payload);

    /**
     * Releases resources.
     * This should be called when this object is no longer needed.
     */
    public void destroy();

    /**
     * 支付功能是否可用
     */
    public boolean isAvailable();

    /**
     * @param itemID
     * @param paramIGGPaymentPayload
     * @Description: 订阅
     */
    void subscribeTo(String itemID, IGGPaymentPayload paramIGGPaymentPayload);

    /**
     * @param productID
     * @param paymentPayload
     * @Description: 支付
     */
    public void pay(String productID, IGGPaymentPayload paymentPayload);

    /**
     * The host activity forwards its results here. IGGPayment hands them to the payment flow and
     * returns that flow's answer.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @return PaymentType 返回类型
     * @Description: 返回渠道类型
     */
    public IGGSDKConstant.PaymentType getPaymentType();


    /**
     * The activity given at construction. A shared instance keeps the first caller's activity.
     */
    public Activity getActivity();

    /**
     * IGGPayment reads this from its payment flow. Its setGameId does not change the value.
     */
    public String getGameId();

    /**
     * @return String 返回类型
     * @Description: 返回IGGID
     */
    public String getIGGID();

}
