package com.garbelix.operations.web.bridge

/**
 * What a page may ask of the screen that shows it, through the JS bridges.
 */
interface GPCJavaScriptUIBehaviour {
    /** The module the screen belongs to: "TSH", "LiveChat", "PrimeMembership", ... */
    fun getModuleName(): String
    fun setTitle(title: String?)
    fun setTitleColor(hexColor: String?)
    fun setNavBarBackground(hexColor: String?)
    fun setNavBarButtonStyle(style: String?)
    fun setNavBarBackButton(isClose: Boolean)
    fun setNavBarCloseButton(hide: Boolean)
    fun setRippleColor(hexColor: String?)
    fun setHomePageHidden(hide: Boolean)
    fun setCloseButtonDefaultBehaviour(enable: Boolean)
    fun clearHistory()
    fun goBack()
    fun closeView()
    fun showWebErrorPage()
    fun onProgress(progress: Int)
    fun pickupMedia(multipleCount: Int, identifier: String, configuration: String)
    fun turnTo(link: String?, closePreView: Int)
    fun supportTSHTask(): Boolean
    fun onQueryProducts()
    fun onRepay(productId: String)
    fun openRepaymentDialog(msg: String?)
}
