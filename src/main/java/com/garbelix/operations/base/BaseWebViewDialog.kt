/*
 * Shows a full-screen dialog that hosts a WebView under a native header with back, close and
 * homepage buttons, a title, a progress bar and a reload panel for failed loads. Subclasses supply
 * what to load and what the homepage and reload actions do. onCreate runs a fixed sequence: layout
 * direction, content view, notch and full-screen window setup, view and WebView binding in init,
 * the bridge headers, the subclass's load, then EventHub registration. Web pages drive the header
 * through the GPCJavaScriptUIBehaviour callbacks, which post their view changes to the host
 * activity's UI thread, while the WebViewClient updates the back button and error panel as pages
 * finish or fail. The host activity and any Config must be set before the dialog is created,
 * because init and the window setup read them only once.
 */
package com.garbelix.operations.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garbelix.i18n.I18NHelper
import com.garbelix.i18n.I18NItem
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.OperationsSDKApplication
import com.garbelix.operations.sdk.R
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.utils.AndroidBug5497Workaround
import com.garbelix.operations.utils.TSH_SESSION
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.KeyboardUtils
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.NotchScreenUtils
import com.garbelix.operations.utils.generateByWebUA
import com.garbelix.operations.utils.saveCookie
import com.garbelix.operations.web.bridge.GPCJavaScriptUIBehaviour
import com.garbelix.photoselector.base.BaseDialog
import com.garbelix.photoselector.util.ImageLoaderHelper
import com.garbelix.tsh.base.TSHybridDialogSingleton

/**
 * Subclasses implement load, homepage and reLoad, and can override canGoBack, getTopHeight and
 * onPreClose to change back handling, top spacing and close-time cleanup.
 */
