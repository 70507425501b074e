/*
 * Hosts a web page inside an abstract activity with a native header (title, back, close and
 * homepage buttons, a progress bar and an error panel) and lets page script drive that header
 * through a JavaScript bridge. onCreate lays out the window and then calls init, which reads the
 * intent payload, binds the views, creates the bridge handler and configures the WebView clients
 * and user agent. Subclasses supply load, reLoad, homepage, canGoBack and getSessionName. The
 * WebView callbacks, the bridge methods and the click handler all share the view fields and the
 * needClearHistory and closeButtonDefaultBehavior flags, so the back button follows whether the
 * WebView has history. Every close path here runs onPreClose before finish, and onDestroy
 * unregisters listeners and tears down the WebView.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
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
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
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
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.JsonUtils
import com.garbelix.operations.utils.KeyboardStatusDetector
import com.garbelix.operations.utils.KeyboardUtils
import com.garbelix.operations.utils.KeyboardVisibilityListener
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.NotchScreenUtils
import com.garbelix.operations.utils.generateByWebUA
import com.garbelix.operations.utils.saveCookie
import com.garbelix.operations.web.bridge.GPCJavaScriptUIBehaviour
import com.garbelix.photoselector.base.BaseActivity
import com.garbelix.photoselector.util.ImageLoaderHelper
import com.garbelix.photoselector.util.LanguageUtils
import com.garbelix.tsh.base.TSHybridDialogSingleton
import java.util.Locale

/**
 * Acts as the click listener for the header buttons, the listener for keyboardStatusDetector, an
 * EventHub listener for cross-module events, and the UI behaviour object handed to the bridge
 * handler in initJsHandler.
 */
abstract class BaseWebActivity : BaseActivity(), View.OnClickListener, KeyboardVisibilityListener, EventHub.OnEventListener, GPCJavaScriptUIBehaviour {

    /**
     * Holds the intent extra keys read by init and initView, and the two style codes compared in
     * setNavBarButtonStyle.
     */
    companion object {
        val TAG: String = "BaseWebActivity"
        const val KEY_EXIT_BTN_ICON = "EXIT_BTN_ICON"
        const val KEY_BACK_BTN_ICON = "BACK_BTN_ICON"
        const val KEY_HEADER_BACKGROUND_COLOR = "HEADER_BACKGROUND_COLOR"
        const val KEY_PAYLOAD = "KEY_PAYLOAD"
        const val KEY_PARAMS = "PARAMS"
        const val KEY_PAGE_URL_WILL_FORWARDING = "KEY_PAGE_URL_WILL_FORWARDING"
        /**
         * Only "0" is checked: it gives dark #333333 icons. Every other value, including "1" and
         * null, gives white icons.
         */
        const val NAVBAR_BUTTON_STYLE_BLACK = "0"
        const val NAVBAR_BUTTON_STYLE_WHITE = "1"
    }

    open var titleView: TextView? = null
    open var currentURL: String? = null
    open var homepage: ImageView? = null
    open var close: ImageView? = null
    open var back: ImageView? = null
    open var progress: ProgressBar? = null
    open var errorView: RelativeLayout? = null
    open var reloadOp: Button? = null
    open var webView: WebView? = null
    /**
     * Assigned in initJsHandler during init. Reading a lateinit property before that throws
     * UninitializedPropertyAccessException, so any code using it must run after onCreate has
     * reached init.
     */
    lateinit var jsHandler: JavaScriptHandlerImpl

    /**
     * When true, the next close tap is reported to page script instead of finishing the activity.
     * onClick resets it to false after that one tap, so the page must enable it again each time.
     */
    open var closeButtonDefaultBehavior: Boolean = false

    open var keyboardUtils: KeyboardUtils? = null

    /**
     * Set by homepage and reload taps. The next doUpdateVisitedHistory clears the back stack once
     * and resets the flag, so the newly loaded page becomes the start of history.
     */
    open var needClearHistory: Boolean = false

    /**
     * Registered in onPageFinished only for one manufacturer value, and released in onDestroy. It
     * drives onVisibilityChanged.
     */
    open var keyboardStatusDetector: KeyboardStatusDetector = KeyboardStatusDetector()

    /**
     * Filled from the KEY_PAYLOAD extra in init. getProcessingURL adds it to the URL only when it
     * is non-null and non-empty.
     */
    open var payload: HashMap<String, String>? = null
    open var loadingView: View? = null
    open var tvLoadErrorTip: TextView? = null

