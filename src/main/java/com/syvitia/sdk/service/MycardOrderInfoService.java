/*
 * Wraps IGGPaymentService for the Mycard flow and turns its raw string responses into results for
 * the caller's listener. Loading items parses the response as a JSON array of game items and
 * reports either the service error, a parse error or the list. An order number request passes on
 * only the response text.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGGameItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** IGG SDK - Mycard 購買需要的資訊*/
public class MycardOrderInfoService {

    /**
     * PaymentItemListener 購買清單讀取的監聽器
     */
    public interface PaymentItemsListener {
        /**
         * 購買清單讀取完成後呼叫
         *
         * @param error    錯誤資訊
         * @param items 結果
         */
        void onPaymentItemsLoadFinished(IGGError error, List<IGGGameItem> items);
    }
    public interface PaymentItemsOrdersSerialListener {
        void onPaymentItemsOrdersSerialFinished(String orderCode);
    }
    public void loadItems(String iggId, String channelName, final MycardOrderInfoService.PaymentItemsListener listener) {
        new IGGPaymentService().loadItems(iggId, channelName, new IGGPaymentService.PaymentItemsListener() {
            @Override
            public void onPaymentItemsLoadFinished(IGGError error, String responseString) {
                // A service error is forwarded with a null list, so callers must check the error
                // before reading items.
                if (error.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(error, null);
                } else {
                    List<IGGGameItem> items = new ArrayList<IGGGameItem>();
                    try {
                        // The local variable shares its name with the JSONArray class; each
                        // element becomes an IGGGameItem, and one bad element fails the whole
                        // load.
                        JSONArray JSONArray = new JSONArray(responseString);
                        for (int i = 0; i < JSONArray.length(); i++) {
                            items.add(IGGGameItem.createFromJSON(JSONArray.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure is reported as a business error, and the return skips
                        // the success callback so the listener is not called a second time.
                        listener.onPaymentItemsLoadFinished(IGGError.businessError(e), null);
                        return;
                    }
                    // On success the service's own error object is passed through together with
                    // the parsed list.
                    listener.onPaymentItemsLoadFinished(error, items);
                }

            }
        });
    }
    public void getOrderNumber(String iggId, int itemId,int amount,final MycardOrderInfoService.PaymentItemsOrdersSerialListener listener) {
        // Without a character and a server, empty strings are sent for both.
        getOrderNumber(iggId,itemId,amount,"","",listener);
    }
    public void getOrderNumber(String iggId, int itemId,int amount,String cha_id,String server_id,final MycardOrderInfoService.PaymentItemsOrdersSerialListener listener) {
        new IGGPaymentService().getOrdersSerialNumber(iggId, itemId,amount,cha_id,server_id, new IGGPaymentService.PaymentItemsOrdersSerialListener() {
            @Override
            public void onPaymentItemsOrdersSerialFinished(IGGError error, String responseString) {
                // The service error is not passed on; a null response reaches the listener as an
                // empty string, so the listener never receives null.
                String s = "";
                if (responseString != null)
                    s = responseString;
                listener.onPaymentItemsOrdersSerialFinished(s);
            }
        });
    }

}
