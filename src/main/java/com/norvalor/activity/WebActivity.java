/*
 * Loads the web_activity layout, opens the URL passed in the "url" intent extra in its WebView,
 * and closes when the back button is tapped.
 */
package com.norvalor.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;

/**
 *  主页的一些地址的跳转的网页
 *
 */
public class WebActivity extends BaseActivity {

	private MCResource res;
	
	private Button mBtnBack;
	
	
	@Override
	protected void onClickEvent(View view) {
		if(view.getId() == res.getViewId("back")){
			finish();
		}
		
	}

	@Override
	protected void findViewById() {
		mBtnBack = (Button)findViewById(res.getViewId("back"));
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("web_activity"));
		SysApplication.getInstance().addActivity(this);
		// The page starts loading as soon as the layout is set, before findViewById and
		// setListener bind the back button.
		String url = getIntent().getStringExtra("url");
		WebView web = (WebView) findViewById(res.getViewId("webview"));
		web.loadUrl(url);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
	}

	
}
