/*
 * Lists goods for one home category. loadViewLayout reads the one-based "position" extra, 0 if
 * absent, and that value picks the title in findViewById, the type parameter of the request in
 * processLogic and the JSON field names in the callback. The callback fills list with
 * IndexGoodsBean items and installs MyAdapter, whose rows load their images asynchronously.
 * Tapping a row opens ProductActivity with that item's goods id.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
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
import com.norvalor.vo.IndexGoodsBean;
import com.norvalor.vo.RequestVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexCategoryActivity extends BaseActivity {
	ArrayList<IndexGoodsBean> list;
	private TextView mViewCarNum;// 购物车件数
	private Button mBtnBack;
	private ListView lv;
	private int position;
	private TextView mViewTitle;
	private MCResource res;

	@Override
	protected void onClickEvent(View v) {
		if (v.getId()==res.getViewId("back")) {
			IndexCategoryActivity.this.finish();
		}

	}

	@Override
	protected void findViewById() {
		// 返回按钮
		mBtnBack = (Button) findViewById(res.getViewId("back"));

		list = new ArrayList<IndexGoodsBean>();
		lv = (ListView) findViewById(res.getViewId("categoryList"));
		mViewTitle = (TextView) findViewById(res.getViewId("shopcar_title_text"));
		// Positions 1 to 5 each map to one title string; any other value, including the default 0,
		// leaves the title empty.
		switch (position) {
		case 1:
			mViewTitle.setText(getResources().getString(res.getStringId("xinpinshangjia")));
			break;
		case 2:
			mViewTitle.setText(getResources().getString(res.getStringId("tejiashangpin")));
			break;
		case 3:
			mViewTitle.setText(getResources().getString(res.getStringId("remendanpin")));
			break;
		case 4:
			mViewTitle.setText(getResources().getString(res.getStringId("zuijurenqi")));
			break;
		case 5:
			mViewTitle.setText(getResources().getString(res.getStringId("zuixintuijian")));
			break;
		default:
			mViewTitle.setText("");
			break;
		}
		// 购物车件数
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		if (Car.getInstance().getSize() > 0) {// 有件数
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("group_buy"));
		SysApplication.getInstance().addActivity(this);
		// position must be set here, before findViewById and processLogic read it.
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	protected void processLogic() {
		RequestVo vo = new RequestVo();
		vo.type = 0;
		vo.requestUrl = res.getStringId("index");
		vo.context = context;
		vo.jsonParser = new HomeParser();
		// The category is sent as the type parameter; for position 2 this gives "&json=3&type=2".
		vo.params = "&json=3&type=" + position;
		super.getDataFromServer(vo, callbacks);
	}

	private DataCallback<String> callbacks = new DataCallback<String>() {
		@Override
		public void processData(String returnObj, boolean paramBoolean) {
			JSONArray array;
			try {
				array = new JSONArray(returnObj);
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						IndexGoodsBean bean = new IndexGoodsBean();
						JSONObject jo = array.getJSONObject(i);
						// Category 5 responses use goods_id and goods_name keys, while other
						// categories use id and name; the price and image keys are the same for
						// all. A missing key throws JSONException and ends the whole parse.
						if (position == 5) {
							bean.setGoodsId(jo.getString("goods_id"));
							bean.setGoodsName(jo.getString("goods_name"));
							bean.setGoodsPrice(jo.getString("shop_price"));
							bean.setGoodsImage(jo.getString("goods_img"));
						} else {
							bean.setGoodsId(jo.getString("id"));
							bean.setGoodsName(jo.getString("name"));
							bean.setGoodsPrice(jo.getString("shop_price"));
							bean.setGoodsImage(jo.getString("goods_img"));
						}
						list.add(bean);

					}
				} else {
					// An empty array shows a no-data toast but still falls through to close the
					// dialog and install an adapter with no rows.
					Toast.makeText(IndexCategoryActivity.this,
							getResources().getString(res.getStringId("zanwushuju")),
							Toast.LENGTH_SHORT).show();
				}
				// Reached only when parsing succeeds; on JSONException the dialog is not closed
				// and the adapter is not set.
				closeProgressDialog();
				lv.setAdapter(new MyAdapter());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(IndexCategoryActivity.this,
						ProductActivity.class);
				// position here is the tapped row index, which shadows the category field, so it
				// indexes list directly.
				intent.putExtra("produtId", list.get(position).getGoodsId());
				startActivity(intent);
			}
		});

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		private AsyncImageLoader imageLoader;

		public MyAdapter() {
			imageLoader = new AsyncImageLoader();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						res.getLayoutId("goods_list_items"), null);
				holder.iv = (ImageView) convertView.findViewById(res.getViewId("goodsIconIv"));
				holder.name = (TextView) convertView.findViewById(res.getViewId("goods_name"));
				holder.price = (TextView) convertView.findViewById(res.getViewId("goods_price"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			IndexGoodsBean bean = list.get(position);

			ImageView imageView = (ImageView) convertView.findViewById(res.getViewId("goodsIconIv"));
			// The full image URL, made of app_host plus the bean's image path, is stored as the
			// view's tag so the callback can find the view that asked for it.
			imageView.setTag(
					getResources().getString(res.getStringId("app_host")) + bean.getGoodsImage());
			imageLoader.loadDrawable(
					getResources().getString(res.getStringId("app_host")) + bean.getGoodsImage(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							// The view is looked up by URL when loading finishes. If the row has
							// since been reused for another item, its tag differs and no view
							// matches, so the resulting null is caught here instead of the old
							// image being drawn into the wrong row.
							ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageUrl);
							try {
								imageViewByTag.setImageDrawable(imageDrawable);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					});

			holder.name.setText(bean.getGoodsName());
			holder.price.setText(bean.getGoodsPrice());
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv;
		TextView name;
		TextView catname;
		TextView price;
		TextView buynum;
	}
}
