/*
 * Shows the passport page in a CommonWebViewLayout and sets the activity result from what the page
 * does. onCreate reads the params proxy from the Intent before anything else uses it. It then
 * builds the web view with the proxy's user agent, forms the entry URL from the account base URL
 * and scenario, and loads it with the proxy's headers. A navigation to the "/embed/result"
 * callback is parsed into success or failure, and then the activity finishes. Load errors on the
 * embedded login page, the close button, and a back press with no web history also finish with a
 * result.
 */
package com.syvitia.support.v2.sdk.account.passport.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvitia.support.util.R;
import com.syvitia.support.v2.sdk.GPCBaseActivity;
import com.syvitia.support.v2.sdk.account.passport.GPCPassportLoginManager;
import com.syvitia.support.v2.sdk.account.passport.bean.GPCScenario;
import com.syvitia.support.v2.sdk.i18n.GPCI18NHelper;
import com.syvitia.support.v2.sdk.i18n.GPCI18NItem;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.modules.matcher.IURLMatcher;
import com.syvitia.support.v2.sdk.utils.webview.CommonWebViewLayout;
import com.syvitia.support.v2.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Hosts the passport login or binding page. Results are 16897 (callback success), 16898 (callback
 * error, or a load error with code 114107) and 16899 (closed by the user).
 */
public class GPCPassportWebViewActivity extends GPCBaseActivity {
    private final static String TAG = "GPCPassportWebViewActivity";

    private CommonWebViewLayout commonWebViewLayout;
    private RelativeLayout root;

    /**
     * Query keys of the result callback URL:
     * code -> result code (string),
     * msg -> message (string),
     * token -> token (string),
     * is_new_user -> "1" if the account was newly created
     */
    public static final String QUERY_CODE = "code";
    public static final String QUERY_MSG = "msg";
    public static final String QUERY_TOKEN = "token";
    public static final String IS_NEW_USER = "is_new_user";

    public static final int TRUE = 1;
    public static final int FALSE = 0;


    public static final String SUCCESS_CODE = "0";

    private static final String PASSPORT_PARAMS_PROXY = "passportParamsProxy";
    private IGPCPassportParamsProxy passportParamsProxy;
    private IURLMatcher matcher;

