/*
 * Shows a screen built in code: a vertical layout with an Exit button above a WebView that loads a
 * fixed page with JavaScript turned off. Load errors are shown as a short toast, and Exit removes
 * both views and finishes the activity.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MainActivity extends Activity{
	MainActivity mContext = null;
	WebView mWebview;
	Button bButton;
	LinearLayout linearLayout;
	LinearLayout.LayoutParams layoutParamsButton;
	LinearLayout.LayoutParams layoutParams;
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		layoutParamsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		bButton = new Button(mContext);
		bButton.setText("Exit");
		
		bButton.setLayoutParams(layoutParamsButton);
		
		linearLayout.addView(bButton);
		
		
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		mWebview = new WebView(mContext);
		mWebview.setLayoutParams(layoutParams);

		linearLayout.addView(mWebview);

		// JavaScript stays off, so the loaded page runs no scripts.
		mWebview.getSettings().setJavaScriptEnabled(false);

		final Activity activity = mContext;
		// Only onReceivedError is overridden, showing the error description as a short toast.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
			}
		});

		mWebview.loadUrl("http://www.google.com");


		// The layout is set as the content view after both children and the page load are set up.
		setContentView(linearLayout);
		
		bButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Exit removes both views and finishes the activity.
				linearLayout.removeView(mWebview);
				linearLayout.removeView(bButton);
				mContext.finish();
				
				
			}
		});
	}

	 
	
}
