/*
 * Submits a signed purchase to the payment gateway twice against a local back end. The first
 * submittal must be acknowledged and recorded as delivered; the repeat of the same order must come
 * back as already delivered. purchase builds purchase JSON and signs it with
 * PaymentEndpoints.sign. submit blocks by pumping the main looper until the gateway's listener
 * answers.
 */
package com.syvitia.support.sdk.payment;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.android.trivialdrives.util.Purchase;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.support.sdk.payment.service.IGGPaymentGateway;
import com.syvitia.support.sdk.payment.service.listener.SubmittalFinishedListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackEnd;
import standin.backend.PaymentEndpoints;
import standin.backend.SdkSetUp;

/**
 * A Play purchase submitted to the payment gateway: taken once, then known as delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayTest {
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = BackEnd.start();
        // The support singleton is configured before any submittal; tearDown destroys it so its
        // state does not carry into other tests.
        SdkSetUp.support("secret");
    }

    @After
    public void tearDown() {
        IGGSDKSupport.sharedInstance().destroy();
        backEnd.stop();
    }

    private static IGGPaymentClientPurchase purchase(String orderId, String sku) throws Exception {
        // The purchase token is derived from the order id, e.g. "GPA.1" gives "t-GPA.1", so two
        // builds for one order id describe the same purchase.
        String json = new JSONObject().put("orderId", orderId).put("productId", sku).put("purchaseToken", "t-" + orderId).toString();
        return new IGGPaymentClientPurchase(new Purchase("inapp", json, PaymentEndpoints.sign(json)));
    }

    /** Submits and waits for the gateway's answer: "handled state". */
    private String submit(IGGPaymentClientPurchase purchase) throws InterruptedException {
        final List<String> answer = new ArrayList<>();
        // The "2001" argument is the value the back end later reports through deliveredTo for the
        // order.
        new IGGPaymentGateway().submit(IGGSDKConstant.PaymentType.GOOGLE_PLAY, purchase, "1051029902", "2001", "3", "{}", "c1",
                new SubmittalFinishedListener() {
                    @Override
                    public void onIGGPurchaseSubmittalFinished(boolean handled, IGGPaymentDeliveryState state,
                                                               IGGPaymentClientPurchase p, int retryInterval) {
                        // Records the answer as, for example, "true REQUEST_ACK".
                        answer.add(handled + " " + state);
                    }
                });
        // Waits at most 250 rounds of 20 ms, about 5 seconds. It returns "no answer" instead of
        // throwing, so a failing assertEquals shows what was missing.
        for (int i = 0; i < 250 && answer.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer.isEmpty() ? "no answer" : answer.get(0);
    }

    @Test
    public void purchaseIsTakenOnceThenKnownAsDelivered() throws Exception {
        assertEquals("true REQUEST_ACK", submit(purchase("GPA.1", "1001")));
        assertEquals("2001", PaymentEndpoints.of(backEnd).deliveredTo("GPA.1"));
        // The same order id is submitted again.
        assertEquals("true DELIVERED", submit(purchase("GPA.1", "1001")));
    }
}
