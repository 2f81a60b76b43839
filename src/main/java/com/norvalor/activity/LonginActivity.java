/*
 * Simple login screen that only checks input. A login tap with an empty name or password shows a
 * toast, and a register tap shows a different toast; neither sends a request.
 */
package com.norvalor.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.util.MCResource;

public class LonginActivity extends BaseActivity {
	private TextView longin_in;
	private EditText longin_pwd;
	private EditText longin_name;
	private TextView longin_register;
	private MCResource res;

	@Override
	protected void findViewById() {
		// Uses res, which loadViewLayout sets, so loadViewLayout must run first.
		longin_in = (TextView) findViewById(res.getViewId("login_in"));
		longin_pwd = (EditText) findViewById(res.getViewId("login_pwd_edit"));
		longin_name = (EditText) findViewById(res.getViewId("login_name_edit"));
		longin_register = (TextView) findViewById(res
				.getViewId("login_register"));
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("login"));
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {

		longin_in.setOnClickListener(this);
		longin_register.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("login_in")) {
			String name = longin_name.getText().toString().trim();
			String pwd = longin_pwd.getText().toString().trim();

			// TextUtils.isEmpty returns true for null and for "". Because the values are trimmed
			// first, input made only of whitespace also fails this check.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(this,
						getResources().getString(
								res.getStringId("yonghuminghuomimabunengweikong")),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == res.getViewId("login_register")) {
			// The register link shows a toast from the "qingjianchawangluozhuangtai" string
			// instead of opening another screen.
			Toast.makeText(
					this,
					getResources().getString(
							res.getStringId("qingjianchawangluozhuangtai")),
					Toast.LENGTH_SHORT).show();

		}

	}
}
