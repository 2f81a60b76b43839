/*
 * Shows one product's details, lets the user put it in the cart and collect it, and records each
 * viewed product in a local table. loadViewLayout must run first, because it sets res, proId and
 * app, which findViewById, processLogic and the click handlers all read. processLogic requests the
 * product by proId, and callbacks parses the goods_info object into gBean. It then writes a short
 * IndexGoodsBean copy through DBManager and calls initData to fill the views. Clicks are routed by
 * view id through MCResource, and gBean stays null until a response has been parsed.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.app.FramworkApplication;
import com.norvalor.db.DBManager;
import com.norvalor.parser.HomeParser;
import com.norvalor.util.AsyncImageLoader;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.CarItem;
import com.norvalor.vo.IndexGoodsBean;
import com.norvalor.vo.Product;
import com.norvalor.vo.RequestVo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * @Description 产品详情
 ******************************************************************************/
public class ProductActivity extends BaseActivity {
	private Button mBtnBack;
	private ImageView iv;
	private TextView textProductName;
	private TextView bt;
	private TextView mViewShouC;
	private TextView mViewCarNum;
	private TextView mViewPrice;
	private TextView mViewMarketPrice;
	private TextView mViewZheKou;
	private TextView mViewProductDetails;
	private EditText prodNumValue;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private MCResource res;
	/**
	 * Overwritten in loadViewLayout by the intent extra. getStringExtra returns null when the
	 * extra is absent, so "0" only remains if loadViewLayout has not run.
	 */
	private String proId = "0";
	/**
	 * Null until callbacks parses a goods_info object; the cart click and initData both depend on
	 * it being set.
	 */
	private Product gBean = null;
	/**
	 * Snapshot of the cart's static count, taken on each cart click to compute the badge number.
	 */
	private int totalSize = 0;
	private FramworkApplication app;

	@Override
	protected void onClickEvent(View v) {
		// A cart click before the product has loaded does nothing. Otherwise the badge is set
		// before the item is added, so it shows the old count plus one: Car.totalSize 2 gives a
		// badge of "3", then a CarItem with quantity 1 is added.
		if (v.getId() == res.getViewId("textPutIntoShopcar")) {
			if (gBean == null) return;
			totalSize = Car.totalSize;
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText("" + (totalSize + 1));
			Car.getInstance().add(
					new CarItem(Integer.valueOf(1), gBean.getName(), gBean
							.getPrice(), gBean.getId(), gBean.getPic()));
		} else if (v.getId() == res.getViewId("shoucan")) {
			collect();
		} else if (v.getId() == res.getViewId("back")) {
			finish();
		}
	}

