/*
 * Shows the goods saved in the local database as recently viewed, lets the user tap one to open
 * its product page, and shows the cart count in a badge. The base-class hooks share the res
 * lookup: loadViewLayout creates it and sets the layout, findViewById binds views through it,
 * processLogic fills list and attaches the adapter, and setListener wires the clicks.
 * loadViewLayout must run before the other hooks, because they resolve ids through res.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.db.DBManager;
import com.norvalor.util.ImageUtil;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.IndexGoodsBean;

import java.util.ArrayList;

public class RecentlyActivity extends BaseActivity {
	private Button mBtnBack;
	private TextView mViewTitle;
	private ListView lv;
	private TextView mViewCarNum;
	ArrayList<IndexGoodsBean> list;
	private MCResource res;

	@Override
	protected void onClickEvent(View v) {
		// Only the back button is registered with this listener, so any click routed here closes
		// the screen.
		finish();
	}

	@Override
	protected void findViewById() {
		mBtnBack = (Button) findViewById(res.getViewId("back"));

		list = new ArrayList<IndexGoodsBean>();
		lv = (ListView) findViewById(res.getViewId("categoryList"));
		mViewTitle=(TextView)findViewById(res.getViewId("shopcar_title_text"));
		mViewTitle.setText(getResources().getString(res.getStringId("zuijinliulan")));
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		// The badge is only made visible when the cart has items; otherwise it keeps its layout
		// visibility.
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText("" + Car.getInstance().getSize());
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("group_buy"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		// This replaces the empty list made in findViewById; the adapter is attached afterwards,
		// so it reads the loaded data.
		list = DBManager.getInstance(this).getLocalSearch();
		if(list.size()==0){
			Toast.makeText(this, getResources().getString(res.getStringId("zanwushuju")),
					Toast.LENGTH_SHORT).show();
		}
		// The adapter is attached even when the list is empty, so the screen shows an empty list
		// under the toast.
		lv.setAdapter(new MyAdapter());
	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(RecentlyActivity.this,
						ProductActivity.class);
				// The tapped position indexes list directly, matching the adapter's row order.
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
			// Rows are inflated once and reused, with their child views cached in a ViewHolder tag
			// to avoid repeated lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						res.getLayoutId("goods_list_items"), null);
				holder.iv = (ImageView) convertView.findViewById(res
						.getViewId("goodsIconIv"));
				holder.name = (TextView) convertView.findViewById(res
						.getViewId("goods_name"));
				holder.price = (TextView) convertView.findViewById(res
						.getViewId("goods_price"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			IndexGoodsBean bean = list.get(position);
			// The image URL is the app_host string followed by the bean's image path, and the
			// cache file is named by the MD5 of that URL.
			String imageUrl = getResources().getString(res.getStringId("app_host"))
					+ bean.getGoodsImage();
			String imagePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(imageUrl));
			// The tag is reset on every bind, so a reused row only matches the image path for its
			// current item.
			holder.iv.setTag(imagePath);
			Bitmap bitmap = ImageUtil.loadImage(imagePath, imageUrl, callback);
			holder.iv.setImageBitmap(bitmap);
			holder.name.setText(bean.getGoodsName());
			holder.price.setText(bean.getGoodsPrice());
			return convertView;
		}

		private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
			@Override
			public void loadImage(Bitmap bitmap, String imagePath) {
				// This finds the row still tagged with this path; a null result means that row was
				// scrolled away or reused, so the bitmap is dropped.
				ImageView imageView = (ImageView) lv.findViewWithTag(imagePath);
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		};
	}

	class ViewHolder {
		ImageView iv;
		TextView name;
		TextView catname;
		TextView buynum;
		TextView price;
	}
}
