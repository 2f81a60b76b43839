/*
 * Shows a form for a consignee name, address and phone, prefilled from intent extras when present,
 * and submits it to the server as an insert_address request. On submit it first checks for a
 * logged-in user and opens the login screen if there is none. A server reply other than "0" shows
 * a toast and opens the address list. res is set in loadViewLayout before findViewById uses it.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.app.FramworkApplication;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.RequestVo;

import java.util.HashMap;

public class AddAddressActivity extends BaseActivity{

	//	标题
	private TextView mViewTitle;
	//	输入框的
	private EditText mViewName;
	private EditText mViewAddr;
	private EditText mViewPhone;
	//  提交和取消按钮
	private TextView mViewSubmit;
	private TextView mViewCancel;

	//	返回按钮	
	private Button mBtnButton;
	private MCResource res;
	private String username;
	private String address;
	private String phone;
	private String addrId;
	/**
	 * Taken from the "flag" extra, defaulting to 0 when the extra is absent.
	 */
	private int flag = 0;
	private FramworkApplication app;

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("back")) {
			finish();
		} else if (v.getId() == res.getViewId("submit")) {
			//提交地址
			addAddress();
		}
	}

	@Override
	protected void findViewById() {
		mBtnButton = (Button) this.findViewById(res.getViewId("back"));
		//标题
		mViewTitle  = (TextView)findViewById(res.getViewId("categoryTitle"));
		//内容
		mViewName = (EditText)findViewById(res.getViewId("address_name_edit"));
		mViewAddr = (EditText)findViewById(res.getViewId("addr_edit"));
		mViewPhone = (EditText)findViewById(res.getViewId("phone_edit"));
		//提交和取消
		mViewSubmit = (TextView)findViewById(res.getViewId("submit"));
		mViewCancel  = (TextView)findViewById(res.getViewId("cancel"));
		//返回
		mBtnButton = (Button) this.findViewById(res.getViewId("back"));

		// getStringExtra returns null for missing extras; each field is prefilled only when its
		// extra is non-null and non-empty, so a launch with no extras leaves the layout's own
		// content.
		username = getIntent().getStringExtra("username");
		address = getIntent().getStringExtra("address");
		phone = getIntent().getStringExtra("phone");
		addrId = getIntent().getStringExtra("address_id");
		flag = getIntent().getIntExtra("flag", 0);
		if(username != null && !"".equals(username)){
			mViewName.setText(username);
		}
		if(address != null && !"".equals(address)){
			mViewAddr.setText(address);
		}
		if(phone != null && !"".equals(phone)){
			mViewPhone.setText(phone);
		}

	}

	@Override
	protected void loadViewLayout() {
		// 加载布局
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("addaddress_activity"));
		app = (FramworkApplication)getApplication();
		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		// Both views route to onClickEvent, which tells them apart by comparing view ids.
		mViewSubmit.setOnClickListener(this);
		mBtnButton.setOnClickListener(this);
	}

	// 数据回调
	private DataCallback<String> callbacks = new DataCallback<String>() {
		@Override
		public void processData(String returnObj, boolean flag) {
			// Any reply other than exactly the string "0" is treated as success.
			if (!"0".equals(returnObj)) {
				Toast.makeText(
						AddAddressActivity.this,
						getResources().getString(
								res.getStringId("caozuochenggong")),
								Toast.LENGTH_SHORT).show();


				// Opens the address list after a success; finish is not called, so this form stays
				// on the back stack.
				Intent intent = new Intent(AddAddressActivity.this,AddressListActivity.class);
				startActivity(intent);

			} 
		}
	};


	//添加地址
	private void addAddress(){

		RequestVo requestVo = new RequestVo();
		//此处用于验证用户是否处于登陆状态
		if (app.getCurrentUser() == null) {
			//	登陆界面
			Intent intent = new Intent(AddAddressActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {

			// The same user id is sent under both the "uid" and "user_id" keys.
			String addId = app.getCurrentUser().getUserId();
			HashMap<String,String> params = new HashMap<String, String>();
			params.put("act", "insert_address");
			params.put("json", "4");
			params.put("uid", addId);
			params.put("user_id", addId);
			// Inputs are trimmed but not checked, so an empty field is sent as an empty string.
			params.put("consignee", mViewName.getText().toString().trim());
			params.put("email", app.getCurrentUser().getEmail());
			params.put("mobile", mViewPhone.getText().toString().trim());
			params.put("address", mViewAddr.getText().toString().trim());
			// When the screen was opened without an "address_id" extra, this puts a null value,
			// which HashMap accepts.
			params.put("address_id", addrId);
			requestVo.type = 1;
			// requestUrl is given the resource id of the "register" string, not its text; the
			// address list request uses the same id.
			requestVo.requestUrl = res.getStringId("register");
			requestVo.context = context;
			requestVo.requestDataMap = params;
			// BaseActivity's getDataFromServer sends the request and hands the reply to
			// callbacks.processData.
			super.getDataFromServer(requestVo, callbacks);

		}
	}

}
