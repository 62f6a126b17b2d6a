/*
 * Shows one report entry as a web page: fillData reads a url from the passed JSON, syncs cookies
 * for it, turns on JavaScript and loads it into the WebView that initView looks up. fillData
 * dereferences the webview field, so it relies on initView having assigned it, and the loading
 * dialog shown in initView is closed when a page finishes loading.
 */
package com.wellebex.lib.activity.report;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * 检查项详情
 */
public class MyCheckReportItemActivity extends BaseActivity2 implements View.OnClickListener {

    private String url;

    private WebView webview;

    private ProgressDialog progressBar;

    @Override
    protected void fillData(JSONObject data) {
        url = JsonUtils.getStr(data, "url");
        // A null or empty url skips loading, so nothing here triggers onPageFinished and the
        // dialog stays up until the user cancels it.
        if (url != null && !"".equals(url)) {
        	// Cookies are synced before loadUrl so that the first request for the page already
        	// carries them.
        	AppConfig.synCookies(this, url);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.loadUrl(url);
        }
    }

    @Override
    protected void initView() {
        addMainView(R.layout.activity_mycheckreportitem);
        webview = (WebView) findViewById(R.id.report_webview);
        
        
        progressBar = ProgressDialog.show(MyCheckReportItemActivity.this, "", "Loading...");
        progressBar.setCancelable(true);
        
        webview.setWebViewClient(new WebViewClient() {  
				
            @Override   
            public boolean shouldOverrideUrlLoading(WebView view, String url) {   
                // Loading the link in the same view and returning true keeps all navigation inside
                // this WebView.
                view.loadUrl(url);   
                return true;   
            }  
          
            // Dismissal is guarded by isShowing, so later page loads (redirects, followed links)
            // do nothing here.
            public void onPageFinished(WebView view, String url) {
            	if (progressBar.isShowing()) {  
	                progressBar.dismiss();  
	            } 
            }
        });

       
    }

}