abstract class BaseWebViewDialog : BaseDialog, View.OnClickListener, GPCJavaScriptUIBehaviour,
    EventHub.OnEventListener {
    var errorView: RelativeLayout? = null
    var tvLoadErrorTip: TextView? = null
    /**
     * Created in init and set back to null in onDestroy, so each use is null-checked to cover
     * callbacks that arrive after teardown.
     */
    var jsHandler: JavaScriptHandlerImpl? = null
    /**
     * Set through setHostActivity, which must happen before onCreate because initJsHandler
     * dereferences it with !!. Every UI callback below posts through its runOnUiThread and does
     * nothing while it is null.
     */
    var host: Activity? = null
    var close: ImageView? = null
    var back: ImageView? = null
    var loadingView: View? = null
    var titleView: TextView? = null
    var webView: WebView? = null
    var progress: ProgressBar? = null
    var reloadOp: Button? = null
    /**
     * Filled from the bridge's headers in setCommonHeader just before load(), so subclasses can
     * send them with their requests.
     */
    val commonHeaders = HashMap<String, String>()
    /**
     * The URL of the last page that finished loading, as reported to onPageFinished.
     */
    var currentURL: String? = null
    var keyboardUtils: KeyboardUtils? = null
    open var homepage: ImageView? = null

    /**
     * One-shot flag set by the page through setCloseButtonDefaultBehaviour; while true, a close
     * tap is reported to the page instead of closing the dialog.
     */
    open var closeButtonDefaultBehavior = false
    /**
     * Read only in initializeViewsTheme, so a Config set after init has no effect on the header.
     */
    private var config: Config? = null
    /**
     * When true, the next doUpdateVisitedHistory clears the WebView history once and resets the
     * flag, so the page loaded by homepage or reload becomes the root page.
     */
    open var needClearHistory = false

    companion object {
        val TAG = "BaseWebViewDialog"

        /**
         * setNavBarButtonStyle compares against this value only; any other style, including null,
         * gives white icons.
         */
        const val NAVBAR_BUTTON_STYLE_BLACK = "0"

        const val NAVBAR_BUTTON_STYLE_WHITE = "1"

        /**
         * A null field keeps the built-in default: the gray back and close icons and a #333333
         * header.
         */
        open class Config {
            var headerBackgroundColor: String? = null
            var backBtnBackground: Int? = null
            var exitBtnBackground: Int? = null
        }
    }

    /**
     * Uses the FullScreen theme when no theme is given.
     */
    constructor(context: Context) : super(context, R.style.FullScreen)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener)

    open fun setConfig(config: Config) {
        this.config = config
    }

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout. The
     * WebView is configured first, then the JS handler, then the user agent, because initUserAgent
     * asks the handler for its marker.
     */
    @SuppressLint("SetJavaScriptEnabled")
    open fun init() {
        webView = findViewById(R.id.wv_tsh)
        progress = findViewById(R.id.pb_web_content_load_progress)
        errorView = findViewById(R.id.rl_load_error)
        errorView?.visibility = View.GONE
        reloadOp = findViewById(R.id.bt_reload)
        reloadOp?.text = I18NHelper.getString("ops_a_reload")
        reloadOp?.setOnClickListener(this)
        close = findViewById(R.id.iv_close)
        close?.setOnClickListener(this)
        back = findViewById(R.id.iv_back_content)
        back?.setOnClickListener(this)
        back?.visibility = View.INVISIBLE
        homepage = findViewById(R.id.iv_homepage)
        homepage?.setOnClickListener(this)
        homepage?.visibility = View.GONE
        loadingView = findViewById(R.id.rl_loading)
        titleView = findViewById(R.id.tv_title)
        tvLoadErrorTip = findViewById(R.id.tv_load_error_tip)
        tvLoadErrorTip?.text = I18NHelper.getString("ops_a_load_failed")

        // Image loading is set up here because the bridge's image and media pickers may need it.
        ImageLoaderHelper.initImageLoader(context)

        // Lets the dialog's content resize around the soft keyboard.
        AndroidBug5497Workaround.assistDialog(this)

        initKeyboard()

        initRTLUI()

        initWebView()

        initJsHandler()
        initUserAgent()
        initializeViewsTheme()
    }

    /**
     * A header colour from Config is parsed with Color.parseColor outside any try, so it must be a
     * form that method accepts, such as #RRGGBB.
     */
    fun initializeViewsTheme() {
        val iconBack = findViewById<ImageView>(R.id.iv_back_content)
        iconBack.setImageResource(
            config?.backBtnBackground
                ?: R.drawable.ops_a_icon_webview_back_normal
        )
        val iconClose = findViewById<ImageView>(R.id.iv_close)
        iconClose.setImageResource(
            config?.exitBtnBackground ?: R.drawable.ops_a_icon_webview_close_normal
        )
        val layoutHeader = findViewById<RelativeLayout>(R.id.rl_header)
        val headerColor = config?.headerBackgroundColor ?: "#333333"
        layoutHeader.setBackgroundColor(Color.parseColor(headerColor))
        val viewTopBar = findViewById<View>(R.id.view_top_bar)
        viewTopBar.setBackgroundColor(Color.parseColor(headerColor))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconBack.background =
                ContextCompat.getDrawable(context, R.drawable.ops_a_bg_ripple_gray_radius_100)
            iconClose.background =
                ContextCompat.getDrawable(context, R.drawable.ops_a_bg_ripple_gray_radius_100)
            // The first layer of this ripple is expected to be a GradientDrawable; it is filled
            // with the header colour so the reload button matches the header.
            val rippledDrawable = ContextCompat.getDrawable(context, R.drawable.ops_a_bg_ripple_gray)
                    as RippleDrawable
            if (rippledDrawable.numberOfLayers > 0) {
                val shapeDrawable = rippledDrawable.getDrawable(0) as GradientDrawable
                shapeDrawable.setColor(ColorStateList.valueOf(Color.parseColor(headerColor)))
            }
            reloadOp?.background = rippledDrawable
        }
    }

    /**
     * Needs host and webView to be set; the isIntentModel flag from the runtime configuration is
     * passed through to the handler.
     */
    @SuppressLint("JavascriptInterface")
    private fun initJsHandler() {
        jsHandler = JavaScriptHandlerImpl(
            host!!, webView!!,
            this@BaseWebViewDialog, RunningTimeConfiguration.getInstance().isIntentModel
        )
        // The handler is exposed to page scripts under its own JSNameSpace, and only on API levels
        // above JELLY_BEAN_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView?.addJavascriptInterface(jsHandler!!, jsHandler!!.JSNameSpace)
        }
    }

    /**
     * Forwards each soft keyboard show or hide, with its height, to the JS handler so the page can
     * adjust its layout.
     */
    private fun initKeyboard() {
        keyboardUtils = KeyboardUtils(host)
        keyboardUtils?.addOnSoftKeyBoardVisibleListener(object : KeyboardUtils.KeyboardListener {
            override fun onKeyboardVisible(isShow: Boolean, keyboardHeight: Int) {
                if (jsHandler != null) {
                    jsHandler!!.onKeyboardVisible(isShow, keyboardHeight)
                }
            }
        })
    }

    /**
     * Mirrors the back arrow horizontally when the current locale is Arabic, so it points right in
     * right-to-left layouts.
     */
    private fun initRTLUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (I18NHelper.getCurrentI18NItem().locale.equals(I18NItem.ARB.locale)) {
                back?.scaleX = -1f
            } else {
                back?.scaleX = 1f
            }
        }
    }

    // Appends the JS bridge marker to the user agent when the handler provides one
    private fun initUserAgent() {
        // Runs after initJsHandler; if there is no handler or it gives no marker, the user agent
        // is regenerated without one.
        val webSettings = webView!!.settings
        val jsBridgeInUserAgent = jsHandler?.getJSBridgeInUserAgent()
        if (jsBridgeInUserAgent.isNullOrEmpty()) {
            webSettings.setUserAgentString(generateByWebUA(host, webSettings.userAgentString))
        } else {
            webSettings.setUserAgentString(
                generateByWebUA(host, webSettings.userAgentString, jsBridgeInUserAgent)
            )
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        if (webView == null) {
            return
        }
        val settings = webView!!.settings
        // JavaScript and DOM storage are enabled for the bridge pages, while saving passwords and
        // form data is turned off.
        settings.setJavaScriptEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        settings.setSavePassword(false)
        settings.setDomStorageEnabled(true)
        settings.setSaveFormData(false)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        settings.setUserAgentString(generateByWebUA(context, settings.userAgentString))

        webView?.setWebViewClient(object : WebViewClient() {

            // In debug builds, a URL with no debug query parameter is loaded again with debug=1
            // added. For example, a URL ending in ?a=1 becomes ?a=1&debug=1, and the second pass
            // finds the parameter and falls through to the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.d(TAG, "SDK_INT:" + Build.VERSION.SDK_INT)
                LogUtils.d(TAG, "shouldOverrideUrlLoading url:$url")
                if (OperationsSDKApplication.isDebug()) {
                    val uri = Uri.parse(url!!)
                    val debugStr = uri.getQueryParameter("debug")
                    if (debugStr.isNullOrEmpty()) {
                        val builder = uri.buildUpon()
                        builder.appendQueryParameter("debug", "1")
                        val tempUrl = builder.build().toString()
                        LogUtils.d(TAG, "shouldOverrideUrlLoading debug url:$tempUrl")
                        view?.loadUrl(tempUrl)
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            // After each page finishes, this records the URL, has the bridge check the page's
            // meta, stores the page's cookie under TSH_SESSION, and updates the back button from
            // the WebView history.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.i(TAG, "onPageFinished url:$url")
                currentURL = url
                if (jsHandler != null) {
                    jsHandler!!.checkGPCBridgeMeta()
                }
                LogUtils.i(TAG, "MODEL:" + Build.MODEL)
                LogUtils.i(TAG, "MANUFACTURER:" + Build.MANUFACTURER)
                val cookie = CookieManager.getInstance().getCookie(url)
                if (cookie != null) {
                    saveCookie(context.applicationContext, TSH_SESSION, cookie)
                    LogUtils.i(TAG, "cookie saved")
                } else {
                    LogUtils.w(TAG, "cookie is null,please check it.")
                }
                // With history behind the page, the back button is shown and its click handler
                // attached; on the root page it is hidden and its listener removed, so taps do
                // nothing.
                view?.let {
                    if (it.canGoBack()) {
                        LogUtils.i(TAG, "it.canGoBack()")
                        setNavBarBackButton(false)
                        back?.setOnClickListener(this@BaseWebViewDialog)
                    } else {
                        LogUtils.i(TAG, "!it.canGoBack()")
                        setNavBarBackButton(true)
                        back?.setOnClickListener(null)
                    }
                }
            }

            // On API 21 and later only main-frame failures count, so a broken image or script
            // leaves the page in place. A failing page is replaced with about:blank and the reload
            // panel is shown.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                if (Build.VERSION.SDK_INT >= 21) {
                    if (request.isForMainFrame) {
                        view.loadUrl("about:blank")
                        showErrorView()
                    }
                } else {
                    view.loadUrl("about:blank")
                    showErrorView()
                }
            }

            // Clearing history here, after the new entry is recorded, leaves the freshly loaded
            // homepage or reloaded page as the only entry, so canGoBack becomes false.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (needClearHistory) {
                    LogUtils.i(TAG, "doUpdateVisitedHistory clearHistory")
                    needClearHistory = false
                    webView?.clearHistory()
                }
            }
        })
        webView?.setWebChromeClient(object : WebChromeClient() {
            // At 100 the bar is hidden; any other value makes it visible again and shows that
            // value, so a new navigation brings the bar back.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    progress?.visibility = View.GONE
                } else {
                    if (progress?.visibility == View.GONE) {
                        progress?.visibility = View.VISIBLE
                    }
                    progress?.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        })
    }

    /**
     * Must run before setContentView so the inflated views inherit the right-to-left direction for
     * Arabic.
     */
    @SuppressLint("NewApi")
    private fun setDecorViewRTL() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val isRTL = I18NHelper.getCurrentI18NItem().locale
                .equals(I18NItem.ARB.locale)
            if (isRTL) {
                window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
        }
    }

    /**
     * Applies full-screen flags and, whenever the system bars change visibility (for example when
     * the user swipes them in), applies the same flags again after 1000 ms so the bars hide again.
     */
    fun setSystemUiVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
            try {
                window?.decorView?.setOnSystemUiVisibilityChangeListener {
                    window?.decorView?.postDelayed({
                        window?.decorView?.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_FULLSCREEN
                    }, 1000)
                }
            } catch (throwable: Throwable) {
            }
        }
    }

    /**
     * Called after init so the handler exists; putAll overwrites any header already held under the
     * same key.
     */
    open fun setCommonHeader() {
        if (jsHandler != null) {
            val headers = jsHandler!!.jSBridgeInHeaders
            if (headers != null) {
                commonHeaders.putAll(headers)
            }
        }
    }

    abstract fun load()

    /**
     * The order matters: the layout direction is set before inflation, the cutout and top bar
     * height need the window and host, init needs the layout, and load() runs only after the
     * headers are collected.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "TSHybridWebViewController onCreate")
        setDecorViewRTL()
        setContentView(R.layout.ops_a_activity_web)
        setDisplayCutout()
        setSystemUiVisibility()
        setTopBarHeight()
        init()
        setCommonHeader()
        load()
        EventHub.register("ACTION_TSH_NOTIFICATION", this)
        EventHub.register("ACTION_PANEL_CLOSE", this)
    }

    /**
     * Stops event delivery first, then loads about:blank, detaches the WebView from its parent
     * before destroy(), and drops the references so later callbacks find null.
     */
    open fun onDestroy() {
        EventHub.unRegister("ACTION_TSH_NOTIFICATION", this)
        EventHub.unRegister("ACTION_PANEL_CLOSE", this)
        keyboardUtils?.removeOnSoftKeyBoardVisibleListener()
        jsHandler = null
        webView?.loadUrl("about:blank")
        (webView?.parent as? ViewGroup)?.removeView(webView)
        webView?.destroy()
        webView = null
    }

    /**
     * With history behind the page and canGoBack() true (the default), back is handed to the
     * page's script; with canGoBack() false the WebView goes back natively; on the root page the
     * dialog's own back handling runs.
     */
    override fun onBackPressed() {
        if (webView?.canGoBack() == true && canGoBack()) {
            goBackByJS()
        } else if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Uses the same order as onBackPressed but always reports the event as handled; on the root
     * page it closes through closeView, so onPreClose still runs.
     */
    override fun handleOnBackPressed(): Boolean {
        if (webView?.canGoBack() == true && canGoBack()) {
            goBackByJS()
            return true
        } else if (webView?.canGoBack() == true) {
            webView?.goBack()
            return true
        } else {
            closeView()
            return true
        }
    }

    /**
     * Clears pending uploads, tells the page it is disappearing, and posts ACTION_MODULE_PRE_CLOSE
     * with this dialog's module name before the dialog is dismissed.
     */
    open fun onPreClose() {
        UploadFileManager.sharedInstance().clear()
        if (jsHandler != null) {
            jsHandler!!.disappear()
        }
        EventHub.postEvent("ACTION_MODULE_PRE_CLOSE", getModuleName())
    }

    override fun onClick(v: View?) {
        // With closeButtonDefaultBehavior set, the first tap is reported to the page and the flag
        // cleared. For example, after setCloseButtonDefaultBehaviour(true), tap one notifies the
        // page and tap two closes, unless the page sets the flag again.
        if (v === close) {
            if (closeButtonDefaultBehavior) {
                if (jsHandler != null) {
                    jsHandler!!.sendCloseButtonDefaultBehaviourResponser()
                }
                closeButtonDefaultBehavior = false
            } else {
                closeView()
            }
        } else if (v === back) {
            LogUtils.d(TAG, "v == back")
            // With the default canGoBack() of true, the back button always goes through the page's
            // script; webView.goBack runs only when a subclass returns false.
            if (canGoBack()) {
                goBackByJS()
            } else {
                webView?.goBack()
            }
        } else if (v === homepage) {
            LogUtils.d(TAG, "v == homepage")
            // The homepage button hides itself and marks the history for clearing, so the homepage
            // loads as a new root page.
            needClearHistory = true
            setHomePageHidden(true)
            homepage()
        } else if (v === reloadOp) {
            needClearHistory = true
            reLoad()
        }
    }

    abstract fun homepage()

    abstract fun reLoad()

    /**
     * Sizes the spacer above the header to getTopHeight(), which is the notch height on notched
     * portrait screens and 0 otherwise.
     */
    fun setTopBarHeight() {
        val viewTopBar = findViewById<View>(R.id.view_top_bar)
        val lp = viewTopBar.layoutParams
        lp.height = getTopHeight()
        viewTopBar.layoutParams = lp
    }

    /**
     * An empty configuration opens the plain image picker; any other configuration string is
     * passed to the media picker.
     */
    override fun pickupMedia(
        requestCode: Int,
        identifier: String,
        configuration: String
    ) {
        if (TextUtils.isEmpty(configuration)) {
            if (jsHandler != null) {
                jsHandler!!.openImagePicker(requestCode, identifier)
            }
        } else {
            if (jsHandler != null) {
                jsHandler!!.openMediaPicker(requestCode, identifier, configuration)
            }
        }
    }

    override fun openRepaymentDialog(productId: String?) {
    }

    override fun setTitle(title: String?) {
        if (host != null) {
            host!!.runOnUiThread(Runnable {
                if (titleView != null) {
                    titleView!!.text = title
                }
            })
        }
    }

    override fun setTitleColor(color: String?) {
        if (host != null) {
            host!!.runOnUiThread(Runnable {
                try {
                    titleView?.setTextColor(Color.parseColor(color))
                } catch (e: Exception) {
                    LogUtils.e(TAG, "setTitleColor", e)
                }
            })
        }
    }

    /**
     * On the root page the back button is GONE while the homepage button is visible and INVISIBLE
     * otherwise, matching the rule in setHomePageHidden.
     */
    override fun setNavBarBackButton(isRootPage: Boolean) {
        if (host != null) {
            host!!.runOnUiThread(Runnable {
                if (isRootPage) {
                    if (homepage?.visibility == View.VISIBLE) {
                        back?.visibility = View.GONE
                    } else {
                        back?.visibility = View.INVISIBLE
                    }
                } else {
                    back?.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * "TSH" opens either the TSH dialog singleton or the ticket service panel, depending on the
     * runtime configuration; "LiveChat" opens the live chat panel; any other identifier, or null,
     * is ignored.
     */
    override fun turnTo(menuIdentifier: String?, requestCode: Int) {
        if (host == null) {
            LogUtils.e(TAG, "host activity is null.")
            return
        }
        host?.runOnUiThread(Runnable {
            if (menuIdentifier == null) return@Runnable
            if ("TSH".equals(menuIdentifier)) {
                if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
                    TSHybridDialogSingleton.get().showPanel(host)
                } else {
                    OperationsSDK.sharedInstance().ticketService().showPanel(host!!)
                }
            } else if ("LiveChat".equals(menuIdentifier)) {
                OperationsSDK.sharedInstance().liveChat().showPanel(host)
            }
        })
    }

    /**
     * A null colour is ignored. The header and the top bar are parsed separately, so an unparsable
     * colour is logged twice and leaves both backgrounds unchanged.
     */
    override fun setNavBarBackground(color: String?) {
        if (host == null) {
            return
        }
        host?.runOnUiThread(Runnable {
            if (color != null) {
                val background: RelativeLayout? = findViewById(R.id.rl_header)
                try {
                    background?.setBackgroundColor(Color.parseColor(color))
                } catch (e: Exception) {
                    LogUtils.e(TAG, "", e)
                }
                val viewTopBar = findViewById<View>(R.id.view_top_bar)
                try {
                    viewTopBar.setBackgroundColor(Color.parseColor(color))
                } catch (e: Exception) {
                    LogUtils.e(TAG, "", e)
                }
            }
        })
    }

    /**
     * Keeps the back button's GONE and INVISIBLE states in step with the homepage button. For
     * example, hiding the homepage turns a GONE back button into INVISIBLE, while a VISIBLE back
     * button is never changed here.
     */
    override fun setHomePageHidden(isHidden: Boolean) {
        if (host == null) {
            return
        }
        host!!.runOnUiThread(Runnable {
            try {
                if (isHidden) {
                    homepage?.visibility = View.GONE
                    if (back?.visibility == View.GONE) {
                        back?.visibility = View.INVISIBLE
                    }
                } else {
                    homepage?.visibility = View.VISIBLE
                    if (back?.visibility == View.INVISIBLE) {
                        back?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "setHomePageHidden", e)
            }
        })
    }

    /**
     * A hidden close button stays in the layout as INVISIBLE and is made unclickable, so the
     * header's layout does not shift.
     */
    override fun setNavBarCloseButton(isHidden: Boolean) {
        if (host == null) {
            return
        }
        host?.runOnUiThread {
            if (close == null) return@runOnUiThread
            if (isHidden) {
                close?.visibility = View.INVISIBLE
                close?.isClickable = false
            } else {
                close?.visibility = View.VISIBLE
                close?.isClickable = true
            }
        }
    }

    /**
     * Below Lollipop nothing happens, since image tinting needs that level. Style "0" tints all
     * three header icons #333333, and any other value tints them white.
     */
    override fun setNavBarButtonStyle(style: String?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.d(
                TAG,
                "setNavBarButtonStyle: Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP"
            )
            return
        }
        if (NAVBAR_BUTTON_STYLE_BLACK == style) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                back?.imageTintList = ColorStateList.valueOf(Color.parseColor("#333333"))
                close?.imageTintList = ColorStateList.valueOf(Color.parseColor("#333333"))
                homepage?.imageTintList = ColorStateList.valueOf(Color.parseColor("#333333"))
            }
        } else {// 白色
            back?.imageTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
            close?.imageTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
            homepage?.imageTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
        }
    }

    override fun setCloseButtonDefaultBehaviour(isSupported: Boolean) {
        closeButtonDefaultBehavior = isSupported
    }

    fun setHostActivity(hostActivity: Activity) {
        host = hostActivity
    }

    /**
     * Unlike onProgressChanged, this never makes the bar visible; it only sets the value and hides
     * the bar at 0 or at 100 and above.
     */
    override fun onProgress(progress: Int) {
        if (host != null) {
            host!!.runOnUiThread(Runnable {
                if (this@BaseWebViewDialog.progress != null) {
                    this@BaseWebViewDialog.progress!!.progress = progress
                }
                if (progress == 0 || progress >= 100) {
                    if (this@BaseWebViewDialog.progress != null) {
                        this@BaseWebViewDialog.progress!!.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * Notification payloads are passed to the page on the UI thread. A panel-close event closes
     * this dialog only when its payload equals this dialog's module name. Every action is reported
     * as handled.
     */
    override fun onReceive(action: String, bundle: String?): Boolean {
        LogUtils.d(TAG, "onReceive Event:$action")
        if ("ACTION_TSH_NOTIFICATION".equals(action)) {
            if (host != null) {
                host!!.runOnUiThread(Runnable {
                    if (jsHandler != null) {
                        jsHandler!!.newConfirmReply(bundle)
                    }
                })
            }
            return true
        }
        if ("ACTION_PANEL_CLOSE".equals(action)) {
            if (getModuleName().equals(bundle) && host != null) {
                host!!.runOnUiThread(Runnable { closeView() })
            }
        }
        return true
    }

    override fun clearHistory() {
        // Posted to the WebView's queue so the clear runs on the UI thread after any pending
        // navigation work.
        webView?.post(Runnable {
            webView?.clearHistory()
        })
    }

    override fun onQueryProducts() {
    }

    override fun onRepay(productId: String) {
    }

    override fun supportTSHTask(): Boolean {
        return false
    }

    /**
     * Only on notched screens in portrait does the window fill the screen, and from Android P it
     * also draws into the short-edge cutout; setTopBarHeight then pads the header below the notch.
     */
    fun setDisplayCutout() {
        if (host?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT &&
            NotchScreenUtils.isNotchScreen(
                host!!
            )
        ) {
            val layoutParams = window?.attributes
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams?.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window?.attributes = layoutParams
        }
    }

    /**
     * Returns 0 when there is no host, in landscape, or on screens without a notch; otherwise it
     * returns the notch height.
     */
    open fun getTopHeight(): Int {
        var top = 0
        if (host == null) {
            return 0
        }
        if (NotchScreenUtils.isNotchScreen(host!!)
            && host?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            top = NotchScreenUtils.getNotchScreeHeigth(host!!)
        }
        return top
    }

    fun showWebView() {
        if (webView != null) {
            webView!!.visibility = View.VISIBLE
        }
        if (errorView != null) {
            errorView!!.visibility = View.GONE
        }
    }

    /**
     * Swaps the WebView for the reload panel; showWebView does the reverse.
     */
    fun showErrorView() {
        if (webView != null) {
            webView!!.visibility = View.GONE
        }
        if (errorView != null) {
            errorView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Posted through the WebView so a call from any thread changes the views on the UI thread; it
     * does nothing once the WebView is gone.
     */
    override fun showWebErrorPage() {
        if (webView != null) {
            webView!!.post(Runnable { showErrorView() })
        }
    }

    /**
     * The back button gets the new ripple and the close button a fresh copy from its constant
     * state, so the two views do not share one drawable. A null or unparsable colour leaves both
     * unchanged.
     */
    override fun setRippleColor(hexRgb: String?) {
        if (host == null) {
            return
        }
        host!!.runOnUiThread(Runnable {
            if (hexRgb == null) return@Runnable
            try {
                val back = findViewById<ImageView>(R.id.iv_back_content)
                val close = findViewById<ImageView>(R.id.iv_close)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val rippledDrawable = ContextCompat.getDrawable(
                        context,
                        R.drawable.ops_a_bg_ripple_gray_radius_100
                    ) as RippleDrawable
                    rippledDrawable.setColor(ColorStateList.valueOf(Color.parseColor(hexRgb)))
                    back?.background = rippledDrawable
                    close?.background = rippledDrawable.constantState?.newDrawable()
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "setRippleColor", e)
            }
        })
    }

    /**
     * For the bridge, going back from the page means closing the whole dialog.
     */
    override fun goBack() {
        closeView()
    }

    open fun goBackByJS() {
        LogUtils.d(BaseWebActivity.TAG, "goBackByJS")
        jsHandler?.goBack()
    }

    open fun canGoBack(): Boolean {
        return true
    }

    /**
     * Runs on the host's UI thread so onPreClose's cleanup and events always happen before
     * dismiss(); it does nothing when no host is set.
     */
    override fun closeView() {
        host?.runOnUiThread {
            onPreClose()
            dismiss()
        }
    }


}
