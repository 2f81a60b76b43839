/*
 * Shows the tuijian layout with a back link that closes the screen; res is set in loadViewLayout,
 * which must run before findViewById and onClickEvent use it.
 */
package com.norvalor.activity;

import android.view.View;
import android.widget.TextView;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;

public class TuiJianActivity extends BaseActivity {

	private MCResource res;
	
	private  TextView back_text;
	
	@Override
	protected void onClickEvent(View view) {
		if(view.getId() == res.getViewId("back_text")){
			// Finishing returns to whatever screen opened this one.
			finish();
		}
	}

	@Override
	protected void findViewById() {
		back_text =  (TextView) findViewById(res.getViewId("back_text"));
		
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("tuijian"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		back_text.setOnClickListener(this);
	}
	
	
	
}