    /**
     * The proxy is stored as a serializable extra, and the caller gets the result in
     * onActivityResult with this requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, IGPCPassportParamsProxy passportParamsProxy){
        Intent intent = new Intent(activity,GPCPassportWebViewActivity.class);
        intent.putExtra(PASSPORT_PARAMS_PROXY,passportParamsProxy);
        activity.startActivityForResult(intent,requestCode);
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before any content is added, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the Arabic locale gets right-to-left layout. Every other locale is forced
            // left-to-right, and the whole block is skipped below API 17.
            if(GPCI18NHelper.getCurrentI18NItem().getLocale().equals(GPCI18NItem.ARB.getLocale()) ){
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }else{
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        setContentView(R.layout.gpc_a_misc_activity_passport_webview);
		// The user agent provider, header color and entry URL below all depend on this read.
		passportParamsProxy = (IGPCPassportParamsProxy)getIntent().getSerializableExtra(PASSPORT_PARAMS_PROXY);
        //load url
		matcher = ModulesManagerInSupport.getLocalConfigManager().getWebUrlForLMSeparateCN("account");

        commonWebViewLayout = new CommonWebViewLayout(context, new CommonWebViewLayout.WebViewProvider(){

            @Override
            public String getUserAgent() {
                return GPCPassportWebViewActivity.this.passportParamsProxy.getUserAgent();
            }

            @Override
            public String getJsName() {
                return "gpc";
            }
        });
        if(passportParamsProxy.getIsForAudting()){
            // Color.parseColor throws IllegalArgumentException for an unrecognized string, so
            // auditing mode needs a valid color here.
            commonWebViewLayout.setHeaderViewBackgroundColor(Color.parseColor(passportParamsProxy.getHeaderBackground()));
        }
        root = findViewById(R.id.rl_content);
        root.addView(commonWebViewLayout);
        commonWebViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState(){

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Both error callbacks go through onRequestError, which ignores errors from any
                // URL except the embedded login page.
                onRequestError(request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                onRequestError(request);
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(TAG,url);
                // Any URL containing "/embed/result" ends the activity, even with no query. In
                // that case no result is set here before finish.
                if(url.contains("/embed/result")){//callback url
                    URI uri =  URI.create(url);
                    //code=rSs&msg=Bv8&token=vDy
                    String query = uri.getRawQuery();
                    if(query != null){
                        // getRawQuery keeps the query encoded, so each key and value is decoded
                        // only after splitting.
                        String[] kvs = query.split("&");

                        try{
                            String code = "";
                            String msg = "";
                            String token = "";
                            // Missing keys keep these defaults. A missing code is "" and so counts
                            // as failure, and a missing is_new_user counts as not new.
                            String isNewUser = String.valueOf(FALSE);

                            // Later duplicate keys overwrite earlier ones, and unknown keys are
                            // ignored. For example, "code=0&token=a%2Bb&is_new_user=1" gives code
                            // "0", token "a+b" and isNewUser "1", which is reported as a success
                            // for a new user.
                            for (String kv : kvs) {
                                // A pair without "=" is skipped.
                                int sperator = kv.indexOf("=");
                                if (sperator < 0) {
                                    continue;
                                }
                                String k = decodeQueryPart(kv.substring(0, sperator));
                                String v = decodeQueryPart(kv.substring(sperator + 1));
                                if (QUERY_CODE.equals(k)) {
                                    code = v;
                                } else if (QUERY_MSG.equals(k)) {
                                    msg = v;
                                } else if (QUERY_TOKEN.equals(k)) {
                                    token = v;
                                } else if (IS_NEW_USER.equals(k)) {
                                    isNewUser = v;
                                }
                            }

                            if (SUCCESS_CODE.equals(code)) {
                                // Only the exact code "0" is a success, and the new-user flag is
                                // true only when the value is exactly "1".
                                setResult(GPCPassportLoginManager.RESULT_CODE_SUCEESS, code, msg, token, TextUtils.equals(String.valueOf(TRUE),isNewUser));
                            } else {//Error Code
                                //If there is any error when login, force finish the activity.
                                setResult(GPCPassportLoginManager.RESULT_CODE_FAILED, code, msg, token, false);
                            }
                        }catch (Exception e){
                            // A malformed percent sequence makes URLDecoder throw
                            // IllegalArgumentException, which lands here and reports failure with
                            // code "114101".
                            LogUtils.e(TAG,"",e);
                            setResult(GPCPassportLoginManager.RESULT_CODE_FAILED,"114101","","",false);
                        }
                    }
                    finish();
                }
            }

            @Override
            public void closeButtonClickListener() {
                // Closing reports a cancel with empty code and token.
                setResult(GPCPassportLoginManager.RESULT_CODE_CANCEL, "", "", "", false);
                finish();
            }
        });

		// Login uses a second template that adds for_audting as 1 or 0, for example base +
		// "/embed/entry?scenario=sign_in&for_audting=0". Binding fills in "bind". Any other
		// scenario is only logged, and the template is loaded as it stands.
		String entry_url = matcher.URL()+"/embed/" + "entry?scenario=%s";
        if (GPCScenario.PassportScenarioLogin.getScenario() == passportParamsProxy.getScenario()) {
            entry_url = matcher.URL()+"/embed/" + "entry?scenario=%s&for_audting=%d";
            entry_url = String.format(Locale.US, entry_url, "sign_in", passportParamsProxy.getIsForAudting()?TRUE:FALSE);
        } else if(GPCScenario.PassportScenarioBinding.getScenario() == passportParamsProxy.getScenario()) {
            entry_url = String.format(Locale.US, entry_url, "bind");
        }else {
            LogUtils.e(TAG,"unknown scenario:"+passportParamsProxy.getScenario());
        }

        Map<String, String> headers = passportParamsProxy.getHeaders(entry_url);
        // Proxy header keys are lowercased first. The common web view headers are then added with
        // their keys unchanged, so they replace any lowercase key that is equal.
        Map<String,String> headersLowerKey = new HashMap<>(headers.size());
        for(String k:headers.keySet()){
            headersLowerKey.put(k.toLowerCase(Locale.US),headers.get(k));
        }
        Map<String, String> commonWebViewRequestHeaders = passportParamsProxy.getCommonWebViewRequestHeaders();
        if(commonWebViewRequestHeaders != null){
            headersLowerKey.putAll(commonWebViewRequestHeaders);
        }
        commonWebViewLayout.loadUrl(entry_url,headersLowerKey);
    }

	private void onRequestError(WebResourceRequest request) {
        if (isIgnoreReceivedErrorByRequest(request)) {
            // Only errors of the embedded login page are handled.
            return;
        }
        // Only an error on the embedded login page reaches here, and it ends the activity with
        // code "114107".
        setResult(GPCPassportLoginManager.RESULT_CODE_FAILED,"114107","","",false);
        finish();
    }

	private boolean isIgnoreReceivedErrorByRequest(WebResourceRequest request) {
        // WebResourceRequest exists only from API 21, so older devices ignore all errors. An empty
        // URL, or any URL without "embed/login/index", is also ignored, so errors on other pages
        // do not close the page.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || TextUtils.isEmpty(request.getUrl().toString())
                || !request.getUrl().toString().contains("embed/login/index");
    }

	/**
	 * For example, "a+b%20c" decodes to "a+b c". A plain URLDecoder would turn the '+' into a
	 * space.
	 */
	private static String decodeQueryPart(String s) throws UnsupportedEncodingException {
        // Like URI.getQuery, a literal '+' stays '+'.
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

	/**
	 * Only code, token and the new-user flag go into the result extras, and msg is not stored.
	 */
	private void setResult(int resultCode, String code, String msg, String token, boolean isAccountNewlyCreated) {
        final Intent res = new Intent();
        res.putExtra("KEY_EXCEPTION_CODE", code);
        res.putExtra("PASSPORT_TOKEN", token);
        res.putExtra("GPC_PASSPORT_IS_NEW_USER",isAccountNewlyCreated);
        setResult(resultCode,res);
    }

    @Override
    protected boolean handleOnBackPressed() {
        // Back first walks the web history. Only at its start does it cancel and finish, and both
        // branches report the press as handled.
        if(commonWebViewLayout.getWebView().canGoBack()){
            commonWebViewLayout.getWebView().goBack();
        }else{
            setResult(GPCPassportLoginManager.RESULT_CODE_CANCEL, "", "", "", false);
            finish();
        }
        return true;
    }
}
