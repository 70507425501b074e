package com.syvitia.iggsdkbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.Purchase;
import com.android.trivialdrives.util.SkuDetails;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.support.sdk.payment.IGGPayment;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackEnd;
import standin.backend.PaymentEndpoints;

/**
 * Items, prices and purchases through ProuductGooglePay, the Play billing stand-in and the back end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class PaymentTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private BackEnd backEnd;
    private String iggId;

    /** A Play store for the tests: lists item 1001 at its own price and takes payments, signed as told. */
    private static class TestStore implements IabHelper.Store {
        final List<Purchase> owned = new ArrayList<>();
        boolean pays;
        boolean validSignature = true;

        @Override
        public Purchase purchase(String itemType, String sku, String developerPayload) throws Exception {
            // An unpaid purchase returns null instead of throwing; the bridge reports it as
            // payFailedCallBack.
            if (!pays) {
                return null;
            }
            // Order ids count from the owned purchases: with nothing owned, buying 1002 gives
            // "GPA.1-1002", the id whose delivery the test looks up.
            String json = new JSONObject().put("orderId", "GPA." + (owned.size() + 1) + "-" + sku).put("productId", sku)
                    .put("purchaseToken", "token-" + sku).put("developerPayload", developerPayload).toString();
            // Only a signature from PaymentEndpoints.sign validates at the back end; "forged"
            // makes the gateway refuse the order.
            Purchase p = new Purchase(itemType, json, validSignature ? PaymentEndpoints.sign(json) : "forged");
            owned.add(p);
            return p;
        }

        @Override
        public List<SkuDetails> skuDetails(String itemType, List<String> skus) throws Exception {
            List<SkuDetails> details = new ArrayList<>();
            // Only 1001 gets a store listing, so it alone shows the in-store price and the other
            // items fall back to prices from the back end or the default text.
            if (skus.contains("1001")) {
                details.add(new SkuDetails(itemType, "{\"productId\":\"1001\",\"price\":\"0,95 €\",\"price_amount_micros\":950000,\"price_currency_code\":\"EUR\"}"));
            }
            return details;
        }

        @Override
        public List<Purchase> ownedPurchases() {
            return new ArrayList<>(owned);
        }

        @Override
        public boolean consume(Purchase purchase) {
            // Consuming removes by order id; true only if the purchase was still owned, so an
            // empty owned list after a payment shows the bridge consumed it.
            return owned.removeIf(p -> p.getOrderId().equals(purchase.getOrderId()));
        }
    }

    private final TestStore store = new TestStore();

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        backEnd = BackEnd.start();
        IabHelper.store = store;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        IGGSDKPlugin.instance().Init("1051029902", "secret", "web-client");
        idle();
        Login.sharedInstance().GuestLogin();
        idle();
        iggId = IGGAccountSession.currentSession.getIGGId();
    }

    @After
    public void tearDown() throws Exception {
        ProuductGooglePay.sharedInstance().onDestroy();
        // onDestroy keeps the bridge's own state (first initialization done), so the next test gets a new bridge.
        Field instance = ProuductGooglePay.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        IabHelper.store = null;
        backEnd.stop();
        System.setOut(stdout);
    }

    private void idle() throws InterruptedException {
        // 50 rounds of 20 ms give background work about 1 s, with the main looper run each round
        // so posted callbacks are delivered.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String lastSent(String callback) {
        String last = null;
        // Scans all output and keeps the last match, so a repeated callback reports its newest
        // payload; returns null if it was never sent.
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage IGGSDKPlugin " + callback + " ")) {
                last = line.substring(("UnitySendMessage IGGSDKPlugin " + callback + " ").length());
            }
        }
        return last;
    }

    private void loadItems() throws InterruptedException {
        ProuductGooglePay.sharedInstance().getProduct(iggId);
        // Set after the item request but before idle(), while the looper has not yet run, so item
        // 1004 shows "n/a".
        IGGPayment.sharedInstance(UnityPlayer.currentActivity).setGameItemDefaultPriceTagText("n/a");
        idle();
    }

    @Test
    public void itemsCarryPriceTagsInOrderInStoreLocalUsdDefault() throws InterruptedException {
        loadItems();
        // Item records in the payload end with "}", so splitting on it yields one record per item
        // in the order they were sent.
        String[] records = lastSent("getProductCallBack").split("}");
        // in-store price, then the standard price in EUR (device), then in USD, then the default text
        assertTrue(records[0], records[0].startsWith("1001;Gems x100;") && records[0].endsWith(";0,95 €"));
        assertTrue(records[1], records[1].startsWith("1002;") && records[1].endsWith(";4,49\u00a0€"));
        assertTrue(records[2], records[2].startsWith("1003;") && records[2].endsWith(";9,99\u00a0$"));
        assertTrue(records[3], records[3].startsWith("1004;") && records[3].endsWith(";n/a"));
    }

    @Test
    public void purchasesUnpaidPaidAndRefusedByTheGateway() throws InterruptedException {
        loadItems();
        ProuductGooglePay.sharedInstance().pay("1001");
        idle();
        // With pays false the store returns no purchase and the bridge sends payFailedCallBack.
        assertEquals("1873", lastSent("payFailedCallBack"));

        store.pays = true;
        ProuductGooglePay.sharedInstance().pay("1002");
        idle();
        assertEquals("1002", lastSent("paySuccessCallBack"));
        assertEquals(iggId, PaymentEndpoints.of(backEnd).deliveredTo("GPA.1-1002"));
        // A delivered order is consumed at the store, so nothing stays owned.
        assertTrue(store.owned.isEmpty());

        store.validSignature = false;
        // The owned list is empty again, so this order is "GPA.1-1001"; it fails at the gateway
        // and is not consumed, leaving one owned purchase.
        ProuductGooglePay.sharedInstance().pay("1001");
        idle();
        assertEquals("1872", lastSent("payGatewayFailedCallBack"));
        assertEquals(1, store.owned.size());
    }

    @Test
    public void purchaseLimitsStopPayAndSubscribe() throws InterruptedException {
        // The limit is registered for this player before the items load, so it stops the
        // subscription before any success callback.
        PaymentEndpoints.of(backEnd).limit(iggId, PaymentEndpoints.LIMIT_RUN_OUT_OF_QUOTA, "monthly quota used");
        loadItems();
        store.pays = true;
        ProuductGooglePay.sharedInstance().subscribeTo("1101");
        idle();
        assertEquals("2", lastSent("PurchaseLimitCallBack"));
        assertEquals(null, lastSent("subscribeSuccessCallBack"));
    }
}
