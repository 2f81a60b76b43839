/*
 * Shows the local cart held in the Car singleton: one row per CarItem, plus the total item count
 * and total price, or an empty-state view when the cart has nothing. The edit button sets flag to
 * 1 and reattaches the adapter, so rebuilt rows show a delete icon. A delete removes that CarItem
 * from Car.list, lowers Car.totalSize, updates the badge, and then either recomputes the totals or
 * switches to the empty state. The footer's settle button opens MyAddressActivity. res is assigned
 * in loadViewLayout, and every other method reads it, so that method has to run first.
 */
package com.norvalor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalor.adapter.ShopCartAdapter;
import com.norvalor.db.dao.ProdCarDBHelper;
import com.norvalor.util.AsyncImageLoader;
import com.norvalor.util.DensityUtil;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.CarItem;
import com.norvalor.vo.ShopCart;
import com.norvalor.vo.ShopCartAddup;

import java.util.List;
import java.util.Map;

public class ShopCartActivity extends BaseActivity {
	private Map<String, Object> shopCartMap;
	private List<ShopCart> shopCartlist;
	private ImageView shopcar_default_img;// 提示图片
	private TextView shopcar_null_text;// 提示文字
	private TextView shopcar_toBuy_text;// 去购物
	private TextView shopcar_total_buycount_text_1;// 合计购物数量text1
	private TextView shopcar_total_buycount_text_2;// 合计购物数量text2
	private TextView shopcar_total_bonus_text_1;// 合计积分text1
	private TextView shopcar_total_bonus_text_2;// 合计积分text2
	private TextView shopcar_total_money_text_1;// 合计金额text1
	private TextView shopcar_total_money_text_2;// 合计金额text2
	private TextView shopcar_bottom_toPay_text;// 现在支付text
	private Button bt1;
	private Button bt2;
	private Button mBtnBack;
	private Button mSettleBtn;
	private TextView mViewEdit;
	private TextView mViewPrice;
	private TextView mViewCount;
	private TextView mViewCarNum;
	private ShopCartAdapter adapter;
	private MCResource res;
	private MyAdapter myAdapter;
	private ListView shopcar_product_list;// 商品列表数据区域(仅商品名和删除键)
	private AlertDialog dialog;
	private EditText et1;
	private LinearLayout shopcar_product_list_ly;// 商品列表数据区域(总共区域)
	private RelativeLayout rLayout;
	private View loadMoreView;
	/**
	 * Item count and price sum. showTotals resets both to zero before summing, so they never carry
	 * over from an earlier pass.
	 */
	private int total = 0;
	private double sum = 0;
	/**
	 * 0 hides each row's delete icon and 1 shows it. getView reads it only when it inflates a new
	 * row view.
	 */
	private int flag = 0;

	@Override
	protected void findViewById() {
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		// The footer comes from the settle layout, and its loadMore button acts as the checkout
		// button. It is added before any setAdapter call on the list.
		loadMoreView = getLayoutInflater().inflate(res.getLayoutId("settle"), null);
		mSettleBtn = (Button) loadMoreView.findViewById(res.getViewId("loadMore"));
		mSettleBtn.setOnClickListener(this);
		shopcar_product_list = (ListView) findViewById(res.getViewId("shopcar_product_list"));
		shopcar_product_list.addFooterView(loadMoreView);
		shopcar_default_img = (ImageView) findViewById(res.getViewId("shopcar_default_img"));
		shopcar_null_text = (TextView) findViewById(res.getViewId("shopcar_null_text"));
		shopcar_toBuy_text = (TextView) findViewById(res.getViewId("shopcar_toBuy_text"));
		rLayout = (RelativeLayout) findViewById(res.getViewId("details"));
		mViewCount = (TextView) findViewById(res.getViewId("p_count"));
		mViewPrice = (TextView) findViewById(res.getViewId("money"));
		mViewEdit = (TextView) findViewById(res.getViewId("edit_del"));
		// showTotals computes total and sum from Car.list when the screen is built, and again
		// after a row is deleted.
		if (!Car.getInstance().isEmpty()) {
			setVisib();
			showTotals();
			myAdapter = new MyAdapter();
			shopcar_product_list.setAdapter(myAdapter);
		}
	}

