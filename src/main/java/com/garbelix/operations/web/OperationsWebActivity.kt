/*
 * Shows one Operations web panel, whose module is read from the intent and defaults to "TSH". load
 * asks the game's proxy for a web SSO token on every call. It then builds the page URL from game,
 * user, token, language and the caller's params and loads it with the common headers. The page's
 * product and repayment calls arrive through onQueryProducts and onRepay. Their results, and each
 * repayment state from repaymentListener, go back to the page through jsHandler. The companion
 * builds the launching intent whose extras the module getter and load read back.
 */
package com.garbelix.operations.web

import HHHTHHHHHtt.PanelController
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.garbelix.i18n.I18NHelper
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.base.JavaScriptHandlerImpl
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.TSH_SESSION
import com.garbelix.sdk.error.GPCException
import com.garbelix.sdk.payment.bean.GPCRepaymentItem
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener
import com.garbelix.tsh.bean.TSHybridAppearance
import com.garbelix.tsh.bridge.GPCFraudRepayment
import org.json.JSONArray
import org.json.JSONObject

/**
 * The screen of one Operations web panel (ticket service, prime membership, live chat): its page
 * on the Operations server, signed in with the game's web SSO token, with the caller's params.
 */
class OperationsWebActivity : BaseWebActivity() {
    /**
     * Read from the intent on each access; a launch without the MODULE extra counts as "TSH".
     */
    private val module: String
        get() = intent.getStringExtra(KEY_MODULE) ?: "TSH"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the detach in onDestroy, which runs before super.onDestroy.
        PanelController.attach(this)
    }

    override fun onDestroy() {
        PanelController.detach(this)
        super.onDestroy()
    }

    override fun getModuleName(): String = module

    /**
     * "TSH" uses the shared TSH_SESSION name; any other module gets its own, e.g. "LiveChat" gives
     * "LiveChat_SESSION".
     */
    override fun getSessionName(): String = if ("TSH" == module) TSH_SESSION else module + "_SESSION"

    /** Back goes through the WebView's own history. */
    override fun canGoBack(): Boolean = false

    /**
     * Both go through load, so going home or reloading fetches a new SSO token rather than reusing
     * the loaded URL.
     */
    override fun homepage() = load()

    override fun reLoad() = load()

    /**
     * Asks the game's proxy for a web SSO token, then loads the page with it; without a proxy or
     * a token the error view shows.
     */
    override fun load() {
        val proxy = CompatProxyManager.sharedInstance().proxy
        if (proxy == null) {
            LogUtils.e(TAG, "CompactProxy is null.Please set Proxy!!")
            showErrorView()
            return
        }
        // The token comes back in a callback, and the work moves to the UI thread before any view
        // is touched.
        proxy.getSSOTokenForWeb { errorCode, token ->
            runOnUiThread {
                // If webView is null when the token arrives, the load ends with neither the web
                // view nor the error view shown.
                val view = webView ?: return@runOnUiThread
                // Success needs both errorCode "0" and a non-empty token: "0" with an empty token
                // still shows the error view.
                if ("0" != errorCode || token.isNullOrEmpty()) {
                    LogUtils.e(TAG, "no web SSO token, errorCode:$errorCode")
                    showErrorView()
                } else {
                    showWebView()
                    @Suppress("UNCHECKED_CAST", "DEPRECATION")
                    val params = intent.getSerializableExtra(KEY_PARAMS) as? HashMap<String, String>
                    val url = pageUrl(intent.getStringExtra(KEY_PAGE) ?: "", proxy.getGameId(), proxy.getUserId(), token, params)
                    view.loadUrl(getProcessingURL(url), commonHeaders)
                }
            }
        }
    }

    /** The repayment the game registered with the panel, initialized on first use with this screen's page as its listener. */
    private val repayment: GPCFraudRepayment?
        get() = OperationsSDK.sharedInstance().ticketService().repayment?.also { it.initialize(this, repaymentListener) }

    override fun onQueryProducts() {
        // Each read of repayment calls initialize again with this screen. When none is registered,
        // the call is skipped and the page never gets onQueried.
        repayment?.queryProducts { e, hasProcessingOrder, products ->
            val code = when {
                e.isOccurred -> JavaScriptHandlerImpl.QUERY_PRODUCTS_FAILED
                hasProcessingOrder -> JavaScriptHandlerImpl.HAS_PROCESSING_ORDER
                else -> JavaScriptHandlerImpl.QUERY_PRODUCTS_SUCCESS
            }
            val array = JSONArray()
            products?.forEach {
                array.put(JSONObject().put("id", it.id).put("price", it.price).put("currencySymbol", it.currencySymbol)
                    .put("currencyCode", it.currencyCode).put("priceAmountMicros", it.priceAmountMicros))
            }
            jsHandler.onQueried(code, array, e.codeInteger)
        }
    }

    override fun onRepay(productId: String) {
        // The item carries only the product id the page sent.
        repayment?.repay(GPCRepaymentItem().also { it.id = productId })
    }

    /** Tells the page each state of a repay; a cancel by the user (120704) apart from other failures. */
    private val repaymentListener = object : IGPCRepaymentListener {
        override fun onRepaymentFailed(e: GPCException, item: GPCRepaymentItem?) = jsHandler.onRepaymentFailed(e.codeInteger)

        // An e.code string equal to "120704" maps to TRANSACTION_PURCHASE_CANCEL and any other
        // code to TRANSACTION_PURCHASE_FAILED. The numeric code goes to the page either way.
        override fun onTransactionPurchaseFailed(e: GPCException, item: GPCRepaymentItem?) = jsHandler.onTransactionPurchaseFailed(
            if ("120704" == e.code) JavaScriptHandlerImpl.TRANSACTION_PURCHASE_CANCEL else JavaScriptHandlerImpl.TRANSACTION_PURCHASE_FAILED, e.codeInteger)

        override fun onTransactionPurchasePurchasing(e: GPCException, item: GPCRepaymentItem?) = jsHandler.onTransactionPurchasePurchasing()

        override fun onTransactionPurchaseFinished(e: GPCException, item: GPCRepaymentItem?) = jsHandler.onTransactionPurchaseFinished()

        override fun onGatewayFailed(e: GPCException, item: GPCRepaymentItem?) = jsHandler.onGatewayFailed(e.codeInteger)
    }

    companion object {
        const val KEY_MODULE = "MODULE"
        const val KEY_PAGE = "PAGE"

        /**
         * The page's URL on the Operations server with game, user, SSO token, language and params.
         */
        fun pageUrl(page: String, gameId: String?, userId: String?, token: String, params: Map<String, String>?): String {
            // Parameters are appended in a fixed order: game_id, user_id, sso_token, lang, then
            // the caller's params. For example, params {a=b} end the query with "&lang=…&a=b". A
            // null gameId or userId becomes an empty value. A params key that repeats one of these
            // is appended again, not replaced.
            val builder = Uri.parse(OperationsSDK.serviceUrl(page)).buildUpon()
                .appendQueryParameter("game_id", gameId ?: "")
                .appendQueryParameter("user_id", userId ?: "")
                .appendQueryParameter("sso_token", token)
                .appendQueryParameter("lang", I18NHelper.getCurrentI18NItem().locale)
            params?.forEach { (k, v) -> builder.appendQueryParameter(k, v) }
            return builder.build().toString()
        }

        fun intent(context: Context, module: String, page: String, params: Map<String, String>, payload: Map<String, String>,
                   appearance: TSHybridAppearance?, singleTask: Boolean): Intent {
            val intent = Intent(context, OperationsWebActivity::class.java)
                .putExtra(KEY_MODULE, module)
                .putExtra(KEY_PAGE, page)
                .putExtra(KEY_PARAMS, HashMap(params))
            // An empty payload adds no extra, so the screen finds it absent rather than empty.
            if (payload.isNotEmpty()) intent.putExtra(KEY_PAYLOAD, HashMap(payload))
            if (appearance != null) {
                intent.putExtra(KEY_HEADER_BACKGROUND_COLOR, appearance.headerBackgroundColor)
                    .putExtra(KEY_BACK_BTN_ICON, appearance.backButtonIcon)
                    .putExtra(KEY_EXIT_BTN_ICON, appearance.exitButtonIcon)
            }
            // With NEW_DOCUMENT and MULTIPLE_TASK together, each start opens the screen in a new
            // task instead of reusing one.
            if (singleTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            return intent
        }

        fun start(activity: Activity, module: String, page: String, params: Map<String, String>, payload: Map<String, String>,
                  appearance: TSHybridAppearance?, singleTask: Boolean) {
            activity.startActivity(intent(activity, module, page, params, payload, appearance, singleTask))
        }
    }
}
