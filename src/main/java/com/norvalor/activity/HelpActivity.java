/*
 * Shows the static help layout with a back button. loadViewLayout sets res and the layout, and
 * setListener routes the back click to onClickEvent, which closes the screen.
 */
package com.norvalor.activity;

import android.view.View;
import android.widget.Button;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;

public class HelpActivity extends BaseActivity {
    private MCResource res;

    @Override
    protected void onClickEvent(View view) {
        if(view.getId() == res.getViewId("back")){
            finish();
        }
    }

    @Override
    protected void findViewById() {
        mBtnBack = (Button)findViewById(res.getViewId("back"));
    }

    @Override
    protected void loadViewLayout() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("helps_activity"));
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        // Clicks go to the base class listener, which forwards them to onClickEvent.
        mBtnBack.setOnClickListener(this);
    }

    private Button mBtnBack;
}
