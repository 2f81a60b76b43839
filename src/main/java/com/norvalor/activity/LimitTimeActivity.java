/*
 * Shows a list of time-limited sale items loaded from the server, and gives each row a per-second
 * countdown while its sale has not yet started. loadViewLayout sets res, and findViewById reads
 * it, so the base class must call loadViewLayout first. processLogic sends the request, and the
 * callback parses the JSON array into list and installs MyAdapter. When the adapter binds a row,
 * it may start a TimeCount bound to that row's ViewHolder. Every running timer is kept in timers
 * so rebinding and onDestroy can cancel it.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.parser.HomeParser;
import com.norvalor.util.AsyncImageLoader;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.MiaoshaBean;
import com.norvalor.vo.RequestVo;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitTimeActivity extends BaseActivity {
	private Button mBtnBack;
	private TextView mViewCarNum;
	private ListView lv;
	private ArrayList<MiaoshaBean> list;
	private MCResource res;
	/**
	 * Holds every countdown the adapter has started. A timer is removed when its row is rebound,
	 * and all of them are cancelled in onDestroy.
	 */
	private ArrayList<TimeCount> timers = new ArrayList<TimeCount>();
	
	@Override
	protected void onDestroy() {
		// Cancelling stops timers that would otherwise keep writing into the views of a destroyed
		// activity.
		for (TimeCount t : timers) {
			t.cancel();
		}
		timers.clear();
		super.onDestroy();
	}
	
	@Override
	protected void findViewById() {
		list = new ArrayList<MiaoshaBean>();
		lv = (ListView) this.findViewById(res.getViewId("categoryList"));
		mBtnBack = (Button) this.findViewById(res.getViewId("back"));
		mViewCarNum = (TextView) this.findViewById(res.getViewId("car_num"));
		// The cart badge is made visible only when the cart has items. Otherwise its visibility is
		// whatever the layout defines.
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("limitbuy"));
		SysApplication.getInstance().addActivity(this);
		
	}

	@Override
	protected void processLogic() {
		
		RequestVo vo = new RequestVo();
		vo.type = 0;
		vo.requestUrl = res.getStringId("miaosha");
		vo.context = context;
		vo.jsonParser = new HomeParser();
		super.getDataFromServer(vo, callbacks);
	}
	private DataCallback<String> callbacks = new DataCallback<String>() {

		@Override
		public void processData(String returnObj, boolean paramBoolean) {
			try {
				// The response must be a JSON array of objects. A missing key throws
				// JSONException, which abandons the rest of the loop, and the adapter is never
				// set.
				JSONArray array= new JSONArray(returnObj);
				if (array != null && array.length() > 0) {               
                    for (int i = 0; i < array.length(); i++) {
                    	MiaoshaBean gBean = new MiaoshaBean();
                    	JSONObject jo = array.getJSONObject(i);
                    	gBean.setId(jo.getString("goods_id"));
                    	gBean.setName(jo.getString("goods_name"));
                    	gBean.setPrice(jo.getString("shop_price"));
                    	gBean.setMostPrice(jo.getString("price"));
                    	gBean.setImageUrl(jo.getString("original_img"));
                    	gBean.setBeginTime(jo.getString("start_time"));
                    	gBean.setEndTime(jo.getString("end_time"));
                    	list.add(gBean);
                    }
                }
				// The adapter is installed after the list is filled. An empty array still installs
				// it, with zero rows.
				lv.setAdapter(new MyAdapter());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		lv.setOnItemClickListener(new LimitListener());
		
	}
	
	class LimitListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(LimitTimeActivity.this,ProductActivity.class);
			// The row position indexes list directly, because the adapter shows list in order.
			intent.putExtra("produtId", list.get(position).getId());
			startActivity(intent);
		}
		
	}

	@Override
	protected void onClickEvent(View v) {
		// Both ids finish the activity, but only the back button gets this listener here.
		if (v.getId() == res.getViewId("back_text")) {
			finish();

		} else if (v.getId() == res.getViewId("back")) {
			finish();

		}

	}

	private class MyAdapter extends BaseAdapter {
		private AsyncImageLoader imageLoader =new AsyncImageLoader();
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), res.getLayoutId("miaosha_list_items"), null);
				holder.name = (TextView) convertView.findViewById(res.getViewId("textClothesName"));
				holder.price = (TextView) convertView.findViewById(res.getViewId("textMarketPrice"));
				holder.olderPrice = (TextView) convertView.findViewById(res.getViewId("textProductComment"));
				holder.zhekou = (TextView) convertView.findViewById(res.getViewId("textProductCommentNum"));
				holder.hour = (TextView) convertView.findViewById(res.getViewId("hour_tv"));
				holder.minite = (TextView) convertView.findViewById(res.getViewId("minut_tv"));
				holder.second = (TextView) convertView.findViewById(res.getViewId("second_tv"));
				holder.begintxt= (TextView) convertView.findViewById(res.getViewId("begin_img"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MiaoshaBean bean = list.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(res.getViewId("goodsIconIv")); 
			// The ImageView is tagged with the full URL so the load callback can find it. If the
			// row has been recycled to another URL, findViewWithTag returns null, and the
			// resulting exception is caught in the callback.
			imageView.setTag(getResources().getString(res.getStringId("app_host")) + bean.getImageUrl());
			imageLoader.loadDrawable(getResources().getString(res.getStringId("app_host")) + bean.getImageUrl(), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageUrl);
				try {
					imageViewByTag.setImageDrawable(imageDrawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				});
			holder.name.setText(bean.getName());
			holder.price.setText("￥ "+bean.getPrice());
			holder.olderPrice.setText(bean.getMostPrice());
			// This gives the discount in tenths. For example, price 68 and most price 80 give
			// 68*100/80 = 85, rounded to 85, divided by 10 = 8.5. A non-numeric price throws
			// NumberFormatException.
			Float z =Math.round(Float.valueOf(bean.getPrice()) * 100 / Float.valueOf(bean.getMostPrice())) / 10f;
			holder.zhekou.setText(z+getResources().getString(res.getStringId("zhe")));
			String endtime =bean.getEndTime();
			String begintime =bean.getBeginTime();
			// The begin and end values are compared with Date().getTime(), so they are taken as
			// epoch milliseconds parsed by Long.valueOf.
			long nowtime= new Date().getTime();
			long bgtime =Long.valueOf(begintime);
			// An ended sale is checked first. Then a sale that has not started is checked.
			// Anything else is treated as on sale now.
			if(Long.valueOf(endtime)-nowtime < 0){
				holder.begintxt.setText(getResources().getString(res.getStringId("yijingjieshu")));
			}else if(bgtime-nowtime > 0){
				holder.begintxt.setText(getResources().getString(res.getStringId("jijiangkaishi")));
			}else{
				holder.begintxt.setText(getResources().getString(res.getStringId("lijiqianggou")));
			}
			// A recycled row may still carry the previous item's timer. It is cancelled and the
			// time texts are cleared so the old countdown cannot write into this item's row.
			if (holder.time != null) {
				holder.time.cancel();
				timers.remove(holder.time);
				holder.hour.setText("");
				holder.minite.setText("");
				holder.second.setText("");
			}
			// Only items whose start is still in the future get a countdown. It runs for the
			// milliseconds left until the start and ticks every 1000 ms.
			if(bgtime-nowtime >0){
				time= new TimeCount(holder, bgtime-nowtime, 1000);
				holder.time = time;
				timers.add(time);
				time.start();
			}
			closeProgressDialog();
			return convertView;
		}
		private TimeCount time;
	}

	/**
	 * Writes the remaining time into the one row held by holder. The holder's fields must already
	 * have been found by getView.
	 */
	class TimeCount extends CountDownTimer {
		private ViewHolder holder;

		public TimeCount(ViewHolder holder, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.holder = holder;
		}

		/**
		 * Rebinds the whole list when the countdown ends. The row then reaches start time, so it
		 * gets the on-sale label and no new timer.
		 */
		@Override
		public void onFinish() {
			((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 3725000 ms is 3725 s, which shows as 1 hour, 3725/60%60 = 2 minutes and
			// 3725%60 = 5 seconds.
			long seconds = millisUntilFinished / 1000;
			holder.hour.setText(seconds / 3600 + getResources().getString(res.getStringId("xiaoshi")));
			holder.minite.setText(seconds / 60 % 60 + getResources().getString(res.getStringId("fen")));
			holder.second.setText(seconds % 60 + getResources().getString(res.getStringId("miao")));
		}
	}

	/**
	 * Caches one row's views plus its running timer. It is stored as the row's tag and reused when
	 * the row is recycled.
	 */
	class ViewHolder {
		public TextView catname,name;
		public TextView price,olderPrice,zhekou;
		public ImageView iv;
		public TextView hour,minite,second,begintxt;
		public TimeCount time;

	}

	protected static final int SHOW_LISTVIEW =11 ;
	protected static final int CLOSE = 12;
	/**
	 * A CLOSE message closes the progress dialog.
	 */
	Handler cateHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LISTVIEW:
				
				break;
				
			case CLOSE:
				closeProgressDialog();
				break;
				
			}
			
		};
		
	};
}
