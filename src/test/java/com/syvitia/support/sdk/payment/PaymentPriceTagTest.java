package com.syvitia.support.sdk.payment;

import static org.junit.Assert.assertEquals;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.sdk.payment.flow.cache.IGGPaymentItemsCacheManager;
import com.syvitia.support.sdk.payment.utils.PaymentConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The price tag a game shows: the store's price, else the standard price in the device currency, then USD, then the default text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class PaymentPriceTagTest {
    private static IGGGameItem card(int id, String prices) throws Exception {
        return IGGGameItem.createFromJSON(new JSONObject().put("pc_id", id).put("pc_name", "Gems").put("pc_point", 100)
                .put("pc_free_point", 0).put("pc_type", 1).put("pc_category", 1).put("pc_flag", 1).put("pc_credit_rate", 1)
                .put("pcc_price_cfg", prices).put("pcc_memo", "").put("pcc_price_usd", "1"));
    }

    /** The tag's text with the locale's no-break spaces written as plain ones. */
    private static String tag(IGGGameItem item) {
        return item.getPricing().getPriceTag().getText().replaceAll("\\p{Zs}", " ");
    }

    @Test
    public void priceTagsFallBackInOrder() throws Exception {
        IGGSDKSupport.sharedInstance().setApplication(RuntimeEnvironment.getApplication());
        PaymentConfiguration.sharedInstance().setGameItemDefaultPriceTagText("n/a");
        List<IGGGameItem> items = new ArrayList<>();
        items.add(card(1001, "USD:0.99|EUR:0.89"));
        items.add(card(1002, "USD:4.99|EUR:4.49"));
        items.add(card(1003, "USD:9.99"));
        items.add(card(1004, "JPY:2400"));
        IGGPaymentItemsCacheManager cacheManager = new IGGPaymentItemsCacheManager();
        cacheManager.saveGameItems(items, null);
        cacheManager.updateThirdPlatformPrice(Collections.singletonList(IGGPaymentClientSkuDetails.createfromJson(
                "{\"sku\":\"1001\",\"price\":\"0,95 €\",\"price_amount_micros\":950000,\"price_currency_code\":\"EUR\","
                        + "\"original_price\":\"0,95 €\",\"original_price_amount_micros\":950000}")), true);

        List<IGGGameItem> loaded = cacheManager.getMergeGameItems();
        assertEquals("0,95 €", tag(loaded.get(0)));
        assertEquals("4,49 €", tag(loaded.get(1)));
        assertEquals("9,99 $", tag(loaded.get(2)));
        assertEquals("n/a", tag(loaded.get(3)));
    }
}
