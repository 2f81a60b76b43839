/*
 * Shows the product_detail_activity layout and registers itself with SysApplication; every other
 * BaseActivity hook is left empty, so the screen binds no views and handles no clicks.
 */
package com.norvalor.activity;

import android.view.View;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;

public class ShopInfoActivity extends BaseActivity {

	private MCResource res;
	
	@Override
	protected void onClickEvent(View view) {
		
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("product_detail_activity"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		
	}

}
