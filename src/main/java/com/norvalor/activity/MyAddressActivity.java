/*
 * Collects a delivery contact (name, address, mobile, landline) and a payment way, validates it on
 * save, and then opens NextAddressActivity with those values as extras; with no logged-in user it
 * opens LoginActivity instead. loadViewLayout reads the "flag" extra before findViewById runs, and
 * when flag is 1 the form is prefilled from the launching intent and address_id takes the passed
 * id. A toggle writes the static CommonUtil.ISUSE. The spinner's selected position indexes payways
 * directly, so the adapter holds exactly those labels in array order.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norvalor.app.FramworkApplication;
import com.norvalor.util.CommonUtil;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;

public class MyAddressActivity extends BaseActivity {

	private EditText mEditUsername;
	private EditText mEditAddr;
	private EditText mEditPhone;
	private EditText mEditTel;
	private Button mBtnSave;
	private TextView mViewMyAddress;
	private Button mBtnBack;
	private FramworkApplication app;
	/**
	 * Sent on as "addr_id". It stays "0" unless edit mode (flag 1) replaces it with the
	 * "address_id" extra.
	 */
	private String address_id = "0";
	private ToggleButton toggleBtn;
	/**
	 * Copied from the "flag" intent extra in loadViewLayout. Only the value 1 triggers prefilling.
	 */
	private int flag = 0;
	private TextView mViewCarNum;
	private MCResource res;
	private Spinner paywaySpinner;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Spinner labels. addAddress maps the selection back through this array by index, so it must
	 * stay in the same order as the adapter entries.
	 */
	String[] payways = { "银联支付", "支付宝支付" };

	@Override
	protected void onClickEvent(View v) {
		// The progress dialog is shown before validation, so every branch below closes it again;
		// the failing ones then show a toast.
		if (v.getId() == res.getViewId("save_button")) {
			showProgressDialog();
			// Input is trimmed first, so a field of spaces only counts as empty.
			if ("".equals(mEditUsername.getText().toString().trim())) {
				closeProgressDialog();
				Toast.makeText(MyAddressActivity.this, getResources().getString(res.getStringId("shouhuorenbunengweikong")),
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(mEditAddr.getText().toString().trim())) {
				closeProgressDialog();
				Toast.makeText(MyAddressActivity.this, getResources().getString(res.getStringId("xiangxidizhibunengweikong")),
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(mEditPhone.getText().toString().trim())
					&& "".equals(mEditTel.getText().toString().trim())) {
				// Reached only when both phone fields are blank; filling either one is enough to
				// pass.
				closeProgressDialog();
				Toast.makeText(MyAddressActivity.this, getResources().getString(res.getStringId("shoujidianhuabitianyixiang")),
						Toast.LENGTH_SHORT).show();
			} else {
				closeProgressDialog();
				addAddress();
			}
		} else if (v.getId() == res.getViewId("myaddress")) {
			// Without a user this link goes to login instead of the saved-address list.
			if (app.getCurrentUser() == null) {
				Intent intent = new Intent(MyAddressActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MyAddressActivity.this,
						AddressListActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == res.getViewId("back")) {
			// Back opens ShopCartActivity explicitly and closes this screen, rather than only
			// returning to the previous one.
			Intent intent = new Intent(MyAddressActivity.this,
					ShopCartActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void findViewById() {
		paywaySpinner = (Spinner) this.findViewById(res.getViewId("pay_way"));
		mAdapter = new ArrayAdapter<String>(MyAddressActivity.this, res.getLayoutId("simple_spinner_item"));
		// Added in array order, so spinner position i shows payways[i].
		for (int i = 0; i < payways.length; i++) {
			mAdapter.add(payways[i]);
		}
		paywaySpinner.setAdapter(mAdapter);
		mEditUsername = (EditText) findViewById(res.getViewId("address_name_edit"));
		mEditAddr = (EditText) findViewById(res.getViewId("addr_edit"));
		mEditPhone = (EditText) findViewById(res.getViewId("phone_edit"));
		mEditTel = (EditText) findViewById(res.getViewId("tel_edit"));
		mBtnSave = (Button) findViewById(res.getViewId("save_button"));
		mViewMyAddress = (TextView) findViewById(res.getViewId("myaddress"));
		mBtnBack = (Button) findViewById(res.getViewId("back"));

		toggleBtn = (ToggleButton) findViewById(res.getViewId("toggle_button"));
		toggleBtn
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked sets 0 and unchecked sets 1. The value lives in a static field,
						// so it outlives this activity.
						if (isChecked) {
							CommonUtil.ISUSE = 0;
						} else {
							CommonUtil.ISUSE = 1;
						}
					}
				});

		// flag is already set here because loadViewLayout reads it first. Only name, address and
		// mobile are prefilled; the landline field keeps its layout default.
		if (flag == 1) {
			mEditUsername.setText(getIntent().getStringExtra("username"));
			mEditAddr.setText(getIntent().getStringExtra("address"));
			mEditPhone.setText(getIntent().getStringExtra("phone"));
			address_id = getIntent().getStringExtra("address_id");
		}
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText("" + Car.getInstance().getSize());
		}
	}

	@Override
	protected void loadViewLayout() {

		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("address_activity"));
		SysApplication.getInstance().addActivity(this);
		app = (FramworkApplication) getApplication();
		flag = this.getIntent().getIntExtra("flag", 0);
	}

	@Override
	protected void processLogic() {

	}

	/**
	 * Called only after validation passes. The login check repeats here because validation does
	 * not look at the user.
	 */
	private void addAddress() {
		if (app.getCurrentUser() == null) {
			Intent intent = new Intent(MyAddressActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {
			// The index is 0 or 1, because the adapter holds the two payways entries.
			String payway = payways[paywaySpinner.getSelectedItemPosition()];
			Intent intent = new Intent(MyAddressActivity.this,
					NextAddressActivity.class);
			intent.putExtra("username",
					mEditUsername.getText().toString().trim());
			intent.putExtra("addr", mEditAddr.getText().toString().trim());
			intent.putExtra("phone", mEditPhone.getText().toString().trim());
			intent.putExtra("tel", mEditTel.getText().toString().trim());
			intent.putExtra("addr_id", address_id);
			intent.putExtra("payway", payway);
			startActivity(intent);
		}
	}

	@Override
	protected void setListener() {
		mBtnSave.setOnClickListener(this);
		mViewMyAddress.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * Any reply other than "0" is treated as the id of the stored address. It shows a success
	 * message and opens NextAddressActivity with that id as "addr_id" and no "payway" extra. A
	 * reply of "0" does nothing.
	 */
	private DataCallback callbacks = new DataCallback<String>() {

		@Override
		public void processData(String object, boolean is) {
			if (!"0".equals(object)) {
				Toast.makeText(MyAddressActivity.this, getResources().getString(res.getStringId("caozuochenggong")),
						Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(MyAddressActivity.this,
						NextAddressActivity.class);
				intent.putExtra("username",
						mEditUsername.getText().toString().trim());
				intent.putExtra("addr", mEditAddr.getText().toString().trim());
				intent.putExtra("phone", mEditPhone.getText().toString().trim());
				intent.putExtra("tel", mEditTel.getText().toString().trim());
				intent.putExtra("addr_id", object);
				startActivity(intent);
			}
		}
	};
}