    /**
     * Wraps the activity and its WebView in the bridge handler and exposes the handler to page
     * script under its JSNameSpace name, on SDK levels above 17 only. It must run after init has
     * bound webView, because webView!! throws if the layout lacks wv_tsh. It must also run before
     * initWebView and initUserAgent, which read jsHandler.
     */
    private fun initJsHandler() {
        LogUtils.d(TAG, "before js handler")
        jsHandler = JavaScriptHandlerImpl(this, webView!!, this, RunningTimeConfiguration.getInstance().isIntentModel)
        if (Build.VERSION.SDK_INT > 17 && null != webView) {
            webView!!.addJavascriptInterface(jsHandler, jsHandler!!.JSNameSpace)
        }
        LogUtils.d(TAG, "after js handler")
    }

    /**
     * Forwards every soft-keyboard visibility change, with its height, to the bridge handler.
     * onDestroy removes this listener.
     */
    private fun initKeyboard() {
        keyboardUtils = KeyboardUtils(this)
        if (keyboardUtils != null) keyboardUtils!!.addOnSoftKeyBoardVisibleListener(object : KeyboardUtils.KeyboardListener {
            override fun onKeyboardVisible(b: Boolean, i: Int) {
                if (jsHandler != null) {
                    jsHandler!!.onKeyboardVisible(b, i)
                }
            }
        })
    }

