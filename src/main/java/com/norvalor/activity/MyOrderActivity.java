/*
 * Shows the logged-in user's orders as a list of order number and amount. loadViewLayout resolves
 * resources and sets the layout, and findViewById wires the title and the cart badge. processLogic
 * either sends the user to LoginActivity or posts an "order_list" request through
 * BaseActivity.getDataFromServer. The reply text arrives in callbacks, which fills list and
 * attaches MyAdapter, so list is the state the callback and the adapter share. Every resource is
 * looked up by name through res, which is assigned in loadViewLayout and must be set before the
 * other steps run.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.app.FramworkApplication;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.RequestVo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单：登录用户的订单号和金额
 */
public class MyOrderActivity extends BaseActivity {
	private ListView mListView;
	private Button mBtnBack;
	private TextView mViewCarNum;
	private FramworkApplication app;
	private MCResource res;
	/** 每个订单为 {订单号, 金额} */
	private ArrayList<String[]> list = new ArrayList<String[]>();

	@Override
	protected void findViewById() {
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		mListView = (ListView) findViewById(res.getViewId("location_list"));
		TextView title = (TextView) findViewById(res.getViewId("shopcar_title_text"));
		title.setText(getResources().getString(res.getStringId("wodedingdan")));
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		// The badge is made visible only when the cart holds pieces; Car.getSize returns the total
		// piece count, so items of 3 and 1 show "4".
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText("" + Car.getInstance().getSize());
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("order_activity"));
		app = (FramworkApplication) getApplication();
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		// 未登录时先登录
		if (app.getCurrentUser() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			HashMap<String, String> requestDataMap = new HashMap<String, String>();
			requestDataMap.put("act", "order_list");
			requestDataMap.put("user_id", app.getCurrentUser().getUserId());
			RequestVo requestVo = new RequestVo();
			requestVo.type = 1;
			requestVo.requestUrl = res.getStringId("register");
			requestVo.context = context;
			requestVo.requestDataMap = requestDataMap;
			// The reply text is handed to callbacks; the request carries act and user_id as form
			// fields.
			super.getDataFromServer(requestVo, callbacks);
		}
	}

	private DataCallback<String> callbacks = new DataCallback<String>() {
		@Override
		public void processData(String object, boolean paramBoolean) {
			try {
				// The reply must be a JSON array of objects with order_sn and order_amount, e.g.
				// [{"order_sn":"A1","order_amount":"9.90"}] gives one row A1 / 9.90; a missing key
				// throws JSONException, and then no adapter is set.
				JSONArray array = new JSONArray(object);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					list.add(new String[] { jo.getString("order_sn"), jo.getString("order_amount") });
				}
				// An empty array still installs an empty adapter after the toast.
				if (list.isEmpty()) {
					Toast.makeText(MyOrderActivity.this, getResources().getString(res.getStringId("zanwushuju")),
							Toast.LENGTH_SHORT).show();
				}
				mListView.setAdapter(new MyAdapter());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered; a recycled row just
				// gets its two texts replaced.
				convertView = View.inflate(getApplicationContext(), res.getLayoutId("collection_list_items"), null);
			}
			((TextView) convertView.findViewById(res.getViewId("item_text"))).setText(list.get(position)[0]);
			((TextView) convertView.findViewById(res.getViewId("item_details"))).setText(list.get(position)[1]);
			return convertView;
		}
	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("back")) {
			finish();
		}
	}
}
