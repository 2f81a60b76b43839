/*
 * Signs the user in by posting the trimmed username and password to the login endpoint, then
 * stores the returned user in the application object. findViewById fills in the fields and the
 * auto-login checkbox from saved preferences. onClickEvent checks the input and sends the request.
 * The callback then parses the response and either opens AccountActivity or closes this screen,
 * depending on the flag read from the launching intent.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.app.FramworkApplication;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.RequestVo;
import com.norvalor.vo.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private MCResource res;
	private Button mBtnBack;
	private TextView mViewCarNum;
	private EditText login_name_edit;
	private EditText login_pwd_edit;
	private CheckBox chk_login;
	private TextView login_text;
	private TextView regist_text;
	private FramworkApplication mApp = null;
	private SharedPreferences sp;
	/**
	 * Copied from the intent's "flag" extra, which defaults to 0. A value of 1 sends a successful
	 * login on to AccountActivity; any other value finishes this activity.
	 */
	private int flag=0;
	private String  name,pwd;
	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("login_text")) {
			System.out.println(chk_login.isChecked());
			name = login_name_edit.getText().toString().trim();
			// Both values are trimmed, so input made only of whitespace counts as empty and is
			// rejected below.
			pwd = login_pwd_edit.getText().toString().trim();
			
			if (("").equals(name)||("").equals(pwd)) {
				Toast.makeText(LoginActivity.this, getResources().getString(res.getStringId("yonghuminghuomimabunengweikong")), Toast.LENGTH_SHORT).show();
			}else{
			RequestVo rv = new RequestVo();
			// type 1 with requestDataMap carries the credentials as form fields. The extra "json"
			// field is sent as "1" with every login.
			rv.type = 1;
			rv.context = this;
			rv.requestUrl = res.getStringId("userlogin");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", name);
			map.put("password", pwd);
			map.put("json","1");
			rv.requestDataMap = map;
			super.getDataFromServer(rv, callback);
			
			}
			
		}else if (v.getId() == res.getViewId("regist_text")) {
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
		}else if (v.getId() == res.getViewId("back")) {
			// Back opens HomeActivity instead of calling finish().
			Intent in= new Intent(LoginActivity.this,HomeActivity.class);
			startActivity(in);
		}

	}

	@Override
	protected void findViewById() {
		mBtnBack = (Button) this.findViewById(res.getViewId("back"));
		login_name_edit = (EditText) this.findViewById(res
				.getViewId("login_name_edit"));
		login_pwd_edit = (EditText) this.findViewById(res
				.getViewId("login_pwd_edit"));
		login_text = (TextView) this.findViewById(res.getViewId("login_text"));
		regist_text = (TextView) this
				.findViewById(res.getViewId("regist_text"));
		chk_login = (CheckBox) this.findViewById(res
				.getViewId("login_checkbox"));
		// Reads the private "isAutoLogin" preferences. The fields are filled only when both name
		// and password are saved, and the checkbox is checked only when "auto" is exactly "YES",
		// with "NO" as the default.
		SharedPreferences sharedata = getSharedPreferences("isAutoLogin", 0);
		String name = sharedata.getString("name", null);
		String password = sharedata.getString("password", null);
		String auto = sharedata.getString("auto", "NO");
		if (name != null && password != null) {
			login_name_edit.setText(name);
			login_pwd_edit.setText(password);
		}
		if (("YES").equals(auto)) {
			chk_login.setChecked(true);
		}
		mViewCarNum = (TextView) this.findViewById(res.getViewId("car_num"));
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}

	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("login_activity"));

		// Keeps the application object so that the callback can store the signed-in User in it.
		mApp = (FramworkApplication) this.getApplication();
		flag = getIntent().getIntExtra("flag", 0);
		SysApplication.getInstance().addActivity(this);

	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		login_text.setOnClickListener(this);
		regist_text.setOnClickListener(this);

	}

	private DataCallback<String> callback = new DataCallback<String>() {

		@Override
		public void processData(String returnObj, boolean paramBoolean) {
			// A response longer than 10 characters is taken to be the user JSON. A shorter one is
			// shown to the user as a toast.
			if (returnObj != null && returnObj.length() > 10) {
				try {
					
					User bean = new User();
					JSONObject json = new JSONObject(returnObj);
					// Every field must be present. If one is missing, JSONException is thrown
					// before the success toast appears, so the user is not stored and the screen
					// stays open.
					bean.setUserId(json.getString("user_id"));
					bean.setEmail(json.getString("email"));
					bean.setUsername(json.getString("user_name"));
					bean.setUserMoney(json.getString("user_money"));
					bean.setPayPoints(json.getString("pay_points"));
					Toast.makeText(LoginActivity.this, getResources().getString(res.getStringId("dengluchenggong")), Toast.LENGTH_SHORT).show();
					// The User is stored before navigation, so the next screen can read it from
					// the application object.
					mApp.setUser(bean);
					if(flag==1){
						Intent intent = new Intent(LoginActivity.this, AccountActivity.class);
						startActivity(intent);
					}else{
						finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(LoginActivity.this, returnObj,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

}
