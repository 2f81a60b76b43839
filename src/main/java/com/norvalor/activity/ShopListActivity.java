/*
 * Search-result screen that loads the search_result layout, binds a back link, four ranking labels
 * and a result list, and routes clicks through onClickEvent. loadViewLayout sets res, which
 * findViewById and onClickEvent both depend on, so it must run first, and setListener needs the
 * views found by findViewById.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;

public class ShopListActivity extends BaseActivity{
	private MCResource res;
	private TextView back_text;
	
	private TextView textRankSale;
	private TextView textRankPrice;
	private TextView textRankGood;
	private TextView textRankCounts;
	private ListView resultLv;
	
	@Override
	protected void findViewById() {
		
		back_text = (TextView) findViewById(res.getViewId("back_text"));
		textRankSale = (TextView) findViewById(res.getViewId("textRankSale"));
		textRankPrice = (TextView) findViewById(res.getViewId("textRankPrice"));
		textRankGood = (TextView) findViewById(res.getViewId("textRankGood"));
		textRankCounts = (TextView) findViewById(res.getViewId("textRankCounts"));
		resultLv = (ListView)findViewById(res.getViewId("resultLv"));
	}

	@Override
	protected void loadViewLayout() {
		res  = MCResource.getInstance(this);
		setContentView(res.getLayoutId("search_result"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		// All five labels report to this activity's onClickEvent, but only the back link is acted
		// on there.
		back_text.setOnClickListener(this);
		textRankSale.setOnClickListener(this);
		textRankPrice.setOnClickListener(this);
		textRankGood.setOnClickListener(this);
		textRankCounts.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		if(v.getId() == res.getViewId("back_text")){
			// Opens HomeActivity without finishing this screen, so it stays on the back stack.
			Intent intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
		}
	}
	
}
