/*
 * Shows paged search results for a keyword taken from the launching intent, and loads further
 * pages as the user scrolls to the end of the list. loadViewLayout assigns res and key, and every
 * other method uses res, so it has to run first. processLogic requests the current page and sets
 * loading. The base class's getDataFromServer passes the reply to callbacks, which clears loading,
 * stores the page count in pageno, appends rows to list and creates or refreshes the adapter. The
 * scroll listener calls nextPage when the last row is visible, and nextPage decides whether to
 * request another page.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.parser.HomeParser;
import com.norvalor.util.AsyncImageLoader;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.CollectionProductBean;
import com.norvalor.vo.RequestVo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	
	private Button mBtnBack;
	private MCResource res;
	/***
	 * 页数
	 */
	private int page = 1;
	/**
	 * Total page count from the last reply's sumpage. It stays 0 until the first reply, so
	 * nextPage requests nothing before then.
	 */
	private int pageno = 0;
	/**
	 * True from the moment processLogic sends a request until callbacks receives a reply.
	 */
	private boolean loading = false;
	/**
	 * Holds the rows of every page loaded so far, in order. The adapter and the item click
	 * listener both index into it by position.
	 */
	ArrayList<CollectionProductBean> list;
	private ListView lv;
	private MyAdapter adapter;
	protected static final int SHOW_LISTVIEW = 111;
	private String key;
	private TextView mViewTitle;
	private TextView mViewCarNum;

	@Override
	protected void findViewById() {
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		list = new ArrayList<CollectionProductBean>();
		lv = (ListView) findViewById(res.getViewId("categoryList"));
		mViewTitle = (TextView)findViewById(res.getViewId("shopcar_title_text"));
		mViewTitle.setText(getResources().getString(res.getStringId("sousuojieguo")));
		mViewCarNum = (TextView)findViewById(res.getViewId("car_num"));
		// The cart badge is shown only when the cart has items, and it shows their count.
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// onScroll stores these two values so that onScrollStateChanged, which gets no
			// positions, can tell whether the end is visible.
			int lastItem;
			int mtotalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: firstVisibleItem 5 plus 8 visible rows gives lastItem 13; with 13 rows
				// in total, the end is reached.
				if (lastItem == mtotalItemCount) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						nextPage();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				mtotalItemCount = totalItemCount;
			}
		});
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("group_buy"));
		key = getIntent().getStringExtra("key");
		SysApplication.getInstance().addActivity(this);
	}
	
	private void nextPage() {
		// page goes up only with a request; scrolls past pageno, or while a request is
		// outstanding, request nothing.
		if (!loading && page < pageno) {
			// Example: page 1 with pageno 3 becomes page 2, which is requested at once. At page 3
			// nothing more is requested.
			page++;
			processLogic();
		}
	}

	@Override
	protected void processLogic() {
		RequestVo vo = new RequestVo();
		vo.type = 0;
		vo.requestUrl = res.getStringId("search");
		vo.context = this.context;
		vo.jsonParser = new HomeParser();
		// page starts at 1, and the keyword from the intent is URL-encoded into the query string.
		String encodedKey;
		try {
			encodedKey = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this raw-key fallback is not reached in
			// practice.
			encodedKey = key;
		}
		// Example: page 2 and the key "red shoes" give "&page=2&json=1&keywords=red+shoes",
		// because URLEncoder turns a space into a plus sign.
		vo.params = "&page=" + page + "&json=1&keywords=" + encodedKey;
		loading = true;
		super.getDataFromServer(vo, callbacks);
	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchActivity.this,
						ProductActivity.class);
				// The list has no header views, so the clicked position is also the index into
				// list.
				intent.putExtra("produtId", list.get(position).getGoodsId());
				startActivity(intent);
			}
		});
	}

	private BaseActivity.DataCallback callbacks = new BaseActivity.DataCallback<String>() {
		@Override
		public void processData(String returnObj, boolean b) {
			// Cleared before parsing, so a reply that fails to parse still lets the next scroll
			// request a page.
			loading = false;
			JSONArray array;
			try {
				JSONObject json = new JSONObject(returnObj);
				array = json.getJSONArray("pagelist");
				// Overwritten on every reply, so the latest reply sets the limit that nextPage
				// checks.
				pageno = Integer.parseInt(json.getString("sumpage"));
				// An empty page only shows a "no data" toast. The adapter below is still refreshed,
				// so rows already loaded stay.
				if (array != null && array.length() > 0) {
					CollectionProductBean gBean;
					for (int i = 0; i < array.length(); i++) {
						gBean = new CollectionProductBean();
						JSONObject jo = array.getJSONObject(i);
						gBean.setGoodsId(jo.getString("goods_id"));
						gBean.setGoodsName(jo.getString("goods_name"));
						gBean.setMarketPrice(jo.getString("market_price"));
						gBean.setShopPrice(jo.getString("shop_price"));
						gBean.setUrl(jo.getString("url"));
						gBean.setType(jo.getString("type"));
						gBean.setGoodsBrief(jo.getString("goods_brief"));
						gBean.setGoodsThumb(jo.getString("goods_thumb"));
						gBean.setGoodsImg(jo.getString("goods_img"));
						// Rows are appended and never replaced, so page 2 follows page 1 in the
						// list.
						list.add(gBean);
					}
				} else {
					Toast.makeText(SearchActivity.this, getResources().getString(res.getStringId("zanwushuju")),
							Toast.LENGTH_SHORT).show();
				}
				closeProgressDialog();
				// The adapter is created on the first reply and bound once; later replies only
				// notify it of the appended rows.
				if (adapter == null) {
					adapter = new MyAdapter();
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onClickEvent(View paramView) {
		if (paramView.getId() == res.getViewId("back")) {
			finish();
		}
	}

	/**
	 * Binds each row's name and shop price, and loads its image in the background from app_host
	 * plus the goods image path.
	 */
	private class MyAdapter extends BaseAdapter {

		MyAdapter() {
			imageLoader = new AsyncImageLoader();
		}

		private AsyncImageLoader imageLoader;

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						res.getLayoutId("goods_list_items"), null);
				holder.name = (TextView) convertView.findViewById(res
						.getViewId("goods_name"));
				holder.price = (TextView) convertView.findViewById(res
						.getViewId("goods_price"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CollectionProductBean bean = list.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(res
					.getViewId("goodsIconIv"));
			// The view is tagged with the full image URL so the load callback can find the view
			// that still shows that URL.
			imageView.setTag(getResources().getString(
					res.getStringId("app_host"))
					+ bean.getGoodsImg());
			imageLoader.loadDrawable(
					getResources().getString(res.getStringId("app_host"))
							+ bean.getGoodsImg(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) lv
									.findViewWithTag(imageUrl);
							try {
								// If no view carries the URL any more, findViewWithTag returns
								// null, and the resulting exception is caught and printed here.
								imageViewByTag.setImageDrawable(imageDrawable);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			holder.name.setText(bean.getGoodsName());
			holder.price.setText(bean.getShopPrice());
			return convertView;
		}

	}

	/**
	 * getView fills only name and price; it looks up the image view again on every bind.
	 */
	class ViewHolder {
		ImageView iv;
		TextView name;
		TextView price;
		TextView catname;
		TextView buynum;
	}

}
