/*
 * Builds the account screen from the application's current user: name, points and balance, a
 * cart-count badge, and a two-row menu whose taps open the order or collection screens. All views
 * and data are set up inside loadViewLayout, so res is assigned there before any lookup.
 * findViewById and setListener then wire only the "zhuxiao" button, which opens the login screen.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.app.FramworkApplication;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.User;

import java.util.ArrayList;

public class AccountActivity extends BaseActivity{
	/**
	 * Row labels for the menu; a label's index in this list is the position that iteml switches
	 * on.
	 */
	private ArrayList<String> mData1;
	// 用户开启活动去登陆
	private Button mBtnZx;
	//用来展示订单和收藏列表的listview
	private ListView listView;
	//展示图片和姓名
	private ImageView mViewPic;
	private TextView mViewUsername;
	//用户的积分和余额
	private TextView mViewJifeng;
	private TextView mViewAccountMoney;
	//购物车商品的数量
	private TextView mViewCarNum;
	//账户明细List
	private Button mBtnDetails;
	private LocationAdapter adapter;
	private FramworkApplication app;

	private MCResource res;

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("zhuxiao")) {
			Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
			startActivity(intent);
		} 
	}
	@Override
	protected void findViewById() {
		mBtnZx = (Button) this.findViewById(res.getViewId("zhuxiao"));
	}
	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);
		setContentView(res.getLayoutId("acount"));
		// The cast requires the app's Application class to be FramworkApplication, or a
		// ClassCastException is thrown here.
		app = (FramworkApplication)getApplication();
		// initView must run before initData, because initData writes into listView and the text
		// views that initView looks up.
		initView();
		//此处构建列表
		initData();
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		mBtnZx.setOnClickListener(this);
	}


	private void initView(){
		mViewPic = (ImageView) findViewById(res.getViewId("my_pic"));
		mViewUsername  = (TextView)findViewById(res.getViewId("username"));
		mViewJifeng  = (TextView)findViewById(res.getViewId("jifeng_text"));
		mViewAccountMoney  = (TextView)findViewById(res.getViewId("account_money_text"));	
		mBtnDetails  = (Button)findViewById(res.getViewId("account_detail"));	
		mBtnDetails.setVisibility(View.GONE);
		
		listView = (ListView)findViewById(res.getViewId("location_list"));
		
		//查看购物车商品数量
		mViewCarNum = (TextView)findViewById(res.getViewId("car_num"));
		// With an empty cart the badge keeps the visibility set in the layout; with 3 items it is
		// shown with the text "3".
		if(Car.getInstance().getSize() > 0){
			mViewCarNum.setVisibility(View.VISIBLE);
			// Appending "" passes a String; passing the bare int would make setText treat it as a
			// string resource id.
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
		
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		mData1 = new ArrayList<String>();
		mData1.add("我的订单");
		mData1.add("我的收藏");
		adapter = new LocationAdapter(mData1);
		listView.setAdapter(adapter);
		//初始化用户名、积分和余额
		User user = app.getCurrentUser();
		// With no logged-in user the name, points and balance views keep whatever text the layout
		// gives them.
		if(user != null){
			mViewUsername.setText(user.getUsername());
			mViewJifeng.setText(user.getPayPoints());
			mViewAccountMoney.setText(user.getUserMoney());
		}
		
		
		listView.setOnItemClickListener(iteml);
	}
	/**
	 * Position is the row index in mData1, so 0 opens the order list and 1 opens the collection
	 * list.
	 */
	private AdapterView.OnItemClickListener iteml = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			switch (position) {
			case 0:
				Intent intents = new Intent(AccountActivity.this, MyOrderActivity.class);
				startActivity(intents);
				break;
			case 1:
				Intent intent = new Intent(AccountActivity.this, MyCollectionActivity.class);
				startActivity(intent);
				break;
			case 2:
				Intent help = new Intent(AccountActivity.this, AddressListActivity.class);
				startActivity(help);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stored in each row view's tag so a recycled row can reach its children without calling
	 * findViewById again.
	 */
	static class Holder {
		ImageView img;
		TextView tx1;
		TextView tx2;
	}

	class LocationAdapter extends BaseAdapter{
		private ArrayList<String> list;
		/**
		 * Created with the adapter, from the enclosing activity's layout inflater service.
		 */
		private LayoutInflater inflater = (LayoutInflater) AccountActivity.this
				.getSystemService(AccountActivity.this.LAYOUT_INFLATER_SERVICE);

		public LocationAdapter(ArrayList<String> numbers) {
			// Keeps the caller's list reference, so later changes to mData1 show after the adapter
			// is notified.
			this.list = numbers;
		}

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
			// Rows are inflated only when the ListView has no recycled view to hand back;
			// otherwise the existing holder is reused.
			if (convertView == null) {
				Holder holder=new Holder();
				convertView = inflater.inflate(res.getLayoutId("more_item"), null);
				holder.tx1=(TextView)convertView.findViewById(res.getViewId("item_text"));
				holder.img=(ImageView)convertView.findViewById(res.getViewId("more_img"));
				convertView.setTag(holder);

			}
			Holder holder =(Holder) convertView.getTag();
			holder.tx1.setText(list.get(position));
			// Padding is reapplied on every bind, so recycled and new rows end up with the same
			// 1-pixel side padding.
			convertView.setPadding(1, 0, 1, 0);

			return convertView;

		}
	}
}
