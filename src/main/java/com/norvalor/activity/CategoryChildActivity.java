/*
 * Lists the child categories of one category read from the local CategoryDao and lets the user
 * drill down level by level. The parent's name, id and leaf flag arrive as intent extras; loadData
 * reads them, titles the screen and fills the list. Tapping a non-leaf child starts another
 * CategoryChildActivity with the same three extras for that child; tapping a leaf does nothing.
 * All data is local, so processLogic is empty.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.adapter.CategoryChildAdapter;
import com.norvalor.db.dao.CategoryDao;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.Category;

import java.util.List;

/**
 * 类目分类
 */
public class CategoryChildActivity extends BaseActivity {
	/** 列表 */
	ListView categoryList;
	/** 分类名称 */
	TextView categoryTitle;
	TextView titleBack;
	/** 传来的data */
	String titlename, parent_id;
	/** 是否最底层 */
	boolean isleafnode;

	private TextView mViewCarNum;

	private MCResource res;

	@Override
	protected void onClickEvent(View v) {
		if(v.getId()==res.getViewId("titleBack")){
			finish();
		}
	}

	@Override
	protected void findViewById() {
		categoryList=(ListView)findViewById(res.getViewId("categoryList"));
		categoryTitle=(TextView)findViewById(res.getViewId("categoryTitle"));
		titleBack=(TextView)findViewById(res.getViewId("titleBack"));
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
		// Called here rather than in processLogic because it needs categoryTitle and categoryList,
		// which are only assigned in the lines above.
		loadData();
	}

	private void loadData(){
		//获得bundle数据
		Bundle bundle=getIntent().getExtras();
		// The extras are read under the keys name, cid and isleafnode, the same keys the
		// item-click handler writes for the next level.
		titlename=bundle.getString("name");
		parent_id=bundle.getString("cid");
		isleafnode=bundle.getBoolean("isleafnode");
		//设置标题
		categoryTitle.setText(titlename);
		CategoryDao dao=new CategoryDao(this);
		// Children are selected by parent_id, so each screen shows exactly one level below the
		// category it was opened for.
		List<Category> categorys=dao.getCategorys(parent_id);
		CategoryChildAdapter adapter=new CategoryChildAdapter(context, categorys);
		categoryList.setAdapter(adapter);
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("category_child_activity"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		titleBack.setOnClickListener(this);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Category mcate=(Category) parent.getItemAtPosition(position);
				String mname=mcate.name;
				String mcid=mcate.id;
				boolean misleafnode=mcate.isleafnode;
				//如果不是最底层分类，就跳转到子分类
				if(!misleafnode){
					Intent intent=new Intent(context, CategoryChildActivity.class);
					Bundle extras=new Bundle();
					extras.putString("name", mname);
					extras.putString("cid", mcid);
					extras.putBoolean("isleafnode", misleafnode);
					intent.putExtras(extras);
					startActivity(intent);
				}
			}
		});
	}
}
