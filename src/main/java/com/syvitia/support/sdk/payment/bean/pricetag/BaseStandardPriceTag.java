/*
 * Turns a BaseStandardPrice into display text for one item. getText and getOriginalPriceText
 * follow the same path: a missing or unavailable price gives the localized default text, and CNY
 * and RMB get a plain amount with a 元 suffix. Any other code is formatted by NumberFormat with the
 * price's currency and, if setLocale was called, that locale. The create factory picks the cache
 * or real-time subclass from the invoke source and falls back to the cache variant for unknown
 * sources.
 */
package com.syvitia.support.sdk.payment.bean.pricetag;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPriceTag;
import com.syvitia.support.sdk.payment.bean.price.BaseStandardPrice;
import com.syvitia.support.sdk.payment.utils.PaymentLocalize;
import com.syvitia.support.util.LogUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Standard price tag 基类
 */
public abstract class BaseStandardPriceTag implements IGGGameItemPriceTag {
    private static final String TAG = "BaseStandardPriceTag";
    protected BaseStandardPrice standardPrice;
    protected PaymentLocalize paymentLocalize;

    protected int itemId;
    /**
     * Null means the device default locale is used for number formatting; call setLocale before
     * getText to change separators and symbol placement.
     */
    protected Locale locale = null;

    public BaseStandardPriceTag(int itemId, BaseStandardPrice standardPrice, PaymentLocalize paymentLocalize) {
        this.itemId = itemId;
        this.standardPrice = standardPrice;
        this.paymentLocalize = paymentLocalize;
    }

    public boolean isDiscounted() {
        if (standardPrice == null) {
            return false;
        } else {
            // With the base getOriginalAmount, which returns getAmount, the two values match and
            // this yields false; a null price also counts as not discounted.
            return standardPrice.getAmount() != standardPrice.getOriginalAmount();
        }
    }

    public String getOriginalPriceText() {
        if (standardPrice == null) {
            LogUtils.d(TAG, itemId + " standardPrice is null.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }

        if (!standardPrice.isAvailable()) {
            LogUtils.d(TAG, itemId + " standardPrice isAvailable false.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }

        LogUtils.d(TAG, itemId + " standardPrice.getCurrency() = " + standardPrice.getCurrency());
        if ("CNY".equals(standardPrice.getCurrency()) || "RMB".equals(standardPrice.getCurrency())) {
            // Concatenates the raw double, so 6 becomes "6.0 元" with no rounding or grouping.
            return standardPrice.getOriginalAmount() + " 元";
        } else {
            try {
                // Throws for a code that Currency does not recognise, and the catch turns that
                // into the default text.
                Currency currency = Currency.getInstance(standardPrice.getCurrency());
                NumberFormat nf = NumberFormat.getCurrencyInstance();
                if (locale != null) {
                    nf = NumberFormat.getCurrencyInstance(locale);
                }
                nf.setCurrency(currency);
                // The locale decides separators and symbol placement, and the currency decides the
                // symbol and usual fraction digits; for example, USD 0.99 with an English US
                // locale gives "$0.99".
                return nf.format(standardPrice.getOriginalAmount());
            } catch (Exception e) {
                LogUtils.w(TAG, "itemId:" + itemId, e);
                return paymentLocalize.getGameItemDefaultPriceTagText();
            }
        }
    }

    @Override
    public String getText() {
        if (standardPrice == null) {
            LogUtils.d(TAG, itemId + " standardPrice is null.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }

        if (!standardPrice.isAvailable()) {
            LogUtils.d(TAG, itemId + " standardPrice isAvailable false.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        }


        LogUtils.d(TAG, itemId + " standardPrice.getCurrency() = " + standardPrice.getCurrency());
        if ("CNY".equals(standardPrice.getCurrency()) || "RMB".equals(standardPrice.getCurrency())) {
            return standardPrice.getAmount() + " 元";
        }  else if (standardPrice.getAmount() == -1D) {
            LogUtils.d(TAG, itemId + " standardPrice getAmount() is undefine currency.");
            return paymentLocalize.getGameItemDefaultPriceTagText();
        } else {
            try {
                Currency currency = Currency.getInstance(standardPrice.getCurrency());
                NumberFormat nf = NumberFormat.getCurrencyInstance();
                if (locale != null) {
                    nf = NumberFormat.getCurrencyInstance(locale);
                }

                nf.setCurrency(currency);

                return nf.format(standardPrice.getAmount());
            } catch (Exception e) {
                LogUtils.w(TAG, "itemId:" + itemId, e);
                return paymentLocalize.getGameItemDefaultPriceTagText();
            }
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Unlike BaseStandardPrice.create, this has no synchronization and never returns null;
     * standardPrice may be null, and the text methods handle that by returning the default text.
     */
    public static BaseStandardPriceTag create(int itemId, BaseStandardPrice standardPrice, PaymentLocalize paymentLocalize, IGGGameItemPriceSource invokeSource) {
        BaseStandardPriceTag standardPriceTag = null;
        if (IGGGameItemPriceSource.GPCGameItemPriceSourceCache == invokeSource) {
            standardPriceTag = new StandardPriceTagCache(itemId, standardPrice, paymentLocalize);
        } else if (IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime == invokeSource) {
            standardPriceTag = new StandardPriceTag(itemId, standardPrice, paymentLocalize);
        } else {
            LogUtils.e(TAG, "UNKNOWN:" + invokeSource);
            standardPriceTag = new StandardPriceTagCache(itemId, standardPrice, paymentLocalize);
        }

        return standardPriceTag;
    }
}
