/*
 * Collects registration details, checks them on the device, and posts them to the server. A submit
 * click validates the trimmed fields in a fixed order and stops at the first failure with one
 * toast. When all fields pass, it fills the requestDataMap field, which register() then sends.
 * callBack compares the trimmed reply with the zhucechenggong string resource. Only an exact match
 * saves the name and password to the "isAutoLogin" preferences and opens LoginActivity with flag
 * 1.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.RequestVo;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {
	private Button mBtnBack;
	private EditText mViewUserName;
	private EditText mViewPwd;
	private EditText mViewRePwd;
	private EditText mViewEmail;
	private EditText mViewPhone;
	private TextView mViewSubmit;
	private MCResource res;
	/**
	 * Filled in onClickEvent and read in register(), so it must be set before register() is
	 * called.
	 */
	private HashMap<String, String> requestDataMap;
	private TextView mViewCarNum;

	@Override
	protected void onClickEvent(View v) {
		// Back opens LoginActivity as a new screen instead of finishing this one.
		if (v.getId() == res.getViewId("back")) {
			Intent intent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {
			if (v.getId() == res.getViewId("regist_text")) {
				final String username = mViewUserName.getText().toString()
						.trim();
				final String password = mViewPwd.getText().toString().trim();
				final String repwd = mViewRePwd.getText().toString().trim();
				final String email = mViewEmail.getText().toString().trim();
				final String phone = mViewPhone.getText().toString().trim();
				// Only the first failing check shows a message. For username "a", password "x" and
				// repwd "y", the mismatch toast appears and email is never checked. Because the
				// values are trimmed, spaces alone count as empty.
				if ("".equals(username)) {
					Toast.makeText(this, getResources().getString(res.getStringId("yonghumingbunengweikong")),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(password)) {
					Toast.makeText(this, getResources().getString(res.getStringId("mimabunengweikong")),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(repwd)) {
					Toast.makeText(this, getResources().getString(res.getStringId("chongfumimabunengweikong")),
							Toast.LENGTH_SHORT).show();
				} else if (!repwd.equals(password)) {
					Toast.makeText(this, getResources().getString(res.getStringId("liangcimimashurubuyizhi")),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(email)) {
					Toast.makeText(this, getResources().getString(res.getStringId("dianziyoujianbunengweikong")),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(phone)) {
					Toast.makeText(this, getResources().getString(res.getStringId("shoujihaomabunengweikong")),
							Toast.LENGTH_SHORT).show();
				} else {
					// The phone number goes under extend_field5. agreement, act, back_act, Submit
					// and json are fixed values sent with every registration.
					requestDataMap = new HashMap<String, String>();
					requestDataMap.put("username", username);
					requestDataMap.put("password", password);
					requestDataMap.put("confirm_password", repwd);
					requestDataMap.put("email", email);
					requestDataMap.put("extend_field5", phone);
					requestDataMap.put("agreement", "1");
					requestDataMap.put("act", "act_register");
					requestDataMap.put("back_act", "");
					requestDataMap.put("Submit", "");
					requestDataMap.put("json", "1");
					register();
				}
			}
		}
	}

	@Override
	protected void findViewById() {
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		mViewUserName = (EditText) findViewById(res.getViewId("login_name_edit"));
		mViewPwd = (EditText) findViewById(res.getViewId("login_pwd_edit"));
		mViewRePwd = (EditText) findViewById(res.getViewId("login_re_pwd_edit"));
		mViewEmail = (EditText) findViewById(res.getViewId("email_edit"));
		mViewPhone = (EditText) findViewById(res.getViewId("phone_edit"));
		mViewSubmit = (TextView) findViewById(res.getViewId("regist_text"));
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText("" + Car.getInstance().getSize());
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("register_activity"));
		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * No data is loaded when the screen opens; the only request starts from the submit click.
	 */
	@Override
	protected void processLogic() {
	}

	private void register() {
		RequestVo vo = new RequestVo();
		// Type 1 sends requestDataMap as the body. Unlike ProductActivity, no jsonParser is set,
		// and callBack treats the reply as plain text.
		vo.type = 1;
		vo.context = this.context;
		vo.requestUrl = res.getStringId("register");
		vo.requestDataMap = requestDataMap;
		super.getDataFromServer(vo, callBack);
	}

	private DataCallback<String> callBack = new DataCallback<String>() {
		@Override
		public void processData(String returnObj, boolean paramBoolean) {
			
			// Every trimmed reply is shown, whether or not registration succeeded.
			Toast.makeText(RegisterActivity.this, returnObj.trim(),Toast.LENGTH_SHORT).show();
			String zhuce = getResources().getString(res.getStringId("zhucechenggong"));
			// Success is recognised only by an exact match with the resource text. Any other
			// reply, including a server error message, ends after the toast.
			if (zhuce.equals(returnObj.trim())) {
				// 注册成功，保存密码，返回登录页
				savePassword();
				Intent intent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				// LoginActivity is given flag 1 only on this path; the back button starts it
				// without the extra.
				intent.putExtra("flag", 1);
				startActivity(intent);

			} 
		}
	};

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		mViewSubmit.setOnClickListener(this);
	}

	/**
	 * The name and password are read again from the edit fields when the reply arrives, not taken
	 * from requestDataMap. Mode 0 is the private mode, and commit writes synchronously before
	 * LoginActivity starts.
	 */
	private void savePassword() {
		String username = mViewUserName.getText().toString().trim();
		String password = mViewPwd.getText().toString().trim();
		SharedPreferences.Editor sharedata = getSharedPreferences("isAutoLogin", 0)
				.edit();
		sharedata.putString("name", username);
		sharedata.putString("password", password);
		sharedata.commit();
	}

}
