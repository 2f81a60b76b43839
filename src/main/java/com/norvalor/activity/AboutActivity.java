/*
 * Shows an about screen whose only handled click is the back button, which closes the activity;
 * views are resolved by name through MCResource.
 */
package com.norvalor.activity;

import android.view.View;
import android.widget.Button;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;

public class AboutActivity extends BaseActivity {

    private MCResource res;

    // 关闭
    private Button mBtnBack ;

    @Override
    protected void onClickEvent(View v) {
        if (v.getId() == res.getViewId("back")) {
            finish();
        }
    }

    @Override
    protected void findViewById() {
    	mBtnBack = (Button) this.findViewById(res.getViewId("back"));
    }

    @Override
    protected void loadViewLayout() {
        // res must be assigned here first, because findViewById and onClickEvent both look up ids
        // through it and would throw a NullPointerException otherwise.
        res = MCResource.getInstance(this);
        // 添加Activity到堆栈
        SysApplication.getInstance().addActivity(this);
        setContentView(res.getLayoutId("abouts_activity"));
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
    	mBtnBack.setOnClickListener(this);
    }



}