	private void showTotals() {
		total = 0;
		sum = 0;
		// Reads the shared static Car.list directly, so the totals match whatever the adapter
		// shows.
		for (CarItem item : Car.list) {
			int count = item.getNum();
			total = total + count;
			String price = item.getPrice();
			// Each line is added as a double to the running total. For example, 0 + 12.5 × 3
			// gives 37.5. A price that is not numeric makes Double.valueOf throw.
			sum = sum + Double.valueOf(price) * count;
		}
		// The count is placed between two string resources. With three items, total is 3.
		mViewCount.setText(getResources().getString(
				res.getStringId("gongyou"))
				+ total
				+ ""
				+ getResources().getString(res.getStringId("jianshangpin")));
		// The sum uses Java's default double formatting, so 37.5 prints as "37.5" and 40 prints as
		// "40.0".
		mViewPrice.setText(getResources().getString(
				res.getStringId("zongji"))
				+ sum + "");
	}

	/**
	 * Joins every product id and quantity from the cart database as "id:num", separated by "|".
	 * Example: {a=2, b=1} gives "a:2|b:1", in the order the map iterates. An empty database gives
	 * "".
	 */
	private String findProduct() {
		Map<String, String> allmap = ProdCarDBHelper.getInstance(this).getAll();
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : allmap.entrySet()) {
			String proid = entry.getKey();
			String proNum = entry.getValue();
			sb.append(proid + ":" + proNum + "|");
		}
		String result = sb.toString();
		if (result.length() > 0) {
			// Drops the trailing "|" left by the loop. The length check keeps an empty result from
			// going to substring(0, -1).
			result = result.substring(0, result.length() - 1);
		}
		System.out.println(result.toString());
		return result;
	}

	/**
	 * Switches to the filled-cart view: the list, edit button and details bar are shown, and the
	 * empty-state prompt is hidden.
	 */
	private void setVisib() {
		shopcar_default_img.setVisibility(View.INVISIBLE);
		shopcar_null_text.setVisibility(View.INVISIBLE);
		shopcar_toBuy_text.setVisibility(View.INVISIBLE);
		shopcar_product_list.setVisibility(View.VISIBLE);
		mViewEdit.setVisibility(View.VISIBLE);
		rLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Only shows the empty-state prompt; it leaves the list and the details bar as they are.
	 */
	private void setInVisib() {
		shopcar_default_img.setVisibility(View.VISIBLE);
		shopcar_null_text.setVisibility(View.VISIBLE);
		shopcar_toBuy_text.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("shopping_car"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		mViewEdit.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		shopcar_toBuy_text.setOnClickListener(this);
		registerForContextMenu(shopcar_product_list);
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == res.getViewId("edit_del")) {
			// flag must be set before setAdapter, because reattaching the adapter rebuilds the
			// rows and each new row reads flag as it is inflated.
			flag = 1;
			shopcar_product_list.setAdapter(myAdapter);
		} else if (v.getId() == res.getViewId("loadMore")) {
			Intent intent = new Intent(this, MyAddressActivity.class);
			startActivity(intent);
		} else if (v.getId() == res.getViewId("back")) {
			finish();
		} else if (v.getId() == res.getViewId("shopcar_toBuy_text")) {
			Intent toBuyIntent = new Intent(this, HomeActivity.class);
			startActivity(toBuyIntent);
		}
	}

	// 回调
	private BaseActivity.DataCallback callback = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> returnObj, boolean b) {
			shopCartMap = (Map<String, Object>) returnObj;
			shopCartlist = (List<ShopCart>) shopCartMap.get("productlist");
			System.out.println(shopCartlist.size());
			ViewGroup.LayoutParams params = shopcar_product_list_ly.getLayoutParams();
			// 单个高度为95dp
			params.height = DensityUtil.dip2px(context, 95.0F) * shopCartlist.size();
			shopcar_product_list_ly.setLayoutParams(params);

			ShopCartAddup shopCartAddup = (ShopCartAddup) shopCartMap.get("cart_addup");
			shopcar_total_buycount_text_1.setText(shopCartAddup
					.getTotal_count());
			shopcar_total_bonus_text_1.setText(shopCartAddup
					.getTotal_point());
			shopcar_total_money_text_1.setText("￥："
					+ shopCartAddup.getTotal_price());
			shopcar_total_buycount_text_2.setText(shopCartAddup
					.getTotal_count());
			shopcar_total_bonus_text_2.setText(shopCartAddup
					.getTotal_point());
			shopcar_total_money_text_2.setText("￥："
					+ shopCartAddup.getTotal_price());
			adapter = new ShopCartAdapter(context, shopCartlist);
			shopcar_product_list.setAdapter(adapter);
		}
	};

	public void showMyDialog(String titleStr, String message) {
	}

	class ViewHolder {
		TextView item_name;
		Button item_count;
		TextView item_price;
		ImageView iv;
		ImageView item_edit;

	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Reads the static Car.list with no copy, so a removal shows at the next refresh or
		 * setAdapter.
		 */
		MyAdapter() {
			imageLoader = new AsyncImageLoader();
		}

		private AsyncImageLoader imageLoader;

		@Override
		public int getCount() {
			return Car.list == null ? 0 : Car.list.size();
		}

		@Override
		public Object getItem(int position) {
			return Car.list.get(position);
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
						res.getLayoutId("cart_product_item"), null);
				holder.item_edit = (ImageView) convertView.findViewById(res
						.getViewId("image_del"));
				// Read only here, at inflation. A row view that is reused keeps the icon state it
				// was created with.
				if (flag == 1) {
					holder.item_edit.setVisibility(View.VISIBLE);
				} else {
					holder.item_edit.setVisibility(View.GONE);
				}
				// The listener is attached once for each inflated view. It reads the position from
				// the tag that every bind refreshes, so a reused row deletes the item it shows
				// now.
				holder.item_edit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unboxing to int makes remove(pos) below remove by index rather than by
						// value.
						int pos = (Integer) v.getTag();
						int size = Car.list.get(pos).getNum();
						// Lowers totalSize by the row's quantity, with a floor of 0. Example:
						// totalSize 5 minus 2 gives 3, while totalSize 1 minus 2 gives 0.
						Car.totalSize = (Car.totalSize - size) < 0 ? 0 : Car.totalSize - size;
						Car.list.remove(pos);
						if (Car.getInstance().getSize() > 0) {
							mViewCarNum.setVisibility(View.VISIBLE);
							mViewCarNum.setText(Car.getInstance().getSize()
									+ "");
						}else{
							mViewCarNum.setVisibility(View.GONE);
						}
						if (Car.list.size() > 0) {
							// Reattaching rebuilds the rows, so the position tags again match
							// indexes in Car.list after the removal shifted them.
							shopcar_product_list.setAdapter(myAdapter);
							showTotals();
						} else {
							// The last item is gone. The empty-state prompt is shown, and the
							// list, edit button and details bar are hidden.
							shopcar_default_img.setVisibility(View.VISIBLE);
							shopcar_null_text.setVisibility(View.VISIBLE);
							shopcar_toBuy_text.setVisibility(View.VISIBLE);
							shopcar_product_list.setVisibility(View.INVISIBLE);
							mViewEdit.setVisibility(View.INVISIBLE);
							rLayout.setVisibility(View.INVISIBLE);
						}
					}
				});
				holder.item_name = (TextView) convertView.findViewById(res
						.getViewId("item_title"));
				holder.item_count = (Button) convertView.findViewById(res
						.getViewId("item_count"));
				holder.item_price = (TextView) convertView.findViewById(res
						.getViewId("item_price"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, not only at inflation, so that the delete handler gets the
			// current position.
			holder.item_edit.setTag(position);
			CarItem bean = Car.list.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(res
					.getViewId("image_iv"));
			// The URL tag lets the image callback find this view again through findViewWithTag. If
			// the view was reused for another URL, the lookup returns null and the exception is
			// caught below.
			imageView.setTag(getResources().getString(
					res.getStringId("app_host"))
					+ bean.getImageUrl());
			imageLoader.loadDrawable(
					getResources().getString(res.getStringId("app_host"))
							+ bean.getImageUrl(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) shopcar_product_list
									.findViewWithTag(imageUrl);
							try {
								imageViewByTag.setImageDrawable(imageDrawable);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			holder.item_name.setText(bean.getName());
			holder.item_count.setText("" + bean.getNum());
			holder.item_price.setText("￥ " + bean.getPrice());
			return convertView;
		}
	}
}