	/**
	 * Without a current user this only opens LoginActivity; the collect request is never sent.
	 */
	private void collect() {
		if (app.getCurrentUser() == null) {
			Intent intent = new Intent(ProductActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {
			String uid = app.getCurrentUser().getUserId();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "jsoncollect");
			map.put("json", "3");
			map.put("id", proId);
			map.put("user_id", uid);
			RequestVo vo = new RequestVo();
			vo.type = 1;
			// Posts to the same "register" string resource that RegisterActivity uses; only the
			// values in the map differ.
			vo.requestUrl = res.getStringId("register");
			vo.context = this.context;
			vo.requestDataMap = map;
			vo.jsonParser = new HomeParser();
			super.getDataFromServer(vo, callbackCollect);
		}
	}

	/**
	 * Expects a JSON object with a message key and shows that text as a toast. A parse failure or
	 * a missing key throws before closeProgressDialog is reached.
	 */
	private DataCallback<String> callbackCollect = new DataCallback<String>() {
		@Override
		public void processData(String returnObj, boolean paramBoolean) {
			try {
				final JSONObject jo = new JSONObject(returnObj);
				Toast.makeText(ProductActivity.this.context,
						jo.getString("message"), Toast.LENGTH_SHORT).show();
				closeProgressDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void findViewById() {
		// Every lookup goes through res, so loadViewLayout must already have set it.
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		iv = (ImageView) findViewById(res.getViewId("productGallery"));
		textProductName = (TextView) findViewById(res.getViewId("textProductName"));
		bt = (TextView) findViewById(res.getViewId("textPutIntoShopcar"));
		mViewPrice = (TextView) findViewById(res.getViewId("price"));
		mViewMarketPrice = (TextView) findViewById(res.getViewId("market_price"));
		mViewZheKou = (TextView) findViewById(res.getViewId("zhekou"));
		mViewProductDetails = (TextView) findViewById(res
				.getViewId("product_details"));

		mViewShouC = (TextView) findViewById(res.getViewId("shoucan"));
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		mViewShouC.setOnClickListener(this);
		bt.setOnClickListener(this);
		// The badge is shown only when the cart is non-empty, so an empty cart leaves its layout
		// visibility unchanged.
		if (Car.totalSize > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText("" + Car.getInstance().getSize());
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("product_detail_activity"));
		SysApplication.getInstance().addActivity(this);
		// The key is spelled exactly as callers such as RecentlyActivity put it; changing it on
		// either side breaks the hand-off.
		proId = getIntent().getStringExtra("produtId");
		app = (FramworkApplication) getApplication();
	}

	@Override
	protected void processLogic() {
		RequestVo vo = new RequestVo();
		// Type 0 sends the query through params rather than a map. For proId "42", params becomes
		// "&json=1&id=42".
		vo.type = 0;
		vo.requestUrl = res.getStringId("product_details");
		vo.context = this.context;
		vo.params = "&json=1&id=" + proId;
		vo.jsonParser = new HomeParser();
		super.getDataFromServer(vo, callbacks);
	}

	private DataCallback<String> callbacks = new DataCallback<String>() {

		@Override
		public void processData(String returnObj, boolean paramBoolean) {
			Log.d("qqqq:", returnObj);
			try {
				final JSONObject jo = new JSONObject(returnObj);
				// When goods_info is absent or null, gBean keeps its previous value, nothing is
				// written to the local table, and the progress dialog is still closed.
				if (!jo.isNull("goods_info")) {
					final JSONObject ro = jo.getJSONObject("goods_info");
					gBean = new Product();

					// getString throws JSONException for any of these eight keys that is missing.
					// That aborts the rest of the block, including the history insert and
					// initData.
					gBean.setId(ro.getString("goods_id"));
					gBean.setGoodSN(ro.getString("goods_sn"));
					gBean.setName(ro.getString("goods_name"));
					gBean.setMarketprice(ro.getString("market_price"));
					gBean.setPrice(ro.getString("shop_price"));
					gBean.setZhekou(ro.getString("zhekou"));
					gBean.setGoodDesc(ro.getString("goods_desc"));
					gBean.setPic(ro.getString("listimg"));

					IndexGoodsBean goods = new IndexGoodsBean();
					goods.setGoodsId(gBean.getId());
					goods.setGoodsName(gBean.getName());
					goods.setGoodsPrice(gBean.getPrice());
					goods.setGoodsImage(gBean.getPic());

					// keep the recently viewed list short
					if (DBManager.getInstance(ProductActivity.this)
							.getGoodsNum() > 5) {
						// The count is checked before inserting, so the table grows to 6 rows; the
						// next view clears it and inserts one (6 → 0 → 1).
						DBManager.getInstance(ProductActivity.this)
								.deleteAll();
					}
					DBManager.getInstance(ProductActivity.this).insertGoods(
							goods);
				}
				if (gBean != null) initData();
				closeProgressDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The image URL is the app_host string followed by the product's pic path. It loads
	 * asynchronously and the callback sets it on the gallery view. The text fields are set
	 * straight away.
	 */
	private void initData() {
		imageLoader.loadDrawable(
				this.getResources().getString(res.getStringId("app_host"))
						+ gBean.getPic(), new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						iv.setImageDrawable(imageDrawable);
					}
				});
		textProductName.setText("商品名称:" + gBean.getName());
		mViewPrice.setText(gBean.getPrice());
		mViewMarketPrice.setText(gBean.getMarketprice());
		mViewZheKou.setText(gBean.getZhekou());
		// Only the literal "&nbsp;" entity text is removed from the description; other markup
		// stays as received.
		mViewProductDetails.setText(gBean.getGoodDesc().replaceAll("&nbsp;", ""));
	}

	@Override
	protected void setListener() {
		// Only the back button is wired here; the cart and shoucan views get their listener in
		// findViewById.
		mBtnBack.setOnClickListener(this);
	}

}
