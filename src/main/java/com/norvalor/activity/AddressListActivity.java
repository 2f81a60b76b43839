/*
 * Lists the logged-in user's saved addresses. processLogic sends an address_list request; the
 * callback parses the JSON array reply into AddressBean objects in addressList, and MyAdapter
 * renders that list. Tapping a row opens MyAddressActivity with that entry's fields and flag 1 as
 * extras, while the add button opens an empty AddAddressActivity. Without a current user the login
 * screen opens and no request is sent.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.app.FramworkApplication;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.AddressBean;
import com.norvalor.vo.Car;
import com.norvalor.vo.RequestVo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity {
	private FramworkApplication app;
	/**
	 * Created in loadViewLayout and only appended to by the callback; nothing clears it, so each
	 * reply's entries are added after any already held.
	 */
	private ArrayList<AddressBean> addressList;
	private Button  mBtnBack;
	private Button  add;
	private ListView mListView;
	//购物车商品的数量
	private TextView mViewCarNum ;
	private MCResource res;
	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("back")) {
			finish();
		}else if(v.getId() == res.getViewId("add")){
			Intent intent = new Intent(AddressListActivity.this,AddAddressActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void findViewById() {
		mBtnBack = (Button) this.findViewById(res.getViewId("back"));
		add = (Button) this.findViewById(res.getViewId("add"));
		mListView = (ListView)this.findViewById(res.getViewId("addr_list"));
		
		//查看购物车商品数量
		mViewCarNum = (TextView)findViewById(res.getViewId("car_num"));
		// With an empty cart the badge keeps its layout visibility; with 2 items it shows "2".
		if(Car.getInstance().getSize() > 0){
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		SysApplication.getInstance().addActivity(this);
		setContentView(res.getLayoutId("address_list_activity"));
		app = (FramworkApplication)getApplication();
		// Created before any reply arrives, so the adapter's count and the row click handler can
		// read it without a null check.
		addressList = new ArrayList<AddressBean>();
	}

	@Override
	protected void processLogic() {
		// With no logged-in user no request is sent, so the list keeps no adapter and shows no
		// rows.
		if(app.getCurrentUser() == null){
			Intent intent = new Intent(AddressListActivity.this,LoginActivity.class);
			startActivity(intent);
		}else{
			RequestVo requestVo=new RequestVo();
			requestVo.type=1;
			requestVo.requestUrl=res.getStringId("register");
			requestVo.context=context;
			HashMap<String,String> params = new HashMap<String,String>();

			params.put("act","address_list");
			params.put("json", "4");
			params.put("uid", app.getCurrentUser().getUserId());
			requestVo.requestDataMap = params;
			super.getDataFromServer(requestVo, callbacks);

		}

	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		add.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					// position indexes addressList directly, which works because MyAdapter renders
					// that same list in the same order.
					Intent intent = new Intent(AddressListActivity.this,MyAddressActivity.class);
					// The extra keys match the ones AddAddressActivity reads, with flag set to 1
					// instead of the default 0.
					intent.putExtra("flag",1);
					intent.putExtra("username",addressList.get(position).getConsignee());
					intent.putExtra("address",addressList.get(position).getAddress());
					intent.putExtra("address_id",addressList.get(position).getAddressId());
					intent.putExtra("phone",addressList.get(position).getMobile());
					startActivity(intent);
			}
		});		
	}
	// 数据回调
	private DataCallback<String> callbacks = new DataCallback<String>() {
		@Override
		public void processData(String returnObj, boolean flag) {
			try {
				// The reply must be a JSON array; a parse failure, or a missing key in any entry,
				// is caught below and logged, and the adapter is then never set.
				JSONArray obj = new JSONArray(returnObj);
				// An empty array skips the loop but still reaches setAdapter, giving a list with
				// zero rows.
				if (obj != null && obj.length() > 0) {
					for (int i = 0; i < obj.length(); i++) {
						AddressBean addr = new AddressBean();
						JSONObject jo = obj.getJSONObject(i);
						addr.setAddressId(jo.getString("address_id"));
						addr.setConsignee(jo.getString("consignee"));
						addr.setAddress(jo.getString("address"));
						addr.setMobile(jo.getString("mobile"));
						// getString throws when a key is missing, so an entry without "tel" stops
						// the loop; entries added before it stay in addressList.
						addr.setTel(jo.getString("tel"));
						addressList.add(addr);
					}
				}
				// A new adapter is attached on every successful reply, and it reads addressList
				// directly.
				mListView.setAdapter(new MyAdapter());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns 0 when the list is null, so the ListView shows no rows.
			return addressList == null ? 0 : addressList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return addressList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag is reused.
			if(convertView == null){
				holder = new ViewHolder();
				// Inflated with the application context and no parent, so layout params from the
				// row's root element are not applied.
				convertView = View.inflate(getApplicationContext(), res.getLayoutId("address_listitem"), null);
				holder.username = (TextView) convertView.findViewById(res.getViewId("username"));
				holder.address = (TextView) convertView.findViewById(res.getViewId("address"));
				holder.phone = (TextView) convertView.findViewById(res.getViewId("phone"));

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			AddressBean addr = addressList.get(position);
			holder.username.setText(addr.getConsignee());
			holder.address.setText(addr.getAddress());
			holder.phone.setText(addr.getMobile());
			return convertView;
		}

	}
	class ViewHolder{
		TextView username;
		TextView address;
		TextView phone;
	}
}
