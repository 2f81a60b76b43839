/*
 * Shows the logged-in user's collected products as a paged list and loads further pages when the
 * list is scrolled to the bottom. processLogic sends a "collection_list" request for the current
 * page through getDataFromServer. `callbacks` parses the JSON reply, appends items to `list`,
 * records the total page count, and installs or refreshes the adapter. The fields page, pageno and
 * loading are shared by the scroll listener, nextPage, processLogic and the callback, and together
 * they keep to one request at a time. Tapping a row opens ProductActivity with that row's goods
 * id.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.app.FramworkApplication;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.CollectionProductBean;
import com.norvalor.vo.RequestVo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity {

	protected static final int SHOW_LISTVIEW = 111;
	private ListView mListView;
	private Button mBtnBack;
	private FramworkApplication app;
	private TextView mViewCarNum;
	private TextView mViewTitle;
	private MCResource res;

	@Override
	protected void findViewById() {
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		// Created before any request is sent, because the callback appends to it and the adapter
		// and click handler read it.
		list = new ArrayList<CollectionProductBean>();
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		mListView = (ListView) findViewById(res.getViewId("location_list"));
		mViewTitle = (TextView) findViewById(res.getViewId("shopcar_title_text"));
		mViewTitle.setText(getResources().getString(res.getStringId("wodeshoucang")));
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText("" + Car.getInstance().getSize());
		}

		mListView
		.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Updated on every scroll. For example, with firstVisibleItem 10, visibleItemCount 5
			// and totalItemCount 15, lastItem is 15, which equals the total, so the last row is on
			// screen.
			int lastItem;
			// 记录最后Item的下标
			int mtotalItemCount;
			// 记录竖向上的总数量

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lastItem = firstVisibleItem
						+ visibleItemCount;
				mtotalItemCount = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(
					AbsListView view, int scrollState) {
				// Both idle and fling at the bottom count. Each such event calls nextPage, which
				// advances page only when it sends a request.
				if (lastItem == mtotalItemCount
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
					// 居底
					nextPage();
				}

			}
		});

	}

	/**
	 * The page number last requested, starting at 1, which is the first processLogic call.
	 */
	private int page = 1;
	/**
	 * The total page count from the last reply. It is 0 until a reply arrives, so nextPage cannot
	 * fire before the first page is loaded.
	 */
	private int pageno = 0;
	/**
	 * True from sending a request until its reply is processed. It blocks further page requests
	 * during that time.
	 */
	private boolean loading = false;

	private void nextPage() {
		// For example, with sumpage 3, pages 2 and 3 are fetched. Once page reaches pageno,
		// or while a request is outstanding, further scrolling does nothing.
		if (!loading && page < pageno) {
			page++;
			processLogic();
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("order_activity"));
		app = (FramworkApplication) getApplication();
		SysApplication.getInstance().addActivity(MyCollectionActivity.this);
	}

	@Override
	protected void processLogic() {
		RequestVo requestVo = new RequestVo();
		// Without a user it opens login and sends nothing, so loading stays false.
		if (app.getCurrentUser() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			String uid = app.getCurrentUser().getUserId();
			HashMap<String, String> requestDataMap = new HashMap<String, String>();
			requestDataMap.put("act", "collection_list");
			requestDataMap.put("json", "3");
			requestDataMap.put("user_id", uid);
			requestDataMap.put("page", String.valueOf(page));
			requestVo.type = 1;
			// requestUrl receives the resource id of the named string, not the string itself.
			requestVo.requestUrl = res.getStringId("register");
			requestVo.context = context;
			requestVo.requestDataMap = requestDataMap;
			// Set before sending, so a scroll that reaches the bottom while the request is pending
			// does not start a second one.
			loading = true;
			super.getDataFromServer(requestVo, callbacks);
		}
	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(MyCollectionActivity.this,
						ProductActivity.class);
				// `position` indexes `list` directly, because the adapter shows it in order. The
				// extra key must match the one ProductActivity reads.
				in.putExtra("produtId", list.get(position).getGoodsId());
				startActivity(in);
			}
		});
	}

	ArrayList<CollectionProductBean> list;

	private DataCallback callbacks = new DataCallback<String>() {
		@Override
		public void processData(String object, boolean paramBoolean) {
			// Cleared before parsing, so a malformed reply still allows later page requests.
			loading = false;

			JSONObject obj;
			try {
				obj = new JSONObject(object);
				// Refreshed on every reply, so nextPage always compares against the server's
				// latest total.
				pageno = Integer.parseInt(obj.getString("sumpage"));
				JSONArray array = obj.getJSONArray("page_list");
				// An empty or missing page_list adds nothing and shows the "zanwushuju" message;
				// the adapter is still installed below.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						CollectionProductBean gBean = new CollectionProductBean();
						JSONObject jo = array.getJSONObject(i);
						gBean.setGoodsId(jo.getString("goods_id"));
						gBean.setGoodsName(jo.getString("goods_name"));
						gBean.setIsAttention(jo.getString("is_attention"));
						gBean.setMarketPrice(jo.getString("market_price"));
						gBean.setShopPrice(jo.getString("shop_price"));
						gBean.setRecId(jo.getString("rec_id"));
						gBean.setUrl(jo.getString("url"));
						list.add(gBean);

					}
				} else {
					Toast.makeText(MyCollectionActivity.this, getResources().getString(res.getStringId("zanwushuju")),
							Toast.LENGTH_SHORT).show();
				}
				closeProgressDialog();
				// The first page installs the adapter; later pages refresh it over the whole
				// accumulated list, keeping the scroll position.
				if (mListView.getAdapter() == null) {
					mListView.setAdapter(new MyAdapter());
				} else {
					((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
				}
			} catch (JSONException e) {
				// On a parse error the adapter is neither installed nor refreshed, and the error
				// is only printed.
				e.printStackTrace();
			}

		}
	};

	/**
	 * Caches one row's text views so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView name, price;
		ImageView iv;
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Guards against `list` being null, so the adapter reports zero rows.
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
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// A new row is inflated with the application context and no parent, then gets a
				// holder stored as its tag.
				convertView = View.inflate(getApplicationContext(),
						res.getLayoutId("collection_list_items"), null);
				viewHolder.name = (TextView) convertView.findViewById(res
						.getViewId("item_text"));
				viewHolder.price = (TextView) convertView.findViewById(res
						.getViewId("item_details"));

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CollectionProductBean bean = list.get(position);
			viewHolder.name.setText(bean.getGoodsName());
			// The price column shows the shop price; the market price is parsed but not displayed
			// here.
			viewHolder.price.setText(bean.getShopPrice());

			return convertView;

		}
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("back")) {
			finish();
		}
	}
}
