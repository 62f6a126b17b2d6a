/*
 * Opens a satisfaction survey page for a patient in a WebView. renderContentView reads the patient
 * from the data string in the passed JSON, then builds the survey URL from the hospital server
 * base, the survey API path, the hospital ID, a fixed template code, the user ID and the patient
 * ID. It syncs cookies for that URL and loads it, and a cancelable loading dialog is closed when a
 * page finishes.
 */
package com.wellebex.lib.activity.satisfaction;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.lib.R;
import com.wellebex.med.annotation.inject.BaseActivity;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.object.PatientData;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度调查
 */
public class SatisfactionActivity extends BaseActivity {
    
	private WebView webview;
    private ProgressDialog progressBar;
	
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		addMainView(R.layout.activity_mycheckreportitem);
		webview = (WebView) findViewById(R.id.report_webview);
		
		// The "data" entry holds the patient as JSON text rather than as a nested object.
		String dataStr = JsonUtils.getStr(json, "data");
        PatientData pd = null;
        // If that text is not valid JSON, the error is only logged and pd stays null, so building
        // the URL below throws.
        try {
            JSONObject data = new JSONObject(dataStr);
            pd = new PatientData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
        String base = UrlConfig.getHospitalServerUrl(this);
        UrlConfig.getApiUrl(this, "hos");
		String h = AppConfig.getHospitalID(this);
		
		//满意度调查Url：base + survey接口/hospitals/{hospitalId}/templates/{templateCode}/content.html
		String url = base + UrlConfig.getApiUrl(this, "survey") + "/hospitals/" + h + "/templates/8a22b37c4b4e0080014b57591b73027a/content.html?u="
							+ UserManager.getUserId(mThis) + "&p=" + pd.getId();
		
		// Cookies are synced before loadUrl so the survey request carries the user's session.
		AppConfig.synCookies(this, url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
        
        progressBar = ProgressDialog.show(SatisfactionActivity.this, "", "Loading...");
        progressBar.setCancelable(true);
        
        webview.setWebViewClient(new WebViewClient() {    
          
            @Override   
            public boolean shouldOverrideUrlLoading(WebView view, String url) {   
                // Links open inside this WebView instead of an external browser.
                view.loadUrl(url);   
                return true;   
            }  
          
            // Guarded by isShowing, so later page loads after the first do not try to close the
            // dialog again.
            public void onPageFinished(WebView view, String url) {
            	if (progressBar.isShowing()) {  
	                progressBar.dismiss(); 
            	} 
            }
        });
	}

}
