/*
 * Shows the top-level product categories fetched from the server and opens the next screen for the
 * one the user picks. processLogic sends a GET through BaseActivity.getDataFromServer. Its
 * callback turns the JSON array into Category objects in list, then attaches MyAdapter, which
 * draws each row's name and remote logo. Tapping a row opens CategoryProductActivity. Tapping a
 * row's image opens CategoryItemActivity with that category's raw child JSON, or shows a toast
 * when there are no children. list is created in findViewById, which runs before processLogic and
 * setListener, so both can rely on it.
 */
package com.norvalor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.util.BitmapManager;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.Category;
import com.norvalor.vo.RequestVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class CategoryActivity extends BaseActivity {
	/**
	 * A separate field from the base class's private res, assigned in loadViewLayout, the first
	 * hook to run.
	 */
	private MCResource res;
	private BaseActivity.DataCallback callback;

	private ArrayList<Category> list;

	ListView categoryList;
	TextView categoryEmptyListTv;

	/**
	 * Only SHOW_LISTVIEW is sent in this class; cateHandler closes the dialog for it and for
	 * CLOSE, and ignores SHOW.
	 */
	static final int SHOW = 100;
	static final int CLOSE = 101;
	static final int SHOW_LISTVIEW = 102;

	private Button mBtnBack;

	private TextView mViewCarNum;

	@Override
	protected void onClickEvent(View v) {
		if(v.getId()==res.getViewId("back")){
			finish();
		}
	}

	@Override
	protected void findViewById() {
		list = new ArrayList<Category>();
		categoryList = (ListView) findViewById(res.getViewId("categoryList"));
		categoryEmptyListTv = (TextView) findViewById(res.getViewId("categoryEmptyListTv"));
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		// The cart badge is made visible only when the cart has items; otherwise it keeps the
		// visibility set in the layout.
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("category_activity"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		// GET请求
		RequestVo vo = new RequestVo();
		vo.type = 0;
		vo.context = context;
		// The request URL is whatever getStringId returns for the "category" resource.
		vo.requestUrl = res.getStringId("category");

		callback = new BaseActivity.DataCallback<String>() {
			@Override
			public void processData(String returnObj, boolean success) {
				try {
					// Each array element must have id, name, cat_id and logo keys; if any is
					// missing, a JSONException stops the loop and the adapter is not attached.
					JSONArray array = new JSONArray(returnObj);
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							Category bean = new Category();
							JSONObject ro = array.getJSONObject(i);
							bean.setId(ro.getString("id"));
							bean.setName(ro.getString("name"));
							// The child categories are kept as the raw cat_id string, which
							// CategoryItemActivity receives unparsed.
							String catRO=ro.getString("cat_id");
							bean.setSonStr(catRO);

							bean.setPic(ro.getString("logo"));  //获取每个分类图片
							Log.i("category",bean.getPic().toString());
							list.add(bean);
						}
					}
					categoryList.setAdapter(new MyAdapter());
					categoryList.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		super.getDataFromServer(vo, callback);
		// The message is posted right after the request is queued, so cateHandler closes the
		// progress dialog without waiting for the response.
		cateHandler.sendEmptyMessage(SHOW_LISTVIEW);
	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(CategoryActivity.this, CategoryProductActivity.class);
				// The position indexes list directly, which matches the rows because MyAdapter
				// draws list in the same order.
				intent.putExtra("categoryId", list.get(position).getId());
				intent.putExtra("categoryName", list.get(position).getName());
				CategoryActivity.this.startActivity(intent);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows.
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						res.getLayoutId("category_item"), null);
				holder.iv = (ImageView) convertView.findViewById(res.getViewId("item_describe"));
				holder.iv.bringToFront();
				// One listener is created per inflated row and reused when the row is recycled, so
				// it reads the current position from the image's tag instead of capturing it.
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 复用的条目需按当前绑定的位置取数据
						int index = (Integer) v.getTag();
						// A cat_id string of exactly "[]", an empty JSON array, means the category
						// has no children.
						if(!"[]".equals(list.get(index).getSonStr())){
							Intent intent = new Intent(CategoryActivity.this, CategoryItemActivity.class);
							intent.putExtra("sonJson", list.get(index).getSonStr());
							startActivity(intent);
						}else{
							Toast.makeText(CategoryActivity.this,getResources().getString(res.getStringId("zanwuzifenlei")), Toast.LENGTH_SHORT).show();
						}


					}
				});
				holder.name = (TextView) convertView.findViewById(res.getViewId("textContent"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag is reset on every bind, including recycled rows, so a click on a reused row
			// targets the category now shown.
			holder.iv.setTag(position);

			Category category = list.get(position);
			holder.name.setText(category.getName());
			// The image URL is the app_host string with the category's logo path appended.
			BitmapManager.getInstance().loadBitmap(getApplicationContext().getResources().getString(res.getStringId("app_host")) + category.getPic(), holder.iv);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv;
		TextView name;
	}

	/**
	 * 处理异步返回结果
	 */
	@SuppressLint("HandlerLeak")
	Handler cateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LISTVIEW:
				closeProgressDialog();
				break;
			case CLOSE:
				closeProgressDialog();
				Toast.makeText(CategoryActivity.this, getResources().getString(res.getStringId("shujufuwushangweikaifang")), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
