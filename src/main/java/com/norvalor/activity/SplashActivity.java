/*
 * Splash screen that shows the splash layout, fades it in on the UI thread and waits on a
 * background thread, then opens HomeActivity and closes itself.
 */
package com.norvalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;

/**
 * 闪屏页
 *
 */
public class SplashActivity extends Activity {
	
	private MCResource res;
	private RelativeLayout rl_splash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("splash"));
		SysApplication.getInstance().addActivity(this);
		rl_splash = (RelativeLayout) findViewById(res.getViewId("rl_splash"));
		// A worker thread keeps the four-second wait off the UI thread.
		new Thread(new Taskk()).start();//加载闪屏页面
	}


	private class Taskk implements Runnable{
		@Override
		public void run() {
			// If the sleep is interrupted, control skips loadMainUI and the splash stays open.
			try {
				// 对闪屏页面设置动画效果
				AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
				aa.setDuration(1000);
				// View calls belong on the UI thread, so the fade from 0.2 to full opacity is
				// posted there; it lasts 1000 ms of the 4000 ms wait.
				runOnUiThread(() -> rl_splash.startAnimation(aa));
				Thread.sleep(4000);
				@SuppressWarnings("unused")
				long start = System.currentTimeMillis();
				loadMainUI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void loadMainUI() {
		Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
        // finish() drops the splash so Back from HomeActivity does not return to it.
        finish();
	}
	
}
