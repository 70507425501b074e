/*
 * Drives in-app purchases through the shared IabHelper and sends each purchase to the game's
 * payment gateway before consuming it. initialize must be called first: it configures the helper
 * and starts asynchronous setup, and the setup callback registers a purchases-updated broadcast
 * receiver, marks payment as available and queries the inventory. Unconsumed purchases are kept in
 * ownedPurchase and handled one at a time: each is submitted through IGGPaymentGateway, reported
 * to the IGGPurchaseListener and then consumed, and a successful consume moves on to the next. pay
 * and fraudPay start a new purchase, or resubmit an owned purchase with the same SKU, while the
 * isLocked flag keeps them from starting while this chain runs. loadItems separately fetches the
 * item catalogue through IGGPaymentItemsLoadingManager.
 */
package com.syvitia.sdk.payment;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Log;

import com.google.payment.IabBroadcastReceiver;
import com.google.payment.IabHelper;
import com.google.payment.IabResult;
import com.google.payment.Inventory;
import com.google.payment.Purchase;
import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentPayload;
import com.syvitia.sdk.payment.composing.IGGPaymentItemsLoadingManager;

import java.util.ArrayList;
import java.util.List;

public class IGGPayment implements  IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnConsumeFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnIabSetupFinishedListener,
        IGGPaymentGateway.SubmittalFinishedListener,
        IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Order-type strings written into the purchase payload: NORMAL for pay, FRAUD_REPAY for
     * fraudPay.
     */
    public static final String NORMAL_ORDER_TYPE = "1";
    public static final String FRAUD_REPAY_ORDER_TYPE = "5";

    public interface PaymentItemsListener {
        void onPaymentItemsLoadFinished(IGGError error, List<IGGGameItem> items);
    }

    static final String TAG = "IGGPayment";
    /**
     * launchPurchaseFlow receives this request code, and the purchase's activity result comes back
     * with it so the helper's handleActivityResult can match it.
     */
    public static final int PURCHASE_QUEST_CODE = 53714;
    private IabHelper helper = null;
    /**
     * Becomes true only after setup succeeds; until then startPay returns without doing anything.
     */
    private boolean isAvailable = false;
    /**
     * Purchases that are owned but not yet consumed: replaced by each inventory query, added to on
     * a new purchase, and removed from on a successful consume.
     */
    private List<Purchase> ownedPurchase = null;
    private IGGPurchaseListener purchaseListener;
    private Activity activity = null;
    /**
     * Set while setup, an inventory query, a purchase, a gateway submission or a consume is in
     * flight; startPay returns silently while it is set, and the failure branches in the callbacks
     * clear it.
     */
    private boolean isLocked = false;

    private String gameId;
    private String iggId;
    /**
     * payType and rmId are set by pay or fraudPay just before startPay and are read when the
     * payload is built; rmId is sent only for fraud repay.
     */
    private IGGSDKConstant.OrderType payType;//order type: 1 normal, 5 fraud repay
    private String rmId;
    /**
     * loadItems rebuilds the items manager only when iggId differs from this value.
     */
    private String prevIGGId = "";

    private IGGPaymentItemsLoadingManager manager;

    IGGSDKConstant.PaymentType paymentType;

    /**
     * Defaults the payment type to Google Play.
     */
    public IGGPayment(Activity activity, String gameId, String iggId) {
        this(activity, IGGSDKConstant.PaymentType.GOOGLE_PLAY, gameId, iggId);
    }

    public IGGPayment(Activity activity, IGGSDKConstant.PaymentType paymentType, String gameId, String iggId) {
        this.gameId = gameId;
        this.iggId = iggId;
        this.paymentType = paymentType;
        this.activity = activity;
    }

    /**
     * Must run before any purchase: it creates ownedPurchase and stores the listener, and startPay
     * and every callback use both.
     */
    public void initialize(IGGPurchaseListener purchaseListener) {
        Log.d(TAG, "in initPayHelper");

        this.ownedPurchase = new ArrayList<Purchase>();

        this.purchaseListener = purchaseListener;


        Log.d(TAG, IGGSDK.sharedInstance().getPaymentKey());

        this.helper = IabHelper.sharedInstance();
        this.helper.setContext(this.activity);
        this.helper.setSignatureBase64(IGGSDK.sharedInstance().getPaymentKey());

        // Every payment type other than BAZAAR is configured as Google Play.
        if (this.paymentType == IGGSDKConstant.PaymentType.BAZAAR) {
            this.helper.setPaymentType(IGGSDKConstant.PaymentType.BAZAAR);
        } else {
            this.helper.setPaymentType(IGGSDKConstant.PaymentType.GOOGLE_PLAY);
        }

        // enable debug logging (for a production application, you should set
        // this to false).
        this.helper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Try to Starting IAP setup.");
        // Returns at once; onIabSetupFinished on this object carries the flow on.
        this.helper.startSetup(this);
        Log.d(TAG, "out initPayHelper");
    }

    /**
     * Runs at garbage collection: it releases the receiver, the items manager and the helper.
     * Setting helper to null makes later IAB callbacks return early.
     */
    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (mBroadcastReceiver != null) {
                IGGSDK.sharedInstance().getApplication().unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(manager != null) {
            manager.destroy();
        }

        Log.d(TAG, "Destroying helper.");
        if (helper != null) {
            helper.disposeWhenFinished();
            helper = null;
        }
    }

    public boolean isAvailable() {
        return this.isAvailable;
    }

    /**
     * Null before initialize and after finalize.
     */
    public IabHelper getIABHelper() {
        return this.helper;
    }

    public boolean loadItems(final PaymentItemsListener paymentItemsListener) {
        String channelName = "android";
        return loadItems(channelName, paymentItemsListener);
    }

    public boolean loadItems(String channelName, final PaymentItemsListener paymentItemsListener) {
        return loadItems(channelName, false, paymentItemsListener);
    }

    /**
     * The existing manager is reused while iggId is unchanged, so channelName and
     * ifGetGooglePlayPrice take effect only when a change of IGG id creates a new manager.
     */
    public boolean loadItems(String channelName, boolean ifGetGooglePlayPrice, final PaymentItemsListener paymentItemsListener) {

        // ignore the same request
        if(!prevIGGId.equals(this.iggId)) {
            prevIGGId = this.iggId;
            // instance
            if(this.manager != null) {
                this.manager.destroy();
            }
            this.manager =
                    new IGGPaymentItemsLoadingManager(channelName, ifGetGooglePlayPrice);
            this.manager.setChannelName(channelName);
            this.manager.setGetGooglePlayPrice(ifGetGooglePlayPrice);
        }


        // Returns what the manager reports for this request; the items themselves arrive through
        // the listener.
        return this.manager.loadItems(this.iggId, paymentItemsListener);

    }

    /**
     * urID becomes the rmId sent with a fraud-repay order.
     */
    public void fraudPay(String prudctID,String urID){
        this.payType=IGGSDKConstant.OrderType.FRAUD_REPAY;
        this.rmId=urID;
        startPay(prudctID);

    }
    public void pay(String prudctID){
        this.payType=IGGSDKConstant.OrderType.NORMAL;
        // Clearing rmId keeps a previous fraud repay out of a normal order.
        this.rmId="";
        startPay(prudctID);
    }
    /**
     * Returns silently while locked or before setup has succeeded; the listener hears of neither
     * case.
     */
    private void startPay(String prudctID) {
        Log.d(TAG, "isLocked" + isLocked);
        if (isLocked) {
            return;
        }
        Log.d(TAG, "in pay prudctID = " + prudctID);
        if (!this.isAvailable) {
            Log.e(TAG,
                    "Please google play Payment initialized successfully, then initiate purchase");
            return;
        }
        // Locking before the owned purchases are scanned keeps a second call from starting another
        // purchase in the meantime.
        isLocked = true;
        // Submit the purchase to the Game Server for validation
        Purchase findPurchase = null;
        boolean bFound = false;
        // An owned, unconsumed purchase with the same SKU is resubmitted to the gateway instead of
        // bought again. findPurchase ends as the match when one is found, otherwise as the last
        // entry scanned, which is ignored because bFound stays false.
        for (Purchase p : this.ownedPurchase) {
            findPurchase = p;
            Log.e(TAG, "The last  unconsumed product ID:"
                    + findPurchase.getSku());
            if (p.getSku().equals(prudctID)) { //consume before
                bFound = true;
                break;
            }
        }
        if (bFound) {
            Log.d(TAG, "you have by the item just post to igg" + prudctID);
            verifyConsumeFinished(findPurchase);
        } else {
            Log.d(TAG, "try to buy flow " + prudctID);
            //buing
            if (this.helper != null) {
                // If the helper is busy, the lock is released and the listener is told the start
                // failed.
                if (this.helper.isAsyncInProgress()) {
                    isLocked = false;
                    Log.e(TAG,
                            "There is  reasons: Last orders are consuming,please wait retry");
                    purchaseListener.onIGGPurchaseStartingFinished(false);
                    return;
                }
                try {
                    // The payload carries the character and server ids when the game delegate
                    // supplies them, plus the IGG id and order type, and its serialized form goes
                    // in as the last argument of launchPurchaseFlow.
                    IGGPaymentPayload payload = new IGGPaymentPayload();
                    IGGGameDelegate iggGameDelegate = IGGSDK.sharedInstance().getGameDelegate();
                    IGGCharacter character = null;
                    if(iggGameDelegate != null) {
                        character = iggGameDelegate.getCharacter();
                    }
                    if (character != null && character.getCharId() != null) {
                        payload.setCharacterId(character.getCharId());//roleid
                    }
                    IGGServerInfo server = null;
                    if(iggGameDelegate != null) {
                        server = iggGameDelegate.getServerInfo();
                    }
                    if (server != null && server.getServerId() != null) {
                        payload.setServerId(server.getServerId());//server id
                    }

                    payload.setIggId(this.iggId);//user id
                    //order type: 1 normal, 5 fraud repay
                    if(payType==IGGSDKConstant.OrderType.FRAUD_REPAY){
                        payload.setOrderType(FRAUD_REPAY_ORDER_TYPE);
                        payload.setRmId(this.rmId);
                    }else {
                        payload.setOrderType(NORMAL_ORDER_TYPE);
                    }
                    // The result arrives in onIabPurchaseFinished, and the lock stays set until
                    // then.
                    helper.launchPurchaseFlow(this.activity, prudctID,
                            PURCHASE_QUEST_CODE, this, payload.serialize());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,
                            "Error launching purchase flow. Another async operation in progress.");
                    // Any exception while building the payload or launching is reported as an
                    // IAB_PURCHASE failure with no purchase, and the lock is released.
                    purchaseListener.onIGGPurchaseFailed(
                            IGGPurchaseFailureType.IAB_PURCHASE,
                            null);
                    isLocked = false;
                }
            } else {
                Log.e(TAG, "There is reasons: Payment initialization failed");
            }
        }

        Log.d(TAG, "out pay");
        return;
    }

    /**
     * Created once, on the first successful setup, and registered on the application; finalize
     * unregisters it.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Called when the store reports changed purchases; it queries the inventory again so new
     * unconsumed purchases get submitted. If another async operation is running, the query is
     * skipped and only logged.
     */
    @Override
    public void receivedBroadcast() {
        Log.e(TAG, "Received broadcast notification. Querying inventory.");
        try {
            helper.queryInventoryAsync(this);
        } catch (IabHelper.IabAsyncInProgressException e1) {
            Log.e(TAG,
                    "**** TrivialDrive Error: Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Locks for the length of setup; on failure it unlocks and reports that preparing failed, on
     * success it reports that preparing finished and then registers the receiver and queries.
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d(TAG, "in onIabSetupFinished");
        isLocked = true;
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.e(TAG, "Problem setting up in-app billing: " + result);
            isLocked = false;
            Log.e(TAG,
                    "Payment initialization failed,Please check install a new version of Google Play and make sure your system version largers than 2.2 please and  whether the network is limited and whether this configuration google play account");
            purchaseListener
                    .onIGGPurchasePreparingFinished(
                            false,
                            "Run function onIabSetupFinished() fails.Problem setting up in-app billing: "
                                    + result);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (helper == null) {
            return;
        }
        this.purchaseListener.onIGGPurchasePreparingFinished(true, null);
        // Dynamically register for broadcast messages about updated purchases.
        // The receiver must be registered after IabHelper is setup, but before
        // the first inventory query.
        if (mBroadcastReceiver == null) {
            Log.e(TAG, "mBroadcastReceiver register");
            mBroadcastReceiver = new IabBroadcastReceiver(IGGPayment.this);
            IntentFilter broadcastFilter = new IntentFilter(
                    "com.android.vending.billing.PURCHASES_UPDATED");
            IGGSDK.sharedInstance().getApplication().registerReceiver(mBroadcastReceiver,
                    broadcastFilter);
        }
        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d(TAG, "Setup successful. Querying inventory.");
        // isAvailable is set before the query, so pay may be called as soon as setup succeeds, but
        // isLocked stays true until the query and any resubmission chain finish.
        isAvailable = true;
        try {
            helper.queryInventoryAsync(IGGPayment.this);
        } catch (Exception e) {
            isLocked = false;
            Log.e(TAG, e.getMessage());
            Log.e(TAG,
                    "Error querying inventory. Another async operation in progress.");
        }
        Log.d(TAG, "out onIabSetupFinished");
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d(TAG, "in QueryInventoryFinishedListener");

        if (helper == null) {
            return;
        }

        if (result.isFailure()) {
            Log.e(TAG, "Failed to query inventory: " + result);
            isLocked = false;
            Log.e(TAG,
                    "Last items consumed failure,Please Check whether the network is limited");
            return;
        }
        this.ownedPurchase = inventory.getAllPurchases();
        if (this.ownedPurchase.size() > 0) {
            Purchase findPurchase = this.ownedPurchase.get(0);
            verifyConsumeFinished(findPurchase);
        } else {
            isLocked = false;
        }
        Log.d(TAG, "out QueryInventoryFinishedListener");
        return;
    }

    /**
     * Entry point into the submit-then-consume chain for a single purchase; a null purchase is
     * ignored. The gateway answers through onIGGPurchaseSubmittalFinished on this object.
     */
    public void verifyConsumeFinished(Purchase findPurchase) {
        if (findPurchase == null) {
            return;
        }
        try {
            isLocked = true;
            IGGPaymentGateway gateway = new IGGPaymentGateway();
            gateway.submit(this.paymentType, findPurchase, this.gameId, this.iggId, this);
        } catch (Exception e) {
            isLocked = false;
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (helper == null) {
            return;
        }
        if (result.isFailure()) {
            Log.e(TAG, "Error purchasing: " + result);
            isLocked = false;
            // -1005: purchase cancelled by the user
            if (result.getResponse() == -1005) {
                purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IAB_CANCELED, purchase);
            } else {
                purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IAB_PURCHASE, purchase);
            }
            return;
        }
        Log.d(TAG, "Purchase successful try to post to igg");
        // Adding the purchase to ownedPurchase lets onConsumeFinished remove it later.
        ownedPurchase.add(purchase);
        // Do post igg goods
        verifyConsumeFinished(purchase);
        Log.d(TAG, "out OnIabPurchaseFinishedListener");
    }

    /**
     * success means the gateway request completed, and accepted is passed to the listener
     * unchanged. The purchase is consumed whether or not it was accepted. If the gateway fails,
     * the purchase stays owned and unconsumed and is picked up by the next inventory query or by a
     * pay for the same SKU.
     */
    @Override
    public void onIGGPurchaseSubmittalFinished(boolean success, boolean accepted, Purchase purchase) {
        if (success) {
            // post igg if successful,consume goods by helper
            Log.d(TAG, "IABHandler.sendMessage PURCHASE_START_CONSUME");

            if (accepted) {
                purchaseListener.onIGGPurchaseFinished(purchase, true);
            } else {
                purchaseListener.onIGGPurchaseFinished(purchase, false);
            }
            try {
                Log.d(TAG, "isLocked===onIGGPurchaseSubmittalFinished= accepted==" + isLocked);
                // The lock stays set until onConsumeFinished.
                helper.consumeAsync(purchase, this);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,
                        "Error consuming gas. Another async operation in progress.");
                isLocked = false;
            }
        } else {
            // post igg fail
            isLocked = false;
            Log.d(TAG, "onIGGPurchaseSubmittalFinished success:false isLockedfalse");
            purchaseListener.onIGGPurchaseFailed(IGGPurchaseFailureType.IGG_GATEWAY, purchase);
        }
    }

    /**
     * A successful consume removes the purchase, unlocks, and submits the next owned purchase if
     * one remains, which locks again; this walks the list until it is empty. A failed consume
     * unlocks but leaves the purchase in ownedPurchase.
     */
    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (helper == null) {
            return;
        }
        if (result.isSuccess()) {
            ownedPurchase.remove(purchase);
            isLocked = false;
            int endUnconsumeCount = ownedPurchase.size();
            if (endUnconsumeCount > 0) {
                verifyConsumeFinished(ownedPurchase.get(0));
            }
            Log.d(TAG, "Purchase successful.");
        } else {
            isLocked = false;
            Log.d(TAG, "onConsumeFinished consume failed");
        }
        Log.d(TAG, "out OnConsumeFinishedListener");
    }

    // region Getter/Setter
    public String getGameId() {
        return this.gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getIggId() {
        return this.iggId;
    }

    /**
     * A new IGG id makes the next loadItems rebuild the manager and is used in later payloads and
     * gateway submissions.
     */
    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    // endregion

    // region Listener Interface
    public interface IGGPurchaseListener {
        /**
         * Called from setup with its outcome; message is null on success.
         */
        void onIGGPurchasePreparingFinished(boolean success, String message);

        /**
         * Called only with false, when a purchase cannot start because the helper is busy.
         */
        void onIGGPurchaseStartingFinished(boolean success);

        /**
         * accepted carries the gateway's verdict; this is called before the purchase is consumed.
         */
        void onIGGPurchaseFinished(Purchase purchase, Boolean accepted);

        /**
         * purchase is null when launching the purchase flow fails.
         */
        void onIGGPurchaseFailed(IGGPurchaseFailureType failureType, Purchase purchase);
    }

    public enum IGGPurchaseFailureType {
        /**
         * IAB_CANCELED is used for store response -1005, IAB_PURCHASE for other purchase or launch
         * failures, and IGG_GATEWAY when submission to the gateway fails.
         */
        IAB_SETUP, IAB_PURCHASE, IGG_GATEWAY, IAB_CANCELED
    }

    // endregion
    public int getPurchaseLimit(){
        // Delegates to the items manager, which only loadItems creates.
        return this.manager.getPurchaseLimit();
    }

}
