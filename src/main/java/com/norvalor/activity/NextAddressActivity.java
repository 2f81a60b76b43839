/*
 * Confirms an order before it is sent. findViewById copies the delivery fields passed as Intent
 * extras onto the screen and totals the in-memory cart, and the submit button runs submitOrder.
 * submitOrder rebuilds the order from the same extras plus Car.list and posts an "insert_order"
 * request. callbacks empties the cart and opens MyOrderActivity when the reply is accepted. The
 * launching screen must set the extras username, addr, addr_id, phone, tel and payway, since both
 * the display and the submission read them from getIntent.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.app.FramworkApplication;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.CarItem;
import com.norvalor.vo.RequestVo;

import java.util.HashMap;

/**
 * 确认订单：显示收货信息、支付方式和购物车合计，提交后生成订单
 */
public class NextAddressActivity extends BaseActivity {
	private Button mBtnBack;
	private TextView mViewSubmit;
	private TextView mViewCarNum;
	private FramworkApplication app;
	private MCResource res;

	@Override
	protected void findViewById() {
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		mViewSubmit = (TextView) findViewById(res.getViewId("submit"));
		Intent intent = getIntent();
		((TextView) findViewById(res.getViewId("username"))).setText(intent.getStringExtra("username"));
		((TextView) findViewById(res.getViewId("address"))).setText(intent.getStringExtra("addr"));
		((TextView) findViewById(res.getViewId("phone"))).setText(intent.getStringExtra("phone"));
		((TextView) findViewById(res.getViewId("tel"))).setText(intent.getStringExtra("tel"));
		((TextView) findViewById(res.getViewId("pay_way"))).setText(intent.getStringExtra("payway"));
		// 件数和总价的算法与购物车页相同
		int total = 0;
		double sum = 0;
		// Each price string is parsed as a double and multiplied by its count: prices "12.5"×2 and
		// "3"×1 give total 3 and sum 28.0, shown as "28.0" after the zongji text; a non-numeric
		// price throws NumberFormatException.
		for (CarItem item : Car.list) {
			total = total + item.getNum();
			sum = sum + Double.valueOf(item.getPrice()) * item.getNum();
		}
		((TextView) findViewById(res.getViewId("p_count"))).setText(getResources().getString(res.getStringId("gongyou"))
				+ total + getResources().getString(res.getStringId("jianshangpin")));
		((TextView) findViewById(res.getViewId("money"))).setText(getResources().getString(res.getStringId("zongji")) + sum);
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText("" + Car.getInstance().getSize());
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("nextaddress_activity"));
		app = (FramworkApplication) getApplication();
		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * Nothing is loaded here; all data comes from the Intent and Car.
	 */
	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		mViewSubmit.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("back")) {
			finish();
		} else if (v.getId() == res.getViewId("submit")) {
			submitOrder();
		}
	}

	/** 提交订单，goods为 "商品编号:件数|商品编号:件数" */
	private void submitOrder() {
		// Without a user no order is built; LoginActivity opens and this screen stays, so the user
		// can submit again.
		if (app.getCurrentUser() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		StringBuilder goods = new StringBuilder();
		for (CarItem item : Car.list) {
			// A separator goes before every entry except the first, so items 5×2 and 9×1 give
			// "5:2|9:1" and an empty cart gives "".
			if (goods.length() > 0) goods.append('|');
			goods.append(item.getId()).append(':').append(item.getNum());
		}
		Intent intent = getIntent();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act", "insert_order");
		params.put("user_id", app.getCurrentUser().getUserId());
		// A missing extra becomes a null value, which NetUtil.post sends as an empty string.
		params.put("address_id", intent.getStringExtra("addr_id"));
		params.put("consignee", intent.getStringExtra("username"));
		params.put("address", intent.getStringExtra("addr"));
		params.put("mobile", intent.getStringExtra("phone"));
		params.put("tel", intent.getStringExtra("tel"));
		params.put("pay_name", intent.getStringExtra("payway"));
		params.put("goods", goods.toString());
		RequestVo requestVo = new RequestVo();
		requestVo.type = 1;
		requestVo.requestUrl = res.getStringId("register");
		requestVo.context = context;
		requestVo.requestDataMap = params;
		super.getDataFromServer(requestVo, callbacks);
	}

	private DataCallback<String> callbacks = new DataCallback<String>() {
		@Override
		public void processData(String returnObj, boolean flag) {
			// "0"表示下单失败，页面保持不变
			if (!"0".equals(returnObj)) {
				Toast.makeText(NextAddressActivity.this, getResources().getString(res.getStringId("caozuochenggong")),
						Toast.LENGTH_SHORT).show();
				// Both the list and totalSize are reset, because Car.add keeps them in step and
				// nothing else recomputes totalSize.
				Car.list.clear();
				Car.totalSize = 0;
				startActivity(new Intent(NextAddressActivity.this, MyOrderActivity.class));
			}
		}
	};
}
