/*
 * Shows the payment success layout with a dismissible tip: tapping the close text hides the whole
 * tip layout, and nothing shows it again while the screen is open.
 */
package com.wellebex.lib.activity.gh;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.med.annotation.inject.BaseActivity;

import org.json.JSONObject;

public class RegisterPaySuccessActivity extends BaseActivity {

	private TextView closeView;

	private RelativeLayout tipLayout;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		addMainView(R.layout.activity_gh_zhifu_success);

		closeView = (TextView) findViewById(R.id.zhifu_success_tip_close);
		tipLayout = (RelativeLayout) findViewById(R.id.tip_layout_close);

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// GONE also frees the tip's space in the layout.
				tipLayout.setVisibility(View.GONE);
			}
		});
	}
}
