/*
 * Fetches the purchasable card list for one account and channel through IGGPaymentService and
 * turns the reply into a Result. loadItems() receives the raw response and reads error.code. It
 * then either reports an error or parses the "data" object into a purchase-limit bitmask and a
 * list of IGGGameItem. Each outcome reaches the caller through a single onPaymentCardsLoaded call,
 * with result null whenever an error is reported. The account id and channel given to the
 * constructor stay fixed for the loader's lifetime.
 */
package com.syvitia.sdk.payment.composing;

import android.support.annotation.NonNull;
import android.util.Log;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.service.IGGPaymentService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IGGPaymentCardsLoader {
    private static final String TAG = "PaymentCardsLoader";

    /**
     * Nonzero reply codes below this value become business errors and codes at or above it become
     * remote errors, so 42 maps to businessError and 500 to remoteError.
     */
    private static final int BUSINESS_ERROR_CODE_THRESHOLD = 100;

    private String IGGId;
    private String channelName;

    interface IGGPaymentCardsLoadedListener {
        void onPaymentCardsLoaded(IGGError error, Result result);
    }

    public IGGPaymentCardsLoader (String IGGId, String channelName) {
        this.IGGId = IGGId;
        this.channelName = channelName;
    }

    public void loadItems(final IGGPaymentCardsLoadedListener listener) {
        new IGGPaymentService().loadItems(IGGId, channelName, new IGGPaymentService.PaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(IGGError error, String responseString) {
                // Transport failures skip parsing entirely and pass the service's error through
                // unchanged.
                if(error.isOccurred()) {
                    listener.onPaymentCardsLoaded(error, null);
                } else {
                    try {
                        JSONObject response = new JSONObject(responseString);
                        // A reply without an "error" object or an integer "code" throws here and
                        // is reported by the catch below as a remote error.
                        int code = response.getJSONObject("error").getInt("code");
                        if (code != 0) {
                            IGGError retError;
                            if (code < BUSINESS_ERROR_CODE_THRESHOLD) {
                                retError = IGGError.businessError(null, code);
                            } else {
                                retError = IGGError.remoteError(null, code);
                            }

                            listener.onPaymentCardsLoaded(retError, null);
                        } else {
                            JSONObject data = response.getJSONObject("data");
                            final int purchaseLimit = parseLimitation(data);
                            final ArrayList<IGGGameItem> cards = parseCards(data);

                            // The service's own error object is reused here; it reported no
                            // failure, so the caller sees success together with the parsed result.
                            listener.onPaymentCardsLoaded(error, new Result(cards, purchaseLimit));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onPaymentCardsLoaded(IGGError.remoteError(e), null);
                    }
                }
            }
        });
    }

    @NonNull
    private ArrayList<IGGGameItem> parseCards(JSONObject data) throws JSONException {
        String cards;
        JSONArray cardsJsonArray;
        ArrayList<IGGGameItem> cardItems;

        // card_data is read as a string and parsed again as a JSON array, giving one IGGGameItem
        // per element; an empty array yields an empty list, not null.
        cards = data.getString("card_data");
        cardsJsonArray = new JSONArray(cards);
        cardItems = new ArrayList<>();
        for (int i = 0; i < cardsJsonArray.length(); i++) {
            cardItems.add(IGGGameItem.createFromJSON(cardsJsonArray.getJSONObject(i)));
        }
        return cardItems;
    }

    // Bit 1: per-user limit, bit 2: per-device limit
    private int parseLimitation(JSONObject data) throws JSONException {
        // Both flags are required keys and a missing one throws; with both true the mask is 1 | 2
        // = 3, and with only device_limit true it is 2.
        int limitation = 0;

        boolean userLimit = data
                .getBoolean("user_limit");
        if(userLimit)
            limitation |= 1;
        Log.i(TAG, "user_limit=>" + userLimit);

        boolean deviceLimit = data
                .getBoolean("device_limit");
        if(deviceLimit)
            limitation |= 2;
        Log.i(TAG, "ifDeviceLimit=>" + deviceLimit);
        return limitation;
    }

    /**
     * Non-static inner class pairing the parsed cards with the limit mask from parseLimitation().
     */
    public class Result {
        private ArrayList<IGGGameItem> IGGGameItems;
        private int purchaseLimit;

        public Result(ArrayList<IGGGameItem> IGGGameItems, int purchaseLimit) {
            this.IGGGameItems = IGGGameItems;
            this.purchaseLimit = purchaseLimit;
        }

        public ArrayList<IGGGameItem> getIGGGameItems() {
            return IGGGameItems;
        }

        public void setIGGGameItems(ArrayList<IGGGameItem> IGGGameItems) {
            this.IGGGameItems = IGGGameItems;
        }

        public int getPurchaseLimit() {
            return purchaseLimit;
        }

        public void setPurchaseLimit(int purchaseLimit) {
            this.purchaseLimit = purchaseLimit;
        }
    }
}
