/*
 * Shows a fee detail page in a WebView. fillData builds the page address from the hospital server
 * URL, the fees API path, a hospital id and the query values t, c and n, then syncs cookies and
 * loads it with JavaScript on. It depends on initView having run first, because the WebView and
 * progress dialog are only assigned there.
 */
package com.wellebex.lib.activity.free;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.lib.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medutilities.JsonUtils;

import org.json.JSONObject;

public class FreeDetailActivity extends BaseActivity2 implements View.OnClickListener {
	private WebView webview;
	private ProgressDialog progressBar;

	@Override
	protected void fillData(JSONObject jsonData) {
		int freeType=JsonUtils.getInt(jsonData, "freeType");
		String strURL="";
		String hostURL=UrlConfig.getHospitalServerUrl(this);
		String hid=JsonUtils.getStr(jsonData, "hid");
		// When the data carries no hid, the hospital ID from app config is used instead.
		if(hid==null){
			hid=AppConfig.getHospitalID(this);			
		}
		
		// Outpatient (3) and inpatient (4) build the same address. For example, t=0, c=R1 and n=Li
		// end in "content.html/?t=0&c=R1&n=Li".
		if(freeType==3){//门诊费用
			strURL=hostURL+UrlConfig.getApiUrl(this, "fees")
					+"/hospitals/"+hid+"/patient/fees/content.html/?t="+JsonUtils.getInt(jsonData, "t")+
					"&c="+JsonUtils.getStr(jsonData, "c")+"&n="+JsonUtils.getStr(jsonData, "n");
		}else if(freeType==4){//住院费用
			strURL=hostURL+UrlConfig.getApiUrl(this, "fees")
					+"/hospitals/"+hid+"/patient/fees/content.html/?t="+JsonUtils.getInt(jsonData, "t")+
					"&c="+JsonUtils.getStr(jsonData, "c")+"&n="+JsonUtils.getStr(jsonData, "n");
		}
		// Cookies are synced for this address before loadUrl, so the first request already carries
		// them.
		AppConfig.synCookies(this, strURL);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(strURL);
	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_freedetail);
		webview = (WebView) findViewById(R.id.fee_webview);
		// The dialog opens as soon as the view is built. Since it is cancelable, the user can
		// dismiss it before loading ends.
		progressBar = ProgressDialog.show(this, "", "Loading...");
		progressBar.setCancelable(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}
		});
	}
}