    /**
     * Sets the layout direction of the whole window: right-to-left only when the current I18N
     * locale equals I18NItem.ARB's locale, left-to-right otherwise. onCreate calls this before
     * setContentView, so the inflated views inherit the direction.
     */
    private fun setDecorViewRTL() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (I18NHelper.getCurrentI18NItem().locale == I18NItem.ARB.locale) {
                if (window != null && window.decorView != null) window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                if (window != null && window.decorView != null) {

                    window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
                }

            }
        }
    }

    /**
     * In the same locale case, mirrors the back icon with scaleX -1 so it points the other way.
     * Otherwise it restores 1. The back field must already be bound, so init calls this after the
     * findViewById calls.
     */
    private fun initRTLUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (I18NHelper.getCurrentI18NItem().locale == I18NItem.ARB.locale) {
                back?.scaleX = -1f
            } else {
                back?.scaleX = 1f
            }
        }
    }

    /**
     * Wraps the base context in the current I18N locale so resources resolve in that language. If
     * building that context throws, it falls back to the unchanged context and logs, so the
     * activity can still start.
     */
    override fun attachBaseContext(newBase: Context?) {
        try {
            super.attachBaseContext(LanguageUtils.attachLanguages(newBase, Locale(I18NHelper.getCurrentI18NItem().locale)))
        } catch (e: Exception) {
            LogUtils.e(TAG, e.message)
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Rebuilds the WebView's default user agent with generateByWebUA. When the bridge handler
     * reports a non-empty bridge value for the user agent, that value is passed as an extra
     * argument.
     */
    private fun initUserAgent() {
        val webSettings = webView!!.settings
        if (jsHandler == null || jsHandler!!.getJSBridgeInUserAgent() == null || jsHandler!!.getJSBridgeInUserAgent().isEmpty()) {
            var userAgent = webSettings.userAgentString
            userAgent = generateByWebUA(this, userAgent)
            webSettings.userAgentString = userAgent
        } else {
            var userAgent = webSettings.userAgentString
            userAgent = generateByWebUA(this, userAgent, jsHandler!!.getJSBridgeInUserAgent())
            webSettings.userAgentString = userAgent
        }
    }

    /**
     * Returns early when the layout has no WebView. JavaScript and DOM storage are turned on, and
     * from API 21 mixed content runs in compatibility mode. The two clients installed below share
     * this activity's fields and flags.
     */
    private fun initWebView() {
        if (webView == null) {
            return
        }
        val settings = webView!!.settings
        settings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= 21) {
            webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // disable webview builtin form manager
        settings.savePassword = false
        settings.domStorageEnabled = true
        settings.saveFormData = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView?.webViewClient = object : WebViewClient() {

            // Clears history only after the new entry has been recorded, so the page just loaded
            // stays as the sole entry and canGoBack turns false, which hides the back button on
            // the next sync.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (needClearHistory) {
                    LogUtils.i(TAG, "doUpdateVisitedHistory clearHistory")
                    needClearHistory = false
                    webView?.clearHistory()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.d(TAG, "SDK_INT:${Build.VERSION.SDK_INT}")
                LogUtils.d(TAG, "shouldOverrideUrlLoading url:$url")
                if(OperationsSDKApplication.isDebug()) {
                    val sourceURI = Uri.parse(url)
                    val debug: String? = sourceURI.getQueryParameter("debug")
                    if(debug.isNullOrEmpty()){
                        val builder = sourceURI.buildUpon()
                        builder.appendQueryParameter("debug", "1")
                        val updatedUrl = builder.build().toString()
                        LogUtils.d(TAG, "shouldOverrideUrlLoading debug url:$updatedUrl")
                        view?.loadUrl(updatedUrl)
                        return true
                    } else {
                        return super.shouldOverrideUrlLoading(view, url)
                    }

                } else {
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            // Records currentURL, asks the bridge handler to check the page's bridge meta, and
            // then calls the subclass hook. Next it persists the URL's cookies under the session
            // name. On SDK 20 and below it also syncs the back button here, because the
            // progress-based sync in onProgressChanged runs only above that level.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.i(TAG, "onPageFinished url:$url")
                currentURL = url
                if (jsHandler != null) {
                    jsHandler!!.checkGPCBridgeMeta()
                }
                this@BaseWebActivity.onPageFinished(url)
                LogUtils.d(TAG, "MODEL:" + Build.MODEL)
                LogUtils.d(TAG, "MANUFACTURER:" + Build.MANUFACTURER)
                // Only when Build.MANUFACTURER equals this exact string does the activity register
                // as listener on keyboardStatusDetector.
                if (TextUtils.equals("OnePlus", Build.MANUFACTURER)) {
                    keyboardStatusDetector.setVisibilityListener(this@BaseWebActivity)
                    keyboardStatusDetector.registerActivity(this@BaseWebActivity)
                }
                // CookieManager.getCookie returns null when no cookie matches the URL, and nothing
                // is saved in that case.
                val cookie = CookieManager.getInstance().getCookie(url)
                if (cookie != null) {
                    LogUtils.d(TAG, "cookie is not null")
                    saveCookie(cookie)
                } else {
                    LogUtils.d(TAG, "cookie is null,please check it.")
                }
                // setNavBarBackButton(false) shows the back icon and the listener makes it
                // tappable. setNavBarBackButton(true) hides it and detaches the listener, so a
                // hidden icon cannot trigger navigation.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH && view != null) {
                    if (view.canGoBack()) {
                        LogUtils.d(TAG, "it.canGoBack()")
                        setNavBarBackButton(false)
                        if (null != back) {
                            back!!.setOnClickListener(this@BaseWebActivity)
                        }
                    } else {
                        LogUtils.d(TAG, "!it.canGoBack()")
                        setNavBarBackButton(true)
                        if (null != back) {
                            back!!.setOnClickListener(null)
                        }
                    }
                }

            }

            // The error code and description are read only on API 23 and up. From API 21, only
            // main-frame failures swap the page for about:blank and show the error panel, so a
            // failed image or script leaves the page alone. Below 21 every reported error shows
            // the panel.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceError) {
                super.onReceivedError(view, request, errorResponse)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e(TAG, "onReceivedError:" + errorResponse.errorCode + ";" + errorResponse.description)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.isForMainFrame) {
                        view.loadUrl("about:blank")
                        showErrorView()
                    }
                } else {
                    view.loadUrl("about:blank")
                    showErrorView()
                }
            }
        }


        // At 100 the progress bar is hidden. Below 100 it is shown and updated. Above SDK 20, once
        // progress passes 70 the back button is synced with WebView history before the page
        // finishes. For example, progress 80 on a page with history shows the back arrow and
        // attaches the click listener.
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    if (progress != null) {
                        progress!!.visibility = View.GONE
                    }
                } else {
                    if (progress != null && progress!!.visibility == View.GONE) {
                        progress!!.visibility = View.VISIBLE
                    }
                    if (progress != null) {
                        progress!!.progress = newProgress
                    }
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && newProgress > 70) {
                    if (view.canGoBack()) {
                        LogUtils.d(TAG, "it.canGoBack()")
                        setNavBarBackButton(false)
                        if (null != back) back!!.setOnClickListener(this@BaseWebActivity)
                    } else {
                        LogUtils.d(TAG, "!it.canGoBack()")
                        setNavBarBackButton(true)
                        if (null != back) back!!.setOnClickListener(null)
                    }
                }
                super.onProgressChanged(view, newProgress)
            }

            // This legacy overload logs only below API 14. Newer releases report console output
            // through the ConsoleMessage overload below, which logs every message.
            override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    LogUtils.d(TAG, "console msg: $message")
                }
                super.onConsoleMessage(message, lineNumber, sourceID)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                LogUtils.d(TAG, "console msg:${consoleMessage?.message()}")
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    /**
     * Posts the clear onto the WebView's message queue so it runs on the UI thread after pending
     * work. It checks webView again inside the block because onDestroy may have set it to null in
     * the meantime.
     */
    override fun clearHistory() {
        if (null == webView) {
            return
        }
        webView!!.post {
            if (webView != null) {
                webView!!.clearHistory()
            }
        }
    }

    /**
     * Paints the header and the status-bar spacer view the same color so they look like one strip.
     * A string that Color.parseColor rejects throws inside the try and is only logged, leaving the
     * old colors.
     */
    override fun setNavBarBackground(hexColor: String?) {
        runOnUiThread {
            try {
                findViewById<RelativeLayout>(R.id.rl_header).setBackgroundColor(Color.parseColor(hexColor))
                findViewById<View>(R.id.view_top_bar).setBackgroundColor(Color.parseColor(hexColor))
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message)
            }
        }

    }

    /**
     * A color string that cannot be parsed is logged and the title keeps its color.
     */
    override fun setTitleColor(hexColor: String?) {
        runOnUiThread {
            try {
                if (titleView != null) titleView!!.setTextColor(Color.parseColor(hexColor))
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message)
            }
        }

    }

    /**
     * runOnUiThread lets callers on any thread change the title view.
     */
    override fun setTitle(title: String?) {
        runOnUiThread { if (titleView != null) titleView!!.text = title }

    }

    /**
     * Tints the back, close and homepage icons with imageTintList. Below API 21 that property is
     * unavailable, so the method returns with no change.
     */
    override fun setNavBarButtonStyle(style: String?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.d(TAG, "setNavBarButtonStyle: Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP")
            return
        }
        if (NAVBAR_BUTTON_STYLE_BLACK == style) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                back?.imageTintList = ColorStateList.valueOf(Color.parseColor("#333333"))
                close?.imageTintList = ColorStateList.valueOf(Color.parseColor("#333333"))
                homepage?.imageTintList = ColorStateList.valueOf(Color.parseColor("#333333"))
            }
        } else {
            back?.imageTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
            close?.imageTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
            homepage?.imageTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * With isClose true, the back icon becomes GONE when the homepage icon is visible, which frees
     * its space for that icon, and INVISIBLE otherwise, which keeps its space. With false it
     * becomes VISIBLE.
     */
    override fun setNavBarBackButton(isClose: Boolean) {
        runOnUiThread {
            if (isClose) {
                if (null != homepage && homepage!!.visibility == View.VISIBLE) {
                    if (null != back) back!!.visibility = View.GONE
                } else {
                    if (null != back) back!!.visibility = View.INVISIBLE
                }
            } else {
                if (null != back) back!!.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Looks up the close icon by id instead of the close field. Hiding makes it INVISIBLE, so it
     * keeps its space, and also makes it unclickable.
     */
    override fun setNavBarCloseButton(hide: Boolean) {
        runOnUiThread {
            val close = findViewById<ImageView>(R.id.iv_close)
            if (hide) {
                close.visibility = View.INVISIBLE
                close.isClickable = false
            } else {
                close.visibility = View.VISIBLE
                close.isClickable = true
            }
        }

    }

    /**
     * Builds one ripple in the given color for back and a second instance from the same constant
     * state for close, so the two views do not share one Drawable object. On any parse or cast
     * failure it only logs.
     */
    override fun setRippleColor(hexColor: String?) {
        runOnUiThread {
            try {
                val back = findViewById<ImageView>(R.id.iv_back_content)
                val close = findViewById<ImageView>(R.id.iv_close)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val rippleDrawableClick = ContextCompat.getDrawable(this, R.drawable.ops_a_bg_ripple_gray_radius_100) as RippleDrawable
                    rippleDrawableClick.setColor(ColorStateList.valueOf(Color.parseColor(hexColor)))
                    back?.background = rippleDrawableClick
                    close?.background = rippleDrawableClick.constantState?.newDrawable()
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message)
            }
        }
    }

    /**
     * Closes the whole activity rather than stepping back in web history. Web history navigation
     * goes through onClick and handleOnBackPressed.
     */
    override fun goBack() {
        closeView()
    }

    /**
     * Runs onPreClose and then finish on the UI thread. The close paths in this class all go
     * through here, so their cleanup and the pre-close event happen before the activity ends.
     */
    override fun closeView() {
        runOnUiThread {
            onPreClose()
            finish()
        }
    }

    /**
     * TextUtils.isEmpty treats null and empty alike. With no configuration, the count and
     * identifier go to the image picker. Otherwise the media picker receives the configuration as
     * well.
     */
    override fun pickupMedia(multipleCount: Int, identifier: String, configuration: String) {
        if (TextUtils.isEmpty(configuration)) {
            if (null != jsHandler) {
                jsHandler!!.openImagePicker(multipleCount, identifier)
            }
        } else {
            if (null != jsHandler) {
                jsHandler!!.openMediaPicker(multipleCount, identifier, configuration)
            }
        }
    }

    /**
     * Keeps the back icon consistent with the rule in setNavBarBackButton. Hiding the homepage
     * icon turns a GONE back icon into INVISIBLE, and showing it turns an INVISIBLE back icon into
     * GONE. A VISIBLE back icon is left unchanged either way. For example, a hidden back icon that
     * is INVISIBLE becomes GONE when the homepage icon appears.
     */
    override fun setHomePageHidden(hide: Boolean) {
        runOnUiThread {
            try {
                if (hide) {
                    if (null != homepage) homepage!!.visibility = View.GONE
                    if (null != back && back!!.visibility == View.GONE) back!!.visibility = View.INVISIBLE
                } else {
                    if (null != homepage) homepage!!.visibility = View.VISIBLE
                    if (null != back && back!!.visibility == View.INVISIBLE) back!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message)
            }
        }

    }

    /**
     * Sets only the flag. Its effect comes on the next close tap in onClick.
     */
    override fun setCloseButtonDefaultBehaviour(enable: Boolean) {
        closeButtonDefaultBehavior = enable
    }

    /**
     * Opens a native panel for one of three recognised link names; null or any other name does
     * nothing. For the first name, RunningTimeConfiguration decides between the dialog singleton
     * and the SDK ticket service. A closePreView of 0 also closes this activity after the panel
     * opens, and any other value keeps it open.
     */
    override fun turnTo(link: String?, closePreView: Int) {
        if (null != link) {
            if ("TSH" == link) {
                if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
                    TSHybridDialogSingleton.get().showPanel(this)
                    if (0 == closePreView) {
                        closeView()
                    }
                } else {
                    OperationsSDK.sharedInstance().ticketService().showPanel(this)
                    if (0 == closePreView) {
                        closeView()
                    }
                }
            } else if ("LiveChat" == link) {
                OperationsSDK.sharedInstance().liveChat().showPanel(this)
                if (0 == closePreView) {
                    closeView()
                }
            } else if ("PrimeMembership" == link) {
                OperationsSDK.sharedInstance().primeMembership().showPanel(this)
                if (0 == closePreView) {
                    closeView()
                }
            }
        }
    }

    override fun supportTSHTask(): Boolean {
        return OperationsSDK.sharedInstance().isSupportTSHSingleTask
    }

    /**
     * When true, back taps and the back key call goBackByJS so page script handles navigation,
     * instead of the WebView stepping through its own history.
     */
    abstract fun canGoBack(): Boolean

    open fun goBackByJS(){
        LogUtils.d(TAG, "goBackByJS")
        jsHandler?.goBack()
    }

    /**
     * Called by the homepage tap after needClearHistory is set and the homepage icon is hidden.
     */
    abstract fun homepage()

    /**
     * Called by the reload button after the error panel has been replaced by the WebView.
     */
    abstract fun reLoad()

    /**
     * Called once at the end of onCreate, after init and setCommonHeader, so getProcessingURL and
     * commonHeaders are ready for it.
     */
    abstract fun load()

    fun scrollToTop(){
        jsHandler?.scrollToTop()
    }

    /**
     * Called from the WebViewClient after currentURL is set and the bridge meta check has run. The
     * default does nothing.
     */
    open fun onPageFinished(url: String?){
        //Nothing
    }

    /**
     * Posting to the WebView's queue shows the panel on the UI thread. Without a WebView it does
     * nothing.
     */
    override fun showWebErrorPage() {
        if (webView == null) {
            return
        }
        webView!!.post { this.showErrorView() }
    }

    /**
     * Close either notifies the page once, if the default-behaviour flag is set, or finishes. Back
     * first brings the WebView forward over any error panel and then navigates through script or
     * WebView history. Homepage and reload both set needClearHistory so their loads start a fresh
     * back stack.
     */
    override fun onClick(v: View?) {
        if (v == close) {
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
            showWebView()
            if (canGoBack()) {
                goBackByJS()
            } else {
                webView?.goBack()
            }
        } else if (v === homepage) {
            LogUtils.d(TAG, "v == homepage")
            // Set before homepage() runs, so the history update triggered by that load is the one
            // that clears the stack.
            needClearHistory = true
            setHomePageHidden(true)

            homepage()
        } else if (reloadOp === v) {
            needClearHistory = true
            showWebView()
            reLoad()
        }
    }

    /**
     * Order matters. The payload is read first, then the views are bound, then the keyboard, RTL,
     * bridge, WebView clients and user agent are set up, and finally parseIntent(true) applies the
     * header extras. Overrides that skip super leave jsHandler uninitialised.
     */
    open fun init() {
        LogUtils.d(TAG, "init start")
        try {
            // From API 33 the typed getSerializableExtra is used; below that, the untyped
            // overload. If reading or casting the extra throws, the error is logged and payload
            // stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val hashMapSerializableExtra = intent.getSerializableExtra(KEY_PAYLOAD, HashMap<String, String>()::class.java)
                if (hashMapSerializableExtra is HashMap<*, *>) {
                    payload = hashMapSerializableExtra as HashMap<String, String>
                }
            } else {
                @Suppress("DEPRECATION")
                val hashMapSerializableExtra = intent.getSerializableExtra(KEY_PAYLOAD)
                if (null != hashMapSerializableExtra) {
                    payload = hashMapSerializableExtra as HashMap<String, String>
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, e.message)
        }
        webView = findViewById(R.id.wv_tsh)
        progress = findViewById(R.id.pb_web_content_load_progress)
        errorView = findViewById(R.id.rl_load_error)
        if (null != errorView) errorView!!.visibility = View.GONE
        reloadOp = findViewById(R.id.bt_reload)
        reloadOp?.text = I18NHelper.getString("ops_a_reload")
        reloadOp?.setOnClickListener(this)
        close = findViewById(R.id.iv_close)
        close?.setOnClickListener(this)
        back = findViewById(R.id.iv_back_content)
        back?.setOnClickListener(this)
        // Back starts INVISIBLE and homepage starts GONE. WebView callbacks reveal back once there
        // is history, and homepage appears only through setHomePageHidden(false).
        back?.visibility = View.INVISIBLE
        homepage = findViewById(R.id.iv_homepage)
        homepage?.setOnClickListener(this)
        homepage?.visibility = View.GONE
        loadingView = findViewById(R.id.rl_loading)
        titleView = findViewById(R.id.tv_title)
        tvLoadErrorTip = findViewById(R.id.tv_load_error_tip)
        tvLoadErrorTip?.text = I18NHelper.getString("ops_a_load_failed")
        ImageLoaderHelper.initImageLoader(this)


        AndroidBug5497Workaround.assistActivity(this)
        initKeyboard()
        initRTLUI()
        initJsHandler()
        initWebView()
        initUserAgent()
        parseIntent(true, intent)
        LogUtils.d(TAG, "init end")
    }

    /**
     * Back and close icon resource IDs replace the layout's icons only when non-zero; a missing
     * extra reads as 0. A missing or empty header color falls back to #333333 and is applied to
     * the header and the top-bar spacer. From API 21 the buttons get ripple backgrounds, and the
     * reload button's ripple has its first layer filled with the header color.
     */
    open fun initView(intent: Intent?) {
        val ivBackContent = findViewById<ImageView>(R.id.iv_back_content)
        val ivBackContentResID = intent?.getIntExtra(KEY_BACK_BTN_ICON, 0) ?: 0
        if (ivBackContentResID != 0) {
            ivBackContent.setImageResource(ivBackContentResID)
        }
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        val ivCloseResID = intent?.getIntExtra(KEY_EXIT_BTN_ICON, 0) ?: 0
        if (ivCloseResID != 0) {
            ivClose.setImageResource(ivCloseResID)
        }
        val header = findViewById<RelativeLayout>(R.id.rl_header)
        var colorString = intent?.getStringExtra(KEY_HEADER_BACKGROUND_COLOR)
        if (colorString.isNullOrEmpty()) {
            colorString = "#333333"
        }
        header.setBackgroundColor(Color.parseColor(colorString))
        findViewById<View>(R.id.view_top_bar).setBackgroundColor(Color.parseColor(colorString))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivBackContent?.background = ContextCompat.getDrawable(this, R.drawable.ops_a_bg_ripple_gray_radius_100)
            ivClose?.background = ContextCompat.getDrawable(this, R.drawable.ops_a_bg_ripple_gray_radius_100)
            // The first layer is cast to GradientDrawable, so this relies on how the
            // ops_a_bg_ripple_gray resource is built.
            val rippleDrawableClick = ContextCompat.getDrawable(this, R.drawable.ops_a_bg_ripple_gray) as RippleDrawable
            if ((rippleDrawableClick.numberOfLayers > 0)) {
                (rippleDrawableClick.getDrawable(0) as GradientDrawable).setColor(ColorStateList.valueOf(Color.parseColor(colorString)))
            }
            reloadOp?.background = rippleDrawableClick //Use RippleDrawable to display Press effect.
        }
    }


    /**
     * init is true only on the call from init, which applies the header customisation. onNewIntent
     * passes false, so the base class does not restyle the header again. Subclasses can override
     * this to read their own extras in both cases.
     */
    open fun parseIntent(init: Boolean, intent: Intent?) {
        if (init) initView(intent)
    }

    /**
     * The new intent reaches parseIntent with init false, so only subclass handling runs.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        parseIntent(false, intent)
    }

    /**
     * Clears the upload manager, tells the bridge that the page is disappearing, and broadcasts
     * ACTION_MODULE_PRE_CLOSE with the module name so other components can react before finish.
     */
    open fun onPreClose() {
        UploadFileManager.sharedInstance().clear()

        if (null != jsHandler) {
            jsHandler!!.disappear()
        }
        EventHub.postEvent("ACTION_MODULE_PRE_CLOSE", getModuleName())
    }

    fun getProcessingURL(url: String): String {
        val uriBuilder = Uri.parse(url).buildUpon()
        if (!payload.isNullOrEmpty()) {
            LogUtils.d(TAG, "payload:$payload")
            uriBuilder.appendQueryParameter("payload", JsonUtils.map2JsonString(payload))
        }
        val jsVersionInQueries = jsHandler?.jSBridgeInQueries
        if (!jsVersionInQueries.isNullOrEmpty()) {
            LogUtils.d(TAG, "jsVersionInQueries:$jsVersionInQueries")
            // expected in the form "key=value"
            val query = jsVersionInQueries.split("=")
            if (query.size == 2) {
                uriBuilder.appendQueryParameter(query[0], query[1])
            }
        }
        val processingUrl = uriBuilder.build().toString()
        LogUtils.d(TAG, "processingUrl:$processingUrl")
        return processingUrl
    }


    /**
     * The WebView and the error panel are kept mutually exclusive: showing one hides the other.
     */
    open fun showErrorView() {
        if (webView != null) {
            webView!!.visibility = View.GONE
        }
        if (errorView != null) {
            errorView!!.visibility = View.VISIBLE
        }
    }

    open fun showWebView() {
        if (webView != null) {
            webView!!.visibility = View.VISIBLE
        }
        if (errorView != null) {
            errorView!!.visibility = View.GONE
        }
    }

    /**
     * The layout direction is set before setContentView so inflated views inherit it. The window
     * flags and top-bar height are set after the content exists. setCommonHeader runs after init
     * has created the bridge and before load uses the headers. The event registrations here are
     * undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "onCreate")
        setDecorViewRTL()
        setContentView(R.layout.ops_a_activity_web)
        setSystemUiVisibility()
        setTransparentForWindow(this)
        setTopBarHeight()
        init()
        setCommonHeader()
        load()
        EventHub.register("ACTION_TSH_NOTIFICATION", this)
        EventHub.register("ACTION_PANEL_CLOSE", this)
    }

    /**
     * Releases the keyboard listeners, unregisters both events and notifies the bridge handler
     * before the WebView is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(TAG, "onDestroy")
        if (keyboardUtils != null) keyboardUtils!!.removeOnSoftKeyBoardVisibleListener()
        keyboardStatusDetector.destory()
        EventHub.unRegister("ACTION_TSH_NOTIFICATION", this)
        EventHub.unRegister("ACTION_PANEL_CLOSE", this)
        jsHandler!!.onDestroy()

        // The WebView is sent to about:blank so the page stops running, then destroyed, and the
        // reference is dropped. Callbacks that check webView for null become no-ops after this.
        if (webView != null) {
            webView!!.loadUrl("about:blank")
            (webView!!.parent as? ViewGroup)?.removeView(webView)
            webView!!.destroy()
        }
        webView = null
    }

    /**
     * Forwards permission results to the bridge handler so it can handle them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (jsHandler != null) {
            jsHandler!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Forwards activity results, such as picker results, to the bridge handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (jsHandler != null) jsHandler!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Tries three steps in order: script back when the WebView has history and the subclass
     * reports canGoBack, then WebView history, then closing. It always returns true, so the back
     * event is always consumed here.
     */
    override fun handleOnBackPressed(): Boolean {
        if (webView != null && webView!!.canGoBack()  && canGoBack()) {
            goBackByJS()
            return true
        }
        if (webView != null && webView!!.canGoBack()) {
            showWebView()
            webView?.goBack()
            return true
        }
        closeView()
        return true
    }

    /**
     * Copies the bridge's header map into commonHeaders, overwriting existing keys. It does
     * nothing when the bridge returns no map.
     */
    open fun setCommonHeader() {
        if (jsHandler != null && jsHandler!!.jSBridgeInHeaders != null) {
            commonHeaders.putAll(jsHandler!!.jSBridgeInHeaders!!)
        }
    }


    /**
     * Initialised at construction, before onCreate, so setCommonHeader can fill it even though it
     * is declared below.
     */
    open val commonHeaders = HashMap<String, String>()

    /**
     * NotchScreenUtils returns -1 when there is no notch height. In that case the status bar
     * height is used; otherwise the notch height is.
     */
    open fun getTopHeight(): Int {
        val height: Int
        val notchScreenHeight = NotchScreenUtils.getNotchScreeHeigth(this)
        if (-1 != notchScreenHeight) {
            height = notchScreenHeight
        } else {
            height = NotchScreenUtils.getStatusBarHeight(this)
        }
        return height
    }

    /**
     * Sizes the spacer view above the header to the status bar or notch height, so the header sits
     * below the transparent status bar set in setTransparentForWindow.
     */
    fun setTopBarHeight() {
        val topBar = findViewById<View>(R.id.view_top_bar)
        val layoutParams = topBar.layoutParams
        layoutParams.height = getTopHeight()
        topBar.layoutParams = layoutParams
    }

    /**
     * On adaptive notch screens, content is laid out behind the status bar. setTopBarHeight then
     * keeps the header clear of it.
     */
    fun setSystemUiVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (NotchScreenUtils.isAdaptiveNotchScreen()) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * From API 21 the status bar color is made transparent. On API 19 and 20 the translucent
     * status flag is used. Below 19 the window is unchanged.
     */
    open fun setTransparentForWindow(activity: Activity) {
        LogUtils.d(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT)
        if (Build.VERSION.SDK_INT >= 21) {
            activity.window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }


    /**
     * Replaces only the top padding with the status bar or notch height; the other sides are kept.
     */
    open fun setViewPaddingTop(view: View) {
        view.setPadding(view.paddingLeft, getTopHeight(), view.paddingRight, view.paddingBottom)
    }

    /**
     * Stores the cookie under the subclass session name. The three-argument call resolves to the
     * imported top-level saveCookie, not to this method.
     */
    open fun saveCookie(cookie: String) {
        saveCookie(this@BaseWebActivity.applicationContext, getSessionName(), cookie)
    }

    abstract fun getSessionName(): String

    /**
     * A value of 0 or at least 100 hides the bar. Values from 1 to 99 show it and set its value;
     * for example, 45 shows the bar at 45.
     */
    override fun onProgress(progress: Int) {
        runOnUiThread {
            if (progress == 0 || progress >= 100) {
                if (this@BaseWebActivity.progress != null) {
                    this@BaseWebActivity.progress!!.visibility = View.GONE
                }
            } else {
                if (this@BaseWebActivity.progress != null) {
                    this@BaseWebActivity.progress!!.visibility = View.VISIBLE
                }
                if (this@BaseWebActivity.progress != null) {
                    this@BaseWebActivity.progress!!.progress = progress
                }
            }
        }
    }

    /**
     * On hide, the root view goes back to full size and isFirstShowIme becomes false. On show, the
     * root gets a bottom margin of imeHeight, but only after a hide has happened and only if the
     * root still reaches rootViewHeight. For example, a bottom at 2000 equal to rootViewHeight
     * with imeHeight 800 gives a margin of 800. The first show after creation is skipped.
     */
    override fun onVisibilityChanged(b: Boolean, rootViewHeight: Int, imeHeight: Int) {
        LogUtils.d(TAG, "onVisibilityChanged:$b")
        if (!b) {
            isFirstShowIme = false
            val params: ViewGroup.MarginLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            findRootView().layoutParams = params
        } else {
            LogUtils.d(TAG, "findRootView().bottom:" + findRootView().bottom)
            LogUtils.d(TAG, "findRootView().rootViewHeight:$rootViewHeight")
            LogUtils.d(TAG, "findRootView().imeHeight:$imeHeight")
            if (!isFirstShowIme) if (findRootView().bottom == rootViewHeight) {
                LogUtils.d(TAG, "findRootView().newBottom:" + (findRootView().bottom - imeHeight))
                val params: ViewGroup.MarginLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                params.setMargins(0, 0, 0, imeHeight)
                findRootView().layoutParams = params
            }
        }

    }

    /**
     * Starts true and is cleared on the first keyboard hide. After that, keyboard shows adjust the
     * root margin.
     */
    open var isFirstShowIme = true

    open fun findRootView(): RelativeLayout {
        return findViewById<View>(R.id.rl_root_content_view) as RelativeLayout
    }

    /**
     * A notification event is forwarded to the bridge on the UI thread. A panel-close event closes
     * this activity only when its data equals this module's name. It returns true when an event is
     * handled and false for anything else.
     */
    override fun onReceive(event: String, data: String?): Boolean {
        LogUtils.i(TAG, "onReceive Event:$event")
        if ("ACTION_TSH_NOTIFICATION" == event) {
            runOnUiThread {
                if (jsHandler != null) {
                    jsHandler!!.newConfirmReply(data)
                }
            }
            return true
        } else if ("ACTION_PANEL_CLOSE" == event && getModuleName() == data) {
            runOnUiThread { closeView() }
            return true
        }
        return false
    }

    override fun onQueryProducts() {
        // Stub
    }

    override fun onRepay(productId: String) {
        // Stub
    }

    override fun openRepaymentDialog(msg: String?) {
        // Stub
    }
}
