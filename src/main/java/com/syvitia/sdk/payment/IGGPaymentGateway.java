/*
 * Reports completed in-app purchases to a payment gateway and tells the caller whether the server
 * accepted them and granted the item. There are three flows: Google Play or Bazaar, Amazon, and
 * tstore. In each, a submit method builds form parameters and a callback URL, then a post method
 * sends them with a 15-second timeout and device-info headers, reads the JSON "code" field and
 * calls the listener. After a failed request, an empty body or a parse error, the post method
 * retries once against the PAY_APP_IGG domain. The fields requestTimes and startTime are shared by
 * all flows; startTime feeds the optional timing report.
 */
package com.syvitia.sdk.payment;

import android.text.TextUtils;
import android.util.Log;

import com.google.payment.Purchase;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.UtilTool;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPaymentGateway extends IGGService {

	private static final String TAG = "IGGPaymentGateway";
	/**
	 * Counts retries for the current submission. Each submit resets it to 0 and a retry raises it
	 * to 1, so at most one retry follows the first request.
	 */
	private int requestTimes;// 请求次数

	// 统计请求时间
	private long startTime;

	/**
	 * The listener interface for receiving IGGPurchaseSubmittalFinished events.
	 */
	public interface SubmittalFinishedListener {
		/**
		 * 购买结果返回上报结果.
		 *
		 * @param isSuccessful
		 *            如果成功返回true否则返回false.
		 * @param isGiftSended
		 *            是否给玩家发放礼包
		 * @param purchase
		 *            the purchase返回purchase信息.
		 */
		public void onIGGPurchaseSubmittalFinished(boolean isSuccessful, boolean isGiftSended, Purchase purchase);
	}

	/**
	 * Callback for the tstore flow. The third argument is read from the submitted parameter map
	 * under "receipt_id".
	 */
	public interface SubmittalPurchaseFinishedListener {
		public void onIGGPurchaseSubmittalFinished(boolean isSuccessful, boolean isGiftSended, String receipt_id);
	}

	/**
	 * Callback for the Amazon flow. The third argument is the receipt id that was submitted under
	 * "receipt_id".
	 */
	public interface SubmittalAmazonOfPurchaseFinishedListener {
		public void onIGGPurchaseSubmittalFinished(boolean isSuccessful, boolean isGiftSended, String receipt_id);
	}

	/**
	 * 上报购买结果.
	 *
	 * @param paymentType
	 *            Bazaar or other.
	 * @param purchase
	 *            the purchase.
	 * @param GameID
	 *            gameid.
	 * @param IGGId
	 *            帐号id.
	 * @param listener
	 *            the listener.
	 */
	public void submit(IGGSDKConstant.PaymentType paymentType, Purchase purchase, String GameID, String IGGId, final SubmittalFinishedListener listener) {
		// Reset so that this submission gets its own single retry.
		requestTimes = 0;// 初始化为0
		String signature = purchase.getSignature();// 签名
		String signed_data = purchase.getOriginalJson();// 数据
		final String actualAPI;
		// Only the callback path depends on the store type. The game id is appended as a query
		// string, so GameID "123" gives ".../android/callback.php?gameid=123".
		if (paymentType == IGGSDKConstant.PaymentType.BAZAAR) {
			actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_SKYUNION, "cafebazaar/callback.php") + "?gameid=" + GameID;
		} else {
			actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_SKYUNION, "android/callback.php") + "?gameid=" + GameID;
		}

		HashMap<String, String> params = new HashMap<String, String>();

		Log.e(TAG, "signed_data: " + signed_data);
		Log.e(TAG, "signature: " + signature);
		Log.e(TAG, "u_id: " + IGGId);
		Log.e(TAG, "orderId: " + purchase.getOrderId());
		Log.e(TAG, "mSku: " + purchase.getSku());
		Log.e(TAG, "mDeveloperPayload: " + purchase.getDeveloperPayload());

		params.put("signed_data", signed_data);
		params.put("signature", signature);
		// Parses IGGId as a decimal int and prints it again, so "007" is sent as "7". Non-numeric
		// input throws NumberFormatException before any request is made.
		params.put("u_id", new Integer(IGGId).toString());

		// 当前时间的毫秒数
		startTime = System.currentTimeMillis();

		// The first attempt goes to the PAY_SKYUNION domain. A retry passes the same params,
		// purchase and listener with a PAY_APP_IGG URL.
		postPayGooglePlay(paymentType, GameID, actualAPI, params, purchase, listener);
	}

	public void postPayGooglePlay(final IGGSDKConstant.PaymentType paymentType, final String GameID, final String actualAPI, final HashMap<String, String> params, final Purchase purchase,
			final SubmittalFinishedListener listener) {
		super.postRequest(actualAPI, params, 15000, new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()), new HeadersRequestListener() {

			public void onHeadersRequestFinished(IGGError error, Map<String, List<String>> headerFieldsMap, String responseString) {
				// The parse path needs no transport error and a non-empty body. Anything else goes
				// to the retry branch below.
				if (!error.isOccurred() && responseString != null && !responseString.equals("")) {
					try {
						// Runs before parsing, so the timing report is sent even when the body is
						// not valid JSON.
						sendPayReport(actualAPI, headerFieldsMap);
						JSONObject json = new JSONObject(responseString);
						String code = json.getString("code");
						Log.i(TAG, "code in result" + code);
						// Code "0" means accepted and gift sent, "1" or "2" mean accepted without
						// a gift, and any other code means failure. A missing "code" field throws
						// JSONException and ends up in the retry branch.
						if (code.equals("0") || code.equals("1") || code.equals("2")) {
							boolean isGiftSended = false;
							if (code.equals("0")) {
								isGiftSended = true;
							}
							listener.onIGGPurchaseSubmittalFinished(true, isGiftSended, purchase);
						} else {
							listener.onIGGPurchaseSubmittalFinished(false, false, purchase);
						}

					} catch (Exception e) {
						Log.d(TAG, "IOException");
						e.printStackTrace();
						// Once retry.
						if (requestTimes < 1) {
							requestTimes += 1;// 加1
							String actualAPI;
							if (paymentType == IGGSDKConstant.PaymentType.BAZAAR) {
								actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_APP_IGG, "cafebazaar/callback.php") + "?gameid=" + GameID;
							} else {
								actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_APP_IGG, "android/callback.php") + "?gameid=" + GameID;
							}

							// 当前时间的毫秒数
							startTime = System.currentTimeMillis();
							postPayGooglePlay(paymentType, GameID, actualAPI, params, purchase, listener);
						} else {
							listener.onIGGPurchaseSubmittalFinished(false, false, purchase);
						}
					}
				} else {
					// Once retry.
					if (requestTimes < 1) {
						requestTimes += 1;// 加1

						// The failed response's headers are still checked for the report
						// directive. If they are absent, the lookup inside sendPayReport throws
						// and is caught there.
						sendPayReport(actualAPI, headerFieldsMap);
						String actualAPI;
						if (paymentType == IGGSDKConstant.PaymentType.BAZAAR) {
							actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_APP_IGG, "cafebazaar/callback.php") + "?gameid=" + GameID;
						} else {
							actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_APP_IGG, "android/callback.php") + "?gameid=" + GameID;
						}

						// 当前时间的毫秒数
						startTime = System.currentTimeMillis();
						postPayGooglePlay(paymentType, GameID, actualAPI, params, purchase, listener);
					} else {
						listener.onIGGPurchaseSubmittalFinished(false, false, purchase);
					}

				}
			}
		});
	}

	/**
	 * The receipt id is sent as both purchase_token and receipt_id, and sku as both sku and
	 * product_id. server_id and sku are added only when non-null. "v" is always "2".
	 */
	public void submit(String receiptId, String amazonUserID, String GameID, String IGGId, String sku, String server_id, final SubmittalAmazonOfPurchaseFinishedListener listener) {
		requestTimes = 0;/* 初始化为0 */
		final String actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_SKYUNION, "amazon_mobile/callback.php") + "?gameid=" + GameID;

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("purchase_token", receiptId);
		params.put("receipt_id", receiptId);
		params.put("amazon_user_id", amazonUserID);
		params.put("v", "2");
		if (server_id != null) {
			params.put("server_id", server_id);
		}
		if (sku != null) {
			params.put("sku", sku);
			params.put("product_id", sku);
		}
		params.put("u_id", new Integer(IGGId).toString());

		startTime = System.currentTimeMillis();

		postPayAmazon(GameID, actualAPI, params, listener);
	}

	public void postPayAmazon(final String GameID, final String actualAPI, final HashMap<String, String> params, final SubmittalAmazonOfPurchaseFinishedListener listener) {
		super.postRequest(actualAPI, params, 15000, new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()), new HeadersRequestListener() {

			public void onHeadersRequestFinished(IGGError error, Map<String, List<String>> headerFieldsMap, String responseString) {
				sendPayReport(actualAPI, headerFieldsMap);
				if (!error.isOccurred() && responseString != null && !responseString.equals("")) {
					try {
						sendPayReport(actualAPI, headerFieldsMap);
						JSONObject json = new JSONObject(responseString);
						String code = json.getString("code");
						Log.i(TAG, "code in result" + code);
						// Unlike the Google Play flow, only code "0" counts as success here.
						if (code.equals("0")) {
							listener.onIGGPurchaseSubmittalFinished(true, true, params.get("receipt_id"));
						} else {
							listener.onIGGPurchaseSubmittalFinished(false, false, params.get("receipt_id"));
						}

					} catch (Exception e) {
						Log.d(TAG, "IOException");
						e.printStackTrace();
						// Once retry.
						if (requestTimes < 1) {
							requestTimes += 1;// 加1

							String actualAPI;
							actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_APP_IGG, "amazon_mobile/callback.php") + "?gameid=" + GameID;

							// 当前时间的毫秒数
							startTime = System.currentTimeMillis();
							postPayAmazon(GameID, actualAPI, params, listener);
						} else {
							listener.onIGGPurchaseSubmittalFinished(false, false, params.get("receipt_id"));
						}
					}
				} else {
					// Once retry.
					if (requestTimes < 1) {
						requestTimes += 1;// 加1

						String actualAPI;
						actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_APP_IGG, "amazon_mobile/callback.php") + "?gameid=" + GameID;

						// 当前时间的毫秒数
						startTime = System.currentTimeMillis();
						postPayAmazon(GameID, actualAPI, params, listener);
					} else {
						listener.onIGGPurchaseSubmittalFinished(false, false, params.get("receipt_id"));
					}
				}
			}
		});
	}

	/**
	 * Submits a tstore transaction. The optional client_ver, device_id and server_id are sent as
	 * empty strings when null, so the server always receives those keys.
	 */
	public void submit(String GameID, String tid, String purchaseData, String IGGId, String client_ver, String device_id, String server_id, final SubmittalPurchaseFinishedListener listener) {
		requestTimes = 0;/* 初始化为0 */
		String actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_SKYUNION, "tstore/callback.php") + "?gameid=" + GameID;

		final HashMap<String, String> params = new HashMap<String, String>();

		params.put("txid", tid);
		params.put("signdata", purchaseData);
		params.put("u_id", IGGId);
		Log.e(TAG, "iggId:" + IGGId);
		Log.e(TAG, "txId:" + tid);
		Log.e(TAG, "gameid:" + GameID);
		// Encodes with the platform default charset and is used only for this log line.
		Log.e(TAG, "receiptId:" + URLEncoder.encode(purchaseData));

		// 以下非必填
		if (client_ver == null) {
			params.put("client_ver", "");
		} else {
			params.put("client_ver", client_ver);
		}

		if (device_id == null) {
			params.put("device_id", "");
		} else {
			params.put("device_id", device_id);
		}

		if (server_id == null) {
			params.put("server_id", "");
		} else {
			params.put("server_id", server_id);
		}

		final String tempAPI = actualAPI;

		startTime = System.currentTimeMillis();

		postPayTstore(GameID, tempAPI, params, listener);
	}

	public void postPayTstore(final String GameID, final String actualAPI, final HashMap<String, String> params, final SubmittalPurchaseFinishedListener listener) {
		super.postRequest(actualAPI, params, 15000, new IGGDeviceInfoHeaderDelegate(IGGSDK.sharedInstance().getApplication()), new HeadersRequestListener() {

			// One try block covers both the parse path and the retry path, so an exception
			// anywhere lands in the catch below.
			public void onHeadersRequestFinished(IGGError error, Map<String, List<String>> headerFieldsMap, String responseString) {
				try {
					if (!error.isOccurred() && responseString != null && !responseString.equals("")) {

						sendPayReport(actualAPI, headerFieldsMap);
						JSONObject json = new JSONObject(responseString);
						String code = json.getString("code");
						Log.e(TAG, "code in result:" + code);

						// 给用户发放礼包
						if (code.equals("0")) {
							listener.onIGGPurchaseSubmittalFinished(true, true, params.get("receipt_id"));
						} else {
							listener.onIGGPurchaseSubmittalFinished(true, false, params.get("receipt_id"));
						}

					} else {
						// Once retry.
						if (requestTimes < 1) {
							requestTimes += 1;// 加1
							sendPayReport(actualAPI, headerFieldsMap);
							String actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_APP_IGG, "tstore/callback.php") + "?gameid=" + GameID;

							// This retry does not reset startTime, so a later timing report
							// measures from the first attempt.
							postPayTstore(GameID, actualAPI, params, listener);
						} else {
							listener.onIGGPurchaseSubmittalFinished(true, false, params.get("receipt_id"));

						}
					}
				} catch (Exception e) {
					Log.d(TAG, "IOException");
					e.printStackTrace();
					// Once retry.
					if (requestTimes < 1) {
						requestTimes += 1;// 加1

						String actualAPI = IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_APP_IGG, "tstore/callback.php") + "?gameid=" + GameID;

						postPayTstore(GameID, actualAPI, params, listener);
					} else {
						listener.onIGGPurchaseSubmittalFinished(true, false, params.get("receipt_id"));
					}
				}
			}
		});
	}

	/**
	 * Reads the first value of the X-IGG-DIRECTIVES response header as JSON. It sends a timing
	 * report only when its "report_profile" is true. A missing header or key, or bad JSON, throws
	 * and is swallowed, so no report is sent and the caller is not affected.
	 */
	private void sendPayReport(String url, Map<String, List<String>> headerFieldsMap) {
		try {
			String directives = headerFieldsMap.get("X-IGG-DIRECTIVES").get(0);
			if (directives != null) {
				boolean reportProfile = new JSONObject(directives).getBoolean("report_profile");

				if (reportProfile) {
					sendReport(url);
				}
			} else {
				Log.e(TAG, "X-IGG-DIRECTIVES value is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendReport(final String url) {
		// Elapsed time since the most recent startTime set by submit or a retry.
		long endTime = System.currentTimeMillis();
		long lengthTime = endTime - startTime;

		// The URL joins the HTTP prefix, what UtilTool.getDns returns for the gateway URL, and the
		// fixed profile-report path.
		String urlStr = IGGURLHelper.getHttpHead() + UtilTool.getDns(url) + "/api/report.php?id=profile";

		Log.e(TAG, "reportUrl:" + urlStr);

		try {
			JSONObject jsonData = new JSONObject();

			JSONObject json = new JSONObject();
			// Seconds as a decimal string, so 2345 ms becomes "2.345".
			json.put("seconds_cost", String.valueOf(((double) lengthTime / 1000)));

			jsonData.put("transaction_completion", json);

			Log.i(TAG, "jsonData:" + jsonData.toString());

			// A separate service instance sends the report. Its outcome is only logged and never
			// reaches the purchase listener.
			IGGService service = new IGGService();
			service.postJSONRequest(urlStr, jsonData.toString(), new GeneralRequestListener() {

				public void onGeneralRequestFinished(IGGError error, Integer statusCode, String responseString) {
					if (!error.isOccurred() && !TextUtils.isEmpty(responseString)) {

						try {
							JSONObject JSON = new JSONObject(responseString);
							// When "data" is present, an "error.code" of "0" is logged as success.
							// A missing "error" object throws JSONException, which is caught
							// below.
							if (!JSON.isNull("data")) {
								JSONObject error1 = JSON.getJSONObject("error");

								String code = error1.getString("code");
								if (code != null && code.equals("0")) {
									Log.i(TAG, "report success");
								} else {
									Log.e(TAG, "report fail");
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

}
