/*
 * Builds the home screen: a banner gallery filled from a server response, a grid of six category
 * tiles from local drawables, a search box, a dial button and a cart-count badge. loadViewLayout
 * must run first because it sets res, which every view lookup in findViewById uses. processLogic
 * sends the request, and the callbacks field turns the returned JSON array into HomeGallery items
 * for the gallery adapter. Tile taps open IndexCategoryActivity with a one-based position, and
 * taps on the three image buttons are routed through onClickEvent by view id.
 */
package com.norvalor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.adapter.HomeGalleryAdapter;
import com.norvalor.parser.HomeParser;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.HomeGallery;
import com.norvalor.vo.RequestVo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页类
 */
public class HomeActivity extends BaseActivity {

	private ArrayList<HashMap<String, Object>> classifyList = new ArrayList<HashMap<String, Object>>();
	private Gallery gallery;
	private static final String DESC = "DESC", IMG = "IMG";
	protected static final int CHANGE_BANNER = 121;
	private LinearLayout linToolBar2;
	private ImageView shake, ok;
	private EditText mEditKey;
	private MCResource res;
	private ArrayList<HomeGallery> homeList;
	private TextView mViewCarNum;// 购物车件数
	private ImageView telPhone;
	// 定义商品分类GridView
	private GridView listView;
	private LocationAdapter adapter;
	private ArrayList<Integer> mData1;
	/** toolBar **/
	private LinearLayout linToolBar1;
	/** 电话 **/
	private TextView orderTelTv;

	/**
	 * Only CHANGE_BANNER is acted on: it forwards key code 22 to the gallery as if pressed, with
	 * no KeyEvent attached; other message codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_BANNER:
				gallery.onKeyDown(22, null);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void findViewById() {
		gallery = (Gallery) findViewById(res.getViewId("gallery"));
		linToolBar2 = (LinearLayout) findViewById(res.getViewId("linToolBar2"));
		shake = (ImageView) findViewById(res.getViewId("shake"));
		ok = (ImageView) findViewById(res.getViewId("ok"));
		mEditKey = (EditText) findViewById(res.getViewId("editSearchInfo"));
		listView = (GridView) findViewById(res.getViewId("location_list"));
		telPhone = (ImageView) findViewById(res.getViewId("tel_phone"));
		// initData must come after the listView lookup above, since it sets the grid adapter and
		// click listener on it.
		initData();
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		// The badge is only made visible and filled when the cart holds items, and a size of zero
		// leaves it as the layout defines it; for example, a size of 3 shows the text "3".
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("home_activity"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {
		// homeList is created here, before the request is sent, because the callback appends to it
		// and it must exist when the response arrives.
		homeList = new ArrayList<HomeGallery>();

		RequestVo vo = new RequestVo();
		vo.type = 0;
		vo.requestUrl = res.getStringId("data365");
		vo.context = context;
		vo.jsonParser = new HomeParser();
		super.getDataFromServer(vo, callbacks);
	}

	@Override
	protected void setListener() {
		shake.setOnClickListener(this);
		ok.setOnClickListener(this);
		// 拨打电话
		telPhone.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// Views are matched by ids resolved through res at click time, so each branch fires only
		// for the view registered in setListener.
		if (v.getId() == res.getViewId("tel_phone")) {
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:4000000000"));
			startActivity(phoneIntent);

		} else if (v.getId() == res.getViewId("shake")) {
			Intent intentshake = new Intent(this, ShakeActivity.class);
			startActivity(intentshake);
		} else if (v.getId() == res.getViewId("ok")) {
			String key = mEditKey.getText().toString().trim();
			// Input is trimmed first, so a key made only of spaces counts as empty and shows a
			// prompt toast instead of opening SearchActivity.
			if ("".equals(key)) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(res.getStringId("qingshuruguanjianzi")), Toast.LENGTH_SHORT).show();
			} else {
				Intent intentok = new Intent(this, SearchActivity.class);
				intentok.putExtra("key", key);
				startActivity(intentok);
			}

		}
	}

	/**
	 * Parses the response text as a JSON array; each element's "link" becomes the title and
	 * "item_url" the picture of a HomeGallery. An empty array still installs an adapter with no
	 * items, while malformed JSON only prints the stack trace and leaves the gallery without an
	 * adapter.
	 */
	private DataCallback<String> callbacks = new DataCallback<String>() {
		@Override
		public void processData(String returnObj, boolean paramBoolean) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(returnObj);
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						HomeGallery bean = new HomeGallery();
						JSONObject jo = (JSONObject) jsonArray.get(i);
						bean.setTitle(jo.getString("link"));
						bean.setPic(jo.getString("item_url"));
						homeList.add(bean);
					}
				}
				HomeGalleryAdapter adapter = new HomeGalleryAdapter(context, homeList, gallery);
				gallery.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * 商品分类
	 */

	class LocationAdapter extends BaseAdapter {
		private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ArrayList<Integer> list;

		public LocationAdapter(ArrayList<Integer> mData1) {
			list = mData1;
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

		/**
		 * Reuses the row's Holder when convertView is recycled, so a cell is inflated only once;
		 * each cell's image is the drawable id at that position, set as its background.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(res.getLayoutId("home_index_item"), null);
				holder.img = (ImageView) convertView.findViewById(res.getViewId("home_index_img"));
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();

			((ImageView) holder.img).setBackgroundResource(list.get(position));
			return convertView;
		}

	}

	static class Holder {
		ImageView img;

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 商品分类图片
		mData1 = new ArrayList<Integer>();
		mData1.add(res.getDrawableId("home_index1"));
		mData1.add(res.getDrawableId("home_index2"));
		mData1.add(res.getDrawableId("home_index3"));
		mData1.add(res.getDrawableId("home_index4"));
		mData1.add(res.getDrawableId("home_index5"));
		mData1.add(res.getDrawableId("home_index6"));
		// Six drawable ids give six tiles, shown in the order added.
		adapter = new LocationAdapter(mData1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(iteml);
	}

	private AdapterView.OnItemClickListener iteml = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent = new Intent(HomeActivity.this, IndexCategoryActivity.class);
			// Position is shifted to one-based: the first tile sends 1 and the fifth sends 5,
			// matching IndexCategoryActivity's title cases, while the sixth sends 6, which there
			// falls to the empty-title default.
			intent.putExtra("position", position + 1);
			startActivity(intent);

		}
	};

}
